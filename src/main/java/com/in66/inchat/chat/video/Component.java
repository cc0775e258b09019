/*
 * Base holder that binds a component to the one view it wraps.
 */
package com.in66.inchat.chat.video;

import android.view.View;

public abstract class Component<T extends View> {

    protected T mContent;

    public Component(T content) {
        mContent = content;
    }
}
