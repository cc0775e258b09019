/*
 * Empty serializable base type that the image and voice message payloads extend.
 */
package com.in66.inchat.delegate.im.message;

import java.io.Serializable;

public abstract class MessageBody implements Serializable{
}
