package com.bellaza.lib.in.http.interfaces;

/**
 * Download progress of a response body. contentLength is -1 when the server did not send it.
 */
public interface ProgressListener {

    void update(long bytesRead, long contentLength, boolean done);
}
