/*
 * A title bar built on RelativeLayout. Each constructor inflates a default layout that holds left,
 * middle and right container groups. setDefault then creates five text views: two on the left, one
 * in the middle and two on the right. It places them in those containers and, when given a
 * listener, wires clicks and long clicks and reads text, size, color, background, icon and bar
 * color from that listener. DefaultTitleBarListener supplies the defaults: a back icon that
 * finishes the host Activity, a colored middle title and a transparent bar. addSubView and
 * setDrawable are public, so callers can also add their own content.
 */
package com.in66.inchat.lib.base.container.titilbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.lib.R;
import com.bellaza.infashion.lib.util.DisplayUtil;

/**
 * @ClassName TitleBar
 *         标题栏封装
 *         <p/>
 *         左侧: 两个按钮, 左一默认为返回键
 *         中间: 标题
 *         右侧: 两个按钮
 *         <p/>
 */

public class TitleBar extends RelativeLayout
{

    /**
     * Set by initialize from the inflated layout; addSubView adds children to these three groups.
     */
    private ViewGroup mContainerLeft;
    private ViewGroup mContainerMiddle;
    private ViewGroup mContainerRight;

    /**
     * Static, so all title bars share it; every initialize resets it to 16, and the size getters
     * of DefaultTitleBarListener read it.
     */
    private static float DEFAULT_TEXT_SIZE;

    /**
     * Root of the inflated default layout, which is the only direct child of this view.
     */
    private View mContentView;

    /**
     * Rounds to the nearest int by adding 0.5 and truncating, with no density factor: sp2px(16) is
     * (int)16.5 = 16. Truncation goes toward zero, so -1.2 gives 0.
     */
    public static int sp2px(float spValue)
    {
        return (int) (0.5f + spValue);
    }

    /************************************************************************
     * 构造函数
     * ************************************************************************
     */
    public TitleBar(Context context)
    {
        super(context);
        initialize(context);
    }

    /**
     * Passes style 0 to the three-argument constructor, so initialize runs exactly once on this
     * path as well.
     */
    public TitleBar(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initialize(context);
    }

    /**
     * The layout is inflated with a null root, so it is not attached yet; the MATCH_PARENT params
     * make it fill the title bar when it is added.
     */
    private void initialize(Context context)
    {
        // 默认字体大小
        DEFAULT_TEXT_SIZE = sp2px(16);

        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        mContentView = inflate(context, R.layout.business_layout_title_bar_default, null);
        addView(mContentView, layoutParams);

        // The casts require these ids to exist in the layout as ViewGroups; a missing id leaves
        // the field null, and addSubView would then throw NullPointerException.
        mContainerLeft = (ViewGroup) mContentView.findViewById(R.id.rl_title_bar_default_left);
        mContainerMiddle = (ViewGroup) mContentView.findViewById(R.id.rl_title_bar_default_middle);
        mContainerRight = (ViewGroup) mContentView.findViewById(R.id.rl_title_bar_default_right);
    }

