package com.bellaza.infashion.lib.widget.asyncimage;

import android.graphics.drawable.Drawable;

/**
 * Gets the loaded drawable before it is set on the view.
 */
public interface CommonPostProcessor {
    void process(Drawable drawable);
}
