/* Stand-in for GrowingIO's collector (analytics SDK, not served on Maven Central): keeps the custom dimensions it is given. */
package com.growingio.android.sdk.collection;

import java.util.HashMap;
import java.util.Map;

public class GrowingIO {
    private static final GrowingIO INSTANCE = new GrowingIO();
    private final Map<String, String> dimensions = new HashMap<>();

    public static GrowingIO getInstance() {
        return INSTANCE;
    }

    public GrowingIO setCS1(String key, String value) {
        dimensions.put(key, value);
        return this;
    }

    public GrowingIO setCS2(String key, String value) {
        dimensions.put(key, value);
        return this;
    }
}
