/*
 * Plain ImageView subclass that the asyncimage loader takes as its drawing target; Glide loads
 * straight into it, and each constructor just forwards to the matching ImageView constructor.
 */
package com.bellaza.infashion.lib.widget.asyncimage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CommonAsyncImageView extends ImageView{
    public CommonAsyncImageView(Context context) {
        super(context);
    }

    public CommonAsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonAsyncImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAspectRatio(float v) {
    }

    public void doAttach() {
    }
}
