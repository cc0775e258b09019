/*
 * Shows a fetched bitmap as a dialog and turns touches on it into button clicks. The constructor
 * reads the screen size and the popup's pixel size. onStart fits that size into a box of 80% of
 * the screen and applies it to the window. onTouchEvent uses the fitted size to match a touch
 * against button rectangles given as fractions of the image, and reports a click to the listener
 * only when press and release land on the same button.
 */
package com.bellaza.lib.cityparty.delegate.dialog.popupdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bellaza.lib.cityparty.delegate.R;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanDialog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

public class PopupDialog extends Dialog {
    private static final float RATIO = 0.8f;       // 显示图片占整个屏幕的比例
    private static final String TAG = "PopupDialog";
    /**
     * When PatchProxy reports support through this field, each guarded method hands its call to
     * PatchProxy.accessDispatch and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context mContext;
    private View mView;
    private ImageView mIvBg;
    private Bitmap mIvBitmap;

    private float mLastX;
    private float mLastY;
    private float mCurrentX;
    private float mCurrentY;
    /**
     * Set on ACTION_DOWN from the hit test and cleared after a completed click; position indexes
     * mPopup.buttons.
     */
    private boolean isSelect;
    private int position = -1; // 最初没有选取任何Button的点击事件。

    private BeanDialog mPopup;

    public interface OnDialogButtonClickListener {
        void onButtonClick(int position);
    }

    /**
     * Hit-test result: whether a button was hit, and its index, or -1 when none was.
     */
    public static class Node {
        public boolean isSelect;
        public int position;

        public Node(boolean isSelect, int position) {
            this.isSelect = isSelect;
            this.position = position;
        }
    }

    /**
     * getLayoutParams overwrites the view size with the fitted size, and isSelect divides touch
     * coordinates by it.
     */
    private int mDisplayWidth;
    private int mDisplayHeight;
    private int mViewWidth;
    private int mViewHeight;

    private OnDialogButtonClickListener mListener;

    public void setOnDialogButtonClickListener(OnDialogButtonClickListener listener) {
        this.mListener = listener;
    }

    /**
     * The popup's width and height are parsed as integers, so a non-numeric value throws
     * NumberFormatException here.
     */
    public PopupDialog(Context context, int theme, BeanDialog popup, Bitmap bitmap) {
        super(context, theme);

        mContext = context;
        mPopup = popup;
        mIvBitmap = bitmap;

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mDisplayWidth = dm.widthPixels;
        mDisplayHeight = dm.heightPixels;
        mViewWidth = Integer.parseInt(mPopup.width);
        mViewHeight = Integer.parseInt(mPopup.height);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false,
                9150, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false,
                    9150, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);

        mView = LayoutInflater.from(mContext).inflate(R.layout.popup_dialog, null);
        setContentView(mView);

