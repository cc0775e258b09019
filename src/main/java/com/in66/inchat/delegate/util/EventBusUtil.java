/*
 * Checks isRegistered before each EventBus register or unregister, so registering twice or
 * unregistering an unknown subscriber is simply skipped.
 */
package com.in66.inchat.delegate.util;

import org.greenrobot.eventbus.EventBus;

/**
 * EventBus registration that tolerates repeated calls.
 */
public class EventBusUtil {
    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
