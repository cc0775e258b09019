/*
 * Shows a bitmap scaled to cover the view and clipped to a rectangle whose four corners each get
 * their own radius. Every image setter, size change and radius change, plus the first draw, calls
 * update(). update() rebuilds the radii pairs, the full-view rectangle and a BitmapShader scaled
 * to the padded content area, and onDraw fills a rounded path with that shader. The image is kept
 * in mBitmap rather than read from ImageView. update() does nothing until there is both a bitmap
 * and a non-zero size.
 */
package com.bellaza.infashion.lib.view;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * 任意圆角可自定义的控件
 *
 */
public class ArbitraryRoundCornerImageView extends ImageView {

    private final String TAG = ArbitraryRoundCornerImageView.class.getSimpleName();

    private Bitmap mBitmap;
    // 四个角的圆角半径
    private float[] mCornerRadius = new float[4];
    //画笔
    private Paint mBitmapPaint = new Paint();
    private BitmapShader mBitmapShader;
    private RectF mDrawRoundRect;
    // 控件宽的大小
    private int mViewWidth;
    // 控件高的大小
    private int mViewHeight;

    private int mIvLeft;
    private int mIvRight;
    private int mIvTop;
    private int mIvBottom;
    /**
     * Lets onDraw run update() once, covering a bitmap that was set before the view had a size.
     */
    private boolean mIsFirstDraw = true;
    private Path mPath = new Path();
    private float[] mPathRadii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
    
    /**
     * Erases every pixel of the given canvas with CLEAR mode, then asks for a redraw.
     */
    public void clear(Canvas canvas) {
    	Paint clearPaint = new Paint();
    	clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    	canvas.drawPaint(clearPaint);
    	clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    	invalidate();
    }

    public ArbitraryRoundCornerImageView(Context context) {
        this(context, null);
    }

    public ArbitraryRoundCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArbitraryRoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
    	// dp2Px adds 0.5 for rounding, so each default radius comes out as 0.5 px rather than 0.
    	mCornerRadius[0] = dp2Px(context, 0);
    	mCornerRadius[1] = dp2Px(context, 0);
    	mCornerRadius[2] = dp2Px(context, 0);
    	mCornerRadius[3] = dp2Px(context, 0);
    }

    private float dp2Px(Context context, float valueDp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return valueDp * scale + 0.5f;
    }

    public void setCornerRadius(float[] radiiArray) {
        // The caller's array is kept by reference and needs at least four entries; later changes
        // to it show up at the next update().
        mCornerRadius = radiiArray;
        update();
        invalidate();
    }

    private void update() {
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Path.addRoundRect takes eight values, an x and a y radius per corner, so each corner
        // radius is written twice to give circular corners.
        mPathRadii[0] = mCornerRadius[0];
        mPathRadii[1] = mCornerRadius[0];
        mPathRadii[2] = mCornerRadius[1];
        mPathRadii[3] = mCornerRadius[1];
        mPathRadii[4] = mCornerRadius[2];
        mPathRadii[5] = mCornerRadius[2];
        mPathRadii[6] = mCornerRadius[3];
        mPathRadii[7] = mCornerRadius[3];
        
        // The rectangle spans the whole view including padding, while the scale below is computed
        // from the padded size.
        mDrawRoundRect = new RectF(0, 0, getWidth(), getHeight());
        //设置图片矩阵
        mBitmapShader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        //处理图片等比缩放
        int bwidth = mBitmap.getWidth();
        int bheight = mBitmap.getHeight();
        int vwidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int vheight = getHeight() - getPaddingTop() - getPaddingBottom();

        float scale;
        float dx = 0, dy = 0;
        // Cross-multiplying compares aspect ratios without division. A relatively wider bitmap is
        // scaled to the height and centered horizontally; otherwise it is scaled to the width and
        // centered vertically. Example: a 200x100 bitmap in a 100x100 area gives scale 1 and dx
        // -50, cropping 50 px from each side.
        if (bwidth * vheight > vwidth * bheight) {
            scale = (float) vheight / (float) bheight;
            dx = (vwidth - bwidth * scale) * 0.5f;
        } else {
            scale = (float) vwidth / (float) bwidth;
            dy = (vheight - bheight * scale) * 0.5f;
        }

        Matrix matrix = new Matrix();
        matrix.reset();
        matrix.setScale(scale, scale);
        matrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));//有效防止四边出现细线            
        // CLAMP repeats the edge pixels wherever the scaled bitmap does not cover the rectangle.
        mBitmapShader.setLocalMatrix(matrix);

        mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBitmapPaint.setStyle(Paint.Style.FILL);
        mBitmapPaint.setShader(mBitmapShader);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        mBitmap = bm;
        update();
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        mBitmap = drawableToBitamp(drawable);
        update();
        invalidate();
    }

    @Override
    public void setImageResource(int resId) {
        // BitmapFactory returns null for a resource it cannot decode as a bitmap, and the view
        // then draws no image.
        mBitmap = BitmapFactory.decodeResource(getResources(), resId);
        update();
        invalidate();
    }

    @Override
    public void setImageURI(Uri uri) {
        // Unlike the other setters here, this one also gives the image to ImageView, so
        // super.onDraw may paint it beneath the rounded path.
        super.setImageURI(uri);
        Drawable drawable = getDrawableFromUri(uri);
        mBitmap = drawableToBitamp(drawable);

        update();
        invalidate();
    }

