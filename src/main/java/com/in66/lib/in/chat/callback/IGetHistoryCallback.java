/*
 * Receives one page of converted history from TencentImDelegate.getHistory, or null when the fetch
 * fails.
 */
package com.in66.lib.in.chat.callback;

import com.in66.lib.in.chat.bean.msg.BaseImMsg;

import java.util.List;

public interface IGetHistoryCallback {
    void onResult(List<BaseImMsg> msgList);
}
