/*
 * Single-method callback interface that receives an int network level.
 */
package com.in66.inchat.delegate.common;

/**
 * Description:ImClient网络状态改变时的观察者
 */

public interface NetworkObserver {
    void update(int networkLevel);
}
