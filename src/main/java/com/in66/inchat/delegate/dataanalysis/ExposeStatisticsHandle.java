/*
 * Batches exposed item ids and hands each batch to an OnExposeListener. exposeItem buffers ids
 * until the count reaches mTimes, which is 10 unless setTimes changes it. exposeEnd flushes a
 * partial batch, and combineParams joins a batch into one comma-separated string.
 */
package com.in66.inchat.delegate.dataanalysis;

import java.util.ArrayList;
import java.util.List;

public class ExposeStatisticsHandle {
    public static final int DEFAULT_UPLOAD_INTERVAL = 10;
    public List<String> mPostTmp = new ArrayList<String>();
    private OnExposeListener mListener;
    private int mTimes;
    public ExposeStatisticsHandle(OnExposeListener listener) {
        mListener = listener;
        mTimes = DEFAULT_UPLOAD_INTERVAL;
    }

    /**手动设置聚合上报的条数*/
    public void setTimes (int times) {
        mTimes = times;
    }

    public void exposeItem(String id) {
        mPostTmp.add(id);
        if (mPostTmp.size() == mTimes) {
            if (mListener != null) {
                // The listener receives mPostTmp itself, which is cleared as soon as the call
                // returns, so the listener must copy or use the ids during the call.
                mListener.onExposeFull(mPostTmp);
            }
            mPostTmp.clear();
        }
    }
    /**页面消毁时或情况点条目不足的中间数据**/
    public void exposeEnd() {
        if (mPostTmp.size() > 0) {
            if (mListener != null) {
                mListener.onExposeFull(mPostTmp);
            }
            mPostTmp.clear();
        }
    }

    /**使服务器上报的id参数满足 id,id,id,id,...*/
    public String combineParams(List<String> params) {
        StringBuilder sBuilder = new StringBuilder();
        if (params != null && params.size() > 0) {
            for (String param : params) {
                sBuilder.append(param);
                sBuilder.append(",");
            }
            // Drops the trailing comma: ["a","b"] gives "a,b", and null or empty input gives "".
            sBuilder.deleteCharAt(sBuilder.length() - 1);
        }
        return sBuilder.toString();
    }
}
