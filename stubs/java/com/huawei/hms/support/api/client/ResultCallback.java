/* Stand-in for Huawei HMS push (HuaweiApiClient API, not served on Maven Central): receives an asynchronous result. */
package com.huawei.hms.support.api.client;

public interface ResultCallback<R> {
    void onResult(R result);
}
