/*
 * Displays the topic menu layout; the screen has no behavior beyond inflating it when created.
 */
package com.in66.inchat.yikyak;

import android.os.Bundle;

import com.in66.inchat.lib.base.activity.BaseActivity;
import com.in66.inchat.topic.R;

public class TopicMenuActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_topic_menu);
    }
}
