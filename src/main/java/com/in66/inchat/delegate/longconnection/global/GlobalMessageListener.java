/*
 * Turns long-connection events into Android Messages: push messages are parsed by service and
 * event type into a bean stored under "chat_msg", then sent to the replyTo messenger or, when none
 * is set, added to the offline list. Push commands stop the event channel, forward a quit, or call
 * resetIm on a MsgService context. onEvent hands every event to parseEvent, which reuses the
 * single Message given at construction, overwriting its what and data each time. Live entries of
 * type "1" from mUid and duplicate trigger messages are removed in place from the parsed lists.
 */
package com.in66.inchat.delegate.longconnection.global;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.in66.inchat.delegate.bean.BeanChatMsg;
import com.in66.inchat.delegate.bean.BeanChatMsgList;
import com.in66.inchat.delegate.bean.BeanImResponse;
import com.in66.inchat.delegate.bean.ChatMsg;
import com.in66.inchat.delegate.bean.live.BeanBaseLiveMsg;
import com.in66.inchat.delegate.longconnection.MsgService;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.store.log.LogRecorder;
import com.bellaza.infashion.lib.api.BellazaAPI;
import com.bellaza.infashion.lib.api.BellazaEvent;
import com.bellaza.infashion.lib.api.BellazaEventAPI;
import com.bellaza.infashion.lib.api.BellazaListener;
import com.bellaza.infashion.lib.http.utils.JSONUtil;
import com.bellaza.infashion.lib.util.LogUtil;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 全局事件处理，包括数据流和gateway控制命令
 */
public class GlobalMessageListener implements BellazaListener {
    /**
     * Listener for the long connection's push messages and gateway commands; every payload is
     * filled into the Message given at construction and sent as a copy of it.
     */
    private static final boolean LOG = true;
	/**
	 * Only used by the "resume" command, and only when it is a MsgService.
	 */
	private Context mContext;
	private Message mMessage;
	private String mUid;
	/**
	 * Receives payloads only while mMessage.replyTo is null; live and send-ack payloads are never
	 * added here.
	 */
	private List<ChatMsg> mOfflineList; 
	
	/**
	 * message is overwritten for every event and a copy of it is sent. offlineList receives payloads while
	 * message.replyTo is null. uid must be non-null once live messages of type "1" arrive.
	 */
	public GlobalMessageListener(Context context, Message message, 
			List<ChatMsg> offlineList, String uid) {
		mContext = context;
		mMessage = message;
		mOfflineList = offlineList;
		mUid = uid;
	}

	/**
	 * Returns 0 whatever happens in parsing, because parseEvent catches its own parse and send
	 * failures.
	 */
	@Override
	public int onEvent(BellazaEvent event, BellazaAPI obj) {
		LogUtil.d("fm2.2", "BELLAZA_app_event start ========================");
		parseEvent(event);
		LogUtil.d("fm2.2", "BELLAZA_app_event end   ========================");
		return 0;
	}
	
