/*
 * Backs a RecyclerView feed of location-based posts, mixing real posts with marker rows (roam
 * hint, hot header, hot items, activity head, peel head) that are told apart by their peel_type
 * string and mapped to view types in getBasicItemType. Callers fill the single list mLists through
 * addItems, addHotList, addActivityList, addItemHead and setRoamingShow, while mUseHeader and
 * showEmpty decide whether the publish header and the empty footer appear. While attached to a
 * RecyclerView it listens on EventBus for delete, vote and comment events and patches the matching
 * rows. Voice playback goes through one VoicePlayer whose per-row listener writes status onto the
 * row data and refreshes the visible holder, and the delete, vote and anonymous-chat requests
 * update rows or open screens when they complete.
 */
package com.in66.inchat.locationbased.adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.in66.inchat.delegate.bean.BeanChatAnonymity;
import com.in66.inchat.delegate.bean.data.DataPeelInfo;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.dataentity.TopicPeelEntity;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.delegate.util.GpsUtil;
import com.in66.inchat.delegate.util.VoiceUtil;
import com.in66.inchat.delegate.voice.VoicePlayer;
import com.in66.inchat.delegate.voice.data.DataVoiceDisplay;
import com.in66.inchat.delegate.voice.data.DataVoiceStatusInfo;
import com.in66.inchat.delegate.voice.interfaces.VoicePlayerListener;
import com.in66.inchat.lib.base.adapter.RecyclerViewAdapterWithHeaderFooter;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.utils.HttpUtil;
import com.in66.inchat.lib.utils.ShowSthUtil;
import com.in66.inchat.locationbased.adapter.peelholder.PeelActivityHolder;
import com.in66.inchat.locationbased.adapter.peelholder.PeelBaseHolder;
import com.in66.inchat.locationbased.adapter.peelholder.PeelHeadHolder;
import com.in66.inchat.locationbased.adapter.peelholder.PeelHotHolder;
import com.in66.inchat.locationbased.adapter.peelholder.PeelHotItemHolder;
import com.in66.inchat.locationbased.adapter.peelholder.PeelListDetailHolder;
import com.in66.inchat.locationbased.adapter.peelholder.PeelListPublishHolder;
import com.in66.inchat.locationbased.adapter.peelholder.PeelRoamHolder;
import com.in66.inchat.topic.R;
import com.in66.inchat.yikyak.activity.PeelDetailActivity;
import com.in66.inchat.yikyak.bean.BeanPeelList;
import com.in66.inchat.yikyak.event.CommentPushEvent;
import com.in66.inchat.yikyak.event.PeelDeleteEvent;
import com.in66.inchat.yikyak.event.PeelVoteEvent;
import com.in66.inchat.yikyak.widget.PeelVoiceDisplayerLayout;
import com.in66.inchat.yikyak.widget.PeelVoteLayout;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.bean.BaseBean;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.ToastUtil;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 同城列表数据适配器
 * 
 */
public class PeelListAdapter extends RecyclerViewAdapterWithHeaderFooter {

	/**
	 * View type ids for the marker rows; normal posts get type 0 from getBasicItemType, so these
	 * consecutive values starting at 1901 must stay apart from 0.
	 */
	private static final int TYPE_ROAMHINT = 1901;// 漫游提示
	private static final int TYPE_HOT = TYPE_ROAMHINT + 1;// 热门
	private static final int TYPE_HOT_ITEM = TYPE_HOT + 1;// 热门评论项
	private static final int TYPE_ACTIVITY = TYPE_HOT_ITEM + 1;// 活动
	private static final int TYPE_PEEL_HEAD = TYPE_ACTIVITY + 1;// 爆料头
	/**
	 * peel_type values that mark rows in mLists; getBasicItemType maps each to its TYPE_ int, and
	 * dereplication, goToDelete and vote treat rows marked TYPE_HOT_ITEM_STRING as copies of a
	 * post rather than the post itself.
	 */
	private static final String TYPE_ROAMHINT_STRING = "roamHint";// 漫游提示
	private static final String TYPE_HOT_STRING = "hot";// 热门
	private static final String TYPE_HOT_ITEM_STRING = "hot_item";// 热门评论项
	private static final String TYPE_ACTIVITY_STRING= "activity_head";// 活动
	private static final String TYPE_PEEL_HEAD_STRING= "peel_head";// 爆料头
	public static final String VOTE_ZAN = "2"; // 赞的类型
	public static final String VOTE_CAI = "3"; // 踩的类型

