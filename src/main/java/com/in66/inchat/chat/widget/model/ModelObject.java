/*
 * Draws one chat bubble bitmap on a shared canvas and lets the user move, pinch, rotate, mirror
 * and delete it by touch. Each touch builds a candidate transform from a snapshot taken at touch
 * down, and keeps it only if the mapped text area stays inside the view within the scale limits.
 * After each accepted change, setObjectInfo recomputes the on-screen corners of the bubble and its
 * text box, the outline paths and the rotation, and asks the observer to redraw. Text is laid out
 * to fit the transformed text box: a fixed hint while editing, or the user's text with a size
 * found by estimation, then binary search and ellipsis.
 */
package com.in66.inchat.chat.widget.model;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.in66.inchat.chat.R;
import com.in66.inchat.chat.widget.model.paster.CanvasViewObserver;
import com.in66.inchat.chat.widget.model.paster.ObjectDrawable;
import com.in66.inchat.chat.widget.model.paster.ObjectInfo;
import com.in66.inchat.chat.widget.model.paster.OnControlActionListener;
import com.in66.inchat.delegate.chattemplate.bean.BeanChatTemplateAttr;
import com.in66.inchat.delegate.common.GlobalObject;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.bellaza.infashion.lib.util.DisplayUtil;

/**
 * mMatrixDraw is the transform draw() uses, mMatrixSaved is the snapshot taken when a gesture
 * starts, and mMatrixTemp is the candidate rebuilt on each move; the candidate is copied into
 * mMatrixDraw only after matrixCheck accepts it.
 */
public class ModelObject implements ObjectDrawable {
    private static final String LOG_TAG = "ModelObject";

    private static final int NONE = 0; //无状态
    private static final int DRAG = 1; //拖动状态
    private static final int ZOOM_SCALE = 2;//缩放状态
    /**
     * One finger dragging the corner-3 icon; scale and rotation are measured from the bubble
     * center to that finger.
     */
    private static final int ZOOM_SCALE_BY_ICON = 3;//缩放状态

    /**
     * These are sp values; init multiplies them by scaledDensity to get the pixel limits that
     * calculate() clamps to.
     */
    private static final int DEFAULT_MIN_TEXT_SIZE = 18;
    private static final int DEFAULT_MAX_TEXT_SIZE = 38;
    private static final int DEFAULT_PADDING_SIZE = 2;
    /**
     * Added to the icon bitmap size in init, and used again in dp as the tap tolerance for the
     * delete icon on ACTION_UP.
     */
    private static final int ICON_PADDING_SIZE = 4;
    /**
     * Set on ACTION_DOWN or ACTION_POINTER_DOWN, read by ACTION_MOVE to pick the transform, and
     * reset to NONE on any up event.
     */
    private int mode = NONE;

    /**
     * Screen-space corners of the bitmap: corner 1 maps (0,0), 2 maps (w,0), 3 maps (w,h), 4 maps
     * (0,h); corners 1, 2 and 3 also carry the delete, mirror and scale icons.
     */
    private ObjectInfo mObjectInfo = new ObjectInfo();
    /**
     * The same corner set for the text rectangle, mapped through a mirrored matrix when mIsMirror
     * is set, so its corner 1 is then on the right side of the screen.
     */
    private ObjectInfo mTextInfo = new ObjectInfo();

    private String mName;
    private Context mContext;
    private Bitmap mBitmap;
    private String mId;
    private Matrix mMatrixDraw = new Matrix();
    private Matrix mMatrixTemp = new Matrix();
    private Matrix mMatrixSaved = new Matrix();
    private Bitmap mBitmapIconDel;
    private Bitmap mBitmapIconRC;
    private Bitmap mBitmapIconMirror;
    private Path mOutlinePath;
    private Path mTextPath;
    /**
     * Text area in bitmap pixel coordinates, taken from the bubble info; every text corner, bound
     * check and clamp is derived by mapping this rectangle.
     */
    private RectF mTextRectSrc;
    private Paint mPaintOutline; //绘制表面内框
    private Paint mPaintTextOutline;
    private TextPaint mPaintText;
    private float mDownX = 0;
    private float mDownY = 0;
    private int mIconWidth;
    private int mIconHeight;
    /**
     * Baseline finger distance and angle recorded when a scale gesture starts; each move divides
     * or subtracts against them.
     */
    private float mOldDist = 1f;
    private float mOldRotation = 0f;
    private boolean mIsSelected = false;
    /**
     * Pivot for scale, rotate and snapping, copied from the bubble center at gesture start; it
     * stays (0,0) until the first scale gesture, and ACTION_UP relies on that to skip snapping.
     */
    private PointF mRotateScaleCenterPoint = new PointF(); //旋转缩放中心点

    private PointF mTouchDownPoint = new PointF();
    private boolean mIsHasMoved = false; //单指滑动中如果触发了控制区，则判断还未执行第一次moving
    private CanvasViewObserver mCanvasViewObserver;
    private OnControlActionListener mOnControlActionListener;
    /**
     * Tracks whether mBitmap currently holds the left-right flipped image; setObjectInfo,
     * matrixCheck, intelligence and draw all flip the text rectangle to match.
     */
    private boolean mIsMirror = false;
    /**
     * Rotation in whole degrees from getRotation, refreshed by setObjectInfo and used by draw() to
     * turn the text layout.
     */
    private float mRotate;
    private boolean mIsShowDeleteIcon = false;
    private boolean mIsEdit = true;
    /**
     * Limits that matrixCheck compares against getScaleRatio of the candidate matrix; a pinch
     * outside them is rejected.
     */
    private float mMinScale = 0.2f;
    private float mMaxScale = 3.0f;
    private String mFromWhere;
    /**
     * Placeholder text that calculate() lays out and cuts to the text box when editing.
     */
    private String mHint = "输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域 输入文字区域";
    private float mMinTextSize;
    private float mMaxTextSize;
    private int mPaddingSize;
    /**
     * Set by calculateFinish when the text still overflows at the smallest size and had to be
     * truncated.
     */
    private boolean mIsEllipsis;
    private String mText;
    /**
     * The layout draw() paints; calculate() fills it with the hint, calculate(float,int) and its
     * helpers fill it with mText, and null means no text is drawn.
     */
    Layout mStaticLayout = null;
    private String mBubbleId;
    /**
     * Together with mIsScaled, makes each analytics event fire at most once per bubble id;
     * setBubbleId clears both.
     */
    private boolean mIsMirrored;
    private boolean mIsScaled;

    /**
     * Leaves the bitmap, paints and paths unset, so setContent must run before draw, touch
     * handling or setObjectInfo.
     */
    public ModelObject(Context context) {
        mContext = context;
    }

    public ModelObject(Context context, Bitmap bm, BeanChatTemplateAttr.BubbleInfo bubbleInfo) {
        init(context, bm, bubbleInfo);
    }

