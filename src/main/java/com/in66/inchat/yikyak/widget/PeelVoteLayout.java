/*
 * A vote widget: an up icon (Zan), a count and a down icon (Cai), with curState choosing which
 * icon looks pressed. A click changes nothing by itself: it reports a status code to
 * OnVoteClickListener, worked out from the current state, and fires OnBuryClickListener. The count
 * and state move only when vote() is given a code. setVoteNum and setState set the starting
 * values, and setState also redraws the icons. State codes and status codes share the strings "1"
 * and "2", so each is read only by the method it is passed to.
 */
package com.in66.inchat.yikyak.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.topic.R;

public class PeelVoteLayout extends LinearLayout {
    /**
     * State codes that curState holds and setState accepts.
     */
    public static final String STATE_IDLE = "1";
    public static final String STATE_ZAN = "2";
    public static final String STATE_CAI = "3";
    /**
     * Status codes sent to onStatusChange and applied by vote(). LIKE_HATE moves from Zan to Cai
     * (-2), and HATE_LIKE moves from Cai to Zan (+2).
     */
    public static final String HATE = "2";
    public static final String LIKE = "1";
    public static final String HATE_LIKE = "4";
    public static final String LIKE_HATE = "3";
    private ImageView mIvZan;
    private TextView mTvNum;
    private ImageView mIvCai;
    private OnVoteClickListener mListener;

    public interface OnVoteClickListener {
        void onStatusChange(String status);
    }

    private OnBuryClickListener mBuryClickListener;

    public interface OnBuryClickListener {
        void down();

        void up();
    }

    public void setOnVoteClickListener(OnVoteClickListener listener) {
        mListener = listener;
    }

    public void setOnBuryClickListener(OnBuryClickListener listener) {
        mBuryClickListener = listener;
    }

    /**
     * Starts idle with a count of 0. Both values change only through vote(), setState and
     * setVoteNum.
     */
    private String curState = STATE_IDLE;
    private int curNum = 0;

    public PeelVoteLayout(Context context) {
        this(context, null);
    }

    public PeelVoteLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PeelVoteLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    private void initLayout(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_peel_vote, this);

        mIvZan = (ImageView) findViewById(R.id.iv_peel_vote_zan);
        mTvNum = (TextView) findViewById(R.id.tv_peel_vote_num);
        mIvCai = (ImageView) findViewById(R.id.iv_peel_vote_cai);

        // mBuryClickListener.up() fires on every click, whatever the state. From Cai it asks for
        // HATE_LIKE (+2), from Zan for HATE (-1, undoing the Zan), otherwise for LIKE (+1).
        mIvZan.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (null != mBuryClickListener) mBuryClickListener.up();
                if (null != mListener) {
                    if (isCaiState()) {
                        mListener.onStatusChange(HATE_LIKE);
                    } else if (isZanState()) {
                        mListener.onStatusChange(HATE);
                    } else {
                        mListener.onStatusChange(LIKE);
                    }
                }
            }
        });

        // down() fires on every click. From Zan the click asks for LIKE_HATE (-2). From Cai it
        // asks for LIKE (+1, undoing the Cai). Otherwise it asks for HATE (-1).
        mIvCai.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (null != mBuryClickListener) mBuryClickListener.down();
                if (null != mListener) {
                    if (isZanState()) {
                        mListener.onStatusChange(LIKE_HATE);
                    } else if (isCaiState()) {
                        mListener.onStatusChange(LIKE);
                    } else {
                        mListener.onStatusChange(HATE);
                    }
                }
            }
        });
    }

    /**
     * Applies one status code to the count and the state. For example, count 5 in Zan plus
     * LIKE_HATE gives 3 in Cai. LIKE from Cai returns to idle, and HATE from Zan does the same.
     * Unknown codes change nothing and do not redraw.
     */
    public void vote(String status) {
        if (LIKE.equals(status)) {
            curNum += 1;
            mTvNum.setText(String.valueOf(curNum));

            if (isCaiState()) {
                setState(STATE_IDLE);
            } else {
                setState(STATE_ZAN);
            }
        } else if (HATE.equals(status)) {
            curNum -= 1;
            mTvNum.setText(String.valueOf(curNum));

            if (isZanState()) {
                setState(STATE_IDLE);
            } else {
                setState(STATE_CAI);
            }
        } else if (LIKE_HATE.equals(status)) {
            curNum -= 2;
            mTvNum.setText(String.valueOf(curNum));
            setState(STATE_CAI);
        } else if (HATE_LIKE.equals(status)) {
            curNum += 2;
            mTvNum.setText(String.valueOf(curNum));
            setState(STATE_ZAN);
        }
    }

    public String getCurState() {
        return curState;
    }

    public int getCurNum() {
        return curNum;
    }

    /**
     * Returns this for chaining. A value that is not a state code leaves curState as it was, but
     * the icons are still redrawn.
     */
    public PeelVoteLayout setState(String type) {
        if (STATE_ZAN.equals(type)) {
            curState = STATE_ZAN;
        } else if (STATE_CAI.equals(type)) {
            curState = STATE_CAI;
        } else if (STATE_IDLE.equals(type)) {
            curState = STATE_IDLE;
        }
        invalidateView();
        return this;
    }

    /**
     * A null or empty string keeps the old count. A non-numeric string throws
     * NumberFormatException from Integer.valueOf. The text shows num exactly as given, so "007"
     * shows until the next vote() rewrites it as "8".
     */
    public PeelVoteLayout setVoteNum(String num) {
        if (!TextUtils.isEmpty(num)) {
            curNum = Integer.valueOf(num);
            mTvNum.setText(num);
        }

        return this;
    }

    /**
     * 根据curState刷新选中态
     */
    private void invalidateView() {
        if (isZanState()) {
            mIvZan.setImageResource(R.drawable.icon_peel_vote_top_press);
            mIvCai.setImageResource(R.drawable.icon_peel_vote_bottom_normal);
        } else if (isCaiState()) {
            mIvZan.setImageResource(R.drawable.icon_peel_vote_top_normal);
            mIvCai.setImageResource(R.drawable.icon_peel_vote_bottom_press);
        } else if (isIdleState()) {
            mIvZan.setImageResource(R.drawable.icon_peel_vote_top_normal);
            mIvCai.setImageResource(R.drawable.icon_peel_vote_bottom_normal);
        }
    }

    private boolean isZanState() {
        return STATE_ZAN.equals(curState);
    }

    private boolean isCaiState() {
        return STATE_CAI.equals(curState);
    }

    private boolean isIdleState() {
        return STATE_IDLE.equals(curState);
    }

    /**
     * Only the two icons are toggled, and super is not called, so the layout's own clickable flag
     * is unchanged.
     */
    @Override
    public void setClickable(boolean clickable) {
        if (clickable) {
            mIvZan.setClickable(true);
            mIvCai.setClickable(true);
        } else {
            mIvZan.setClickable(false);
            mIvCai.setClickable(false);
        }
    }
}
