/*
 * Event object carrying a special dialog description from a server response to bus subscribers.
 */
package com.bellaza.infashion.lib.busevent;

import com.bellaza.infashion.lib.bean.BeanDataSpecialDialog;

public class SpecialResponseDialogEvent {
	public BeanDataSpecialDialog specialDialog;

	public SpecialResponseDialogEvent(BeanDataSpecialDialog specialDialog) {
		this.specialDialog = specialDialog;
	}
}