	/**
	 * Source tags; the adapter only hands the chosen one to every holder through setFrom.
	 */
	public static final String FROM_LIST_DISTANCE = "list_distance";//距离列表
	public static final String FROM_BASE = "base"; // 基地
	public static final String FROM_RECENTLY = "recently"; // 最新
	public static final String FROM_RECENTLY_BASE = "recently_base"; // 最新_基地
	public static final String FROM_RECENTLY_NEARBY = "recently_nearby"; // 最新_附近
	public static final String FROM_NEARBY = "nearby"; // 附近
	private String mIsRemote;
	private String mGps;

	private String from = "";
	/**
	 * Backing list for all basic rows, posts and marker rows alike; its indexes exclude the
	 * header, so adapter positions are one higher while the header is shown.
	 */
	private List<DataPeelInfo> mLists;
	private boolean showEmpty = false;// 是否显示空布局
	private boolean mUseHeader = true;//是否显示头部
	private VoicePlayer mVoicePlayer;
	public static final String NO_HIDE = "0";//不隐藏离你多远
	private boolean mIsSetRoamingShow;
	/**
	 * Set only while attached, so voice status updates can reach the holder on screen; null after
	 * detach.
	 */
	private RecyclerView mRecyclerView;
	private BeanPeelList.BeanCurrentPlace mPlace;

	public PeelListAdapter(Activity activity, String from) {
		super(activity);
		mLists = new ArrayList<DataPeelInfo>();
		this.from = from;
		
		// Fetched once, so every play and stop started from this adapter goes through the same
		// player instance.
		mVoicePlayer = VoicePlayer.getDefault();
	}
	/**
	 * Clears without notifying; the view sees the change only after a later notify, for example
	 * from addItems.
	 */
	public void  clearItems(){
		mLists.clear();
	}
	/**
	 * add data
	 * @param lists
	 * @param isClear 是否先清除以前的数据
	 */
	public void addItems(List<DataPeelInfo> lists,boolean isClear) {
		// Clearing first means every incoming entry passes the duplicate check. A refresh is
		// requested when something was added or the list was cleared.
		if (isClear)mLists.clear();
		List<DataPeelInfo> noRepeatList = dereplication(lists);
		if(noRepeatList==null||noRepeatList.size()==0){
			if (isClear)this.notifyDataSetChanged();
		}else{
			mLists.addAll(noRepeatList);
			this.notifyDataSetChanged();
		}
	}
	/**
	 * Returns null for null or empty input. Returns the given list itself when the adapter list is
	 * empty. Otherwise it returns a new list without entries whose id is already in the adapter
	 * list other than as a hot item, which is a peel's hot copy beside its own row. Duplicates
	 * inside the incoming list are not removed against each other.
	 */
	private List<DataPeelInfo> dereplication(List<DataPeelInfo> lists){
		List<DataPeelInfo> noRepeatList = null;
		if(lists==null||lists.size()==0){
			noRepeatList=null;
		}else{
			if(mLists==null||mLists.size()==0){
				noRepeatList=lists;
			}else{
				noRepeatList = new ArrayList<DataPeelInfo>();
				for (DataPeelInfo item : lists) {
					boolean isRepeat = false;// 是否有重复位置
					for (int i=0; i<mLists.size(); i ++){
						DataPeelInfo entity2 = mLists.get(i);
						// For example, with mLists [hot, A as hot_item] an incoming A is kept,
						// while with mLists [B] an incoming B is dropped.
						if(item.id.equals(entity2.id)&&!TYPE_HOT_ITEM_STRING.equals(entity2.peel_type)){
							isRepeat = true;
							//abort circulation
							break;
						}
					}
					if (!isRepeat) {
						noRepeatList.add(item);
					}
				}
			}
		}
		return noRepeatList;
	}

