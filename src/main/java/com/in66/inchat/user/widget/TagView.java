package com.in66.inchat.user.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bellaza.lib.cityparty.delegate.login.bean.BeanTag;

/**
 * One tag of a TagListView: shows the tag's name; its selected state follows the tag.
 */
public class TagView extends TextView {
    private BeanTag mTag;

    public TagView(Context context) {
        super(context);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindTag(BeanTag tag) {
        mTag = tag;
        setText(tag.name);
        setSelected(tag.select);
    }

    public BeanTag getBeanTag() {
        return mTag;
    }
}
