/*
 * Plain mutable holder for four boolean flags, a model id and a text.
 */
package com.in66.inchat.delegate.common;

public class InputStatus {
    public boolean showSoftKeyBoard;
    public boolean showEmojiBoard;
    public boolean showPicBoard;
    public boolean showTool;
    public String modelId;
    public String txt;
}