    /**
     * Reinitializes with the stored context; all three matrices are reset, so any earlier
     * position, scale and rotation is dropped.
     */
    public void setContent(Bitmap bitmap, BeanChatTemplateAttr.BubbleInfo bubbleInfo) {
        init(mContext, bitmap, bubbleInfo);
    }

    /**
     * Builds the unmapped corner data, icons, paints and text size limits; the PointF objects
     * created here are later updated in place by setObjectInfo.
     */
    private void init(Context context, Bitmap bm, BeanChatTemplateAttr.BubbleInfo bubbleInfo) {
        mMatrixDraw.reset();
        mMatrixTemp.reset();
        mMatrixSaved.reset();
        mContext = context;
        mBitmap = bm;
        // scaledDensity converts the sp-based icon padding, text size limits and text padding to
        // pixels.
        float scale = mContext.getResources().getDisplayMetrics().scaledDensity;
        mObjectInfo.mRawCorner1 = new PointF(0, 0);
        mObjectInfo.mRawCorner2 = new PointF(mBitmap.getWidth(), 0);
        mObjectInfo.mRawCorner3 = new PointF(mBitmap.getWidth(), mBitmap.getHeight());
        mObjectInfo.mRawCorner4 = new PointF(0, mBitmap.getHeight());

        RectF rect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        mObjectInfo.mCenter = new PointF(rect.centerX(), rect.centerY());

        // The text corners set below are only initial values; once setObjectInfo runs they are
        // recomputed by mapping this rectangle.
        mTextRectSrc = new RectF(bubbleInfo.text_left, bubbleInfo.text_top, bubbleInfo.text_right, bubbleInfo.text_bottom);
        mTextInfo.mRawCorner1 = new PointF(bubbleInfo.text_left, bubbleInfo.text_top);
        mTextInfo.mRawCorner2 = new PointF(bubbleInfo.text_right - bubbleInfo.text_left, bubbleInfo.text_top);
        mTextInfo.mRawCorner3 = new PointF(bubbleInfo.text_right - bubbleInfo.text_left, bubbleInfo.text_bottom - bubbleInfo.text_top);
        mTextInfo.mRawCorner4 = new PointF(bubbleInfo.text_left, mBitmap.getHeight());
        mTextInfo.mCenter = new PointF(rect.centerX(), bubbleInfo.text_bottom - bubbleInfo.text_top);

        // 镜像和删除
        Bitmap bitmapDel = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.model_view_bubble_operater_delete);
        Bitmap bitmapMirror = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.model_view_bubble_operater_mirror);
        Bitmap bitmapRc = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.model_view_bubble_operater_magnify);
        mBitmapIconDel = bitmapDel;
        mBitmapIconMirror = bitmapMirror;
        mBitmapIconRC = bitmapRc;
        // Icon hit size includes padding; for example a 40 px icon at scaledDensity 3 gives 40 +
        // 12 = 52, so the touch radius in isInControlIcon is 26 px.
        mIconWidth = (int) (bitmapDel.getWidth() + ICON_PADDING_SIZE * scale);
        mIconHeight = (int) (bitmapDel.getHeight() + ICON_PADDING_SIZE * scale);

        mOutlinePath = new Path();

        mTextPath = new Path();
        // Dash of 5 on, 10 off, repeated, shared by the bubble outline and the text box outline.
        PathEffect effects = new DashPathEffect(new float[]{5, 10, 5, 10}, 1);
        mPaintOutline = new Paint();
        mPaintOutline.setColor(Color.parseColor("#121200"));
        mPaintOutline.setPathEffect(effects);
        mPaintOutline.setAntiAlias(true);
        mPaintOutline.setStyle(Paint.Style.STROKE);
        mPaintOutline.setStrokeWidth(2);

        mPaintTextOutline = new Paint();

        mPaintTextOutline.setPathEffect(effects);
        mPaintTextOutline.setColor(Color.parseColor("#cccccc"));
        mPaintTextOutline.setStyle(Paint.Style.STROKE);
        mPaintTextOutline.setAntiAlias(true);
        mPaintTextOutline.setStrokeWidth(3);

        mPaintText = new TextPaint();
        mPaintText.setColor(Color.parseColor("#cccccc"));
        mPaintText.setStyle(Paint.Style.FILL);
        mPaintText.setAntiAlias(true);
        // Starting text size; calculate(float,int) estimates from whatever size the paint holds
        // and changes it, so later layouts start from the last chosen size.
        mPaintText.setTextSize(DisplayUtil.dip2px(mContext, 15));

        mMinTextSize =  DEFAULT_MIN_TEXT_SIZE * scale;
        mMaxTextSize = DEFAULT_MAX_TEXT_SIZE * scale;
        mPaddingSize = (int) (DEFAULT_PADDING_SIZE * scale);
    }

    public void setOnControlActionListener(OnControlActionListener listener) {
        mOnControlActionListener = listener;
    }

    /**
     * Restores a saved placement. If the flip fails and returns null, the unflipped bitmap is kept
     * while mIsMirror is still set. setObjectInfo must come last because it reads the new matrix
     * and mirror flag.
     */
    public void setInitStatus(Matrix initMatrix, boolean isMirror) {
        if (isMirror) {
            Bitmap bitmap = createYMirrorBitmap(mBitmap);
            if (bitmap != null) {
                mBitmap = bitmap;
            }
        }
        mIsMirror = isMirror;
        mMatrixTemp.set(initMatrix);
        mMatrixDraw.set(mMatrixTemp);
        mRotate = getRotation();
        setObjectInfo();
    }

    @Override
    public ObjectType geType() {
        return ObjectType.PASTER;
    }

    @Override
    public void draw(Canvas canvas) {
        // The outer save and restore bracket the whole draw, so the text translate and rotate
        // below never leak to other objects.
        canvas.save();
        canvas.drawBitmap(mBitmap, mMatrixDraw, null);

        // 缩放等绘制范围
        if (mIsSelected && mIsEdit) {
            canvas.drawPath(mOutlinePath, mPaintOutline);
            canvas.drawPath(mTextPath, mPaintTextOutline);

            if(mIsShowDeleteIcon) {
                // Subtracting half the icon size centers each icon on its corner, matching the
                // circular hit test in isInControlIcon.
                canvas.drawBitmap(mBitmapIconDel, mObjectInfo.mRawCorner1.x - mIconWidth / 2,
                        mObjectInfo.mRawCorner1.y - mIconHeight / 2, null);
            }
            canvas.drawBitmap(mBitmapIconMirror, mObjectInfo.mRawCorner2.x - mIconWidth / 2,
                    mObjectInfo.mRawCorner2.y - mIconHeight / 2, null);
            canvas.drawBitmap(mBitmapIconRC, mObjectInfo.mRawCorner3.x - mIconWidth / 2,
                    mObjectInfo.mRawCorner3.y - mIconHeight / 2, null);
            // 文字动态排版

            if (mStaticLayout != null) {
                canvas.save();
                // Length of the text box's left edge on screen (corner 1 to corner 4), which is
                // its height after scale and rotation.
                int textViewHeight = (int) Math.sqrt(((mTextInfo.mRawCorner1.x - mTextInfo.mRawCorner4.x)
                        * (mTextInfo.mRawCorner1.x - mTextInfo.mRawCorner4.x)
                        + (mTextInfo.mRawCorner1.y - mTextInfo.mRawCorner4.y)
                        * (mTextInfo.mRawCorner1.y - mTextInfo.mRawCorner4.y)));
                // Vertical offset that centers the layout in the box; for a box 100 px tall and a
                // layout 60 px tall, h = 20.
                int h = (textViewHeight - mStaticLayout.getHeight()) / 2;

                // When mirrored, the text corners come from a flipped matrix, so corner 2 is the
                // top-left of the box on screen and the layout starts there.
                if (mIsMirror) {
                    canvas.translate(mTextInfo.mRawCorner2.x, mTextInfo.mRawCorner2.y + h);
                } else {
                    canvas.translate(mTextInfo.mRawCorner1.x, mTextInfo.mRawCorner1.y + h);
                }
                // After the translate, the box corner sits at (0, -h); rotating about it turns the
                // text together with the box.
                canvas.rotate(mRotate, 0, -h);
                mStaticLayout.draw(canvas);
                canvas.restore();
            }
        }
        // Outside edit mode the text is drawn whether or not the bubble is selected.
        if (mStaticLayout != null && !mIsEdit) {
            canvas.save();
            int textViewHeight = (int) Math.sqrt(((mTextInfo.mRawCorner1.x - mTextInfo.mRawCorner4.x)
                    * (mTextInfo.mRawCorner1.x - mTextInfo.mRawCorner4.x)
                    + (mTextInfo.mRawCorner1.y - mTextInfo.mRawCorner4.y)
                    * (mTextInfo.mRawCorner1.y - mTextInfo.mRawCorner4.y)));
            int h = (textViewHeight - mStaticLayout.getHeight()) / 2;

            if (mIsMirror) {
                canvas.translate(mTextInfo.mRawCorner2.x, mTextInfo.mRawCorner2.y + h);
            } else {
                canvas.translate(mTextInfo.mRawCorner1.x, mTextInfo.mRawCorner1.y + h);
            }
            canvas.rotate(mRotate, 0, -h);
            mStaticLayout.draw(canvas);
            canvas.restore();
        }

        canvas.restore();
    }

    @Override
    public ObjectInfo getObjectInfo() {
        return mObjectInfo;
    }

    public ObjectInfo getTextInfo() {
        return mTextInfo;
    }

    @Override
    public void setId(String id) {
        mId = id;
    }

    @Override
    public String getId() {
        return mId;
    }

    public void setIsShowDeleteIcon(boolean is) {
        mIsShowDeleteIcon = is;
        if (mCanvasViewObserver != null) {
            mCanvasViewObserver.onRedraw();
        }
    }

    @Override
    public boolean isContainPoint(PointF point) {
        boolean isContain = false;
        if (mIsEdit) {
            Log.d(LOG_TAG, "isContainPoint: " + point.toString());
            float[] after = new float[2];
            Matrix reverse = new Matrix();
            reverse.set(mMatrixDraw);
            boolean isCan = reverse.invert(reverse);
            if (!isCan) {
                Log.d(LOG_TAG, "can not revert matrix");
            } else {
                reverse.mapPoints(after, new float[]{point.x, point.y});
                Log.d(LOG_TAG, "after map: " + after.toString());

                boolean isInnerBitmap = after[0] > 0 && after[0] < mBitmap.getWidth() && after[1] > 0 && after[1] < mBitmap.getHeight();
                boolean isInControlIcon = isInControlIcon(point.x, point.y) != 0;
                isContain = isInnerBitmap || isInControlIcon;
            }
        }
        return isContain;
    }

    /**
     * Scales y by -1, so the copy is flipped top to bottom; it returns null if creating the bitmap
     * throws.
     */
    public static Bitmap createXMirrorBitmap(Bitmap bm) {
        // create new matrix for transformation
        Matrix matrix = new Matrix();
        matrix.setValues(new float[]{
                1, 0, 0,
                0, -1, 0,
                0, 0, 1
        });

        Bitmap b = null;

        try {
            b = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "createXMirrorBitmap occur exception: " + e.getMessage());
        }

        System.gc();
        return b;
    }

    /**
     * Scales x by -1, so the copy is flipped left to right; this is the flip behind the mirror
     * icon. It returns null if creating the bitmap throws.
     */
    public static Bitmap createYMirrorBitmap(Bitmap bm) {
        // create new matrix for transformation
        Matrix matrix = new Matrix();
        matrix.setValues(new float[]{
                -1, 0, 0,
                0, 1, 0,
                0, 0, 1
        });

        Bitmap b = null;

        try {
            b = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "createYMirrorBitmap occur exception: " + e.getMessage());
        }

        System.gc();
        return b;
    }

    @Override
    public int isInControlIcon(float x, float y) {
        int ret = 0;
        if (spacingTwoPoint(x, y, mObjectInfo.mRawCorner1.x,
                mObjectInfo.mRawCorner1.y) < mIconWidth / 2) {
            ret = 1;
        } else if (spacingTwoPoint(x, y, mObjectInfo.mRawCorner2.x,
                mObjectInfo.mRawCorner2.y) < mIconWidth / 2) {
            ret = 2;
        } else if (spacingTwoPoint(x, y, mObjectInfo.mRawCorner3.x,
                mObjectInfo.mRawCorner3.y) < mIconWidth / 2) {
            ret = 3;
        }
        return ret;
    }

    @Override
    public boolean onEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                Log.i(LOG_TAG, "ACTION_DOWN");
                // The down point is kept so ACTION_UP can tell a tap on the delete icon from a
                // drag that started there.
                mTouchDownPoint.set(event.getX(), event.getY());
                mDownX = event.getX();
                mDownY = event.getY();
                mMatrixSaved.set(mMatrixDraw);
                // A press on the delete corner only logs here; deletion is decided on release so
                // that a slide away cancels it.
                if (isInControlIcon(event.getX(), event.getY()) == 1) {
                    Log.d(LOG_TAG, "delete paster");
                } else if (isInControlIcon(event.getX(), event.getY()) == 2) {
                    Log.d(LOG_TAG, "mirror paster");
                    // Mirroring happens on press and flips the bitmap each time, so two taps
                    // restore the original orientation.
                    mIsMirror = !mIsMirror;
                    mBitmap = createYMirrorBitmap(mBitmap);
                    setObjectInfo();
                    if (mCanvasViewObserver != null) {
                        mCanvasViewObserver.onRedraw();
                    }

                    // The mirror analytics event is sent once per bubble id, keyed by group or
                    // user session depending on GlobalObject.sIsGroup.
                    if (!TextUtils.isEmpty(mBubbleId) && !mIsMirrored) {
                        mIsMirrored = true;
                        BuryPoint.TD.onEvent(R.string.um_mobanbase_upload_select_fz);
                        ContentValues values = new ContentValues();
                        values.put("qp_id", mBubbleId);
                        if (GlobalObject.sIsGroup) {
                            values.put("group_id", GlobalObject.sSessionId);
                        } else {
                            values.put("user_id", GlobalObject.sSessionId);
                        }
                        BuryPoint.In.post(mContext, R.string.um_mobanbase_upload_select_fz, values);
                    }
                } else if (isInControlIcon(event.getX(), event.getY()) == 3) {
                    // The icon drag pivots on the current center; the distance and angle from
                    // center to finger become the baseline for later moves.
                    mode = ZOOM_SCALE_BY_ICON;
                    mOldDist = spacingTwoPoint(mObjectInfo.mCenter.x, mObjectInfo.mCenter.y,
                            event.getX(), event.getY());
                    mOldRotation = rotateByControlPoint(event);
                    mRotateScaleCenterPoint.set(mObjectInfo.mCenter.x, mObjectInfo.mCenter.y);
                    mMatrixSaved.set(mMatrixDraw);
                } else {
                    mode = DRAG;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                Log.i(LOG_TAG, "ACTION_UP or ACTION_POINTER_UP");

                // A tap counts when release is within 4 dp of the press; at density 2 that is
                // (int)(8 + 0.5) = 8 px, and the press must have been on the visible delete icon.
                float dist = spacingTwoPoint(mTouchDownPoint.x, mTouchDownPoint.y,
                        event.getX(), event.getY());
                if (dist < dip2px(mContext, ICON_PADDING_SIZE) && mIsShowDeleteIcon
                        && isInControlIcon(mTouchDownPoint.x, mTouchDownPoint.y) == 1) {
                    if (mOnControlActionListener != null) {
                        mOnControlActionListener.onDeleteAction(this);
                    }
                }

                // 接近水平或垂直时吸附到整角度
                float degree = getRotation();
                mMatrixTemp.set(mMatrixDraw);
                // Snapping is skipped while either pivot coordinate is zero, which is its value
                // until the first pinch or icon scale.
                if (mRotateScaleCenterPoint.x != 0 && mRotateScaleCenterPoint.y != 0) {
                    if (degree >= -5 && degree <= 5) {
                        mMatrixTemp.postRotate(-degree, mRotateScaleCenterPoint.x,
                                mRotateScaleCenterPoint.y);
                    } else if (degree >= 85 && degree <= 95) {
                        mMatrixTemp.postRotate(90 - degree, mRotateScaleCenterPoint.x,
                                mRotateScaleCenterPoint.y);
                    } else if (degree >= 175 && degree < 180) {
                        mMatrixTemp.postRotate(180 - degree, mRotateScaleCenterPoint.x,
                                mRotateScaleCenterPoint.y);
                    } else if (degree >= -95 && degree <= -85) {
                        mMatrixTemp.postRotate(-90 - degree, mRotateScaleCenterPoint.x,
                                mRotateScaleCenterPoint.y);
                    } else if (degree > -180 && degree <= -175) {
                        mMatrixTemp.postRotate(-180 - degree, mRotateScaleCenterPoint.x,
                                mRotateScaleCenterPoint.y);
                    }

                    // The snapped matrix is still validated, so a snap that would push the text
                    // box off the view is dropped.
                    if (matrixCheck(mMatrixTemp, mode)) {
                        mMatrixDraw.set(mMatrixTemp);
                        if (mCanvasViewObserver != null) {
                            mCanvasViewObserver.onRedraw();
                        }
                        setObjectInfo();
                    }
                }
                // Clearing the down point and mode keeps a later pointer-up from reusing this
                // gesture's data.
                mTouchDownPoint.set(0, 0);
                mode = NONE;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The pivot is the bubble center, not the finger midpoint, so the bubble scales
                // and turns in place.
                mode = ZOOM_SCALE;
                mOldDist = spacingTwoPoint(event.getX(0), event.getY(0), event.getX(1),
                        event.getY(1));
                mOldRotation = rotateByTwoFinger(event);
                mMatrixSaved.set(mMatrixDraw);
                mRotateScaleCenterPoint.set(mObjectInfo.mCenter.x, mObjectInfo.mCenter.y);
                break;
            case MotionEvent.ACTION_MOVE:
                // onTinyMove fires on the first move event this object receives; after that the
                // flag stays set.
                if (!mIsHasMoved) {
                    if (mOnControlActionListener != null) {
                        mOnControlActionListener.onTinyMove();
                    }
                    mIsHasMoved = true;
                }
                if (mode == ZOOM_SCALE) {
                    // Each move rebuilds from the saved snapshot, so errors do not accumulate;
                    // fingers 100 px apart at start and 150 px now give scale 1.5 on the snapshot.
                    mMatrixTemp.set(mMatrixSaved);
                    float nowrotate = rotateByTwoFinger(event);
                    float diff_rotate = nowrotate - mOldRotation;
                    float newDistance = spacingTwoPoint(event.getX(0), event.getY(0), event.getX(1),
                            event.getY(1));
                    float scale = newDistance / mOldDist;
                    mMatrixTemp.postScale(scale, scale, mRotateScaleCenterPoint.x,
                            mRotateScaleCenterPoint.y);
                    mMatrixTemp.postRotate(diff_rotate, mRotateScaleCenterPoint.x,
                            mRotateScaleCenterPoint.y);
                    if (matrixCheck(mMatrixTemp, mode)) {
                        mMatrixDraw.set(mMatrixTemp);
                        if (mCanvasViewObserver != null) {
                            mCanvasViewObserver.onRedraw();
                        }
                        setObjectInfo();
                    }
                } else if (mode == DRAG) {
                    // The drag offset is measured from the down point and applied to the snapshot,
                    // not added to the previous frame.
                    mMatrixTemp.set(mMatrixSaved);
                    mMatrixTemp.postTranslate(event.getX() - mDownX, event.getY() - mDownY);
                    if (matrixCheck(mMatrixTemp, mode)) {
                        mMatrixDraw.set(mMatrixTemp);
                        if (mCanvasViewObserver != null) {
                            mCanvasViewObserver.onRedraw();
                        }
                        setObjectInfo();
                    } else {
                        float x = event.getX() - mDownX;
                        float y = event.getY() - mDownY;
                        intelligence(mMatrixTemp, x, y);
                    }
                } else if (mode == ZOOM_SCALE_BY_ICON) {
                    // Same as the pinch, but the distance and angle are from the bubble center to
                    // the single finger; since scaling about the center keeps it fixed, the
                    // baseline stays consistent.
                    mMatrixTemp.set(mMatrixSaved);
                    float newrotate = rotateByControlPoint(event);
                    float diff_rotate = newrotate - mOldRotation;
                    float newDistance = spacingTwoPoint(mObjectInfo.mCenter.x,
                            mObjectInfo.mCenter.y, event.getX(), event.getY());
                    float scale = newDistance / mOldDist;
                    mMatrixTemp.postScale(scale, scale, mRotateScaleCenterPoint.x,
                            mRotateScaleCenterPoint.y);
                    mMatrixTemp.postRotate(diff_rotate, mRotateScaleCenterPoint.x,
                            mRotateScaleCenterPoint.y);
                    if (matrixCheck(mMatrixTemp, mode)) {
                        mMatrixDraw.set(mMatrixTemp);
                        if (mCanvasViewObserver != null) {
                            mCanvasViewObserver.onRedraw();
                        }
                        setObjectInfo();
                    }
                }
                break;
        }

        // The event is always consumed.
        return true; //拦截的逻辑这里不做判断
    }

    @Override
    public void setIsSelected(boolean isSelect) {
        mIsSelected = isSelect;
    }

    @Override
    public void setFrom(String from) {
        mFromWhere = from;
    }

    @Override
    public String getFrom() {
        return mFromWhere;
    }

    /**
     * Euclidean distance between two points in pixels.
     */
    private float spacingTwoPoint(float x1, float y1, float x2, float y2) {
        float x = x1 - x2;
        float y = y1 - y2;
        return (float) Math.sqrt(x * x + y * y);
    }

    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Angle of the line from finger 1 to finger 0, in degrees from -180 to 180; only differences
     * between calls are used.
     */
    private float rotateByTwoFinger(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Angle of the line from the bubble center to the touch point, in degrees, used as the
     * baseline for icon rotation.
     */
    private float rotateByControlPoint(MotionEvent event) {
        double delta_x = (event.getX() - mObjectInfo.mCenter.x);
        double delta_y = (event.getY() - mObjectInfo.mCenter.y);
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Rounds to the nearest pixel; 4 dp at density 2.5 gives (int)(10.5) = 10.
     */
    private int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Recomputes every derived shape from mMatrixDraw: bitmap corners and center, text corners and
     * center, both outline paths, the hint layout while editing, and mRotate. It must run after
     * each change to the matrix or to the mirror flag.
     */
    private void setObjectInfo() {
        float []f = new float[9];
        mMatrixDraw.getValues(f);

        // Applies the affine part of the matrix by hand (x' = a·x + b·y + c, y' = d·x + e·y + f);
        // the perspective row is not used.
        float x1 = f[0] * 0.0f + f[1] * 0.0f + f[2];
        float y1 = f[3] * 0.0f + f[4] * 0.0f + f[5];
        float x2 = f[0] * (mBitmap.getWidth()) + f[1] * 0.0f + f[2];
        float y2 = f[3] * (mBitmap.getWidth()) + f[4] * 0.0f + f[5];
        float x3 = f[0] * (mBitmap.getWidth()) + f[1] * (mBitmap.getHeight()) + f[2];
        float y3 = f[3] * (mBitmap.getWidth()) + f[4] * (mBitmap.getHeight()) + f[5];
        float x4 = f[0] * 0.0f + f[1] * (mBitmap.getHeight()) + f[2];
        float y4 = f[3] * 0.0f + f[4] * (mBitmap.getHeight()) + f[5];

        mObjectInfo.mRawCorner1.x = x1;
        mObjectInfo.mRawCorner1.y = y1;
        mObjectInfo.mRawCorner2.x = x2;
        mObjectInfo.mRawCorner2.y = y2;
        mObjectInfo.mRawCorner3.x = x3;
        mObjectInfo.mRawCorner3.y = y3;
        mObjectInfo.mRawCorner4.x = x4;
        mObjectInfo.mRawCorner4.y = y4;

        // center
        RectF srcRect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        RectF dstRect = new RectF();
        mMatrixDraw.mapRect(dstRect, srcRect);
        mObjectInfo.mCenter.x = dstRect.centerX();
        mObjectInfo.mCenter.y = dstRect.centerY();

        // set text object info
        // 如果镜像操作的话
        if (mIsMirror) {
            // The text rectangle is flipped about the bitmap center so it follows the flipped
            // artwork; f is overwritten, so the text corners below use the flipped values.
            Matrix textMatrix = new Matrix(mMatrixDraw);
            textMatrix.preScale(-1, 1, mBitmap.getWidth() / 2, mBitmap.getHeight() / 2);

            textMatrix.getValues(f);
        }

        x1 = f[0] * mTextRectSrc.left + f[1] * mTextRectSrc.top + f[2];
        y1 = f[3] * mTextRectSrc.left + f[4] * mTextRectSrc.top + f[5];
        x2 = f[0] * mTextRectSrc.right + f[1] * mTextRectSrc.top + f[2];
        y2 = f[3] * mTextRectSrc.right + f[4] * mTextRectSrc.top + f[5];
        x3 = f[0] * mTextRectSrc.right + f[1] * mTextRectSrc.bottom + f[2];
        y3 = f[3] * mTextRectSrc.right + f[4] * mTextRectSrc.bottom + f[5];
        x4 = f[0] * mTextRectSrc.left + f[1] * mTextRectSrc.bottom + f[2];
        y4 = f[3] * mTextRectSrc.left + f[4] * mTextRectSrc.bottom + f[5];

        mTextInfo.mRawCorner1.x = x1;
        mTextInfo.mRawCorner1.y = y1;
        mTextInfo.mRawCorner2.x = x2;
        mTextInfo.mRawCorner2.y = y2;
        mTextInfo.mRawCorner3.x = x3;
        mTextInfo.mRawCorner3.y = y3;
        mTextInfo.mRawCorner4.x = x4;
        mTextInfo.mRawCorner4.y = y4;


        // center
        RectF dstRect1 = new RectF();
        mMatrixDraw.mapRect(dstRect1, mTextRectSrc);
        mTextInfo.mCenter.x = dstRect1.centerX();
        mTextInfo.mCenter.y = dstRect1.centerY();

        // draw text path
        mTextPath.reset();
        // The dashed text box outline follows corners 1 to 4 and closes back at corner 1.
        mTextPath.moveTo(mTextInfo.mRawCorner1.x, mTextInfo.mRawCorner1.y);
        mTextPath.lineTo(mTextInfo.mRawCorner2.x, mTextInfo.mRawCorner2.y);
        mTextPath.lineTo(mTextInfo.mRawCorner3.x, mTextInfo.mRawCorner3.y);
        mTextPath.lineTo(mTextInfo.mRawCorner4.x, mTextInfo.mRawCorner4.y);
        mTextPath.lineTo(mTextInfo.mRawCorner1.x, mTextInfo.mRawCorner1.y);

        // draw some rect in object info(mObjectInfo)
        mOutlinePath.reset();
        mOutlinePath.moveTo(mObjectInfo.mRawCorner1.x, mObjectInfo.mRawCorner1.y);
        mOutlinePath.lineTo(mObjectInfo.mRawCorner2.x, mObjectInfo.mRawCorner2.y);
        mOutlinePath.lineTo(mObjectInfo.mRawCorner3.x, mObjectInfo.mRawCorner3.y);
        mOutlinePath.lineTo(mObjectInfo.mRawCorner4.x, mObjectInfo.mRawCorner4.y);
        mOutlinePath.lineTo(mObjectInfo.mRawCorner1.x, mObjectInfo.mRawCorner1.y);

        // While editing, the hint layout is rebuilt to the new text box size after each accepted
        // transform.
        if (mIsEdit) {
            calculate();
        }
        // 顺时针
        mRotate = getRotation();
    }

    /**
     * Returns the screen position of a rectangle's center under a matrix, using the bounding box
     * center as setObjectInfo does.
     */
    public static PointF getCenterPointAfterTransformRectangleByMatrix(Matrix matrix,
            float recWidth, float recHeight) {
        RectF srcRect = new RectF(0, 0, recWidth, recHeight);
        RectF dstRect = new RectF();
        matrix.mapRect(dstRect, srcRect);
        return new PointF(dstRect.centerX(), dstRect.centerY());
    }

    /**
     * Static form of the corner mapping in setObjectInfo for a rectangle anchored at (0,0),
     * returning corners in the order top-left, top-right, bottom-right, bottom-left.
     */
    public static PointF[] getCornerPointAfterTransformRectangleByMatrix(Matrix matrix,
            float recWidth, float recHeight) {
        float []f = new float[9];
        matrix.getValues(f);

        float x1 = f[0] * 0.0f + f[1] * 0.0f + f[2];
        float y1 = f[3] * 0.0f + f[4] * 0.0f + f[5];
        float x2 = f[0] * (recWidth) + f[1] * 0.0f + f[2];
        float y2 = f[3] * (recWidth) + f[4] * 0.0f + f[5];
        float x3 = f[0] * (recWidth) + f[1] * (recHeight) + f[2];
        float y3 = f[3] * (recWidth) + f[4] * (recHeight) + f[5];
        float x4 = f[0] * 0.0f + f[1] * (recHeight) + f[2];
        float y4 = f[3] * 0.0f + f[4] * (recHeight) + f[5];

        PointF point1 = new PointF(x1, y1);
        PointF point2 = new PointF(x2, y2);
        PointF point3 = new PointF(x3, y3);
        PointF point4 = new PointF(x4, y4);

        return new PointF[] { point1, point2, point3, point4 };
    }

    /**
     * Clamps a drag so the text box keeps mPaddingSize from each view edge, starting from the
     * snapshot matrix. It needs an observer set, which supplies the view size, and it commits the
     * result without calling matrixCheck.
     */
    private Matrix intelligence(Matrix matrix, float x, float y) {
        // 文字区域上下左右各预留 mPaddingSize 的余量
        Matrix textMatrix = new Matrix(mMatrixSaved);
        if (mIsMirror) {
            textMatrix.preScale(-1, 1, mBitmap.getWidth() / 2,
                    mBitmap.getHeight() / 2);
        }
        RectF textRect2 = new RectF();
        textMatrix.mapRect(textRect2, mTextRectSrc);

        // Room between the text box and each view edge, minus padding, at the start of the drag.
        float leftOffset = textRect2.left - mPaddingSize;
        float rightOffset = mCanvasViewObserver.getViewWidth() - textRect2.right - mPaddingSize;
        float topOffset = textRect2.top - mPaddingSize;
        float bottomOffset = mCanvasViewObserver.getViewHeight() - textRect2.bottom - mPaddingSize;

        // Each direction is clamped to its room; for example with leftOffset 10 and x = -30, 10 -
        // 30 is not above 0, so x becomes -10 and the box stops at the padding.
        if (x > 0 && !(rightOffset > x)) {
            x = rightOffset;
        }
        if (x < 0 && !(leftOffset + x > 0)) {
            x = -leftOffset;
        }
        if (y > 0 && !(bottomOffset > y)) {
            y = bottomOffset;
        }
        if (y < 0 && !(topOffset + y > 0)) {
            y = -topOffset;
        }
        // The clamped offset is applied to the snapshot, as in a normal drag.
        mMatrixDraw.set(mMatrixSaved);
        mMatrixDraw.postTranslate(x, y);
        if (mCanvasViewObserver != null) {
            mCanvasViewObserver.onRedraw();
        }
        setObjectInfo();
        return mMatrixDraw;
    }

    /**
     * Accepts a candidate when the text box scale lies within the set limits and the text box plus
     * padding lies inside the view; it needs an observer set for the view size. The text box is
     * mirrored first when mIsMirror is set, as in setObjectInfo.
     */
    private boolean matrixCheck(Matrix matrix, int mode) {
        boolean isIn = true;
        Matrix textMatrix = new Matrix(matrix);
        if (mIsMirror) {
            textMatrix.preScale(-1, 1, mBitmap.getWidth() / 2,
                    mBitmap.getHeight() / 2);
        }
        RectF textRect = new RectF();
        textMatrix.mapRect(textRect, mTextRectSrc);
        // 移动缩放旋转控制
        float scaleRatio = getScaleRatio(textMatrix);
        if (scaleRatio < mMinScale || scaleRatio > mMaxScale) {
            isIn = false;
        } else if (textRect.left - mPaddingSize < 0 || textRect.right + mPaddingSize > mCanvasViewObserver.getViewWidth()
                || textRect.top - mPaddingSize < 0 || textRect.bottom + mPaddingSize > mCanvasViewObserver.getViewHeight()) {
            isIn = false;
        }

        // The first accepted check for a bubble id sends the resize analytics event; this includes
        // checks from drags and from angle snapping on release.
        if (isIn && !TextUtils.isEmpty(mBubbleId) && !mIsScaled) {
            mIsScaled = true;
            BuryPoint.TD.onEvent(R.string.um_mobanbase_upload_select_dx);
            ContentValues values = new ContentValues();
            values.put("qp_id", mBubbleId);
            if (GlobalObject.sIsGroup) {
                values.put("group_id", GlobalObject.sSessionId);
            } else {
                values.put("user_id", GlobalObject.sSessionId);
            }
            BuryPoint.In.post(mContext, R.string.um_mobanbase_upload_select_dx, values);
        }
        return isIn;
    }

    /**
     * Length of the matrix's first column (entries 0 and 3), which is the uniform scale; for
     * example scale 2 rotated 90 degrees gives sqrt(0 + 4) = 2.
     */
    private float getScaleRatio(Matrix matrix) {
        return (float) Math.sqrt((float) Math.pow(getValue(matrix, 0), 2)
                + (float) Math.pow(getValue(matrix, 3), 2));
    }

    /**
     * Copies all nine entries out and returns the one at the given index.
     */
    private float getValue(Matrix matrix, int whichValue) {
        float[] mat = new float[9];
        matrix.getValues(mat);
        return mat[whichValue];
    }

    // --------------------["辅助计算值"]--------------------

    @Override
    public void setOnRedrawListener(CanvasViewObserver observer) {
        mCanvasViewObserver = observer;
    }

    /**
     * Current translation of mMatrixDraw as {x, y}.
     */
    public float[] getTranslate() {
        return getTranslate(mMatrixDraw);
    }

    public static float[] getTranslate(Matrix matrix) {
        float[] v = new float[9];
        matrix.getValues(v);
        float tx = v[Matrix.MTRANS_X];
        float ty = v[Matrix.MTRANS_Y];
        return new float[]{tx, ty};
    }

    public float getScale() {
        return getScale(mMatrixDraw);
    }

    /**
     * Uniform scale from MSCALE_X and MSKEW_Y, the same first-column length as getScaleRatio.
     */
    public static float getScale(Matrix matrix) {
        float[] v = new float[9];
        matrix.getValues(v);
        float scalex = v[Matrix.MSCALE_X];
        float skewy = v[Matrix.MSKEW_Y];
        return (float) Math.sqrt(scalex * scalex + skewy * skewy);
    }

    public float getRotation() {
        return getRotation(mMatrixDraw);
    }

    /**
     * Rotation in whole degrees, clockwise on screen; for postRotate(30) the matrix has MSKEW_X =
     * -sin 30° and MSCALE_X = cos 30°, atan2 gives -30, and the sign flip returns 30.
     */
    public static float getRotation(Matrix matrix) {
        float[] v = new float[9];
        matrix.getValues(v);
        float rotationAngle = Math.round(Math.atan2(v[Matrix.MSKEW_X], v[Matrix.MSCALE_X])
                * (180 / Math.PI));
        return -rotationAngle;
    }

    /**
     * Returns the live matrix, so changing it changes what draw() renders without updating the
     * derived corners.
     */
    public Matrix getMatrix() {
        return mMatrixDraw;
    }

    public boolean isMirror() {
        return mIsMirror;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * Logs the translation, scale and rotation derived the same way as getTranslate, getScale and
     * getRotation.
     */
    private void caculateTransformFactorFromMatrix(Matrix matrix) {
        float[] v = new float[9];
        matrix.getValues(v);
        // translate
        float tx = v[Matrix.MTRANS_X];
        float ty = v[Matrix.MTRANS_Y];
        Log.d(LOG_TAG, "*** traslate: " + tx + " " + ty);
        // scale
        float scalex = v[Matrix.MSCALE_X];
        float skewy = v[Matrix.MSKEW_Y];
        float scale = (float) Math.sqrt(scalex * scalex + skewy * skewy);
        Log.d(LOG_TAG, "*** scale: " + scale);
        // rotation
        float rotationAngle = Math.round(Math.atan2(v[Matrix.MSKEW_X], v[Matrix.MSCALE_X])
                * (180 / Math.PI));
        Log.d(LOG_TAG, "*** rotation angle: " + -rotationAngle);
    }

    @Override
    public void setName(String name) {
        mName = name;
    }

    @Override
    public String getName() {
        return mName;
    }

    /**
     * Leaving edit mode switches the text color; setting it back to true leaves that color in
     * place.
     */
    public void setIsEdit(boolean isedit) {
        mIsEdit = isedit;
        if (!isedit) {
            mPaintText.setColor(Color.parseColor("#121200"));
        }
    }

    public void setMaxScale(float maxScale) {
        mMaxScale = maxScale;
    }

    public void setMinScale(float minScale) {
        mMinScale = minScale;
    }

    /**
     * Stores the text and rebuilds its layout at once; the arguments passed to calculate are not
     * read by it.
     */
    public void setText(String text) {
        mText = text;
        calculate(0, 0);
    }

    /**
     * Lays out the hint at the minimum text size, wrapped to the text box width, on a copy of the
     * text paint so mPaintText is untouched. If some line's bottom passes the box height, the
     * layout is replaced by a ModelDynamicLayout given that line's index; otherwise the full
     * layout is kept.
     */
    private void calculate() {
        if (mBitmap != null) {
            TextPaint tmpPaint = new TextPaint(mPaintText);
            tmpPaint.setTextSize(mMinTextSize);
            ObjectInfo info = getTextInfo();
            double targetWidth =  Math.sqrt((info.mRawCorner2.x - info.mRawCorner1.x) * (info.mRawCorner2.x - info.mRawCorner1.x)
                    + (info.mRawCorner2.y - info.mRawCorner1.y) * (info.mRawCorner2.y - info.mRawCorner1.y));
            double targetHeight = Math.sqrt((info.mRawCorner4.x - info.mRawCorner1.x) * (info.mRawCorner4.x - info.mRawCorner1.x)
                    + (info.mRawCorner4.y - info.mRawCorner1.y) * (info.mRawCorner4.y - info.mRawCorner1.y));
            // Width and height are the on-screen edge lengths of the text box, so rotation does
            // not shrink them.
            mStaticLayout = new StaticLayout(mHint, tmpPaint,
                    (int) (targetWidth), Layout.Alignment.ALIGN_CENTER, 1.0F, 0, true);

            int line = mStaticLayout.getLineCount();

            for (int i = 0; i < line; i++) {
                int lineHeight = mStaticLayout.getLineBottom(i);
                if (lineHeight > targetHeight) {
                    mStaticLayout = new ModelDynamicLayout(mHint, mHint, tmpPaint, (int) (targetWidth),
                            Layout.Alignment.ALIGN_CENTER, 1.0F, 0, false, TextUtils.TruncateAt.END, 10, i);
                    return;
                }
            }
        }
    }

    /**
     * Fits mText to the text box: estimates a size from one layout, clamps it, and if the text is
     * still too tall binary searches down to the minimum, then truncates if needed. It writes the
     * chosen size into mPaintText itself and redraws through calculateFinish or the empty case.
     */
    public void calculate(float size, int count) {
        if (mBitmap != null && mTextRectSrc != null) {
            CharSequence text = mText;
            // Empty or null text clears the layout so draw() shows nothing.
            if (TextUtils.isEmpty(text)) {
                mStaticLayout = null;
                if (mCanvasViewObserver != null) {
                    mCanvasViewObserver.onRedraw();
                }
            } else {
                ObjectInfo info = getTextInfo();
                int targetWidth = (int) Math.sqrt((info.mRawCorner2.x - info.mRawCorner1.x) * (info.mRawCorner2.x - info.mRawCorner1.x)
                        + (info.mRawCorner2.y - info.mRawCorner1.y) * (info.mRawCorner2.y - info.mRawCorner1.y));
                int targetHeight = (int) Math.sqrt((info.mRawCorner4.x - info.mRawCorner1.x) * (info.mRawCorner4.x - info.mRawCorner1.x)
                        + (info.mRawCorner4.y - info.mRawCorner1.y) * (info.mRawCorner4.y - info.mRawCorner1.y));
                // The estimate starts from the paint's current size, which is the last size this
                // method chose.
                float textSize = mPaintText.getTextSize();
                TextPaint paint = mPaintText;
                mStaticLayout = new StaticLayout(text, paint,
                        (targetWidth), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0, true);
                float layoutHeight = mStaticLayout.getHeight();

                // Scales the size by sqrt(target height / layout height); at 40 px with a 400 px
                // tall layout in a 100 px box, 40 · sqrt(100/400) = 20.
                float S1 = (float) Math.sqrt(targetWidth * layoutHeight);
                float S2 = (float) Math.sqrt(targetHeight * targetWidth);
                float size2 = S2 * textSize / S1;
                // The estimate is clamped to the pixel limits; for example with limits 54 and 114
                // at scaledDensity 3, an estimate of 20 becomes 54.
                if (size2 < mMinTextSize) {
                    size2 = mMinTextSize;
                }
                if (size2 > mMaxTextSize) {
                    size2 = mMaxTextSize;
                }
                paint.setTextSize(size2);
                mStaticLayout = new StaticLayout(text, paint,
                        (targetWidth), Layout.Alignment.ALIGN_CENTER, 1.0F, 0, true);
                float layoutHeight2 = mStaticLayout.getHeight();
                // If the centered layout is too tall, search sizes between the minimum and the
                // estimate; at the minimum already, go straight to truncation.
                if (layoutHeight2 > targetHeight) {
                    if (size2 > mMinTextSize) {
                        recursion(size2, mMinTextSize, targetWidth, targetHeight, paint);
                    } else {
                        calculateFinish(targetWidth, targetHeight);
                    }
                } else {
                    calculateFinish(targetWidth, targetHeight);
                }
            }
        }
    }

    /**
     * If the layout is still taller than the box, replaces it with a ModelDynamicLayout given the
     * index of the first line whose bottom passes the box height, marks the text as cut, and in
     * every case redraws.
     */
    private void calculateFinish(int targetWidth, int targetHeight) {
        mIsEllipsis = false;
        if (mStaticLayout.getHeight() > targetHeight) {
            int line = mStaticLayout.getLineCount();

            for (int i = 0; i < line; i++) {
                int lineHeight = mStaticLayout.getLineBottom(i);
                if (lineHeight > targetHeight) {
                    mStaticLayout = new ModelDynamicLayout(mText, mText, mPaintText, targetWidth,
                            Layout.Alignment.ALIGN_CENTER, 1.0F, 0, false, null, 10, i);
                    mIsEllipsis = true;
                    break;
                }
            }
        }
        if (mCanvasViewObserver != null) {
            mCanvasViewObserver.onRedraw();
        }
    }

    /**
     * Binary search on text size between low and high, stopping when the step is under 0.5 px. It
     * changes the size of the shared paint as it goes. For example high 30, low 18 tries 24; if
     * too tall, it tries 21 next between 18 and 24; if that fits, it tries 22.5 between 21 and 24.
     */
    private void recursion(float high, float low, int targetWidth, int targetHeight, TextPaint paint) {
        float mid = (low + high) / 2.0f;
        float precision = 0.5f;
        paint.setTextSize(mid);
        Layout layout = new StaticLayout(mText, paint, targetWidth,
                Layout.Alignment.ALIGN_CENTER, 1.0F, 0, true);
        int height = layout.getHeight();
        if (height > targetHeight) {
            // Still too tall with the interval nearly closed: fall back to the low size, which is
            // known to fit or is the minimum, and let calculateFinish truncate if needed.
            if (mid - low < precision) {
                mPaintText.setTextSize(low);
                mStaticLayout = new StaticLayout(mText, mPaintText, targetWidth,
                        Layout.Alignment.ALIGN_CENTER, 1.0F, 0, true);
                calculateFinish(targetWidth, targetHeight);
            } else {
                recursion(mid, low, targetWidth, targetHeight, paint);
            }
        } else if (height < targetHeight) {
            // Fits with room to spare: keep this layout once the upper half is under 0.5 px,
            // otherwise search upward.
            if (high - mid < precision) {
                mStaticLayout = layout;
                calculateFinish(targetWidth, targetHeight);
            } else {
                recursion(high, mid, targetWidth, targetHeight, paint);
            }
        } else {
            // An exact height match ends the search at this size.
            mStaticLayout = layout;
            calculateFinish(targetWidth, targetHeight);
        }
    }

    /**
     * Converts a size in the given TypedValue unit to pixels, using system resources when there is
     * no context, and applies it as the new upper limit.
     */
    public void setMaxTextSize(int unit, float size) {
        Context c = mContext;
        Resources r;
        if (c == null) {
            r = Resources.getSystem();
        } else {
            r = c.getResources();
        }
        float rawMax = TypedValue.applyDimension(
                unit, size, r.getDisplayMetrics());
        setRawMaxTextSize(rawMax);
    }

    private void setRawMaxTextSize(float maxSize) {
        // The text is re-fitted only when the limit actually changes.
        if (maxSize != mMaxTextSize) {
            mMaxTextSize = maxSize;
            calculate(0, 0);
        }
    }

    /**
     * Treats the value as sp.
     */
    public void setMinTextSize(int minSize) {
        setMinTextSize(TypedValue.COMPLEX_UNIT_SP, minSize);
    }

    /**
     * Same unit conversion as setMaxTextSize, applied as the new lower limit.
     */
    public void setMinTextSize(int unit, float size) {
        Context c = mContext;
        Resources r;
        if (c == null) {
            r = Resources.getSystem();
        } else {
            r = c.getResources();
        }
        float minSize = TypedValue.applyDimension(
                unit, size, r.getDisplayMetrics());
        setRawMinTextSize(minSize);
    }

    private void setRawMinTextSize(float minSize) {
        // The text is re-fitted only when the limit actually changes.
        if (minSize != mMinTextSize) {
            mMinTextSize = minSize;
            calculate(0, 0);
        }
    }

    /**
     * Drops the current layout without redrawing; no text shows until a calculate call builds a
     * new one.
     */
    public void clearLayout() {
        mStaticLayout = null;
    }

    /**
     * True when the last fit of mText had to be truncated.
     */
    public boolean isEllipsis() {
        return mIsEllipsis;
    }

    /**
     * A new bubble id re-arms the one-time mirror and resize analytics events.
     */
    public void setBubbleId(String bubbleId) {
        mBubbleId = bubbleId;
        mIsMirrored = false;
        mIsScaled = false;
    }
}