	private void parseEvent(BellazaEvent event){
		if(event != null){
			LogUtil.d("fm2.2", "BELLAZA_app_event type " + event.getEvent());
			LogUtil.d("fm2.2", "BELLAZA_app_event data " + event.getParam() + " length : " + event.getParam().length());
			if(BellazaEventAPI.EV_PUSH_MESSAGE.equals(event.getEvent())){
				String data = event.getParam();
				if(!TextUtils.isEmpty(data)){
					
					String service = event.getService();					
					String convert = JSONUtil.toJSONString(data);
					try {
						if(!TextUtils.isEmpty(convert) && mMessage != null){
							// mMessage is reused across events, so the bundle is reset first;
							// otherwise an event that sets no payload would resend the previous
							// event's data.
							mMessage.setData(new Bundle());
							mMessage.what = Constants.MSG.NONE;
							// The "inlive" service is routed by payload shape alone; every other
							// service is routed by event.getType().
							if(!TextUtils.isEmpty(service) && "inlive".equals(service)){
								Object obj = JSON.parseObject(convert, BeanBaseLiveMsg.BeanLiveMsg.class);
								if(obj instanceof BeanBaseLiveMsg.BeanLiveMsg){
									BeanBaseLiveMsg.BeanLiveMsg beanChatMsg = (BeanBaseLiveMsg.BeanLiveMsg)obj;
									List<BeanBaseLiveMsg.BeanDataLiveMsg> msgList = beanChatMsg.msg_list;
									if(msgList != null && !msgList.isEmpty()){
										Iterator<BeanBaseLiveMsg.BeanDataLiveMsg> listIter = msgList.iterator();
										while(listIter.hasNext()){
											BeanBaseLiveMsg.BeanDataLiveMsg msg = listIter.next();
											// Removal goes through the iterator, so the list can
											// be edited while it is walked. The emptiness check
											// ran before this loop, so a list whose entries are
											// all removed here is still sent as LIVE_MSG with an
											// empty msg_list.
											if("1".equals(msg.type) && mUid.equals(msg.from_id)){
												listIter.remove();
											}
										}
										
										// Set only for a non-empty list. Otherwise mMessage is
										// sent below with what -1 and an empty data bundle.
										Bundle bundle = new Bundle();
										bundle.putSerializable("chat_msg", beanChatMsg);
										mMessage.setData(bundle);
										mMessage.what = Constants.MSG.LIVE_MSG;
									}
								}
							} else {
								if("chat_msg_receive".equals(event.getType())){
									BeanChatMsg beanChatMsg = JSON.parseObject(convert, BeanChatMsg.class);
									
									Bundle bundle = new Bundle();
									bundle.putSerializable("chat_msg", beanChatMsg);
									mMessage.setData(bundle);
									mMessage.what = Constants.MSG.CHAT_MSG;
								} else if("chat_msg_send_ack".equals(event.getType())){
									BeanImResponse imResponse = (BeanImResponse) JSONUtil.parseObjectForJsonString(convert, BeanImResponse.class);
									
									Bundle bundle = new Bundle();
									bundle.putSerializable("chat_msg", imResponse);
									mMessage.setData(bundle);
									mMessage.what = Constants.MSG.REQUEST_RESPONSE;
								} else if("chat_msg_receive_batch".equals(event.getType())){
									BeanChatMsgList beanChatMsgList = (BeanChatMsgList) JSONUtil.parseObjectForJsonString(convert, BeanChatMsgList.class);
									
									Bundle bundle = new Bundle();
									// Only the inner data goes into the bundle. The offline branch
									// below adds its msg_list when that object is a
									// BeanChatMsgList.ChatMsgList.
									bundle.putSerializable("chat_msg", beanChatMsgList.data);
									mMessage.setData(bundle);
									mMessage.what = Constants.MSG.CHAT_MSG_PACTH;
								} else if("trigger_msg_batch".equals(event.getType())){
									BeanChatMsgList beanChatMsgList = (BeanChatMsgList) JSONUtil.parseObjectForJsonString(convert, BeanChatMsgList.class);
									
									// Only trigger batches are de-duplicated;
									// chat_msg_receive_batch lists are passed on as received.
									removeDuplicatesData(beanChatMsgList.data.msg_list);
									
									Bundle bundle = new Bundle();
									bundle.putSerializable("chat_msg", beanChatMsgList.data);
									mMessage.setData(bundle);
									mMessage.what = Constants.MSG.CHAT_TRIGGER_MSG_PACTH;
								} else {
									// Unknown types still reach the send below, with an empty
									// data bundle.
									mMessage.what = Constants.MSG.NONE;
								}
							}
							
							try {
								if(mMessage.replyTo!=null){
									// Message.obtain(mMessage) sends a fresh copy, so the reused
									// template is never handed over itself and stays usable for
									// the next event.
									mMessage.replyTo.send(Message.obtain(mMessage));
								} else {
									// Without a messenger, only list and single-chat payloads are
									// kept. A BeanImResponse or a live bean fails both instanceof
									// checks and is dropped.
									Serializable obj = mMessage.getData().getSerializable("chat_msg");
									if(obj instanceof BeanChatMsgList.ChatMsgList){
										BeanChatMsgList.ChatMsgList msgList = (BeanChatMsgList.ChatMsgList)obj;
										mOfflineList.addAll(msgList.msg_list);
									} else if(obj instanceof BeanChatMsg){
										BeanChatMsg msg = (BeanChatMsg)obj;
										mOfflineList.add(msg.data);
									}
								}
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
						
						LogUtil.d("mytest", "global data=" + convert);
						
						// sdk_connection events are recorded here even when mMessage is null. With
						// a non-null mMessage they have already gone through the send above as
						// NONE, because no type branch matches them.
						if("sdk_connection".equals(event.getType())){
							LogRecorder.instance().recordWidthTime(convert);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if(BellazaEventAPI.EV_PUSH_COMMAND.equals(event.getEvent())){
				String data = event.getParam();
				if(!TextUtils.isEmpty(data)){
					if(data.equals("stop")){
						BellazaAPI.instance().event().stop();
					} else if(data.equals("quit")){
						// Quit is forwarded only when a messenger is bound. The copy carries
						// whatever data bundle the last push left in mMessage.
						if(mMessage != null && mMessage.replyTo != null){
							try {
								mMessage.what = Constants.MSG.QUIT;
								mMessage.replyTo.send(Message.obtain(mMessage));
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					} else if(data.equals("resume")){
						if(mContext instanceof MsgService){
							((MsgService)mContext).resetIm();
						}
					}
				}
				
				LogUtil.d("mytest", "global data:event=" + event.getEvent()
						+ ",type=" + event.getType() + ",service=" + event.getService() + ",data=" + data);
			}
		}
	}
	
	/**
	 * De-duplicates in place, using ChatMsg's equals and hashCode. The list comes back in HashSet
	 * iteration order, so arrival order is not kept.
	 */
	private void removeDuplicatesData(List<ChatMsg> msgList){
		Set<ChatMsg> hashSet = new HashSet<ChatMsg>(msgList);
		msgList.clear();
		msgList.addAll(hashSet);
	}
}
