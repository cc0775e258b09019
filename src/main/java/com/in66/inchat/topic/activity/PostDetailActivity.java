/*
 * Shows a single post fetched by id from the server, rendered by a container that
 * PostItemContainerFactory chooses from the post's type. The post id and an optional color
 * resource come from the launching intent, and the color tints the back button, the title and the
 * bound data. The activity also subscribes on EventBus to ZanContinueAddEvent: a start event
 * places the heart animation view and the toast offsets at the touch point, and each later non-end
 * event plays a heart and shows count toasts, with hint toasts at set milestones. Registration
 * happens in onCreate and is undone in onDestroy.
 */
package com.in66.inchat.topic.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.lib.base.BaseApplication;
import com.in66.inchat.lib.base.activity.BaseActivity;
import com.in66.inchat.lib.base.container.DefaultViewContainer;
import com.in66.inchat.lib.compat.ViewCompat;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.drawable.CapsuleRoundShapeDrawable;
import com.in66.inchat.lib.view.ColorImageView;
import com.in66.inchat.lib.view.ColorTextView;
import com.in66.inchat.lib.widget.toast.FlexibleToast;
import com.in66.inchat.topic.R;
import com.in66.inchat.topic.bean.BeanBasePostDetail;
import com.in66.inchat.topic.bean.BeanBasePostList;
import com.in66.inchat.topic.container.PostItemContainerFactory;
import com.in66.inchat.topic.container.TopicBasePostItemContainer;
import com.in66.inchat.topic.event.ZanContinueAddEvent;
import com.in66.inchat.topic.widget.HeartLikeSurfaceView;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.DisplayUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PostDetailActivity extends BaseActivity implements View.OnClickListener{

    private View mVParent;
    private View mVContent;
    private TopicBasePostItemContainer mContainer;

    private ColorImageView mVBack;
    private ColorTextView mTvTitle;

    /**
     * getStringExtra returns null when the extra is absent, so after init this can be null rather
     * than "".
     */
    private String mPostId = "";
    /**
     * Holds a color resource id, not a color value; 0 means no override.
     */
    private int mColor;

    private FlexibleToast.Builder mLikeNumBuilder;
    private FlexibleToast.Builder mLikeHintBuilder;
    private TextView mTvLikeNum;
    private TextView mTvLikeHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws when an object registers twice, hence the check.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        setContentView(R.layout.topic_post_detail_layout);


        initView();
        // Must follow initView because it colors mVBack and mTvTitle.
        init();
        getPostDetail();
    }

    private FrameLayout mContentLayout;

    private HeartLikeSurfaceView mHlsvZan;

    @Override
    protected void onResume() {
        super.onResume();
        // Ties the heart view's resume and pause to the activity's foreground state.
        mHlsvZan.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHlsvZan.pause();
    }

    private void initView() {
        mVParent = findViewById(R.id.post_detail_parent);
        mVContent = findViewById(R.id.ll_content);

        mVBack = (ColorImageView) findViewById(R.id.iv_back);
        mTvTitle = (ColorTextView) findViewById(R.id.tv_title);

        mContentLayout = (FrameLayout) findViewById(R.id.post_content_layout);
        mHlsvZan = (HeartLikeSurfaceView) findViewById(R.id.hlsv_zans);

        mHlsvZan.setVisibility(View.VISIBLE);
    }

    private void init() {
        Intent intent = getIntent();
        if(intent != null){
            mPostId = intent.getStringExtra("post_id");
            mColor = intent.getIntExtra("color", 0);
        }

        if(mColor != 0){
            mVBack.setColor(getResources().getColor(mColor));
            mTvTitle.setColor(getResources().getColor(mColor));
        }

        mLikeNumBuilder = new FlexibleToast.Builder(getApplicationContext());
        mLikeHintBuilder = new FlexibleToast.Builder(getApplicationContext());

        // Reused for every count toast; only its text changes per event.
        mTvLikeNum = new TextView(this);
        mTvLikeNum.setTextColor(Color.parseColor("#fcf907"));
        mTvLikeNum.setTextSize(35);

        mTvLikeHint = new TextView(this);

        CapsuleRoundShapeDrawable bg = new CapsuleRoundShapeDrawable();
        bg.setPaintStyle(CapsuleRoundShapeDrawable.Style.SOLID);
        bg.setColor(0xfffcf907);

        ViewCompat.setBackground(mTvLikeHint, bg);

        mTvLikeHint.setTextSize(16);
        mTvLikeHint.setTextColor(Color.parseColor("#333200"));

        Drawable drawableLeft = getResources().getDrawable(R.mipmap.icon_post_like_toast);
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
        mTvLikeHint.setCompoundDrawables(drawableLeft, null, null, null);
        mTvLikeHint.setCompoundDrawablePadding(5);
        mTvLikeHint.setGravity(Gravity.CENTER);
        // Example: at density 3, this gives 9px top and bottom and 30px left and right padding
        // around the hint text.
        int vPadding = DisplayUtil.dip2px(this, 3);
        int hPadding = DisplayUtil.dip2px(this, 10);
        mTvLikeHint.setPadding(hPadding, vPadding, hPadding, vPadding);
    }

    private void getPostDetail() {
        HttpLauncher task = new HttpLauncher(this,
                HttpCore.METHOD_GET,
                Constants.Link.HOST,
                "api/post/detail");
        task.putParam("post_id", mPostId);
        task.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object resp) {
                // Both a null response and a finishing or destroyed activity are ignored, so no
                // view is touched after the screen has gone.
                if (resp == null) {
                    return;
                }
                if (isFinishing() || isDestroyed()) {
                    return;
                }

                final BeanBasePostDetail base = (BeanBasePostDetail) resp;
                if (base.data != null) {
                    // 取出本地色值，注入bean，用于bean定位对应色值资源
                    base.data.local_color = mColor;

                    mContainer = PostItemContainerFactory.create(PostDetailActivity.this, base.data.type);
                    mContainer.setCallbackListener(new DefaultViewContainer.DefaultViewListener() {
                        @Override
                        public void onDelete(int postion) {
                            mVContent.setVisibility(View.GONE);
                            finish();
                        }
                    });
                    // Binds into the root view as item position 0, since the screen holds only
                    // this one post.
                    mContainer.resetData(mVParent, base.data, 0);


                    BeanBasePostList.BeanPostItem data = base.data;
                    if (!TextUtils.isEmpty(data.topic_name)) {
                        mTvTitle.setText(data.topic_name);
                    }
                }
            }

            @Override
            public void doFailure(int errorcode, String errorMsg) {

            }
        });
        task.excute(BeanBasePostDetail.class);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start; setting the same listener again only replaces it.
        setListeners();
    }

    private void setListeners() {
        mVBack.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.iv_back) {
            goBack();
        }
    }

    private void goBack() {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ZanContinueAddEvent event){
        if(event.type == ZanContinueAddEvent.TYPE_START){
            int[] location = new int[2];
            // event.location is treated as screen coordinates, so subtracting this layout's screen
            // position gives y relative to the content.
            mContentLayout.getLocationOnScreen(location);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)mHlsvZan.getLayoutParams();
            // Top margin = touch y minus the view height, so the heart view's bottom edge sits at
            // the touch point. Example: touch at 1000, layout top 200, view height 300 gives a
            // margin of 500.
            lp.setMargins(0, event.location[1] - location[1] - mHlsvZan.getHeight(), 0, 0);
            mHlsvZan.setLayoutParams(lp);

            int y = event.location[1] - location[1];
            // Toast offsets are measured from screen center. Example: y 800 on a 1920px screen
            // gives 800 - 960 - 350 = -510 for the count toast and -360 for the hint.
            int offset = DisplayUtil.getScreenHeight(this) / 2;


            mLikeNumBuilder.setGravity(Gravity.CENTER_HORIZONTAL)
                    .setDuration(Toast.LENGTH_SHORT)
                    .setGravity(Gravity.LEFT)
                .setGravityOffset(0, y - offset - 350);

            mLikeHintBuilder.setGravity(Gravity.CENTER_HORIZONTAL)
                    .setDuration(Toast.LENGTH_LONG).
                    setGravity(Gravity.LEFT).
                    setGravityOffset(0, y - offset - 200);

        }else if(event.type != ZanContinueAddEvent.TYPE_END){   // 播放爱心动画
            mHlsvZan.showHeartView();


            // Hides the "+N" toast for 31–39, 61–69 and 101–109, the stretch after each hint; at
            // exactly 30, 60 or 100 both "+N" and the hint are shown.
            if(!((event.number > 30 && event.number < 40) ||
                    (event.number > 60 && event.number < 70) ||
                    (event.number > 100 && event.number < 110))){
                mTvLikeNum.setText("+" + event.number);
                mLikeNumBuilder.setCustomerView(mTvLikeNum);
                BaseApplication.getInstance().toastShowByBuilder(mLikeNumBuilder);
            }

            // Only the exact counts 30, 60 and 100 pick a hint text; no other count shows a hint.
            boolean need = false;
            if(event.number == 30){
                mTvLikeHint.setText(R.string.post_like_toast_hint_1);
                need = true;
            }else if(event.number == 60){
                mTvLikeHint.setText(R.string.post_like_toast_hint_2);
                need = true;
            }else if(event.number == 100){
                mTvLikeHint.setText(R.string.post_like_toast_hint_3);
                need = true;
            }
            if(need){
                mLikeHintBuilder.setCustomerView(mTvLikeHint);
                BaseApplication.getInstance().toastShowByBuilder(mLikeHintBuilder);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }
}
