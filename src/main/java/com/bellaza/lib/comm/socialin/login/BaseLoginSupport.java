package com.bellaza.lib.comm.socialin.login;

import android.content.Context;
import android.content.Intent;

import com.bellaza.lib.comm.socialin.IHandleData;

/** Base assistant of login. */
public abstract class BaseLoginSupport {
    /**
     * Set by init from the constructor; getString returns null while it is unset.
     */
    protected Context mContext;
    /**
     * Set by login; the handle methods drop every outcome silently while it is null.
     */
    protected IHandleData mHandleData;

    /**
     * init runs here, before subclass field initializers, so init must not read fields the
     * subclass declares.
     */
    public BaseLoginSupport(Context context) {
        init(context);
    }

    /** init. */
    public abstract void init(Context context);

    /**
     * login.
     * @param handleData handleData
     */
    public abstract void login(IHandleData handleData);

    /**
     * handle activity onactivity
     * @param requestCode requestCode
     * @param resultCode resultCode
     * @param data data
     */
    public abstract void setOnActivityResult(int requestCode, int resultCode, Intent data);

    /** handle complete. */
    public abstract void handleComplete(Object obj);

    /**
     * handle fail
     * @param errorMsg errorMsg
     * */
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
        // A refusal goes to the same failure callback as any other error.
        if (mHandleData != null) {
            mHandleData.handleFalure(result);
        }
    }

    /** deal with unknow exception. */
    public abstract void handleUnknowException(InLoginException exception);

    /** unknow exception . */
    public class InLoginException extends Exception {
        public InLoginException(String exception) {
            super(exception);
        }
    }

    /** get string. */
    protected String getString(int id) {
        String str = null;
        if (mContext != null) {
            str = mContext.getResources().getString(id);
        }
        return str;
    }

}
