/*
 * Abstract RelativeLayout base for top refresh headers: subclasses supply the IRefreshTop
 * animation methods, and the constructors only pass through to RelativeLayout for creation in code
 * or from XML.
 */
package com.bellaza.lib.cityparty.component.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class BaseRelativeLayoutTop extends RelativeLayout implements IRefreshTop {

    public BaseRelativeLayoutTop(Context context) {
        super(context);
    }

    public BaseRelativeLayoutTop(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRelativeLayoutTop(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
}
