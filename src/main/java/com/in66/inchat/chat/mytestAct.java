/*
 * Shows the mytestact layout and nothing more; the activity has no state or logic.
 */
package com.in66.inchat.chat;

import android.os.Bundle;

import com.in66.inchat.lib.base.activity.BaseActivity;

public class mytestAct extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.mytestact);
  }
}
