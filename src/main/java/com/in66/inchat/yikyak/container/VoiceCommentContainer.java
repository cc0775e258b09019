/*
 * Renders one voice comment as a clickable bubble whose width grows with the clip's duration, and
 * toggles playback through the shared VoicePlayer. resetData reads a media object, sizes the
 * bubble with getVoiceLayoutLength, shows the formatted duration and installs a click handler.
 * That handler calls setAnimaton and then gotoPlayVoice, which flips the media object's isPlaying
 * flag and starts or stops the player. The playing state lives on the media object rather than in
 * the view, so rebinding the same object restores its animation. A voice_type of 1 or 2 picks the
 * yellow or grey drawables and the wider or narrower width cap.
 */
package com.in66.inchat.yikyak.container;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.util.VoiceUtil;
import com.in66.inchat.delegate.voice.AbsVoiceListenerAdapter;
import com.in66.inchat.delegate.voice.VoicePlayer;
import com.in66.inchat.topic.R;
import com.in66.inchat.yikyak.bean.BeanPeelDetail;
import com.bellaza.infashion.lib.util.DisplayUtil;

public class VoiceCommentContainer extends FrameLayout {


    private static final String TAG = "VoiceCommentContainer";
    /**
     * Widest bubble for VOICE_1: screen width minus 90dp. The VOICE_2 cap below subtracts 170dp,
     * so grey bubbles stay narrower.
     */
    private int mVoice1MaxWidth;

    private int mVoice2MaxWidth;

    /**
     * Width floor of MIN_LENGTH dp in pixels, added to every computed length.
     */
    private int mMinWidth;

    private static final int MIN_LENGTH = 70;

    /**
     * Duration in seconds at which a bubble spans its full cap; width is scaled linearly against
     * it.
     */
    private static final int MAX_SECOND = 60;

    private View mRootView;

    public static final int VOICE_1 = 1;

    public static final int VOICE_2 = 2;

