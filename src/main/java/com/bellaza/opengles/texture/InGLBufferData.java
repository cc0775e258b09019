/*
 * Plain holder for raw pixels plus their GL format, type and size.
 */
package com.bellaza.opengles.texture;

import java.nio.Buffer;

public class InGLBufferData {
    public Buffer buffer;
    public int format;
    public int type;
    public int width;
    public int height;
}
