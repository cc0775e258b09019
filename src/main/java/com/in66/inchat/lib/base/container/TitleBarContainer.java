package com.in66.inchat.lib.base.container;

import android.content.Context;
import android.util.AttributeSet;

import com.in66.inchat.lib.base.container.titilbar.TitleBar;

/**
 * The title bar as screens place it in their layouts (id title_bar_container); it is a TitleBar.
 */
public class TitleBarContainer extends TitleBar {
	public TitleBarContainer(Context context) {
		super(context);
	}

	public TitleBarContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TitleBarContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
