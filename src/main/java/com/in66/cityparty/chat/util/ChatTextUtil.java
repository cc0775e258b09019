package com.in66.cityparty.chat.util;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

import java.util.regex.Pattern;

/**
 * Text helpers for chat bubbles.
 */
public class ChatTextUtil {
    private static final Pattern APP_LINK = Pattern.compile("(inparty|inchat)://\\S+");

    /** Makes web addresses, phone numbers and in-app links in the text tappable. */
    public static void setAutoLink(Context context, TextView textView) {
        Linkify.addLinks(textView, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
        Linkify.addLinks(textView, APP_LINK, null);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
