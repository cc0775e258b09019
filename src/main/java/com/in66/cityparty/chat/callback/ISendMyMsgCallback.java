/*
 * Callback that receives a list of items of type T through onSend.
 */
package com.in66.cityparty.chat.callback;

import java.util.List;

public interface ISendMyMsgCallback<T>{
    void onSend(List<T> list);
}
