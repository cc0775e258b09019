/*
 * Holds a latitude, longitude and error code as public doubles.
 */
package com.in66.inchat.lib.location;

public class ChatLocationEvent {
    public double latitude;
    // longitude 经度
    public double longitude;
    // 错误码
    public double errorCode;
}
