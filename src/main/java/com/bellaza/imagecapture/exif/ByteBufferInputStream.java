/*
 * Wraps a ByteBuffer as an InputStream that reads from the buffer's current position and advances
 * it, returning -1 once nothing remains.
 */
package com.bellaza.imagecapture.exif;

import java.io.InputStream;
import java.nio.ByteBuffer;

class ByteBufferInputStream extends InputStream{
	
	private ByteBuffer mBuf;

    public ByteBufferInputStream(ByteBuffer buf) {
        mBuf = buf;
    }

    @Override
    public int read() {
        // The 0xFF mask turns a signed byte such as -1 into 255, so only the end of data yields
        // -1.
        return !mBuf.hasRemaining() ? -1 : mBuf.get() & 0xFF;
    }

    @Override
    public int read(byte[] bytes, int off, int len) {
        if (!mBuf.hasRemaining()) {
            return -1;
        }
        
        len = Math.min(len, mBuf.remaining());
        mBuf.get(bytes, off, len);
        return len;
    }
	
}
