/*
 * Callback that receives each batch of exposed item ids from ExposeStatisticsHandle.
 */
package com.in66.inchat.delegate.dataanalysis;

import java.util.List;

public interface OnExposeListener {
    /**上报数据的集合*/
    public void onExposeFull(List<String> wrapList);
}
