/*
 * Encodes H.264 video at 25 fps, taking frames from the codec's input surface rather than from
 * buffers. prepare creates that surface. setEglContext then hands the surface, together with the
 * caller's shared EGL context, to the EncoderRender made in the constructor, and
 * transferRenderTexId passes each texture and timestamp to it. End of stream is signalled on the
 * codec instead of by an empty buffer, and release frees the renderer and surface before the
 * codec.
 */
package com.bellaza.imageprocessor.record.hardencoder;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.EGLContext;
import android.view.Surface;

import com.bellaza.imageprocessor.record.eglrender.EncoderRender;

import java.io.IOException;

/**
 * H.264 encoder fed through its input surface: EncoderRender draws each rendered texture onto
 * that surface on its own thread, sharing the caller's EGL context.
 */
public class MediaVideoEncoder extends MediaEncoder {
    private static final String MIME_TYPE = "video/avc";
    private static final int FRAME_RATE = 25;
    private static final float BPP = 0.25f;

    private final int mWidth, mHeight;
    private EncoderRender mRenderer;
    private Surface mSurface;

    public MediaVideoEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener, int width, int height) {
        super(muxer, listener);
        // encoders want even sizes
        mWidth = width & ~1;
        mHeight = height & ~1;
        mRenderer = EncoderRender.createEncoderRender(muxer, getClass().getSimpleName());
    }

    /** Shares the GL context whose textures will be passed to transferRenderTexId. */
    public void setEglContext(Context context, EGLContext sharedContext) {
        // Must be called after prepare, since mSurface is null until then.
        mRenderer.setEglContext(context, sharedContext, mSurface);
    }

    /** Draws the texture as the next frame; timeStampNs is on System.nanoTime()'s clock. */
    public void transferRenderTexId(int texId, long timeStampNs) {
        if (mRenderer != null) {
            mRenderer.setRenderTexture(texId, timeStampNs);
        }
    }

    @Override
    void prepare() throws IOException {
        mIsEOS = false;
        mMuxerStarted = false;
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, mWidth, mHeight);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // Bit rate = 0.25 * 25 * width * height; for 1280x720 that is 5760000 bit/s.
        format.setInteger(MediaFormat.KEY_BIT_RATE, (int) (BPP * FRAME_RATE * mWidth * mHeight));
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        // Asks for one key frame per second.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        mMediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
        mMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // The input surface must be created after configure and before start.
        mSurface = mMediaCodec.createInputSurface();
        mMediaCodec.start();
        mListener.onPrepared(this);
    }

    @Override
    protected void signalEndOfInputStream() {
        if (mMediaCodec != null) {
            // A surface input cannot take an empty buffer, so end of stream is signalled on the
            // codec itself; setting mIsEOS lets drain wait for the last buffers.
            mMediaCodec.signalEndOfInputStream();
            mIsEOS = true;
        }
    }

    @Override
    protected void release() {
        if (mRenderer != null) {
            mRenderer.release();
            mRenderer = null;
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        super.release();
    }
}
