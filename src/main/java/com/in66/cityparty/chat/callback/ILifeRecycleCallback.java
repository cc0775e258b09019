/*
 * Listener for four lifecycle stages: create, resume, pause and destroy.
 */
package com.in66.cityparty.chat.callback;

public interface ILifeRecycleCallback {
    void onCreate();

    void onResume();

    void onPause();

    void onDestroy();
}
