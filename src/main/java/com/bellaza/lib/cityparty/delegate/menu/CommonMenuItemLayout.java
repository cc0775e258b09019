/*
 * Lays out menu rows vertically for CommonMenu's default layout. Each item becomes a horizontal
 * row with an icon and a title, and a divider goes between consecutive rows. Tapping a row passes
 * the item and its index to the listener.
 */
package com.bellaza.lib.cityparty.delegate.menu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class CommonMenuItemLayout extends LinearLayout {

    /**
     * May be null, in which case row taps are not forwarded.
     */
    private CommonMenuItemClickerListener mListener;
    public CommonMenuItemLayout(Context context, List<CommonMenu.CommonMemuItem> items, CommonMenuItemClickerListener listener) {
        super(context);
        mListener = listener;
        setOrientation(VERTICAL);
        initItems(items);
    }

    private void initItems(List<CommonMenu.CommonMemuItem> items) {
        // A divider is added before every item except the first, so n items give n-1 dividers and
        // none at the ends; an empty list adds nothing.
        for(int i=0;i<items.size();i++){
            if(i != 0){
                addView(createLine());
            }
            final CommonMenu.CommonMemuItem item = items.get(i);
            // Copied to a final local so each row's listener keeps its own index.
            final int position = i;
            addView(createItem(item,position));
        }
    }

    private View createItem(final CommonMenu.CommonMemuItem item, final int position) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(HORIZONTAL);
        // Every row is fixed at 130 by 44 dp, whatever the title length.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dip2px(130),dip2px(44));
        layout.addView(createImageView(item.imgRes));
        layout.addView(createTextView(item.title,item.textColor));
        layout.setLayoutParams(layoutParams);
        layout.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if(mListener != null){
                    mListener.onClicker(item,position);
                }
            }
        });
        return layout;
    }

    private View createLine() {
        View view = new View(getContext());
        view.setBackgroundColor(Color.parseColor("#E0E0E0"));
        // One pixel tall, not 1 dp, and inset 15 dp on both sides.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        int margin = dip2px(15);
        params.leftMargin = margin;
        params.rightMargin = margin;
        view.setLayoutParams(params);
        return view;
    }

    private TextView createTextView(String title,int color){
        TextView textView = new TextView(getContext());
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        int margin = dip2px(5);
        layoutParams.leftMargin = margin;
        textView.setText(title);
        textView.setTextColor(color);
        // TextView.setTextSize(float) takes scaled pixels, so this is 14 sp.
        textView.setTextSize(14);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    private ImageView createImageView(int res) {
        ImageView imageView = new ImageView(getContext());
        int ivWidth = dip2px(22);
        LinearLayout.LayoutParams params = new LayoutParams(ivWidth, ivWidth);
        int margin = dip2px(15);
        params.leftMargin = margin;
        params.gravity = Gravity.CENTER_VERTICAL;
        imageView.setImageResource(res);
        imageView.setLayoutParams(params);
        return imageView;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. At density 1.5, 15 dp gives
     * 22.5 + 0.5 = 23 px, and 22 dp gives 33.5, which truncates to 33 px.
     */
    private int dip2px(float dpValue) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Receives the tapped item and its zero-based row index, which counts rows only, not dividers.
     */
    public interface CommonMenuItemClickerListener{
        void onClicker(CommonMenu.CommonMemuItem item, int position);
    }
}