	/**
	 * showEmpty feeds useFooter, so this toggles the empty-state footer and redraws.
	 */
	public void showError(boolean showError) {
		showEmpty = showError;
		notifyDataSetChanged();
	}

	public void stopVoicePlay() {
		mVoicePlayer.stopVoice();
	}
	
	/**
	 * 设置漫游提示的显示
	 * strLocation 漫游地点显示
	 * @param isShow
	 */
	public void setRoamingShow(boolean isShow,String strLocation){	
		// Showing the hint reports the not-set event, hiding it reports the set event, each to
		// both analytics channels.
		if(isShow){
			BuryPoint.TD.onEvent(mActivity, R.string.um_base_noset);
			BuryPoint.In.post(mActivity, R.string.um_base_noset);
		}else{
			BuryPoint.TD.onEvent(mActivity, R.string.um_base_seted);
			BuryPoint.In.post(mActivity, R.string.um_base_seted);
		}
		// Hiding restores the header and removes the roam hint row if one is listed.
		if(!isShow){ 
			mUseHeader=true;
			for (DataPeelInfo beanList : mLists) {
				if (TYPE_ROAMHINT_STRING.equals(beanList.peel_type)) {
					// Removing inside the for-each is safe only because the loop breaks at once;
					// only the first hint is removed and the redraw happens only when one was
					// found.
					mLists.remove(beanList);
					notifyDataSetChanged();
					break;
				}
			}			
		} else {

			// Showing replaces every row with a single hint row and hides the header, so earlier
			// posts must be loaded again after the hint is hidden.
			DataPeelInfo bean = new DataPeelInfo();
			bean.peel_type = TYPE_ROAMHINT_STRING;
			bean.content = strLocation;
			mLists.clear();
			mLists.add(bean);
			mUseHeader=false;
			notifyDataSetChanged();
		}
	}
	public void setUseHeader(boolean isHeader){
		mUseHeader=isHeader;
		notifyDataSetChanged();
	}
	/**
	 * 是否显示漫游提示
	 * @return
	 */
	private boolean isRoamingShow(){
		// True only when GPS is available, the local flag is set and the stored guide data still
		// asks for the roaming hint.
		return GpsUtil.hasGps() && mIsSetRoamingShow && LoginPrefs.getInstance(mActivity).getGuideData().isRoamingHintShow;
	}

	public void refreshAndStats(boolean isShow){
		// Redraws first, then reports whether the roaming setting was shown or closed.
		notifyDataSetChanged();
		if(isShow){
			BuryPoint.ALL.post(R.string.um_manyou_shezhi_appear);
		}else{
			BuryPoint.ALL.post(R.string.um_manyou_shezhi_close);
		}
	}

	@Override
	public boolean useHeader() {
		return  mUseHeader;
	}

	@Override
	public boolean useFooter() {
		return showEmpty;
	}

