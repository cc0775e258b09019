/*
 * Base for activities that share a navigation bar and an optional full-screen loading overlay.
 * onCreate sets the layout from getLayoutResId, looks up the bar's views, runs initView and then
 * fills the bar from overridable hooks for the title, right text, right image, close icon and
 * click handling. The overlay works only after a subclass passes a container to setUpLoadingView;
 * after that, show and hide add and remove a LoadingView in that container. Lifecycle overrides
 * keep the mResumed and mDestroyed flags and report resume and pause to MobclickAgent.
 */
package com.bellaza.lib.cityparty.component.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bellaza.infashion.lib.util.DisplayUtil;
import com.bellaza.lib.cityparty.component.R;
import com.bellaza.lib.cityparty.component.loading.LoadingView;
import com.bellaza.lib.cityparty.widget.button.StatesImageButton;
import com.umeng.analytics.MobclickAgent;

/**
 * 业务模块的Activity继承此类,并实现{@link #getLayoutResId()}方法
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * The navigation bar views are looked up by ID in onCreate and are null when the layout has no
     * view with that ID.
     */
    protected StatesImageButton mRightImage;
    protected TextView          mRightText;
    protected TextView          mTvTitle;
    protected View              mLoadingView;

    /**
     * Becomes true only in onDestroy.
     */
    protected boolean mDestroyed = false;
    private OnBackButtonClickListener mBackButtonClickListener = null;

    /**
     * True from onResume until the next onPause or onStop.
     */
    public boolean                    mResumed                 = false;
    private ViewGroup mLoadingContainer;
    /**
     * Gates showLoadingPage and hideLoadingPage; it stays false, and both calls do nothing, until
     * setUpLoadingView gets a non-null container.
     */
    private boolean mIsUseLoadingPage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDestroyed = false;
        mResumed = false;
        // A layout ID of 0 skips setContentView.
        if (getLayoutResId() != 0) {
            setContentView(getLayoutResId());
        }

        mRightText = (TextView) findViewById(R.id.navigation_bar_right_text);
        mRightImage = (StatesImageButton) findViewById(R.id.navigation_bar_right_image);
        mTvTitle = (TextView) findViewById(R.id.navigation_bar_title);
        // initView runs before the bar is filled, so views set up there already exist when the
        // title and right-side hooks are read.
        initView();
        initNavigationBar();
    }

    protected void initNavigationBar() {
        setNavigationBarTitle();
        setNavigationBarBackListener();
        setNavigationBarRightListener();
    }

    /**
     * 右侧文字
     */
    protected String getRightText() {
        return "";
    }

    /**
     * 右侧图标 正常状态
     */
    protected Drawable getRightImageDrawable() {
        return null;
    }

    /**
     * 右侧图标 点击状态
     */
    protected Drawable getRightImagePressedDrawable() {
        return null;
    }

    protected int getLoadingViewLayout() {
        return R.layout.layout_loading_view;
    }

    protected void initView() {}

    protected int getLoadingViewContainerResId() {
        return 0;
    }

    protected int getCloseTextVisibility() {
        return View.GONE;
    }

    /**
     * A null container leaves the loading page off; a non-null one attaches the overlay at once,
     * so the page starts out showing.
     */
    protected void setUpLoadingView(ViewGroup loadingViewContainer) {
        if (loadingViewContainer != null) {
            mLoadingContainer = loadingViewContainer;
            mIsUseLoadingPage = true;
            initLoadingView();
        }
    }

    /**
     * The overlay fills its container and consumes every touch event, so views under it get no
     * taps while it is shown.
     */
    private void initLoadingView() {
        mLoadingView = new LoadingView(this);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mLoadingContainer.addView(mLoadingView, lp);
        mLoadingView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 拦截加载页下方的触摸事件
                return true;
            }
        });
    }

    /**
     * hideLoadingPage drops mLoadingView, so a later show rebuilds it through initLoadingView,
     * which already attaches it; the parent check below is then false, and the view is not added a
     * second time.
     */
    public synchronized void showLoadingPage() {
        if (mIsUseLoadingPage) {
            if (mLoadingView == null) { // 如果已经回收了
                initLoadingView();
            }
            if (mLoadingView.getParent() == null) {
                if (mLoadingContainer != null) {
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    mLoadingContainer.addView(mLoadingView, lp);
                }
            }
        }
    }

    /**
     * After removal the reference is cleared, so the next show creates a fresh LoadingView rather
     * than reusing this one.
     */
    public synchronized void hideLoadingPage() {
        if (mIsUseLoadingPage) {
            if (mLoadingView != null && mLoadingView.getParent() != null) {
                if (mLoadingContainer != null && mLoadingContainer.getChildCount() > 0) {
                    mLoadingContainer.removeView(mLoadingView);
                    mLoadingView = null;
                }
            }
        }
    }

    /**
     * 返回键关闭图片资源
     */
    @DrawableRes
    protected int getCloseImageResource() {
        // The default -1 fails the >= 0 check in setNavigationBarBackListener, so the back icon
        // from the layout is kept.
        return -1;
    }

    /**
     * The back icon and the close text use the same click rule: the listener set by
     * setBackButtonClickListener is asked first, and the activity finishes only when there is no
     * listener or it returns false.
     */
    protected void setNavigationBarBackListener() {
        ImageView backButton = (ImageView) findViewById(R.id.navigation_bar_back);
        if(backButton != null) {
            int resDrawable = getCloseImageResource();
            if(resDrawable >= 0) {
                backButton.setImageResource(resDrawable);
            }
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (mBackButtonClickListener == null || !mBackButtonClickListener.onBackClick()) {
                        finish();
                    }
                }
            });
        }

        View tvCloseText = findViewById(R.id.navigation_bar_close_text);
        if (tvCloseText != null) {
            int closeTextVisibility = getCloseTextVisibility();
            tvCloseText.setVisibility(closeTextVisibility);
            // Showing the close text widens the back button's right padding and caps the title
            // width; for example, a 1080 px screen, a 100 px icon width and a 120 px close text
            // give 1080 - (100 + 120) * 2 = 640 px.
            if (closeTextVisibility == View.VISIBLE) {
                int paddingRight = getResources().getDimensionPixelOffset(R.dimen.with_close_text_navi_button_padding);
                backButton.setPadding(backButton.getPaddingLeft(), backButton.getPaddingTop(),
                        paddingRight, backButton.getPaddingBottom());

                // A MeasureSpec value of 0 is UNSPECIFIED with size 0, so this gives the text's
                // natural width before layout has run.
                tvCloseText.measure(0, 0);
                int width = tvCloseText.getMeasuredWidth();
                mRightText.setPadding(0, 0, 0, 0);
                // The icon width is a fixed dp size plus the back button's left and right padding,
                // which includes the right padding set just above.
                int iconWidth = DisplayUtil.dip2px(this, 11.611111f) + backButton.getPaddingLeft() + backButton.getPaddingRight();
                int screenWidth = DisplayUtil.getScreenWidth(this);
                // The combined icon and close-text width is subtracted twice, reserving the same
                // room on both sides of the title.
                int titleMaxWidth = screenWidth - (iconWidth + width) * 2;
                mTvTitle.setMaxWidth(titleMaxWidth);

            }
            tvCloseText.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (mBackButtonClickListener == null || !mBackButtonClickListener.onBackClick()) {
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Clicks on the right-hand area go to onRightViewClick, which does nothing unless a subclass
     * overrides it.
     */
    private void setNavigationBarRightListener() {
        if (findViewById(R.id.navigation_bar_right) != null) {
            findViewById(R.id.navigation_bar_right).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    onRightViewClick(v);
                }
            });
        }
    }

    protected void onRightViewClick(View v) {}

    /**
     * 返回标题
     */
    protected String getNavigationBarTitle() {
        return "";
    }

    protected abstract int getLayoutResId();

    /**
     * Each hook is applied only when it returns a non-empty string or a non-null drawable;
     * otherwise the layout's own title and right-side views are left as they are.
     */
    private void setNavigationBarTitle() {
        if (!TextUtils.isEmpty(getNavigationBarTitle())) {
            setNavigationBarTitle(getNavigationBarTitle());
        }

        if (!TextUtils.isEmpty(getRightText())) {
            mRightText.setVisibility(View.VISIBLE);
            mRightText.setText(getRightText());
        }

        if (getRightImageDrawable() != null) {
            mRightImage.setVisibility(View.VISIBLE);
            mRightImage.setStateBackground(getRightImageDrawable(), getRightImagePressedDrawable(), null, null);
        }
    }

    /**
     * Does nothing when there is no title view, and skips setText when the text would not change.
     */
    public void setNavigationBarTitle(String value) {
        if (mTvTitle != null) {
            if (!TextUtils.equals(mTvTitle.getText(), value)) {
                mTvTitle.setText(value);
            }
        }
    }

    /**
     * Both toast helpers create a new Toast on each call and show it through VdsAgent.showToast.
     */
    public void toastShort(String s) {
        Toast toast = Toast.makeText(this, s, Toast.LENGTH_SHORT);
        if (!(toast instanceof Toast)) {
            toast.show();
        }else {
            VdsAgent.showToast(toast);
        }
    }

    public void toastLong(String s) {
        Toast toast = Toast.makeText(this, s, Toast.LENGTH_LONG);
        if (!(toast instanceof Toast)) {
            toast.show();
        }else {
            VdsAgent.showToast(toast);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;
        // Reporting to MobclickAgent follows the framework call, in the same order as in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mResumed = false;
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Also cleared here, so the flag is false once the activity is no longer visible, even if
        // onPause is skipped.
        mResumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDestroyed = true;
    }

    /**
     * Returning true consumes a back or close click and keeps the activity open; returning false
     * lets it finish.
     */
    public interface OnBackButtonClickListener{
        boolean onBackClick();
    }

    public void setBackButtonClickListener(OnBackButtonClickListener backButtonClickListener) {
        mBackButtonClickListener = backButtonClickListener;
    }
}
