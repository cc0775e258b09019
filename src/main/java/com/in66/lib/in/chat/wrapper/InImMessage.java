/*
 * Declares an empty message wrapper type that holds no state or behavior.
 */
package com.in66.lib.in.chat.wrapper;

public class InImMessage {
}