    public VoiceCommentContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceCommentContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with this as root attaches the layout and returns this container, so mRootView
        // is the container itself.
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_voice_comment, this);
        // Widths are computed once here, from the screen width at construction time.
        int screenWidth = DisplayUtil.getScreenWidth(getContext());
        mVoice1MaxWidth = screenWidth - DisplayUtil.dip2px(getContext(), 90);
        mVoice2MaxWidth = screenWidth - DisplayUtil.dip2px(getContext(), 170);
        mMinWidth = DisplayUtil.dip2px(getContext(), MIN_LENGTH);
    }

    /**
     * Rebinds the view to a media object; with a null object or an empty url or duration nothing
     * changes, so the previous binding's views stay as they were.
     */
    public void resetData(final BeanPeelDetail.BeanMediaObject beanMediaObject, final String peelId, final String commentId) {
        if (beanMediaObject != null) {
            final String url = beanMediaObject.url;
            final String duration = beanMediaObject.duration;
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(duration)) {
                View rootView = mRootView.findViewById(R.id.root_view);
                rootView.setBackgroundResource(beanMediaObject.background);
                TextView tvDuration = (TextView) mRootView.findViewById(R.id.tv_duration);
                final ImageView imageView = (ImageView) mRootView.findViewById(R.id.iv_voice_animator);
                ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
                // The width is applied to the inner root_view, not to this container.
                layoutParams.width = getVoiceLayoutLength(beanMediaObject);
                rootView.setLayoutParams(layoutParams);
                int millis = VoiceUtil.convertDurationFromWeb(duration);
                String displayDuration = VoiceUtil.getDisplayDuration(millis);
                tvDuration.setText(displayDuration);
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // The animation starts first; if the clip was already playing,
                        // gotoPlayVoice then stops it and resets the icon. The net effect of a
                        // click is a toggle.
                        setAnimaton(beanMediaObject, imageView, true);
                        gotoPlayVoice(beanMediaObject, imageView);
                        ContentValues cv = new ContentValues();
                        cv.put("tg_id", peelId);
                        cv.put("comment_id", commentId);
                        // An analytics event with both ids is posted on every click, whether the
                        // click starts or stops playback.
                        BuryPoint.ALL.post(getContext(), R.string.um_banana_comment_click_succeed_message,cv);
                    }
                });
                // Restores the icon from the stored flag, so a reused view does not keep another
                // item's animation.
                if (beanMediaObject.isPlaying) {
                    setAnimaton(beanMediaObject, imageView, true);
                } else {
                    setAnimaton(beanMediaObject, imageView, false);
                }
            }
        }
    }

    /**
     * Example with a 1080px screen at density 3: the cap is 810 and the floor is 210. A 30 s clip
     * gives (810-210)*30/60 = 300, plus 210 = 510px. Seconds are truncated first, so 2999 ms
     * counts as 2. A voice_type other than 1 or 2 yields just the floor.
     */
    private int getVoiceLayoutLength(BeanPeelDetail.BeanMediaObject beanMediaObject) {
        int length = 0;
        if (beanMediaObject != null) {
            int sec = VoiceUtil.convertDurationFromWeb(beanMediaObject.duration) / 1000;
            if (beanMediaObject.voice_type == VOICE_1) {
                length = (mVoice1MaxWidth - mMinWidth) * sec / MAX_SECOND;
            } else if (beanMediaObject.voice_type == VOICE_2) {
                length = (mVoice2MaxWidth - mMinWidth) * sec / MAX_SECOND;
            }
        }
        return length + mMinWidth;
    }

    /**
     * Toggles playback. When the flag is set it stops the player and shows the still frame;
     * otherwise it sets the flag and starts the url, letting the listener drive the icon.
     */
    private void gotoPlayVoice(final BeanPeelDetail.BeanMediaObject beanMediaObject, final ImageView imageView) {
        if (beanMediaObject != null) {
            final String url = beanMediaObject.url;
            if (!TextUtils.isEmpty(url)) {
                if (beanMediaObject.isPlaying) {
                    beanMediaObject.isPlaying = false;
                    VoicePlayer.getDefault().stopVoice();
                    setAnimaton(beanMediaObject, imageView, false);
                } else {
                    // The flag is set before the player reports a start, so a second click during
                    // loading takes the stop branch.
                    beanMediaObject.isPlaying = true;
                    VoicePlayer.getDefault().playVoice(url, new AbsVoiceListenerAdapter() {
                        @Override
                        public void onLoading() {
                            super.onLoading();
                        }

                        @Override
                        public void onPlayPostion(int position) {
                            super.onPlayPostion(position);
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            // The animation is applied again once audio actually begins.
                            setAnimaton(beanMediaObject, imageView, true);
                        }

                        @Override
                        public void onStop() {
                            // The flag is cleared on stop, so the next click or rebind treats the
                            // clip as idle.
                            beanMediaObject.isPlaying = false;
                            setAnimaton(beanMediaObject, imageView, false);
                        }
                    });
                }
            }

        }

    }

    /**
     * With start set, swaps in the animated drawable for the voice type and starts it if it is an
     * AnimationDrawable. Otherwise it stops the current drawable and shows the type's first still
     * frame. Other voice types leave the image unchanged.
     */
    private void setAnimaton(BeanPeelDetail.BeanMediaObject beanMediaObject, ImageView imageView, boolean start) {
        if (start) {
            if (beanMediaObject.voice_type == VOICE_1) {
                imageView.setImageResource(R.drawable.voice_yellow_animation);
            } else if (beanMediaObject.voice_type == VOICE_2) {
                imageView.setImageResource(R.drawable.voice_grey_animation);
            }
            Drawable animationDrawable = imageView.getDrawable();
            if (animationDrawable instanceof AnimationDrawable) {
                ((AnimationDrawable) animationDrawable).start();
            }
        } else {
            Drawable drawable = imageView.getDrawable();
            if (drawable != null && drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
            }
            if (beanMediaObject.voice_type == VOICE_1) {
                imageView.setImageResource(R.drawable.voice_yellow_00);
            } else if (beanMediaObject.voice_type == VOICE_2) {
                imageView.setImageResource(R.drawable.voice_grey_00);
            }
        }

    }

}
