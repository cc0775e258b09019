/*
 * Bottom panel that shows chat templates in a four-column grid, lets the user drag items to
 * reorder them, and slides itself away when closed. An ItemTouchHelper built from
 * MyItemTouchCallback over the adapter handles the dragging, and this view, registered as the drag
 * listener, redraws the grid after each drop. Either close control logs its own analytics event
 * through BuryPoint, animates the panel down by its height over 600 ms, hides it at the end, and
 * posts a PicFrameEvent straight away.
 */
package com.in66.inchat.chat.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.chat.R;
import com.in66.inchat.chat.event.PicFrameEvent;
import com.in66.inchat.chat.widget.modelmanager.MyItemTouchCallback;
import com.in66.inchat.chat.widget.modelmanager.RecyclerAdapter;
import com.in66.inchat.delegate.chattemplate.bean.BeanChatTemplate;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Desc: 排序布局
 *
 */

public class PicFrameLayout extends FrameLayout implements View.OnClickListener, MyItemTouchCallback.OnDragListener {
    private Context mContext;
    private View view;
    private RecyclerView mRvManager;
    private RecyclerAdapter mAdapter;
    private ItemTouchHelper mHelper;

    public PicFrameLayout(final Context context) {
        this(context, null);
    }

    public PicFrameLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PicFrameLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context);
    }

    private void init(final Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.layout_pic_frame_layout, this);
        mRvManager = (RecyclerView) view.findViewById(R.id.rv_model_manager);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        mRvManager.setLayoutManager(gridLayoutManager);
        mAdapter = new RecyclerAdapter();
        // This view is passed as the drag listener so that onFinishDrag runs after each drop.
        mHelper = new ItemTouchHelper(new MyItemTouchCallback(mAdapter).setOnDragListener(this));
        mHelper.attachToRecyclerView(mRvManager);
        mRvManager.setAdapter(mAdapter);
        findViewById(R.id.pic_frame_iv_close).setOnClickListener(this);
        findViewById(R.id.pic_frame_view_close).setOnClickListener(this);
    }

    public void setData(ArrayList<BeanChatTemplate> data) {
        mAdapter.addItems(data);
    }

    @Override
    @Instrumented
    public void onClick(final View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        // Both close controls dismiss the panel the same way; only the analytics event they log
        // differs.
        if (id == R.id.pic_frame_iv_close || id == R.id.pic_frame_view_close) {
            if(id == R.id.pic_frame_iv_close){
                BuryPoint.TD.onEvent(mContext, R.string.um_cross_callback_moban);
                BuryPoint.In.post(mContext, R.string.um_cross_callback_moban);
            }else if(id == R.id.pic_frame_view_close){
                BuryPoint.TD.onEvent(mContext, R.string.um_top_callback_moban);
                BuryPoint.In.post(mContext, R.string.um_top_callback_moban);
            }
            // Moves the panel down by its current height, e.g. a 600px tall panel ends at
            // translationY 600; this class never sets translationY back.
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", getHeight());
            animator.setDuration(600);
            animator.start();
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(final Animator animation) {

                }

                @Override
                public void onAnimationEnd(final Animator animation) {
                    // Hidden only once the slide has finished, so the panel stays visible while it
                    // moves.
                    setVisibility(GONE);
                }

                @Override
                public void onAnimationCancel(final Animator animation) {

                }

                @Override
                public void onAnimationRepeat(final Animator animation) {

                }
            });
            // Posted as soon as the animation starts, not when it ends.
            EventBus.getDefault().post(new PicFrameEvent());
        }
    }

    @Override
    public void onFinishDrag() {
        // Redraws every cell after a drop instead of only the moved items.
        mAdapter.notifyDataSetChanged();
    }
}
