/*
 * Declares the app's push receiver, which inherits all of its behaviour from JYPushReceiver.
 */
package com.bellaza.lib.cityparty.delegate.push;

import com.bellaza.lib.comm.pushcore.JYPushReceiver;

public class InPartyPushReceiver extends JYPushReceiver {

}
