package com.bellaza.opengles.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

/** Direct buffers in native byte order, as GL calls need them. */
public final class BufferUtils {
    private BufferUtils() {
    }

    public static IntBuffer newIntBuffer(int numInts) {
        return ByteBuffer.allocateDirect(numInts * 4).order(ByteOrder.nativeOrder()).asIntBuffer();
    }
}
