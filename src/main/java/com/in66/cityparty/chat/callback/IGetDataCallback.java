/*
 * Callback that delivers a list of results of the type parameter T.
 */
package com.in66.cityparty.chat.callback;

import java.util.List;

public interface IGetDataCallback<T> {
    void onResult(List<T> list);
}
