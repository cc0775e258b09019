/*
 * Event object carrying the server's app update information to bus subscribers.
 */
package com.bellaza.infashion.lib.busevent;

import com.bellaza.infashion.lib.bean.BeanDataAppUpdate;

public class ForceUpdateByServerEvent {
	public BeanDataAppUpdate updateInfo;

	public ForceUpdateByServerEvent(BeanDataAppUpdate updateInfo) {
		this.updateInfo = updateInfo;
	}
}
