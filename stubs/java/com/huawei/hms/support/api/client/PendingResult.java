/* Stand-in for Huawei HMS push (HuaweiApiClient API, not served on Maven Central): a result that arrives later. */
package com.huawei.hms.support.api.client;

public abstract class PendingResult<R> {
    public abstract void setResultCallback(ResultCallback<R> callback);
}
