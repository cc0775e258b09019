/*
 * Shows a topic's management screen: it reads the topic id from the launching intent, fetches the
 * topic info over HTTP and fills in the notice editor, keyword chips, invite count and passphrase
 * only once a successful response matches that id. Each click sends two analytics events and then
 * takes one action: opening the keyword editor, opening the invite web page, posting the edited
 * notice, or copying the passphrase. The activity is registered on EventBus from onCreate to
 * onDestroy, so keyword and cover changes made on other screens flow back into it. A successful
 * notice update also posts a TopicInfoEevet of its own.
 */
package com.in66.inchat.topic.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.common.Launcher;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.delegate.util.EditTextUtil;
import com.in66.inchat.lib.base.container.TitleBarContainer;
import com.in66.inchat.lib.base.container.titilbar.TitleBar;
import com.in66.inchat.lib.config.InConfig;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.utils.HttpUtil;
import com.in66.inchat.lib.utils.ShowSthUtil;
import com.in66.inchat.lib.widget.avatar.HeadView;
import com.in66.inchat.lib.widget.backswipe.SwipeBackActivity;
import com.in66.inchat.topic.R;
import com.in66.inchat.topic.bean.BeanTopicInfo;
import com.in66.inchat.topic.bean.BeanTopicUpdate;
import com.in66.inchat.topic.event.TopicInfoEevet;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TopicManageActivity extends SwipeBackActivity implements View.OnClickListener {

	private ViewGroup mAllContent;
	private TitleBarContainer mTitleContainer;
	private ViewGroup mKeyWordLayout, mKeyWordHSVLayout;

	private HeadView mNoticeHeadView;
	private EditText mNoticeEdit;
	private TextView mNoticeDesc, mNoticeUpdate;
	private TextView mInviteFriendContent;
	private ViewGroup mInviteFriendLayout;
	private View mPassPhraseCopy;
	private TextView mPassPhraseDesc, mKeyWordNono;

	private ShowSthUtil mShowSthUtil;

	/**
	 * Comes from the "topicId" extra. Every request, analytics payload and incoming event filter
	 * is keyed on it.
	 */
	private String mTopicId;

	/**
	 * Null until the info request answers, and replaced on each response even when the code is an
	 * error. Readers such as the edit button check it before use.
	 */
	private BeanTopicInfo mBeanTopicInfo;
	/**
	 * Copy of the keywords currently shown. It is handed to the keyword editor and is replaced
	 * wholesale by updateKeywords.
	 */
	private ArrayList<String> mKeywords = new ArrayList<String>();
	/**
	 * Keeps the notice-typing analytics event to one firing per activity instance.
	 */
	private boolean isFirstFocusNotice = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_manage);
		// Guarded because EventBus throws if the same subscriber is registered twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		// initData sets mTopicId and mShowSthUtil, and loadTopicInfo and the analytics payload
		// below both need them. The listeners set up in initView read mTopicId only later, when
		// they fire.
		initView();
		initData();
		loadTopicInfo();

		BuryPoint.TD.onEvent(this, R.string.um_reach_tagmanage);
		ContentValues cv = new ContentValues();
		cv.put("tag_id", mTopicId);
		BuryPoint.In.post(this, R.string.um_reach_tagmanage, cv);
	}

	@Override
	protected void onDestroy() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initData() {
		mTopicId = getIntent().getStringExtra("topicId");
		mShowSthUtil = new ShowSthUtil(this);
	}

	private void initView() {
		mAllContent = (ViewGroup) findViewById(R.id.all_content_layout);
		mKeyWordLayout = (ViewGroup) findViewById(R.id.keyword_layout);
		mKeyWordLayout.setOnClickListener(this);
		mKeyWordHSVLayout = (ViewGroup) findViewById(R.id.keyword_hsv_layout);
		mKeyWordNono = (TextView) findViewById(R.id.keyword_tv_nono);
		mNoticeHeadView = (HeadView) findViewById(R.id.hv_notice_head);

		mNoticeEdit = (EditText) findViewById(R.id.et_notice_content);
		// The watcher is given a 150-character limit and the limit message. This override only
		// adds the one-time analytics event.
		mNoticeEdit.addTextChangedListener(new EditTextUtil.StringLimitTextWatcher(mNoticeEdit, 150, getString(R.string.topic_manage_length_limited)) {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				super.beforeTextChanged(s, start, count, after);
				// s is the text before the change, so the event fires on the first edit made while
				// text already exists. For example, the first keystroke into an empty field does
				// not fire it, but the second one does.
				if (isFirstFocusNotice && s.length() != 0) {
					BuryPoint.TD.onEvent(TopicManageActivity.this, R.string.um_tagmanage_print_gonggao);
					ContentValues cv = new ContentValues();
					cv.put("tag_id", mTopicId);
					BuryPoint.In.post(TopicManageActivity.this, R.string.um_tagmanage_print_gonggao, cv);
					isFirstFocusNotice = false;
				}
			}
		});

		mNoticeDesc = (TextView) findViewById(R.id.tv_notice_owner);

		mNoticeUpdate = (TextView) findViewById(R.id.tv_notice_update);
		mNoticeUpdate.setOnClickListener(this);

		mInviteFriendLayout = (ViewGroup) findViewById(R.id.invite_friend_layout);
		mInviteFriendLayout.setOnClickListener(this);

		mInviteFriendContent = (TextView) findViewById(R.id.invite_friend_content);

		mPassPhraseCopy = findViewById(R.id.passphrase_copy);
		mPassPhraseCopy.setOnClickListener(this);

		mPassPhraseDesc = (TextView) findViewById(R.id.passphrase_desc);

		mTitleContainer = (TitleBarContainer) findViewById(R.id.title_bar_container);
		mTitleContainer.setDefault(new TitleBar.DefaultTitleBarListener(this) {

			@Override
			public String setMiddleText() {
				return getString(R.string.topic_manage_title);
			}

			@Override
			public int setBackgroundColor() {
				return getResources().getColor(android.R.color.white);
			}

			@Override
			public float setMiddleTextSize() {
				return 18;
			}

			@Override
			public String setRight2Text() {
				return getString(R.string.topic_manage_edit);
			}

			@Override
			public void onRight2Click(View view) {
				// Taps are ignored until topic info has arrived, because the edit screen needs the
				// cover url, the name and the id from it.
				if (mBeanTopicInfo == null || mBeanTopicInfo.data == null) {
					return;
				}

				BuryPoint.TD.onEvent(TopicManageActivity.this, R.string.um_tagmanage_edit);
				ContentValues cv = new ContentValues();
				cv.put("tag_id", mTopicId);
				BuryPoint.In.post(TopicManageActivity.this, R.string.um_tagmanage_edit, cv);

				Intent intent = new Intent(TopicManageActivity.this, TopicEditActivity.class);
				intent.putExtra("topic_avatar", mBeanTopicInfo.data.cover_img_obj.url);
				intent.putExtra("topic_name", mBeanTopicInfo.data.name);
				intent.putExtra("topic_id", mBeanTopicInfo.data.id);
				Launcher.startActivity(TopicManageActivity.this, intent);
			}
		});

	}

	/**
	 * Called only with a successful response whose id matches mTopicId. The content layout is made
	 * visible only after every field has been filled.
	 */
	private void updataView(BeanTopicInfo info) {
		mNoticeHeadView.setHeadIcon(info.data.user_info.avatar);
		if (TextUtils.isEmpty(info.data.notice)) {
			mNoticeEdit.setHint(R.string.topic_manage_notice_hint);
		} else {
			mNoticeEdit.setText(info.data.notice);
			// Puts the cursor after the loaded notice so the owner can keep typing.
			mNoticeEdit.setSelection(info.data.notice.length());
		}

		mNoticeDesc.setText(getString(R.string.topic_manage_notice_owner_format, info.data.user_info.name));
		updateKeywords(info.data.keywords);

		mInviteFriendContent.setText(getString(R.string.topic_manage_invite_friend_desc_format, info.data.invite_total));

		// The shown passphrase is the text before the first '$', minus the character just before
		// it. For example, "abc $x" gives index 4 and therefore "abc". If there is no '$' or the
		// result is empty, the layout's default text stays.
		String display = null;
		if (info.data.passphrase != null) {
			int index = info.data.passphrase.indexOf('$');
			if (index != -1) {
				display = info.data.passphrase.substring(0, index - 1);
			}
		}
		if (!TextUtils.isEmpty(display)) {
			mPassPhraseDesc.setText(display);
		}

		mAllContent.setVisibility(View.VISIBLE);
	}

	/**
	 * Rebuilds the chip strip from scratch on each call, both from the info response and from
	 * incoming events. A null or empty list shows the placeholder and hides the strip. The delete
	 * icons are hidden because the chips are read-only here.
	 */
	private void updateKeywords(List<String> keywords) {
		mKeyWordHSVLayout.removeAllViews();
		mKeywords.clear();
		if (keywords != null && !keywords.isEmpty()) {
			mKeywords.addAll(keywords);
			View itemView;
			TextView content;
			for (String keyword : keywords) {
				itemView = LayoutInflater.from(this).inflate(R.layout.topic_key_edit_tag_item, mKeyWordHSVLayout, false);
				content = (TextView) itemView.findViewById(R.id.tv_key_content);
				content.setText(keyword);
				itemView.findViewById(R.id.iv_key_delete).setVisibility(View.GONE);
				mKeyWordHSVLayout.addView(itemView);
			}
			mKeyWordNono.setVisibility(View.GONE);
			mKeyWordHSVLayout.setVisibility(View.VISIBLE);
		} else {
			mKeyWordNono.setVisibility(View.VISIBLE);
			mKeyWordHSVLayout.setVisibility(View.GONE);
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		int id = v.getId();
		if (id == R.id.keyword_layout) {
			BuryPoint.TD.onEvent(this, R.string.um_tagmanage_keyword_click);
			ContentValues cv1 = new ContentValues();
			cv1.put("tag_id", mTopicId);
			BuryPoint.In.post(this, R.string.um_tagmanage_keyword_click, cv1);
			gotoKeyEditActivity();
		} else if (id == R.id.invite_friend_layout) {
			BuryPoint.TD.onEvent(this, R.string.um_tagmanage_find_person);
			ContentValues cv2 = new ContentValues();
			cv2.put("tag_id", mTopicId);
			BuryPoint.In.post(this, R.string.um_tagmanage_find_person, cv2);
			gotoInviteFriendActivity();
		} else if (id == R.id.tv_notice_update) {
			BuryPoint.TD.onEvent(this, R.string.um_tagmanage_update_gonggao);
			ContentValues cv3 = new ContentValues();
			cv3.put("tag_id", mTopicId);
			BuryPoint.In.post(this, R.string.um_tagmanage_update_gonggao, cv3);
			// A null text is turned into "" so that updateNotice always gets a string. An empty
			// notice is then flagged there.
			String content = VdsAgent.trackEditTextSilent(mNoticeEdit).toString();
			if (content == null) {
				content = "";
			}
			updateNotice(mTopicId, content);
		} else if (id == R.id.passphrase_copy) {
			BuryPoint.TD.onEvent(this, R.string.um_tagmanage_copy_friend);
			ContentValues cv4 = new ContentValues();
			cv4.put("tag_id", mTopicId);
			BuryPoint.In.post(this, R.string.um_tagmanage_copy_friend, cv4);
			// Copies the full passphrase, including the part from '$' onward that updataView
			// leaves out of the display.
			ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clipData = ClipData.newPlainText(null, mBeanTopicInfo.data.passphrase);
			clip.setPrimaryClip(clipData);
			ToastUtil.showTextShort(this, getString(R.string.topic_manage_passphrase_copy_succ));
		}
	}

	/**
	 * Sends topic_id and notice, and adds empty_notice=1 when the notice is empty. A failure code
	 * shows the server's msg. A transport failure shows a generic failure text.
	 */
	private void updateNotice(String topicId, final String notice) {
		HttpLauncher task = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link.HOST, "api/topic/update");
		task.putParam("topic_id", topicId);
		task.putParam("notice", notice);
		if (TextUtils.isEmpty(notice)) {
			task.putParam("empty_notice", "1");
		}
		task.setOnCompleteListener(new HttpCore.OnCompleteListener() {

			@Override
			public void doSuccess(Object response) {
				BeanTopicUpdate bean = (BeanTopicUpdate) response;
				if (HttpUtil.isSucc(bean.code)) {
					// Success only counts when the response names the same topic, which guards
					// against an answer for a different id.
					if (bean.data != null && mTopicId.equals(bean.data.topic_id)) {
						ToastUtil.showTextShort(TopicManageActivity.this, getString(R.string.topic_update_notice_succ));
						TopicInfoEevet event = new TopicInfoEevet();
						event.id = mTopicId;
						event.notice = notice;
						// Broadcasts the new notice to any TopicInfoEevet subscribers, with this
						// activity's own handler among them.
						EventBus.getDefault().post(event);

						EditTextUtil.hideSoftInput(TopicManageActivity.this);
					}
				} else {
					ToastUtil.showTextShort(TopicManageActivity.this, "" + bean.msg);
				}
			}

			@Override
			public void doFailure(int errorCode, String message) {
				ToastUtil.showTextShort(TopicManageActivity.this, getString(R.string.topic_update_notice_fail));
			}
		});
		task.excute(BeanTopicUpdate.class);
	}

	/**
	 * The loading dialog is hidden on every path, both success and failure.
	 */
	public void loadTopicInfo() {
		mShowSthUtil.showLoadingDialog();
		HttpLauncher task = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link.HOST, "api/topic/info");
		task.putParam("topic_id", mTopicId);
		task.setOnCompleteListener(new HttpCore.OnCompleteListener() {
			@Override
			public void doSuccess(Object response) {
				mBeanTopicInfo = (BeanTopicInfo) response;
				// On a success code with a mismatched id or null data, nothing is shown and the
				// content layout stays hidden.
				if (HttpUtil.isSucc(mBeanTopicInfo.code)) {
					if (mBeanTopicInfo.data != null && mTopicId.equals(mBeanTopicInfo.data.id)) {
						updataView(mBeanTopicInfo);
					}
				} else {
					ToastUtil.showTextShort(TopicManageActivity.this, "" + mBeanTopicInfo.msg);
				}
				mShowSthUtil.hideLoadingDialog();
			}

			@Override
			public void doFailure(int errorCode, String message) {
				ToastUtil.showTextShort(TopicManageActivity.this, "" + message);
				mShowSthUtil.hideLoadingDialog();
			}
		});
		task.excute(BeanTopicInfo.class);
	}

	/**
	 * Runs on the main thread because it touches views. Only events for this topic count, and a
	 * null field means that part did not change.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(TopicInfoEevet event) {
		if (event.id.equals(mTopicId)) {
			if (event.keywords != null) {
				updateKeywords(event.keywords);
			}
			if (event.name != null) {

			}
			if (event.notice != null) {

			}
			if (event.picUrl != null && !TextUtils.isEmpty(event.picUrl)) {
				// Only the stored cover url changes; the edit button later passes this value on to
				// the edit screen.
				mBeanTopicInfo.data.cover_img_obj.url = event.picUrl;
			}
		}
	}

	/**
	 * Appends the invite total as a query parameter, choosing the separator by whether a '?' is
	 * already present. For example, "path?a=1" with a total of 5 becomes "path?a=1&total=5", and
	 * "path" becomes "path?total=5". A null url is passed on unchanged.
	 */
	private void gotoInviteFriendActivity() {
		if (mBeanTopicInfo.data != null) {
			String url = mBeanTopicInfo.data.invite_user_list_url;
			if (url != null) {
				if (url.indexOf('?') != -1) {
					url += "&total=" + mBeanTopicInfo.data.invite_total;
				} else {
					url += "?total=" + mBeanTopicInfo.data.invite_total;
				}
			}
			LauncherFacade.WebView.launcherWebView(this, url, false);
		}
	}

	/**
	 * The target activity class is resolved through InConfig rather than referenced directly. It
	 * receives the topic id and the keywords shown now.
	 */
	private void gotoKeyEditActivity() {
		Intent intent = new Intent(this, InConfig.InActivity.TOPIC_KEY_EDIT.getActivityClass());
		intent.putExtra("topic_id", mTopicId);
		intent.putExtra("keywords", mKeywords);
		Launcher.startActivity(this, intent);
	}

	@Override
	public void onBackFinished() {
	}
}