	@Override
	public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_location_peel_list_item_header, parent, false);
		return new PeelListPublishHolder(mActivity, view);
	}

	@Override
	public void onBindHeaderView(RecyclerView.ViewHolder holder, int position) {
		// The header is bound with no row data and type 0; it reads the source, remote flag and
		// place set just before bind.
		PeelBaseHolder viewHolder = (PeelBaseHolder) holder;
		viewHolder.setFrom(from);
		viewHolder.setIsRemote(mIsRemote);
		viewHolder.setActivityInfo(mPlace);
		viewHolder.bind(viewHolder, position, null, 0);
	}

	@Override
	public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_peel_list_item_bottom, parent, false);
		return new FooterViewHolder(view);
	}

	@Override
	public void onBindFooterView(RecyclerView.ViewHolder holder, int position) {
	}

	@Override
	public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
		PeelBaseHolder viewHolder = null;
		// Each marker view type gets its own layout and holder; type 0 and any unknown type fall
		// to the normal post layout, whose holder also receives this adapter.
		if (viewType == TYPE_ROAMHINT) {
			View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_location_set_my_roaming_locaton, parent, false);
			viewHolder = new PeelRoamHolder(mActivity, view);
		}else if (viewType == TYPE_HOT) {
			View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_peel_list_item_hot, parent, false);
			viewHolder = new PeelHotHolder(mActivity, view);
		}else if (viewType == TYPE_HOT_ITEM) {
			View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_peel_list_item_hot_item, parent, false);
			viewHolder = new PeelHotItemHolder(mActivity, view);
		}else if (viewType == TYPE_ACTIVITY) {
			View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_peel_list_item_activity_head, parent, false);
			viewHolder = new PeelActivityHolder(mActivity, view);
		}else if (viewType == TYPE_PEEL_HEAD) {
			View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_peel_list_item_peel_head, parent, false);
			viewHolder = new PeelHeadHolder(mActivity, view);
		}else{
			View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_peel_list_item_normal_detail, parent, false);
			viewHolder = new PeelListDetailHolder(mActivity, view,this);
		}
		return viewHolder;
	}

	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {
		super.onViewRecycled(holder);
		if (holder instanceof PeelListDetailHolder) {
			PeelListDetailHolder viewHolder = (PeelListDetailHolder) holder;
			viewHolder.mView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
		PeelBaseHolder viewHolder = (PeelBaseHolder) holder;
		viewHolder.setFrom(from);
		viewHolder.setGps(mGps);
		// Here position indexes mLists directly, without the header offset.
		viewHolder.bind(viewHolder, position, mLists.get(position), getItemViewType(position));
	}


	@Override
	public int getBasicItemType(int position) {
		// A position past the list end or an unmatched peel_type yields 0, the normal post type;
		// for example peel_type "hot" yields 1902.
		if(mLists.size()>position){
			DataPeelInfo beanList = mLists.get(position);
			if (TYPE_ROAMHINT_STRING.equals(beanList.peel_type)) {
				return TYPE_ROAMHINT;
			} else if(TYPE_HOT_ITEM_STRING.equals(beanList.peel_type)) {
				return TYPE_HOT_ITEM;
			} else if(TYPE_HOT_STRING.equals(beanList.peel_type)) {
				return TYPE_HOT;
			} else if(TYPE_ACTIVITY_STRING.equals(beanList.peel_type)) {
				return TYPE_ACTIVITY;
			} else if(TYPE_PEEL_HEAD_STRING.equals(beanList.peel_type)) {
				return TYPE_PEEL_HEAD;
			}
		}
		return 0;
	}

	@Override
	public int getBasicItemCount() {
		return mLists.size();
	}

	// footer
	public static class FooterViewHolder extends RecyclerView.ViewHolder {

		public FooterViewHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * Inserts the hot block at the top without redrawing; for hot_list [A, B, C] the list becomes
	 * [hot header, A, B, C, ...rows before], keeping the given order because items are inserted at
	 * 0 from last to first.
	 */
	public void addHotList(List<DataPeelInfo>hot_list,String hot_discuss_num){
		if(hot_list!=null&&hot_list.size()>0){
			for (int i=hot_list.size()-1;i>-1;i--) {
				DataPeelInfo beanList = hot_list.get(i);
				// Each hot entry is re-marked as a hot item, which changes the caller's objects in
				// place.
				beanList.peel_type=TYPE_HOT_ITEM_STRING;
				mLists.add(0, beanList);
				// The entry at the last index, C in the example, is the first one inserted and is
				// the only one flagged is_myself.
				if(i==hot_list.size()-1){
					beanList.is_myself=true;
				}
			}

			// Added after the loop so it lands above all hot items; its content carries the hot
			// discussion count.
			DataPeelInfo bean = new DataPeelInfo();
			bean.peel_type = TYPE_HOT_STRING;
			bean.content = hot_discuss_num;
			mLists.add(0, bean);
		}
	}
	/**
	 * 添加活动历史动态列表
	 * @param activity_peel_list 活动列表
	 */
	public void addActivityList(List<DataPeelInfo> activity_peel_list){
		// Nothing is added for null or empty input, and no redraw is done here either way.
		if(activity_peel_list!=null&&activity_peel_list.size()>0){
			DataPeelInfo bean = new DataPeelInfo();
			bean.peel_type = TYPE_ACTIVITY_STRING;
			int index=mLists.size();
			// The activity head goes right after the leading hot and hot item entries. If none are
			// found before the first other entry, index is 0; if only hot entries are present, or
			// the list is empty, it is the list end.
			for(int i=0;i<mLists.size();i++){
				DataPeelInfo dataPeelInfo = mLists.get(i);
				if (!TYPE_HOT_ITEM_STRING.equals(dataPeelInfo.peel_type)&&!TYPE_HOT_STRING.equals(dataPeelInfo.peel_type)) {
					index=i;
					break;
				}
			}
			mLists.add(index,bean);

			// Activity entries are deduplicated against mLists, which already holds the new
			// activity head, and inserted right after it.
			mLists.addAll(index+1, dereplication(activity_peel_list));
		}
	}
	/**
	 * 添加爆料头
	 */
	public void addItemHead(){

		// Appends the peel head at the current list end without redrawing.
		DataPeelInfo bean = new DataPeelInfo();
		bean.peel_type = TYPE_PEEL_HEAD_STRING;
		mLists.add(bean);
	}
	public void setIsRemote(String isRemote) {
		mIsRemote=isRemote;
	}

	public void setGps(String gps) {
		this.mGps = gps;
	}
	public void setActivityInfo(BeanPeelList.BeanCurrentPlace activityInfo) {
		mPlace=activityInfo;
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		// Registration is paired with unregister on detach, so events reach this adapter only
		// while it backs a RecyclerView.
		EventBus.getDefault().register(this);
		mRecyclerView = recyclerView;
	}

	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		super.onDetachedFromRecyclerView(recyclerView);
		EventBus.getDefault().unregister(this);
		mRecyclerView = null;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)  
	public void onEventMainThread(PeelDeleteEvent event) { 
		// Only the first row with the id is removed, which may be a hot copy; the list is redrawn
		// even when nothing matched.
		int position=-1;
		if(event!=null&&!TextUtils.isEmpty(event.id)){
			for (int i=0;i<mLists.size();i++) {
				DataPeelInfo beanList = mLists.get(i);
				if (event.id.equals(beanList.id)) {
					position=i;
					break;
				}
			}
		}
		if(position!=-1){
			mLists.remove(position);
		}
		notifyDataSetChanged();
	} 
	@Subscribe(threadMode = ThreadMode.MAIN)  
	public void onEventMainThread(PeelVoteEvent event) { 
		if(event!=null&&!TextUtils.isEmpty(event.id)){

			// The first row with the id gets the new count and state, then the method returns, so
			// later rows with the same id keep their old values.
			for (int i=0;i<mLists.size();i++) {
				DataPeelInfo beanList = mLists.get(i);
				if (event.id.equals(beanList.id)) {
					mLists.get(i).zan_num=event.num;
					mLists.get(i).zan_status=event.status;
					notifyDataSetChanged();
					return;
				}
			}
		}
	} 
	@Subscribe(threadMode = ThreadMode.MAIN)  
	public void onEventMainThread(CommentPushEvent event) { 
		// comment_num is parsed as an integer and stored back incremented, for example "5" becomes
		// "6"; a value that fails to parse is caught and printed and the count stays as it was.
		try {
			if(event!=null&&!TextUtils.isEmpty(event.id)){

				for (int i=0;i<mLists.size();i++) {
					DataPeelInfo beanList = mLists.get(i);
					if (event.id.equals(beanList.id)) {
						int num = Integer.parseInt(beanList.comment_num);
						beanList.comment_num=(++num)+"";
						notifyDataSetChanged();
						return;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public class AdapterVoicePlayListenerImpl implements VoicePlayerListener{

		/**
		 * mItemData is the row object captured when playback starts; only it receives status,
		 * wherever it later sits in the list.
		 */
		private int mItemPostion;
		private DataPeelInfo mItemData;
		public AdapterVoicePlayListenerImpl(int postion) {
			super();
			mItemPostion = postion;
			// A position past the list end leaves mItemData null.
			mItemData = postion < mLists.size() ? mLists.get(postion) : null;
		}

		// status: 1 loading, 2 playing, 3 paused, 4 stopped
		@Override
		public void onLoading() {
			updateVoicePlayStatus(DataVoiceStatusInfo.STATUS_LOADING);
		}
		@Override
		public void onStart() {
			updateVoicePlayStatus(DataVoiceStatusInfo.STATUS_PLAYING);
		}
		@Override
		public void onPause() {
			updateVoicePlayStatus(DataVoiceStatusInfo.STATUS_PAUSED);
		}
		@Override
		public void onStop() {
			updateVoicePlayStatus(DataVoiceStatusInfo.STATUS_STOPED);
		}
		@Override
		public void onPlayPostion(int position) {
			updateVoicePlayStatus(DataVoiceStatusInfo.STATUS_PLAYING, position);
		}

		private void updateVoicePlayStatus(int status) {
			updateVoicePlayStatus(status, 0);
		}

		private void updateVoicePlayStatus(int status,int postion) {
			// The item captured when playback started is looked up again by identity, so inserts
			// or removals in mLists do not redirect the status. If it is no longer listed,
			// nothing changes.
			int index = -1;
			for (int i = 0; i < mLists.size(); i++) {
				if (mLists.get(i) == mItemData) {
					index = i;
					break;
				}
			}
			if (index < 0) {
				return;
			}
			DataPeelInfo data = mItemData;
			if (data.mVoiceStatus == null) {
				data.mVoiceStatus = new DataVoiceStatusInfo();
			}
			data.mVoiceStatus.status = status;
			// The playback offset is stored only while playing, so pause or stop keep the last
			// offset.
			if(status==DataVoiceStatusInfo.STATUS_PLAYING){
				data.mVoiceStatus.curruntPosition = postion;
			}
			if (mRecyclerView != null) {
				// Adapter positions count the header, so list index 3 maps to adapter position 4
				// while the header is shown; rows off screen have no holder and pick the status up
				// from mVoiceStatus when next bound.
				RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(index+(useHeader()?1:0));
				if (holder != null && holder instanceof PeelListDetailHolder) {
					PeelListDetailHolder peelViewHolder = (PeelListDetailHolder) holder;
					updateAudioStatus(data, peelViewHolder);
				}
			}
		}

	}
	/**
	 * Binds the voice control of a post row: the photo is always hidden, and rows without a voice
	 * url hide the voice control and stop there.
	 */
	public void bindAudioDisplayer( final DataPeelInfo itemData, PeelListDetailHolder holder,final int position) {
		holder.mIvPhoto.setVisibility(View.GONE);
		if (itemData.media_obj == null ||itemData.media_obj.url == null || TextUtils.isEmpty(itemData.media_obj.url)) {
			holder.mPeelVoiceDisplayerLayout.setVisibility(View.GONE);
			return ;
		}
		// The server duration is converted before it is shown on the control.
		int duration = VoiceUtil.convertDurationFromWeb(itemData.media_obj.duration);
		holder.mPeelVoiceDisplayerLayout.setListener(new PeelVoiceDisplayerLayout.Listener() {

			@Override
			public void onStartClick() {
				BuryPoint.TD.onEvent(mActivity, R.string.um_banana_published_play);
				ContentValues cv = new ContentValues();
				cv.put("tg_id", itemData.id);
				BuryPoint.In.post(mActivity, R.string.um_banana_published_play, cv);
				// Each start click makes a new listener bound to this row's position, so status
				// updates target the row that was clicked.
				mVoicePlayer.playVoice(itemData.media_obj.url,new AdapterVoicePlayListenerImpl(position));
			}

			@Override
			public void onStopClick() {
				BuryPoint.TD.onEvent(mActivity, R.string.um_banana_published_pause);
				ContentValues cv = new ContentValues();
				cv.put("tg_id", itemData.id);
				BuryPoint.In.post(mActivity, R.string.um_banana_published_pause, cv);
				mVoicePlayer.stopVoice();
			}
		});
		holder.mPeelVoiceDisplayerLayout.setData(new DataVoiceDisplay(duration));
		// Status is restored from the row data, so a recycled view shows the current playback
		// state instead of the previous row's.
		holder.mPeelVoiceDisplayerLayout.updateStatus(itemData.mVoiceStatus);
		holder.mPeelVoiceDisplayerLayout.setVisibility(View.VISIBLE);

	}

	/**
	 * Pushes the stored status to an already bound control; rows without a voice url are skipped,
	 * matching bindAudioDisplayer.
	 */
	public void updateAudioStatus( final DataPeelInfo itemData,  PeelListDetailHolder holder) {
		if (itemData.media_obj == null ||itemData.media_obj.url == null || TextUtils.isEmpty(itemData.media_obj.url)) {
			return ;
		}
		holder.mPeelVoiceDisplayerLayout.updateStatus(itemData.mVoiceStatus);
	}

	public boolean isAudioPeel(DataPeelInfo beanList) {
		return VOTE_ZAN.equals(beanList.peel_type);
	}
	
	/**
	 * Requests an anonymous chat with the given target while a loading dialog is shown, and opens
	 * the chat screen with both users' names and large avatars when the reply holds them.
	 */
	public static void anonymiteChat(final Activity context,String id,String type,final TopicPeelEntity data){
		final ShowSthUtil showSthUtil = new ShowSthUtil(context);
		showSthUtil.showLoadingDialog();
		HttpLauncher launcher = new HttpLauncher(context, HttpCore.METHOD_GET,
				Constants.Link.HOST, "api/v137/chat/anonymous-chat");
		launcher.putParam("target_id",id);
		launcher.putParam("target_type",type);
		launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
			@Override
			public void doSuccess(Object oj) {
				// Results arriving after the activity started finishing are ignored.
				if(!context.isFinishing()){
					showSthUtil.hideLoadingDialog();
					BeanChatAnonymity bean = (BeanChatAnonymity) oj;
					if (bean.succ && bean.data != null && bean.data.user_info != null) {
						BeanChatAnonymity.UserInfo self = bean.data.user_info.self;
						BeanChatAnonymity.UserInfo target = bean.data.user_info.target_user;
						if (self != null && target != null) {
							LauncherFacade.Chat.launchChatActivity(context, bean.data.group_id, self.name, self.avatar_large, target.name, target.avatar_large,data,PeelListAdapter.class.getSimpleName());
						}
					} else{
						// On an unsuccessful reply the server message is shown if it has one; a
						// successful reply lacking either user only hides the dialog.
						if(!TextUtils.isEmpty(bean.msg)){
							ToastUtil.showTextShort(context,bean.msg+"");
						}
					}
				}
			}
			@Override
			public void doFailure(int arg0, String arg1) {
				if(!context.isFinishing()){
					ToastUtil.showTextShort(context,R.string.net_fail_try_latter);
					showSthUtil.hideLoadingDialog();
				}
			}       
		});
		launcher.excute(BeanChatAnonymity.class);
	}
	
	/**
	 * Deletes a post on the server and, on success, removes it from mLists and redraws; failures
	 * only show a toast.
	 */
	public void goToDelete(final String peel_id) {
		HttpLauncher launcher = new HttpLauncher(mActivity, HttpCore.METHOD_GET, Constants.Link.HOST, "api/v130/peel/delete");
		launcher.putParam("peel_id", peel_id);
		launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
			@Override
			public void doSuccess(Object obj) {
				BaseBean bean=(BaseBean)obj;
				if (HttpUtil.isSucc(bean.code)) {
					ToastUtil.showTextShort(mActivity, "删除成功");
					for (Iterator<DataPeelInfo> ite = mLists.iterator(); ite.hasNext();) {
						DataPeelInfo beanList = ite.next();
						if (peel_id.equals(beanList.id)) {
							ite.remove();
							// Hot copies sit above the post's own row, since addHotList inserts at
							// the top, so the scan goes on past them and stops after the first
							// non-hot match; for [hot, X as hot_item, Y, X] both X rows are
							// removed.
							if(TYPE_HOT_ITEM_STRING.equals(beanList.peel_type)){
								continue;
							}else{
								break;
							}
						}
					}
					notifyDataSetChanged();
				} else {
					ToastUtil.showTextShort(mActivity, "操作失败");
				}
			}

			@Override
			public void doFailure(int arg0, String arg1) {
				ToastUtil.showTextShort(mActivity, "操作失败");
			}
		});
		launcher.excute(BaseBean.class);
	}

	/**
	 * Sends a vote for the post; the layout is made clickable again on success, on an unsuccessful
	 * reply and on failure.
	 */
	public void vote(final PeelVoteLayout layout,final String peel_id, final String status, final int position) {
		HttpLauncher launcher = new HttpLauncher(mActivity, HttpCore.METHOD_GET, Constants.Link.HOST, "api/v130/peel/zan");
		launcher.putParam("peel_id", peel_id);
		launcher.putParam("type", status);
		launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
			@Override
			public void doSuccess(Object obj) {
				BaseBean bean=(BaseBean)obj;
				if (HttpUtil.isSucc(bean.code)) {
					// The layout applies the vote first, and its resulting count and state are
					// then copied onto the post's own row, skipping hot copies, so a rebind shows
					// the new values.
					layout.vote(status);
					for (DataPeelInfo info : mLists) {
						if (peel_id.equals(info.id) && !TYPE_HOT_ITEM_STRING.equals(info.peel_type)) {
							info.zan_num=layout.getCurNum()+"";
							info.zan_status=layout.getCurState();
							break;
						}
					}
					layout.setClickable(true);
				} else {
					layout.setClickable(true);
					ToastUtil.showTextShort(mActivity, "操作失败");
				}
			}

			@Override
			public void doFailure(int arg0, String arg1) {
				layout.setClickable(true);
				ToastUtil.showTextShort(mActivity, "操作失败");
			}
		});
		launcher.excute(BaseBean.class);
	}

	public void goToPeelDetail(String peel_id,boolean isShowKeyboard) {
		// Opens the detail screen for the post, passing whether to show the keyboard and the
		// adapter's remote flag.
		Intent intent = new Intent(mActivity, PeelDetailActivity.class);
		intent.putExtra("peel_id", peel_id);
		intent.putExtra("show_keyboard",isShowKeyboard );
		intent.putExtra("is_remote", mIsRemote);
		mActivity.startActivity(intent);
	}

}
