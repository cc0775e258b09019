/*
 * Carries a WeChat auth response through EventBus to InWeXinLoginSupport.
 */
package com.bellaza.lib.comm.socialwechat.login;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class WexinLoginEvent {
	
	public WexinLoginEvent(SendAuth.Resp resp){
		this.resp = resp;
	}
	
	public SendAuth.Resp resp;

}
