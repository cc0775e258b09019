/*
 * Owns the offscreen texture/framebuffer pairs of the render pipeline and the sizes they use.
 * initial picks a working size from the output aspect ratio, rounds each side up to a multiple of
 * 16, and binds six pairs to texture units 2 through 7, matching GLConfig's unit order.
 * setBlurCenter stores the blur center and radius as normalized public fields for the rendering
 * code. It divides by the output size, so it relies on initial having run first.
 */
package com.bellaza.glrender;

import android.content.Context;
import android.opengl.GLES20;
import android.os.Build;
import android.telephony.TelephonyManager;

public class InDrawingBoards {

	private static final String TAG = "InPalettes";

	public int mOutputFboWidth, mOutputFboHeight;
	/**
	 * Blur center and radius in normalized units; the defaults put the center mid-frame with a
	 * radius of 0.
	 */
	public float cx = 0.5f, cy = 0.5f, cr = 0.0f;

	/**
	 * The horizontal and vertical gaussian passes always render at this fixed reduced size.
	 */
	public int mGaussianWidth = 320, mGaussianHeight = 240;
	/**
	 * Working size used by the mix, previous-camera and gaussian-mix buffers; initial replaces
	 * these defaults.
	 */
	public int mTexFboWidth = 640, mTexFboHeight = 480;

	public boolean mIsFisrtFrame = true;
	public boolean mIsFboInited = false;

	public Context m_Context;

	public OpenGLUtil.TexFboIds mTFPreCamera = new OpenGLUtil.TexFboIds();
	public OpenGLUtil.TexFboIds mTFRenderCnl = new OpenGLUtil.TexFboIds();
	public OpenGLUtil.TexFboIds mTFRenderMix = new OpenGLUtil.TexFboIds();
	public OpenGLUtil.TexFboIds mTFGaussianH = new OpenGLUtil.TexFboIds();
	public OpenGLUtil.TexFboIds mTFGaussianV = new OpenGLUtil.TexFboIds();
	public OpenGLUtil.TexFboIds mTFGausMixed = new OpenGLUtil.TexFboIds();

	int mApiID = Build.VERSION.SDK_INT;

	public InDrawingBoards(Context context) {
		m_Context = context;
		// Marks every buffer as not yet allocated.
		mTFRenderCnl.mTexId = OpenGLUtil.NO_TEXTURE;
		mTFPreCamera.mTexId = OpenGLUtil.NO_TEXTURE;
		mTFRenderMix.mTexId = OpenGLUtil.NO_TEXTURE;
		mTFGaussianH.mTexId = OpenGLUtil.NO_TEXTURE;
		mTFGaussianV.mTexId = OpenGLUtil.NO_TEXTURE;
		mTFGausMixed.mTexId = OpenGLUtil.NO_TEXTURE;
	}

	public void setBlurCenter(float x, float y, float r) {
		cx = x / (float) mOutputFboWidth;
		// Y is flipped so the top of the view maps to 1. Example: for a 1080x1920 output with
		// input (540, 480, 192), cx = 0.5, cy = 1 - 0.25 = 0.75 and cr = 0.1.
		cy = 1.0f - y / (float) mOutputFboHeight;
		cr = r / mOutputFboHeight;
	}

	public void initial(int w, int h, int pic_width_idx) {
		DisplayInfo();
		mOutputFboWidth = w;
		mOutputFboHeight = h;
		// initial fbos
		if (0 == pic_width_idx) {
			mTexFboWidth = 480;
			// (x + 15) & ~15 rounds up to the next multiple of 16; for example, 853 + 15 = 868 is
			// masked to 864.
			mTexFboWidth = (mTexFboWidth + 15) & ~15;
			mTexFboHeight = mTexFboWidth * h / w;
			mTexFboHeight = (mTexFboHeight + 15) & ~15;
		} else {
			// Any other index fixes the height at 960; for 720x1280, the width is 960*720/1280 =
			// 540, which rounds to 544.
			mTexFboHeight = 960;
			mTexFboHeight = (mTexFboHeight + 15) & ~15;
			mTexFboWidth = mTexFboHeight * w / h;
			mTexFboWidth = (mTexFboWidth + 15) & ~15;

			// smaller fbo on old APIs and the YQ601 model
			if (mApiID < Build.VERSION_CODES.JELLY_BEAN_MR2 || Build.MODEL.equals("YQ601")) {
				mTexFboHeight = 640;
				mTexFboHeight = (mTexFboHeight + 15) & ~15;
				mTexFboWidth = mTexFboHeight * w / h;
				mTexFboWidth = (mTexFboWidth + 15) & ~15;
			}
		}

		mIsFboInited = true;

		// The channel buffer uses the full output size, the two gaussian passes use the fixed
		// reduced size, and the rest use the working size.
		OpenGLUtil.bindTexToFbo(mTFRenderMix, GLES20.GL_TEXTURE2, mTexFboWidth,
				mTexFboHeight);
		OpenGLUtil.bindTexToFbo(mTFRenderCnl, GLES20.GL_TEXTURE3,
				mOutputFboWidth, mOutputFboHeight);
		OpenGLUtil.bindTexToFbo(mTFPreCamera, GLES20.GL_TEXTURE4, mTexFboWidth,
				mTexFboHeight);
		OpenGLUtil.bindTexToFbo(mTFGaussianH, GLES20.GL_TEXTURE5,
				mGaussianWidth, mGaussianHeight);
		OpenGLUtil.bindTexToFbo(mTFGaussianV, GLES20.GL_TEXTURE6,
				mGaussianWidth, mGaussianHeight);
		OpenGLUtil.bindTexToFbo(mTFGausMixed, GLES20.GL_TEXTURE7,
				mTexFboWidth, mTexFboHeight);
	}

	public void DisplayInfo() {
		TelephonyManager teleManager = (TelephonyManager) m_Context
				.getSystemService(Context.TELEPHONY_SERVICE);

		String information = "\t\tPhone Information\n"
				+ "Phone BOARD: " + Build.BOARD
				+ "\n"
				+ "Phone BRAND: " + Build.BRAND + "\n" + "Phone CPU ABI: "
				+ Build.CPU_ABI + "\n"
				+ "Phone FINGERPRINT: " + Build.FINGERPRINT + "\n"
				+ "Phone MANUFACTURER: " + Build.MANUFACTURER + "\n"
				+ "Phone ID: " + Build.ID + "\n" + "Phone DEVICE: "
				+ Build.DEVICE + "\n" + "Phone MODEL: " + Build.MODEL + "\n"
				+ "Phone TAGS: " + Build.TAGS + "\n" + "Phone TIME: "
				+ Build.TIME + "\n" + "Phone SDK VERSION: "
				+ Build.VERSION.SDK_INT + "\n";
	}
}
