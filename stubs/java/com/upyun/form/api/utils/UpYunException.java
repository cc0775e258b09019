/*
 * Stand-in for UpYun's form-API exception (com.upyun.form.api.utils), which Maven Central does not
 * serve. Callers read only the public message field.
 */
package com.upyun.form.api.utils;

public class UpYunException extends Exception {

    public int code;
    public String message;

    public UpYunException(int code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }
}
