/*
 * Carries no data; receivers react to the event's type alone.
 */
package com.in66.inchat.delegate.event;

public class BananaRefreshEvent {
}