    /**
     * Takes the DefaultTitleBarListener class, not the interface, so a custom listener must extend
     * it and override what it changes. Each call adds five new views, so a second call stacks
     * another set. With a null listener the views are placed but get no listeners, text, styling
     * or bar color.
     */
    public void setDefault(DefaultTitleBarListener listener)
    {
        // 默认宽度大小
        int defaultWidth = DisplayUtil.dip2px(getContext(), 56);
        // The 20 dp side padding is applied only to the first left view; each of the four side
        // views is 56 dp wide, and the middle one wraps its content.
        int paddingLeft = DisplayUtil.dip2px(getContext(), 20);
        int paddingRight = DisplayUtil.dip2px(getContext(), 20);

        // Each slot is a fresh inflation of the same layout cast to TextView, so that layout's
        // root must be a TextView.
        TextView mTvLeft = (TextView) inflate(getContext(), R.layout.business_layout_title_bar_default_text_no_bg, null);
        TextView mTvLeft2 = (TextView) inflate(getContext(), R.layout.business_layout_title_bar_default_text_no_bg, null);
        TextView mTvMiddle = (TextView) inflate(getContext(), R.layout.business_layout_title_bar_default_text_no_bg, null);
        TextView mTvRight = (TextView) inflate(getContext(), R.layout.business_layout_title_bar_default_text_no_bg, null);
        TextView mTvRight2 = (TextView) inflate(getContext(), R.layout.business_layout_title_bar_default_text_no_bg, null);

        // Ids must be set before the RIGHT_OF and LEFT_OF rules below read getId(); otherwise
        // those rules would point at View.NO_ID.
        mTvLeft.setId(R.id.title_bar_default_left);
        mTvLeft2.setId(R.id.title_bar_default_left2);

        mTvMiddle.setId(R.id.title_bar_default_middle);

        mTvRight.setId(R.id.title_bar_default_right);
        mTvRight2.setId(R.id.title_bar_default_right2);

        // Only the first left view, which holds the back icon by default, gets padding.
        mTvLeft.setPadding(paddingLeft, 0, paddingRight, 0);

        // Every slot uses RelativeLayout params, so the alignment rules below take effect only if
        // each container in the layout is a RelativeLayout.
        RelativeLayout.LayoutParams lpLeft = new LayoutParams(defaultWidth, LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams lpLeft2 = new LayoutParams(defaultWidth, LayoutParams.MATCH_PARENT);

        RelativeLayout.LayoutParams lpMiddle = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

        RelativeLayout.LayoutParams lpRight = new LayoutParams(defaultWidth, LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams lpRight2 = new LayoutParams(defaultWidth, LayoutParams.MATCH_PARENT);

        // left sits at its container's left edge with left2 beside it; right2 sits at the right
        // edge with right to its left, so both pairs grow inward; the middle view is centered.
        lpLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lpLeft2.addRule(RelativeLayout.RIGHT_OF, mTvLeft.getId());

        lpMiddle.addRule(RelativeLayout.CENTER_IN_PARENT);

        // mTvRight2 is not added yet, but RelativeLayout resolves these rules at layout time, so
        // the order of the addSubView calls below does not matter.
        lpRight.addRule(RelativeLayout.LEFT_OF, mTvRight2.getId());
        lpRight2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        addSubView(mTvLeft, lpLeft, CONTAINER.LEFT);
        addSubView(mTvLeft2, lpLeft2, CONTAINER.LEFT);
        addSubView(mTvMiddle, lpMiddle, CONTAINER.MIDDLE);
        addSubView(mTvRight, lpRight, CONTAINER.RIGHT);
        addSubView(mTvRight2, lpRight2, CONTAINER.RIGHT);

        // Each getter below is called once for the check and again for the value, so a getter that
        // creates an object, such as the default back icon, builds it twice.
        if (listener != null)
        {
            // Each click is first reported to the GrowingIO agent and then forwarded to the
            // matching listener method.
            mTvLeft.setOnClickListener(new OnClickListener()
            {
                @Override
                @Instrumented
                public void onClick(View v)
                {
                    VdsAgent.onClick(this, v);
                    listener.onLeftClick(v);
                }
            });

            mTvLeft2.setOnClickListener(new OnClickListener()
            {
                @Override
                @Instrumented
                public void onClick(View v)
                {
                    VdsAgent.onClick(this, v);
                    listener.onLeft2Click(v);
                }
            });

            mTvMiddle.setOnClickListener(new OnClickListener()
            {
                @Override
                @Instrumented
                public void onClick(View v)
                {
                    VdsAgent.onClick(this, v);
                    listener.onMiddleClick(v);
                }
            });

            mTvRight.setOnClickListener(new OnClickListener()
            {
                @Override
                @Instrumented
                public void onClick(View v)
                {
                    VdsAgent.onClick(this, v);
                    listener.onRightClick(v);
                }
            });

            mTvRight2.setOnClickListener(new OnClickListener()
            {
                @Override
                @Instrumented
                public void onClick(View v)
                {
                    VdsAgent.onClick(this, v);
                    listener.onRight2Click(v);
                }
            });


            // Only this long click returns true, which consumes the press so no click follows on
            // release; the other four return false, so their click handlers also run after a long
            // press.
            mTvLeft.setOnLongClickListener(new OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    listener.onLeftLongClick(v);
                    return true;
                }
            });


            mTvLeft2.setOnLongClickListener(new OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    listener.onLeft2LongClick(v);
                    return false;
                }
            });


