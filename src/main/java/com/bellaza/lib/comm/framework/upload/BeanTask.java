/*
 * Defines the serializable base for queued tasks. Each task has an id, a priority level, a status
 * code and a progress value, plus a listener that receives a BeanFeedback and can report
 * cancellation.
 */
package com.bellaza.lib.comm.framework.upload;

import java.io.Serializable;

/**
 * 通用Task.
 */
public abstract class BeanTask implements Serializable {

    public interface OnTaskCompleteListener {

        void onTaskComplete(BeanFeedback feedback);

        boolean isCanceled();

    }

    public static final int LV_HIGH = 1;
    public static final int LV_MID = 2;
    public static final int LV_LOW = 3;
    public static final int LV_SHARE = 4;
    public static final int LV_PRINT = 5;
    /**
     * These are the status codes. A new task's status field is 0, which equals CODE_INIT, until
     * other code assigns it.
     */
    public static final int CODE_INIT = 0;
    public static final int CODE_SUCCESS = 2001;
    public static final int CODE_FAILED = 2002;
    public static final int CODE_INVALID = 2003;
    public static final int CODE_UPLOADING = 2004;
    public static final int CODE_CANCEL = 2005;
    private static final long serialVersionUID = 682807156472973899L;

    public long idOne;
    public int level;                   //作业优先级
    public int status;                  //作业状态码
    public double progress;             //作业进度
    public OnTaskCompleteListener mOnTaskCompleteListener;    //完成作业后的回调

    public void setOnTaskCompleteListener(OnTaskCompleteListener onTaskCompleteListener) {
        mOnTaskCompleteListener = onTaskCompleteListener;
    }

    /**
     * Sets only the priority; status and progress keep their current values.
     */
    public void init(int level) {
        this.level = level;
    }

}
