/*
 * Sends SMS text through the default SmsManager and relays send and delivery results to two
 * listeners. A single process-wide instance holds the application context; registerBroadcast has
 * to run before sendSMS for results to reach a listener, and unregisterBoradcast drops the
 * receiver and both listeners. Each send tags its result PendingIntents with a uuid, and
 * LocalSMSReceiver passes on only the first broadcast per uuid and action, which turns the
 * per-part results of a multipart message into one callback.
 */
package com.in66.inchat.delegate.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import java.util.ArrayList;

public class SMSUtil {
    /**
     * These action strings tie the PendingIntents built in sendSMS to the IntentFilter in
     * registerBroadcast; both sides must use the same values.
     */
    private static final String SMS_SEND_ACTIOIN = "SMS_SEND_ACTIOIN";
    private static final String KEY_UUID = "uuid";
    private static final String SMS_DELIVERED_ACTION = "SMS_DELIVERED_ACTION";

    private SmsManager mSmsManager;

    /**
     * Created once by getInstance and never reset here, so every caller shares the listeners and
     * receiver below.
     */
    private static SMSUtil instance;
    private Context mContext;

    private LocalSMSReceiver mReceiver;

    /**
     * One callback pair serves both the send and the delivery stage; onFail receives the
     * broadcast's result code and result data.
     */
    public interface SMSListener {
        public void onSuccess();

        public void onFail(int resultCode, String msg);
    }

    private SMSListener mSendListener;
    private SMSListener mDeliverListener;


    public class LocalSMSReceiver extends BroadcastReceiver {

        /**
         * Each action keeps its own last id, so a delivery report is not dropped because of the
         * send result with the same id.
         */
        private long lastsUUID; //短信发送有可能会回调多次
        private long lastdUUID;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(SMS_SEND_ACTIOIN)) {
                long uuid = intent.getLongExtra(KEY_UUID, 0);
                // A missing uuid (default 0) or a repeat of the last one is dropped; the parts of
                // a long message share one uuid, so only the first part's result reaches the
                // listener.
                if (uuid == 0 || uuid == lastsUUID)
                    return;
                lastsUUID = uuid;
                // Only RESULT_OK and the three listed errors call back; any other result code,
                // such as RESULT_ERROR_NO_SERVICE, is recorded as seen but produces no callback.
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        if (mSendListener != null) {
                            mSendListener.onSuccess();
                        }
                        break;
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                        if (mSendListener != null) {
                            mSendListener.onFail(getResultCode(), getResultData());
                        }
                        break;
                }
            } else if (intent.getAction().equals(SMS_DELIVERED_ACTION)) {
                long uuid = intent.getLongExtra(KEY_UUID, 0);
                if (uuid == 0 || uuid == lastdUUID)
                    return;
                lastdUUID = uuid;
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        if (mDeliverListener != null) {
                            mDeliverListener.onSuccess();
                        }
                        break;
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                        if (mDeliverListener != null) {
                            mDeliverListener.onFail(getResultCode(), getResultData());
                        }
                        break;
                }
            }
        }
    }

    private SMSUtil(Context context) {
        this.mContext = context;
        mSmsManager = SmsManager.getDefault();
    }


    public static SMSUtil getInstance(Context context) {
        // A null context is accepted once an instance exists; only the first call needs one, and
        // its application context is what the singleton keeps.
        if (context == null && instance == null)
            throw new RuntimeException("You Need Init First!!");
        if (instance == null)
            instance = new SMSUtil(context.getApplicationContext());
        return instance;
    }

    /**
     * 发送短信，内容过长时拆分为多条
     *
     * @param phoneNumber
     * @param text
     */
    public void sendSMS(String phoneNumber, String text) {
        // The String hashCode is widened to long, so equal number and text give equal uuids:
        // sending the same message twice in a row reports only the first result, and a hash of 0
        // is never reported.
        long uuid = (phoneNumber + text).hashCode();
        sendSMS(phoneNumber,text,uuid);
    }

    public void sendSMS(String phoneNumber, String text,long uuid) {

        Intent itSend = new Intent(SMS_SEND_ACTIOIN);
        itSend.putExtra(KEY_UUID, uuid);
        Intent itDeliver = new Intent(SMS_DELIVERED_ACTION);
        itDeliver.putExtra(KEY_UUID, uuid);

        // Extras do not distinguish PendingIntents. FLAG_UPDATE_CURRENT replaces the uuid extra
        // of an existing one for the same action.
        PendingIntent mSendPI = PendingIntent.getBroadcast(mContext, 0, itSend, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent mDeliverPI = PendingIntent.getBroadcast(mContext, 0, itDeliver, PendingIntent.FLAG_UPDATE_CURRENT);


        // divideMessage splits the text into SMS-sized parts; each part gets the same send and
        // deliver PendingIntent, so every part's result carries the same uuid.
        ArrayList<String> divideContents = mSmsManager.divideMessage(text);
        ArrayList<PendingIntent> sendPIList = new ArrayList<PendingIntent>();
        ArrayList<PendingIntent> deliverPIList = new ArrayList<PendingIntent>();
        for (int i = 0; i < divideContents.size(); i++) {
            sendPIList.add(mSendPI);
            deliverPIList.add(mDeliverPI);
        }
        mSmsManager.sendMultipartTextMessage(phoneNumber, null, divideContents, sendPIList, deliverPIList);
    }

    /**
     * Only actions with a non-null listener are registered. Calling again without unregistering
     * unregisters the receiver held before and replaces the field.
     */
    public void registerBroadcast(SMSListener sendListener, SMSListener deliverListener) {
        mSendListener = sendListener;
        mDeliverListener = deliverListener;

        if (mReceiver != null)
            mContext.unregisterReceiver(mReceiver);
        mReceiver = new LocalSMSReceiver();
        IntentFilter filter = new IntentFilter();
        if (sendListener != null)
            filter.addAction(SMS_SEND_ACTIOIN);
        if (deliverListener != null)
            filter.addAction(SMS_DELIVERED_ACTION);

        // If both listeners are null the filter has no actions and the receiver gets nothing.
        mContext.registerReceiver(mReceiver, filter);
    }

    public void unregisterBoradcast() {
        // A second call finds mReceiver null and skips unregistering; the listeners are cleared
        // either way.
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
        }
        mReceiver = null;
        mSendListener = null;
        mDeliverListener = null;
    }

}