            mTvMiddle.setOnLongClickListener(new OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    listener.onMiddleLongClick(v);
                    return false;
                }
            });

            mTvRight.setOnLongClickListener(new OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    listener.onRightLongClick(v);
                    return false;
                }
            });


            mTvRight2.setOnLongClickListener(new OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    listener.onRight2LongClick(v);
                    return false;
                }
            });

            // Text is set without a check, and TextView shows a null text as empty.
            mTvLeft.setText(listener.setLeftText());
            mTvLeft2.setText(listener.setLeft2Text());
            mTvMiddle.setText(listener.setMiddleText());
            mTvRight.setText(listener.setRightText());
            mTvRight2.setText(listener.setRight2Text());

            // A size of 0 keeps the size from the inflated layout; any other value goes to
            // setTextSize(float) in sp, for example 16 from DefaultTitleBarListener.
            if (listener.setLeftTextSize() != 0)
            {
                mTvLeft.setTextSize(listener
                        .setLeftTextSize());

            }

            if (listener.setLeft2TextSize() != 0)
            {
                mTvLeft2.setTextSize(listener
                        .setLeft2TextSize());
            }

            if (listener.setMiddleTextSize() != 0)
            {
                mTvMiddle.setTextSize(listener
                        .setMiddleTextSize());
            }

            if (listener.setRightTextSize() != 0)
            {
                mTvRight.setTextSize(listener
                        .setRightTextSize());
            }

            if (listener.setRight2TextSize() != 0)
            {
                mTvRight2.setTextSize(listener
                        .setRight2TextSize());
            }


            // A color of 0 keeps the layout color; because 0 is also fully transparent as an ARGB
            // int, a transparent text color cannot be asked for this way.
            if (listener.setLeftTextColor() != 0)
            {
                mTvLeft.setTextColor(listener
                        .setLeftTextColor());
            }

            if (listener.setLeft2TextColor() != 0)
            {
                mTvLeft2.setTextColor(listener
                        .setLeft2TextColor());
            }

            if (listener.setMiddleTextColor() != 0)
            {
                mTvMiddle.setTextColor(listener
                        .setMiddleTextColor());
            }


            if (listener.setRightTextColor() != 0)
            {
                mTvRight.setTextColor(listener
                        .setRightTextColor());
            }

            if (listener.setRight2TextColor() != 0)
            {
                mTvRight2.setTextColor(listener
                        .setRight2TextColor());
            }

            // A null background keeps whatever background the inflated layout gives the view.
            if (listener.setLeftBackground() != null)
            {
                mTvLeft.setBackground(listener
                        .setLeftBackground());
            }

            if (listener.setLeft2Background() != null)
            {
                mTvLeft2.setBackground(listener
                        .setLeft2Background());
            }

            if (listener.setMiddleBackground() != null)
            {
                mTvMiddle.setBackground(listener
                        .setMiddleBackground());
            }

            if (listener.setRightBackground() != null)
            {
                mTvRight.setBackground(listener
                        .setRightBackground());
            }

            if (listener.setRight2Background() != null)
            {
                mTvRight2.setBackground(listener
                        .setRight2Background());
            }


            // The middle and right icons also go on the left side, and only the
            // second right icon goes on the right.
            if (listener.setLeftDrawable() != null)
            {
                // setDrawable first sets the bounds to the icon's intrinsic size;
                // setCompoundDrawables draws nothing while a drawable's bounds are empty.
                setDrawable(mTvLeft, listener.setLeftDrawable(), SET_LEFT);
            }

            if (listener.setLeft2Drawable() != null)
            {
                setDrawable(mTvLeft2, listener.setLeft2Drawable(), SET_LEFT);
            }

            if (listener.setMiddleDrawable() != null)
            {
                setDrawable(mTvMiddle, listener.setMiddleDrawable(), SET_LEFT);
            }

            if (listener.setRightDrawable() != null)
            {
                setDrawable(mTvRight, listener.setRightDrawable(), SET_LEFT);
            }

            if (listener.setRight2Drawable() != null)
            {
                setDrawable(mTvRight2, listener.setRight2Drawable(), SET_RIGHT);
            }

            // Applied whenever a listener is given; a listener that returns 0 also gets a
            // transparent bar, since 0 is transparent as an ARGB int.
            setBackgroundColor(listener.setBackgroundColor());
        }
    }

    /**
     * Adds a view to one of the three containers found by initialize. There is no default branch,
     * and a null container throws NullPointerException at the switch.
     */
    public void addSubView(View view, RelativeLayout.LayoutParams params,
                           CONTAINER container)
    {
        switch (container)
        {
            case LEFT:
                mContainerLeft.addView(view, params);
                break;
            case MIDDLE:
                mContainerMiddle.addView(view, params);
                break;
            case RIGHT:
                mContainerRight.addView(view, params);
                break;
        }
    }

    /**
     * Replaces all four compound drawables, so a second call drops the icon set by the first. An
     * unknown position leaves the text view unchanged apart from the new bounds, and a null
     * drawable throws, which setDefault avoids with its null checks.
     */
    public void setDrawable(TextView textView, Drawable drawable, int position)
    {
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        switch (position)
        {
            case SET_LEFT:
                textView.setCompoundDrawables(drawable, null, null, null);
                break;

            case SET_TOP:
                textView.setCompoundDrawables(null, drawable, null, null);
                break;

            case SET_RIGHT:
                textView.setCompoundDrawables(null, null, drawable, null);
                break;

            case SET_BOTTOM:
                textView.setCompoundDrawables(null, null, null, drawable);
                break;
        }
    }

    /**
     * 默认TitleBar样式Interface
     */
    public interface IDefaultTitleBarListener
    {
        // 设置监听事件部分
        void onLeftClick(View view);

        void onLeft2Click(View view);

        void onMiddleClick(View view);

        void onRightClick(View view);

        void onRight2Click(View view);

        void onLeftLongClick(View view);

        void onLeft2LongClick(View view);

        void onMiddleLongClick(View view);

        void onRightLongClick(View view);

        void onRight2LongClick(View view);

        // 设置文字部分
        String setLeftText();

        String setLeft2Text();

        String setMiddleText();

        String setRightText();

        String setRight2Text();

        // 设置文字颜色部分
        int setLeftTextColor();

        /**
         * ARGB colors; 0 tells setDefault to keep the layout color.
         */
        int setLeft2TextColor();

        int setMiddleTextColor();

        int setRightTextColor();

        int setRight2TextColor();

        // 设置文字大小部分
        float setLeftTextSize();

        /**
         * Sizes in sp; 0 tells setDefault to keep the layout size.
         */
        float setLeft2TextSize();

        float setMiddleTextSize();

        float setRightTextSize();

        float setRight2TextSize();

        // TextView背景部分
        Drawable setLeftBackground();

        /**
         * Backgrounds; null tells setDefault to keep the layout background.
         */
        Drawable setLeft2Background();

        Drawable setMiddleBackground();

        Drawable setRightBackground();

        Drawable setRight2Background();

        // TextView图标部分
        Drawable setLeftDrawable();

        Drawable setLeft2Drawable();

        Drawable setMiddleDrawable();

        Drawable setRightDrawable();

        Drawable setRight2Drawable();

        // 头部的背景
        int setBackgroundColor();
    }

    /**
     * Default styling for setDefault: only the first left slot has an icon and an action,
     * finishing the host Activity. All texts are empty, all sizes are 16 sp, only the middle text
     * gets a color, and the bar is transparent.
     */
    public static class DefaultTitleBarListener implements
            IDefaultTitleBarListener
    {
        /**
         * Used for resources and, when it is an Activity, finished by a left click; the click
         * listeners setDefault attaches keep this object, and so this context, alive as long as
         * the bar's views.
         */
        private Context mContext;

        public DefaultTitleBarListener(Context context)
        {
            mContext = context;
        }

        @Override
        public void onLeftClick(View view)
        {
            // With any other Context, such as an application context, the back button does
            // nothing.
            if (mContext instanceof Activity)
            {
                ((Activity) mContext).finish();
            }
        }

        @Override
        public void onLeft2Click(View view)
        {

        }

        @Override
        public void onMiddleClick(View view)
        {

        }

        @Override
        public void onRightClick(View view)
        {

        }

        @Override
        public void onRight2Click(View view)
        {

        }

        @Override
        public void onLeftLongClick(View view)
        {
        }

        @Override
        public void onLeft2LongClick(View view)
        {
        }

        @Override
        public void onMiddleLongClick(View view)
        {
        }

        @Override
        public void onRightLongClick(View view)
        {
        }

        @Override
        public void onRight2LongClick(View view)
        {
        }

        @Override
        public String setLeftText()
        {
            // Empty rather than null, so the slot shows no text either way.
            return "";
        }

        @Override
        public String setLeft2Text()
        {
            return "";
        }

        @Override
        public String setMiddleText()
        {
            return "";
        }

        @Override
        public String setRightText()
        {
            return "";
        }

        @Override
        public String setRight2Text()
        {
            return "";
        }

        @Override
        public int setLeftTextColor()
        {
            // 0 keeps the text color that the inflated layout defines.
            return 0;
        }

        @Override
        public int setLeft2TextColor()
        {
            return 0;
        }

        @Override
        public int setMiddleTextColor()
        {
            // Only the middle title gets an explicit color, read from the app's resources.
            return mContext.getResources().getColor(R.color.business_title_default);
        }

        @Override
        public int setRightTextColor()
        {
            return 0;
        }

        @Override
        public int setRight2TextColor()
        {
            return 0;
        }

        @Override
        public float setLeftTextSize()
        {
            // Reads the shared static, which is 16 once any TitleBar is constructed; setDefault
            // only runs on an existing title bar, so it always sees 16 here.
            return DEFAULT_TEXT_SIZE;
        }

        @Override
        public float setLeft2TextSize()
        {
            return DEFAULT_TEXT_SIZE;
        }

        @Override
        public float setMiddleTextSize()
        {
            return DEFAULT_TEXT_SIZE;
        }

        @Override
        public float setRightTextSize()
        {
            return DEFAULT_TEXT_SIZE;
        }

        @Override
        public float setRight2TextSize()
        {
            return DEFAULT_TEXT_SIZE;
        }

        @Override
        public Drawable setLeftBackground()
        {
            // null keeps the background from the inflated layout.
            return null;
        }

        @Override
        public Drawable setLeft2Background()
        {
            return null;
        }

        @Override
        public Drawable setMiddleBackground()
        {
            return null;
        }

        @Override
        public Drawable setRightBackground()
        {
            return null;
        }

        @Override
        public Drawable setRight2Background()
        {
            return null;
        }

        @Override
        public Drawable setLeftDrawable()
        {
            // The only default icon; setDefault places it to the left of the empty text in the
            // first left slot.
            return mContext.getResources().getDrawable(R.drawable.icon_business_back);
        }

        @Override
        public Drawable setLeft2Drawable()
        {
            return null;
        }

        @Override
        public Drawable setMiddleDrawable()
        {
            return null;
        }

        @Override
        public Drawable setRightDrawable()
        {
            return null;
        }

        @Override
        public Drawable setRight2Drawable()
        {
            return null;
        }

        @Override
        public int setBackgroundColor()
        {
            // Transparent, so whatever is behind the title bar shows through.
            return mContext.getResources().getColor(android.R.color.transparent);
        }
    }

    /**
     * Chooses which of the three containers addSubView adds a view to.
     */
    public enum CONTAINER
    {
        LEFT,
        MIDDLE,
        RIGHT
    }

    /**
     * Side codes for setDrawable's position argument; other values match no case.
     */
    private static final int SET_LEFT = 0;
    private static final int SET_TOP = 1;
    private static final int SET_RIGHT = 2;
    private static final int SET_BOTTOM = 3;

    /**
     * OnTitleBarClickListener 标题栏点击事件接口
     *
     * @ClassName OnTitleBarClickListener
     */
    public interface OnTitleBarClickListener
    {
        @Instrumented
        void onClick(View v);

        void onLongClick(View v);
    }


}
