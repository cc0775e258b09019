/*
 * Forwards each group operation (create, invite, agree to join, exit, query, kick, update) to the
 * NetManager instance fetched with the stored context. The request bean and callback pass through
 * unchanged. It keeps no state but the context and returns nothing itself, so results arrive only
 * through the IMCallBack.
 */
package com.in66.inchat.delegate.im.manager;

import android.content.Context;

import com.in66.inchat.delegate.im.bean.sendbean.CreateGroupBean;
import com.in66.inchat.delegate.im.bean.sendbean.ExitBean;
import com.in66.inchat.delegate.im.bean.sendbean.InviteBean;
import com.in66.inchat.delegate.im.bean.sendbean.JoinBean;
import com.in66.inchat.delegate.im.bean.sendbean.KickBean;
import com.in66.inchat.delegate.im.bean.sendbean.QueryGroupBean;
import com.in66.inchat.delegate.im.bean.sendbean.UpdateGroupBean;
import com.in66.inchat.delegate.im.listener.IMCallBack;
import com.in66.inchat.delegate.im.net.NetManager;

// 群组 增删改查附带
public class GroupManager {
	
	private Context mContext;

	/**
	 * ImClient.init passes an application context here, so fetching NetManager with it on every
	 * call does not tie this manager to an activity.
	 */
	public GroupManager(Context context){
		mContext = context;
	}
	/**
	 * Empty; calling it has no effect.
	 */
	public void updateConfig(){

	}
	// 创建群
	public void createGroup(CreateGroupBean bean,IMCallBack callBack){
		NetManager.getInstance(mContext).createGroup(bean, callBack);
	}
	// 邀请加群
	public void inviteGroup(InviteBean bean,IMCallBack callBack){
		NetManager.getInstance(mContext).inviteGroup(bean, callBack);
	}
	
	// 同意加群
	public void agreeJoinGroup(JoinBean bean,IMCallBack callBack){
		NetManager.getInstance(mContext).agreeJoinGroup(bean, callBack);
	}

	// 退群
	public void exitGroup(ExitBean bean,IMCallBack callBack){
		NetManager.getInstance(mContext).exitGroup(bean, callBack);
	}

	// 查询群
	public void queryGroup(QueryGroupBean bean,IMCallBack callBack){
		NetManager.getInstance(mContext).queryGroup(bean, callBack);
	}

	// 踢群
	public void kickGroup(KickBean bean,IMCallBack callBack){
		NetManager.getInstance(mContext).kickGroup(bean, callBack);
	}

	// 更新群信息
	public void updateGroup(UpdateGroupBean bean,IMCallBack callBack){
		NetManager.getInstance(mContext).updateGroup(bean, callBack);
	}
	
}
