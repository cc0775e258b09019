/*
 * Declares an empty class, so an instance carries nothing beyond its type.
 */
package com.bellaza.lib.cityparty.event.peel;

public class PeelRefreshEvent {
}
