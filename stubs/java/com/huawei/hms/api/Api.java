/* Stand-in for Huawei HMS push (HuaweiApiClient API, not served on Maven Central): names a service the client connects to. */
package com.huawei.hms.api;

public class Api<O> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getApiName() {
        return name;
    }
}
