/*
 * Serializable base for share payloads; concrete builders return their own content type from
 * build.
 */
package com.bellaza.lib.comm.socialbase;

import java.io.Serializable;

public abstract class ShareContent implements Serializable {

    public static abstract class Builder<T extends ShareContent, E extends Builder> {

        public abstract T build();
    }
}
