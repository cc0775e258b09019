/*
 * Callback for Sina Weibo login results: a data string on success, a cancellation, or a failure
 * message.
 */
package com.bellaza.lib.comm.socialsina;

public interface IHandleData {
    void handleData(String data);

    void handleCancel();

    void handleFalure(String info);
}
