package com.in66.inchat.delegate.function.contacts;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.in66.inchat.delegate.bean.BeanUploadContact;
import com.in66.inchat.delegate.constant.ConstantsDelegate;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.utils.HttpUtil;

/**
 * Reads the phone's contacts and sends them to the backend: mode 1 is the first upload
 * (uploadcontact, answered with the polling settings), mode 2 an update (updatecontact).
 */
public class ContactsTool {
    public enum FAILED_REASON {
        NO_PERMISSION, NO_CONTACTS, REQUEST_FAILED
    }

    public interface OnUploadListener {
        void onUploadSuccess(BeanUploadContact.BeanData data);

        void onUpdateSuccess();

        void onFailed(FAILED_REASON reason);
    }

    private final Context mContext;
    private final int mMode;
    private OnUploadListener mListener;

    public ContactsTool(Context context, int mode) {
        mContext = context.getApplicationContext();
        mMode = mode;
    }

    public void setOnUploadListener(OnUploadListener listener) {
        mListener = listener;
    }

    public void upload() {
        new AsyncTask<Void, Void, JSONArray>() {
            @Override
            protected JSONArray doInBackground(Void... params) {
                return readContacts();
            }

            @Override
            protected void onPostExecute(JSONArray contacts) {
                if (contacts == null) {
                    fail(FAILED_REASON.NO_PERMISSION);
                } else if (contacts.isEmpty()) {
                    fail(FAILED_REASON.NO_CONTACTS);
                } else {
                    send(contacts);
                }
            }
        }.execute();
    }

    /** Name and number of every phone entry; null when the contacts can't be read. */
    private JSONArray readContacts() {
        JSONArray list = new JSONArray();
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, null);
            if (cursor == null) {
                return null;
            }
            while (cursor.moveToNext()) {
                String number = cursor.getString(1);
                if (number == null) {
                    continue;
                }
                JSONObject item = new JSONObject();
                item.put("name", cursor.getString(0));
                item.put("phone", number.replaceAll("[^0-9+]", ""));
                list.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    private void send(JSONArray contacts) {
        String api = mMode == 2 ? ConstantsDelegate.API.CONTACTS_UPDATE : ConstantsDelegate.API.CONTACTS_UPLOAD;
        HttpLauncher launcher = new HttpLauncher(mContext, HttpCore.METHOD_POST, Constants.Link.HOST, api);
        launcher.putParam("contacts", contacts.toJSONString());
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object object) {
                BeanUploadContact bean = (BeanUploadContact) object;
                if (bean == null || !HttpUtil.isSucc(bean.code)) {
                    fail(FAILED_REASON.REQUEST_FAILED);
                } else if (mListener != null) {
                    if (mMode == 2) {
                        mListener.onUpdateSuccess();
                    } else {
                        mListener.onUploadSuccess(bean.data);
                    }
                }
            }

            @Override
            public void doFailure(int errno, String error) {
                fail(FAILED_REASON.REQUEST_FAILED);
            }
        });
        launcher.excute(BeanUploadContact.class);
    }

    private void fail(FAILED_REASON reason) {
        if (mListener != null) {
            mListener.onFailed(reason);
        }
    }
}
