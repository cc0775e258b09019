/*
 * Empty class with no fields or methods; instances carry no data.
 */
package com.in66.inchat.chat.event;

public class PicFrameEvent {

}
