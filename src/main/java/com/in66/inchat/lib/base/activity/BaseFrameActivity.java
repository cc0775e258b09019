package com.in66.inchat.lib.base.activity;

/**
 * Root of the app's activities: lifecycle callbacks come from BaseCallbackActivity.
 */
public class BaseFrameActivity extends BaseCallbackActivity {
}