        // init
        mIvBg = mView.findViewById(R.id.iv_delegate_popup_dialog);   // 图像
        // A null bitmap still goes to setImageBitmap and leaves the image empty; only a real
        // bitmap is marked as having alpha.
        if (mIvBitmap != null) {
            mIvBitmap.setHasAlpha(true);
        }
        mIvBg.setImageBitmap(mIvBitmap);
    }

    // If using dialog.show(); to show the Dialog, This method will be invoked.
    @Override
    public void onStart() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9151, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9151, new Class[0], Void.TYPE);
            return;
        }
        super.onStart();
        // Sizing runs here, on each show, rather than once in onCreate.
        getLayoutParams();
    }

    /**
     * Keeps the popup's aspect ratio, makes the window exactly the fitted size, centres it and
     * removes decor padding so the image fills it.
     */
    private void getLayoutParams() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9152, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9152, new Class[0], Void.TYPE);
            return;
        }
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams attributes = dialogWindow.getAttributes();

        // 若图的宽高都大于屏幕*0.8则缩放图的宽高会其中较小＊0.8
        if (mViewWidth >= mDisplayWidth * RATIO && mViewHeight >= mDisplayHeight * RATIO) {
            float w = (mDisplayWidth * RATIO) / mViewWidth;
            float h = (mDisplayHeight * RATIO) / mViewHeight;
            if (w <= h) {
                // The compound assignment casts the float product back to int and truncates: 600 *
                // 1.728 = 1036.8 becomes 1036.
                mViewWidth *= w;
                mViewHeight *= w;
            } else {
                mViewWidth *= h;
                mViewHeight *= h;
            }
        } else if (mViewWidth >= mDisplayWidth * RATIO && mViewHeight < mDisplayHeight * RATIO) {
            float ratio = (mDisplayWidth * RATIO) / mViewWidth;
            mViewWidth *= ratio;
            mViewHeight *= ratio;
        } else if (mViewWidth < mDisplayWidth * RATIO && mViewHeight >= mDisplayHeight * RATIO) {
            float ratio = (mDisplayHeight * RATIO) / mViewHeight;
            mViewWidth *= ratio;
            mViewHeight *= ratio;
        } else if (mViewWidth < mDisplayWidth * RATIO && mViewHeight < mDisplayHeight * RATIO) {
            float w = (mDisplayWidth * RATIO) / mViewWidth;
            float h = (mDisplayHeight * RATIO) / mViewHeight;
            if (w <= h) {
                mViewWidth *= w;
                mViewHeight *= w;
            } else {
                mViewWidth *= h;
                mViewHeight *= h;
            }
        }
        attributes.width = mViewWidth;
        attributes.height = mViewHeight;

        dialogWindow.setAttributes(attributes);
        dialogWindow.setGravity(Gravity.CENTER);
        View decorView = dialogWindow.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 9153,
                new Class[]{MotionEvent.class}, Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{event}, this, changeQuickRedirect, false,
                    9153, new Class[]{MotionEvent.class}, Boolean.TYPE);
        }
        int action = event.getAction();

        float x = event.getX();
        float y = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastX = x;
                mLastY = y;

                // 进行按钮选取判断
                Node node = isSelect(mLastX, mLastY);
                // Every down replaces any earlier selection, clearing it when no button is hit.
                isSelect = node.isSelect;
                position = node.position;
                break;
            case MotionEvent.ACTION_UP:
                mCurrentX = x;
                mCurrentY = y;

                // A release counts only when the press started on a button; a release elsewhere
                // leaves the selection as it was until the next press.
                if (isSelect) {
                    Node node1 = isSelect(mCurrentX, mCurrentY);
                    // 抬起按键在同一个按钮上，则调用点击动作。
                    if (node1.isSelect && node1.position == position) {
                        if (mListener != null) {
                            mListener.onButtonClick(node1.position);
                        }
                        // The selection is also reset after a completed click.
                        isSelect = false;
                        position = -1;
                    }
                }
                break;
        }
        // The event is always passed on, so the Dialog's own handling, such as cancel on touch
        // outside, still runs.
        return super.onTouchEvent(event);
    }

    // 判断点击动作是否在按钮坐标区域内
    private Node isSelect(float x, float y) {
        if (PatchProxy.isSupport(new Object[]{new Float(x), new Float(y)}, this, changeQuickRedirect, false, 9154,
                new Class[]{float.class, float.class}, Node.class)) {
            return (Node) PatchProxy.accessDispatch(new Object[]{new Float(x), new Float(y)}, this, changeQuickRedirect,
                    false, 9154, new Class[]{float.class, float.class}, Node.class);
        }
        List<BeanDialog.BeanButtons> buttons = mPopup.buttons;

        if (buttons == null || buttons.size() == 0) {
            return new Node(false, -1);
        }

        for (int i = 0; i < buttons.size(); i++) {
            BeanDialog.BeanButtons btn = buttons.get(i);
            // A button whose position fields fail to parse is skipped, and the loop tries the next
            // one.
            try {
                float btnWidthPer = Float.parseFloat(btn.position.w);
                float btnHeightPer = Float.parseFloat(btn.position.h);
                float btn_xPer = Float.parseFloat(btn.position.x);
                float btn_yPer = Float.parseFloat(btn.position.y);

                // Example: with a fitted width of 864 and a button at x = 0.2, w = 0.6, a touch at
                // x = 170 gives 0.197, inside the accepted range 0.19 to 0.81.
                float xPer = x / mViewWidth;
                float yPer = y / mViewHeight;

                if (xPer <= (btn_xPer + btnWidthPer + 0.01) && xPer >= (btn_xPer - 0.01)
                        && yPer <= (btn_yPer + btnHeightPer + 0.01) && yPer >= (btn_yPer - 0.01)) {
                    return new Node(true, i);
                }

            } catch (NumberFormatException e1) {
                e1.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return new Node(false, -1);
    }
}
