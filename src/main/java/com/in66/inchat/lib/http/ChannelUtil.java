/*
 * Declares an empty final class with no members.
 */
package com.in66.inchat.lib.http;

public final class ChannelUtil {
}
