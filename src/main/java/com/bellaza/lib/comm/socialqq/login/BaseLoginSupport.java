package com.bellaza.lib.comm.socialqq.login;

import android.content.Context;
import android.content.Intent;

/** base assistant of login */
public abstract class BaseLoginSupport {
    protected Context mContext;
    /**
     * Assigned by login; while it is null, every outcome is dropped without notice.
     */
    protected IHandleData mHandleData;

    /** init. */
    public abstract void init(Context context);

    /**
     * init runs before subclass field initializers, so it must not use fields the subclass
     * declares.
     */
    public BaseLoginSupport(Context context) {
        init(context);
    }

    /**
     * login
     * @param handleData iHandleData
     */
    public abstract void login(IHandleData handleData);

    /**
     * handle activity onactivity.
     * @param requestCode requestCode
     * @param resultCode resultCode
     * @param data data
     */
    public abstract void setOnActivityResult(int requestCode, int resultCode, Intent data);

    /** handle complete. */
    public abstract void handleComplete(Object obj);

    /** handle fail. */
    public void handleFailure(String errorMsg) {
        if (mHandleData != null) {
            mHandleData.handleFalure(errorMsg);
        }
    }

    /** handle cancle. */
    public void handleCancle() {
        if (mHandleData != null) {
            mHandleData.handleCancel();
        }
    }

    /** handle refuse. */
    public void handleRefuse(String result) {
        // Refusals are reported through the same failure callback as errors.
        if (mHandleData != null) {
            mHandleData.handleFalure(result);
        }
    }

    /** deal with unknow exception. */
    public abstract void handleUnknowException(InLoginException exception);

    public class InLoginException extends Exception {
        public InLoginException(String exception) {
            super(exception);
        }
    }

    /** get string. */
    protected String getString(int id) {
        // Stays null when no context has been set.
        String str = null;
        if (mContext != null) {
            str = mContext.getResources().getString(id);
        }
        return str;
    }

}