//  按圆角路径绘制图片
    @Override  
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (null == mBitmap) {  
            return;  
        }
        if (mIsFirstDraw) {
            update();
            mIsFirstDraw = false;
        }
        // Drawing waits until some update() has succeeded and created mDrawRoundRect.
        if (null == mDrawRoundRect 
                || null == mPathRadii 
                || null == mPath
                || null == mBitmapPaint) {
            return;
        }
        
        canvas.save();
        canvas.drawColor(Color.TRANSPARENT);
        mPath.reset();
        // The path is rebuilt from the current radii on every draw; filling it with the shader
        // paint shows the image only inside the rounded outline.
        mPath.addRoundRect(mDrawRoundRect, mPathRadii, Path.Direction.CW);
        canvas.drawPath(mPath, mBitmapPaint);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a real size change rebuilds the shader, since its scale and offsets depend on the
        // view size.
        if (mViewWidth != w || mViewHeight != h) {
            mViewWidth = w;
            mViewHeight = h;
            update();
            invalidate();
        }
    }

    private Bitmap drawableToBitamp(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable != null) {
            // A BitmapDrawable's own bitmap is reused, not copied.
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bd = (BitmapDrawable) drawable;
                bitmap = bd.getBitmap();
            } else {
                int w = drawable.getIntrinsicWidth();
                int h = drawable.getIntrinsicHeight();
                // A drawable with no positive intrinsic size yields null, and nothing is drawn.
                if (w > 0 && h > 0) {
                    bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    drawable.setBounds(0, 0, w, h);
                    drawable.draw(canvas);
                }
            }
        }
        return bitmap;
    }

    /*
* Load the URI into a drawable object
*/
    private Drawable getDrawableFromUri(Uri uri) {
        Drawable d = null;

        if (uri != null) {
            String scheme = uri.getScheme();
            // Content and file URIs are read through the ContentResolver; any other scheme is
            // treated as a plain file path.
            if (ContentResolver.SCHEME_CONTENT.equals(scheme) || ContentResolver.SCHEME_FILE.equals(scheme)) {
                InputStream is = null;
                try {
                    is = getContext().getContentResolver().openInputStream(uri);
                    d = Drawable.createFromStream(is, null);

                } catch (Exception e2) {
                    // On failure the error is logged and d stays null, so the view shows no image.
                    Log.w("ImageView", "Unable to open content: " + uri, e2);
                } finally {
                    // Closing in finally releases the stream whether decoding worked or not.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            Log.w("ImageView", "Unable to close content: " + uri, e);
                        }
                    }
                }
            } else {
                d = Drawable.createFromPath(uri.toString());
            }
        }
        return d;
    }
}
