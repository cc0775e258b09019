/*
 * Exposes the library's WeChat entry activity under this app's wxapi package.
 */
package com.in66.cityparty.wxapi;

public class WXEntryActivity extends com.bellaza.lib.comm.socialwechat.WXEntryActivity {
}
