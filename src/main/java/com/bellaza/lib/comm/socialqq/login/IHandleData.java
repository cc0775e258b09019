package com.bellaza.lib.comm.socialqq.login;

/** too mainproject communication of login. though ILoginCallback */
public interface IHandleData {
    /** return login return data in json. */
    public void handleData(String info);

    /** fail. */
    public void handleFalure(String errorMsg);

    /** cancle. */
    public void handleCancel();
}
