/*
 * Shows two list tabs ("new" and "hot") in a view pager and lets the user switch between them and
 * toggle a roam location mode. initView binds the views and requests the roam status; the pager is
 * built only in initFragment, which runs from both the success and the failure callback.
 * mRoamStatus holds that response and is shared by the click handlers, the location icon state and
 * the SetRoamingEvent handler. The selected tab index and guide flags are read from and written
 * back to LoginPrefs guide data. EventBus events, received while the fragment is attached, switch
 * the tab, mark roaming as set, or play a shrink-and-fly animation.
 */
package com.in66.inchat.yikyak.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.common.Launcher;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.util.GpsUtil;
import com.in66.inchat.delegate.view.DisallowScrollViewPager;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.fragment.BaseFragment;
import com.in66.inchat.lib.utils.HttpUtil;
import com.in66.inchat.topic.R;
import com.in66.inchat.yikyak.TopicMenuActivity;
import com.in66.inchat.yikyak.bean.BeanBaseRoamStatus;
import com.in66.inchat.yikyak.bean.BeanPeelPreAdd;
import com.in66.inchat.yikyak.event.CloseRoamingEvent;
import com.in66.inchat.yikyak.event.PeelPublishEvent;
import com.in66.inchat.yikyak.event.SetRoamingEvent;
import com.in66.inchat.yikyak.widget.RewardView;
import com.bellaza.indialog.DialogManager;
import com.bellaza.indialog.dialog.InCommonDialog;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.bean.BaseBean;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.DisplayUtil;
import com.bellaza.infashion.lib.util.ToastUtil;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanGuideData;
import com.bellaza.lib.cityparty.delegate.login.bean.banana.InitalContentBean;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PeelMenuFragment extends BaseFragment implements View.OnClickListener {

	private TextView mTvNew;
	private TextView mTvHot;
	private ImageView mIvOld;
	private ImageView mIvLocation;
	private ImageView mIvAnimationView;
	
	private DisallowScrollViewPager mViewPager;
	private TabFragmentAdapter mAdapter;
	private List<Fragment> mFragmentList = new ArrayList<>();
	/**
	 * Both child fragments are created once with this fragment and reused whenever initFragment
	 * rebuilds the pager, so roam state pushed into them reaches the same instances the pager
	 * shows.
	 */
	private PeelNewFragment mPeelNewFragment = new PeelNewFragment();
	private PeelHotFragment mPeelHotFragment = new PeelHotFragment();
	
	/**
	 * Stays null until the roam-status request completes, and stays null if it fails or returns no
	 * body.
	 */
	private BeanBaseRoamStatus mRoamStatus;

	public PeelMenuFragment() {

	}

	@Override
	protected View infalteFragment(ViewGroup container) {
		return mInflater.inflate(R.layout.fragment_peel_menu_layout, container, false);
	}

	@Override
	protected void initView() {
		mTvNew = (TextView) findViewById(R.id.tv_peel_list_new);
		mTvHot = (TextView) findViewById(R.id.tv_peel_list_hot);
		mIvOld = (ImageView) findViewById(R.id.iv_peel_menu_to_old);
		mIvLocation = (ImageView) findViewById(R.id.iv_location_icon);
		mIvAnimationView = (ImageView)findViewById(R.id.iv_animator);
		setListener();
		// This request is the only path that creates mViewPager and mAdapter, so tab switches
		// asked for before its callback runs are ignored by switchTab.
		getRoamStatus();
	}

	private void setListener() {
		mTvNew.setOnClickListener(this);
		mTvHot.setOnClickListener(this);
		mIvOld.setOnClickListener(this);
		mIvLocation.setOnClickListener(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		// Every branch except the location icon logs the click to both analytics channels before
		// acting.
		if (v.getId() == R.id.tv_peel_list_new) {
			BuryPoint.TD.onEvent(getActivitySafely(), R.string.um_che_zuixin);
			BuryPoint.In.post(getActivitySafely(), R.string.um_che_zuixin);
			switchTab(0);
		} else if (v.getId() == R.id.tv_peel_list_hot) {
			BuryPoint.TD.onEvent(getActivitySafely(), R.string.um_che_zuire);
			BuryPoint.In.post(getActivitySafely(), R.string.um_che_zuire);
			switchTab(1);
		} else if (v.getId() == R.id.iv_peel_menu_to_old) {
			BuryPoint.TD.onEvent(getActivitySafely(), R.string.um_che_go_laterpage);
			BuryPoint.In.post(getActivitySafely(), R.string.um_che_go_laterpage);
			Intent intent = new Intent(getActivitySafely(), TopicMenuActivity.class);
			Launcher.startActivity(getActivitySafely(), intent);
		} else if (v.getId() == R.id.iv_location_icon) {
			gotoSwitchLocation();
		}
	}
	
	private void switchTab(int index) {
		// Before initFragment has run, mAdapter is null and nothing happens; an index at or past
		// the page count is also ignored.
		if (mAdapter != null && index < mAdapter.getCount()) {
			saveIndex(index);
			mViewPager.setCurrentItem(index, false);
			// Only indexes 0 and 1 restyle the labels: the selected one gets the bar background
			// and the darker text colour, the other loses its background.
			if (index == 0) {
				mTvNew.setBackgroundResource(R.drawable.shape_peel_bar_bg);
				mTvHot.setBackgroundResource(0);
				mTvNew.setTextColor(Color.parseColor("#363335"));
				mTvHot.setTextColor(Color.parseColor("#928989"));
			} else if (index == 1) {
				mTvHot.setBackgroundResource(R.drawable.shape_peel_bar_bg);
				mTvNew.setBackgroundResource(0);
				mTvHot.setTextColor(Color.parseColor("#363335"));
				mTvNew.setTextColor(Color.parseColor("#928989"));
			}
		}
	}
	
	private void getRoamStatus() {
		HttpLauncher task = new HttpLauncher(getActivitySafely(), HttpCore.METHOD_GET, Constants.Link.HOST,
				"api/v138/peel/check-roam-status");
		task.setOnCompleteListener(new HttpCore.OnCompleteListener() {

			@Override
			public void doSuccess(Object object) {
				BeanBaseRoamStatus beanBaseRoamStatus = null;
				// A null body is handled like a failure: initFragment still runs with null, so the
				// tabs always appear.
				if(object != null) {
					beanBaseRoamStatus = (BeanBaseRoamStatus)object;
				}
				initFragment(beanBaseRoamStatus);
			}

			@Override
			public void doFailure(int i, String s) {
				// With null status the location icon ends up unselected and both tabs receive null
				// roam status.
				initFragment(null);
			}
		});
		task.excute(BeanBaseRoamStatus.class);
	}
	
	private void gotoSwitchLocation() {
		BuryPoint.ALL.post(R.string.um_che_address_click);
		// The click is logged first. With set_status "0" the roaming hint flag is stored true and
		// both tabs are reset with true; with "1" the switch request is sent. Missing data, an
		// empty status or any other value does nothing more.
		if(mRoamStatus != null) {
			BeanBaseRoamStatus.BeanDataRoamStatus dataRoamStatus = mRoamStatus.data;
			if(dataRoamStatus == null || TextUtils.isEmpty(dataRoamStatus.set_status)) {
				return;
			} else {
				if(dataRoamStatus.set_status.equals("0")) {
					BeanGuideData beanGuideData = LoginPrefs.getInstance(getActivitySafely()).getGuideData();
					beanGuideData.isRoamingHintShow = true;
					LoginPrefs.getInstance(getActivitySafely()).setGuideData(beanGuideData);
					
					mPeelNewFragment.resetRoamStatus(true);
					mPeelHotFragment.resetRoamStatus(true);
					
				} else if(dataRoamStatus.set_status.equals("1")) {
					gotoSwitch();
				}
			}
		}
	}
	
	private void gotoSwitch() {
		// The local switch_status and the icon are flipped before the request is sent. The icon
		// changes at once and is restored if the server does not apply the switch.
		final BeanBaseRoamStatus.BeanDataRoamStatus prevData = mRoamStatus.data;
		// Captured before the flip so a failed or rejected request can put back the exact earlier
		// value, including null or empty.
		final String prevSwitchStatus = prevData.switch_status;
		switchRoamBtnStatus();
		
		HttpLauncher task = new HttpLauncher(getActivitySafely(), HttpCore.METHOD_GET, Constants.Link.HOST,
				"api/v135/peel/switch-roam-status");
        task.setOnCompleteListener(new HttpCore.OnCompleteListener() {

            @Override
            public void doSuccess(Object object) {
                if (object != null) {
                    BaseBean baseBean = (BaseBean) object;
                    // On a success code both tabs refresh, and the one matching the saved
                    // LocationIndex gets true; for example LocationIndex 1 gives new
                    // refresh(false) and hot refresh(true). The return skips the restore below.
                    if (HttpUtil.isSucc(baseBean.code)) {
                    	BeanGuideData beanGuideData = LoginPrefs.getInstance(getActivitySafely()).getGuideData();
                    	if(beanGuideData.LocationIndex == 0) {
                    		mPeelNewFragment.refresh(true);
                    		mPeelHotFragment.refresh(false);
                    	} else if(beanGuideData.LocationIndex == 1) {
                    		mPeelNewFragment.refresh(false);
                    		mPeelHotFragment.refresh(true);
                    	}
                    	return;
                    }
                }
                // Reached when the body is null or its code is not a success, undoing the early
                // flip.
                restoreSwitchStatus(prevData, prevSwitchStatus);
            }

            @Override
            public void doFailure(int i, String s) {
                restoreSwitchStatus(prevData, prevSwitchStatus);
            }
        });
        task.excute(BaseBean.class);
	}

	/**
	 * Writes the old value back into the same data object and re-derives the icon from it.
	 */
	private void restoreSwitchStatus(BeanBaseRoamStatus.BeanDataRoamStatus data, String status) {
		data.switch_status = status;
		setCurLocation();
	}
	
	private void switchRoamBtnStatus() {
		if(mRoamStatus != null) {
			BeanBaseRoamStatus.BeanDataRoamStatus dataRoamStatus = mRoamStatus.data;
			// With an empty switch_status nothing is flipped or logged and the icon keeps its
			// state.
			if(TextUtils.isEmpty(dataRoamStatus.switch_status)) {
				return;
			} else {
				// "1" becomes "0"; any other non-empty value becomes "1", so "2" also turns into
				// "1".
				if(dataRoamStatus.switch_status.equals("1")) {
					dataRoamStatus.switch_status = "0";
					//切换回当前
					BuryPoint.ALL.post(R.string.um_che_address_to_current);
				} else {
					dataRoamStatus.switch_status = "1";
					//切换回漫游
					BuryPoint.ALL.post(R.string.um_che_address_to_manyou);
				}
				setCurLocation();	
			}
		}
	}
	
	/**
	 * True only when switch_status is exactly "1"; a null status, null data or an empty value all
	 * give false.
	 */
	private boolean isRoamOn() {
		boolean result = false;
		if(mRoamStatus != null) {
			BeanBaseRoamStatus.BeanDataRoamStatus dataRoamStatus = mRoamStatus.data;
			if(dataRoamStatus == null || TextUtils.isEmpty(dataRoamStatus.switch_status)) {
				result = false;
			} else {
				if(dataRoamStatus.switch_status.equals("1")) {
					result = true;
				}
			}
		}
		return result;
	}
	
	private void setCurLocation() {
		if(isRoamOn()) {
			mIvLocation.setSelected(true);
		} else {
			mIvLocation.setSelected(false);
		}
	}
	
	private void initFragment(BeanBaseRoamStatus roamStatus) {
		// Logs "have roaming" when set_status is "1" and "no roaming" for any other non-empty
		// value; a null or empty status logs nothing.
		if(roamStatus!=null&&roamStatus.data!=null&&!TextUtils.isEmpty(roamStatus.data.set_status)) {
			if("1".equals(roamStatus.data.set_status)){
				BuryPoint.ALL.post(R.string.um_che_have_manyou);
			}else{
				BuryPoint.ALL.post(R.string.um_che_no_manyou);
			}
		}
		
		mRoamStatus = roamStatus;
		setCurLocation();
		mPeelNewFragment.setRoamStatus(roamStatus);
		mPeelHotFragment.setRoamStatus(roamStatus);
		
		// Cleared first so a repeated call still yields exactly two pages; a new adapter is
		// attached each time.
		mFragmentList.clear();
		mFragmentList.add(mPeelNewFragment);
		mFragmentList.add(mPeelHotFragment);
		mViewPager = (DisallowScrollViewPager) findViewById(R.id.vp_peel_view);
		mAdapter = new TabFragmentAdapter(getChildFragmentManager(), mFragmentList);
		// A limit of 2 keeps both pages alive when the other one is shown.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setAdapter(mAdapter);
		
		BeanGuideData beanGuideData = LoginPrefs.getInstance(getActivitySafely()).getGuideData();
		// A saved LocationIndex of 1 opens the hot tab; null guide data or any other value opens
		// tab 0.
		switchTab(beanGuideData!=null&&beanGuideData.LocationIndex == 1?1:0);//获得从后台过来之前停留的 Tab
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registration is tied to attach and detach, so the subscriber methods below run only
		// while this fragment is attached.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		InitalContentBean initalContentBean = LoginPrefs.getInstance(getActivitySafely()).getInitialData();
		// Requests the reward each time the fragment becomes visible while GPS is available and
		// the stored reward image URL is non-empty; a successful reward clears that URL, which
		// stops further requests.
		if(isVisibleToUser && GpsUtil.hasGps() && !TextUtils.isEmpty(initalContentBean.getAnonymous_reward_img_url())) {
			getReward();
		}
	}
	
	private void getReward() {
		HttpLauncher launcher = new HttpLauncher(getActivitySafely(), HttpCore.METHOD_GET, Constants.Link.HOST, "api/v130/peel/get-anonymous-reward");
		launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
			
			@Override
			public void doSuccess(Object object) {
				// On a success code a dialog holding a RewardView is shown, and clicking the view
				// dismisses it.
				BaseBean baseBean = (BaseBean)object;
				if(HttpUtil.isSucc(baseBean.code)) {
					final InCommonDialog inCommonDialog = DialogManager.createInCommonDialog(getActivitySafely());
					RewardView rewardView = new RewardView(getActivitySafely());
					rewardView.setOnClickListener(new RewardView.OnClickListener() {
						@Override
						public void onClick() {
							inCommonDialog.dismiss();
						}
					});
					inCommonDialog.setContentView(rewardView);
					inCommonDialog.show();
					InitalContentBean initalContentBean = LoginPrefs.getInstance(getActivitySafely()).getInitialData();
					// Persisting the empty URL is what makes the check in setUserVisibleHint fail
					// from now on.
					initalContentBean.setAnonymous_reward_img_url("");
					LoginPrefs.getInstance(getActivitySafely()).setInitialData(initalContentBean);
				}
			}
			
			@Override
			public void doFailure(int i, String s) {
				
			}
		});
		launcher.excute(BaseBean.class);
	}
	
	
	class TabFragmentAdapter extends FragmentPagerAdapter {
		List<Fragment> fragmentList = new ArrayList<Fragment>();

		public TabFragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
			super(fm);
			// Keeps the caller's list itself, so the page count follows mFragmentList.
			this.fragmentList = fragmentList;
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}
	}
	
	private void saveIndex(int index) {
		// Only 0 and 1 are persisted; switchTab still moves the pager for any index below the
		// count.
		if(index < 0 || index > 1) return;
		BeanGuideData beanGuideData = LoginPrefs.getInstance(getActivitySafely()).getGuideData();
		beanGuideData.LocationIndex = index;
		LoginPrefs.getInstance(getActivitySafely()).setGuideData(beanGuideData);
	}
	
 
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(PeelPublishEvent peelPublishEvent) {//接受到上传了改变之后
		// After a publish the "new" tab is always shown and saved as the current tab.
		switchTab(0);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SetRoamingEvent roamingEvent){
		// Marks roaming as set: the hint flag is stored false and both tabs are reset with false.
		ToastUtil.showTextLong(getActivitySafely(), R.string.yikyak_set_roaming_succ);
		
		BeanGuideData beanGuideData = LoginPrefs.getInstance(getActivitySafely()).getGuideData();
		beanGuideData.isRoamingHintShow = false;
		LoginPrefs.getInstance(getActivitySafely()).setGuideData(beanGuideData);
		
		mPeelHotFragment.resetRoamStatus(false);
		mPeelNewFragment.resetRoamStatus(false);
		if (mRoamStatus != null && mRoamStatus.data != null) {
			// Setting set_status to "1" makes the next location click go to gotoSwitch instead of
			// the hint branch.
			mRoamStatus.data.set_status = "1";
		}
	}

	public BeanPeelPreAdd.BeanDataPre data;
	
    public void setTab(String index) {
        // -1 marks "no tab": a null, empty or non-numeric string leaves it, and switchTab is
        // skipped. For example "1" switches to the hot tab, while "abc" prints the exception and
        // does nothing.
        int tab = -1;
        if(!TextUtils.isEmpty(index)) {
            try {
                tab = Integer.valueOf(index);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        if (tab != -1) {
            switchTab(tab);
        }
    }

	public void startAnimator() {
		// The view is shown only for the animation and hidden again on both end and cancel, so it
		// never stays on screen afterwards.
		mIvAnimationView.setVisibility(View.VISIBLE);
		AnimatorSet anim = new AnimatorSet();
		anim.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				mIvAnimationView.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				mIvAnimationView.setVisibility(View.GONE);
			}
		});
		// Over 700 ms with deceleration the view shrinks to 0.01 of its width and 0.05 of its
		// height and fades to 0.1 alpha while it moves.
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(mIvAnimationView, View.SCALE_X, 1f, 0.01f);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(mIvAnimationView, View.SCALE_Y, 1f, 0.05f);
		ObjectAnimator alpha = ObjectAnimator.ofFloat(mIvAnimationView, View.ALPHA, 1f, 0.1f);
		int startX = 0;
		int startY = 0;
		// Moves left by half the screen width less 30 dp and up by 140 dp. For example, on a 1080
		// px wide screen at density 3, endX = 90 − 540 = −450 px and endY = −420 px.
		int endX = DisplayUtil.dip2px(getActivitySafely(), 30) - DisplayUtil.getScreenWidth(getActivitySafely()) / 2;
		int endY = -DisplayUtil.dip2px(getActivitySafely(), 140);
		ObjectAnimator traX = ObjectAnimator.ofFloat(mIvAnimationView, View.TRANSLATION_X, startX, endX);
		ObjectAnimator traY = ObjectAnimator.ofFloat(mIvAnimationView, View.TRANSLATION_Y, startY, endY);
		anim.playTogether(alpha, scaleX, scaleY, traX, traY);
		anim.setInterpolator(new DecelerateInterpolator());
		anim.setDuration(700);
		anim.start();
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(CloseRoamingEvent event) {
		// Each CloseRoamingEvent starts a new animation.
		startAnimator();
	}
	
}
