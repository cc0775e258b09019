/*
 * Runs the photo preview and edit screen: it fits a taken or picked photo to the screen, lets the
 * user draw over it in a chosen color, add a caption and pick a timer value, then passes the
 * result to the container callback. show(Object) loads a CameraActivity.PhotoData, and onClick
 * sends each toolbar tap to its handler. goBackForResult saves the drawing and, for one photo
 * type, the rendered photo to the image cache dir, then sends a BeanCameraData through mICallback.
 * The timer choice and a guide-shown flag are kept in LoginPrefs, and init() reads the timer value
 * back when the next container is built. hide() and the back dialog reset the paint, caption and
 * input state.
 */
package com.in66.inchat.chat.container;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.ColorInt;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.chat.R;
import com.in66.inchat.chat.activity.CameraActivity;
import com.in66.inchat.chat.popwindow.selectcolor.SelectColorPopupWindow;
import com.in66.inchat.chat.view.PaintView;
import com.in66.inchat.delegate.bean.BeanCameraData;
import com.in66.inchat.delegate.common.ChatFolder;
import com.in66.inchat.delegate.common.GlobalObject;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.util.EditTextUtil;
import com.in66.inchat.lib.base.container.DefaultViewContainer;
import com.in66.inchat.lib.utils.LocalImageUtil;
import com.in66.inchat.lib.utils.ShowSthUtil;
import com.in66.inchat.lib.utils.ViewUtil;
import com.bellaza.indialog.DialogManager;
import com.bellaza.indialog.dialog.InAlertDialog;
import com.bellaza.infashion.common.storage.FileStore;
import com.bellaza.infashion.lib.util.DisplayUtil;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanGuideData;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;
import com.bellaza.lib.third.imageloader.GlideApp;

public class CameraPreviewContainer extends DefaultViewContainer {
    /**
     * Index-parallel with TIME_ICONS: index i pairs the value TIME_VALUE[i] with icon
     * TIME_ICONS[i] and with option view tv_time_(i+1) in the time popup.
     */
    private static final int[] TIME_VALUE = new int[]{
            0,
            1,
            5,
            10
    };

    private static final int[] TIME_ICONS = new int[]{
            R.drawable.camera_preview_time_0,
            R.drawable.camera_preview_time_1,
            R.drawable.camera_preview_time_2,
            R.drawable.camera_preview_time_3
    };

    /**
     * Index-parallel with PAINT_ICONS and indexed by the position the color picker reports, so
     * that position must be 0 to 4 or the lookup throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] PAINT_COLORS = {
            R.color.chat_16d66c_100,
            R.color.chat_f8ff36_100,
            R.color.chat_0a5ef7_100,
            R.color.chat_9e2eef_100,
            R.color.chat_f6427a_100,
    };

    private static final int[] PAINT_ICONS = {
            R.drawable.camera_paint_green,
            R.drawable.camera_paint_yellow,
            R.drawable.camera_paint_blue,
            R.drawable.camera_paint_purple,
            R.drawable.camera_paint_red
    };

    private View mVBack;

    private ImageView mIvPaint;

    private View mVText;

    private View mVUndo;

    private ImageView mIvPhoto;

    private PaintView mPaintView;

    private View mVSendContainer;

    private View mVSend;

    private ImageView mIvTime;
    private View mVTimeContainer;

    /**
     * Sized by setPhotoLayout to the fitted bounds of the photo, so the area matches the photo's
     * on-screen size.
     */
    private View mVResetArea;

    private View mVInputMsgLayout;

    private TextView mTvMessage;

    private EditText mEtInputMsg;

    /**
     * The initializer is replaced in the constructor, first by init() with the saved value and
     * then by initView's group rule, and later by chooseTime.
     */
    private int mCurTime = TIME_VALUE[2];

    private InAlertDialog mConfirmDialog;

    private PopupWindow mPopupWindow;

    private int mScreenWidth;
    private ShowSthUtil mShowSthUtil;

    private int mCurPhotoType;

    private String mPhotoPath = "";
    /**
     * Set only by show() with a PhotoData; goBackForResult reads its filterId, pasterId and
     * isFromAlbum, so send must not run before such a show().
     */
    private CameraActivity.PhotoData mPhotoData;

    /**
     * The order matters: init() loads the saved timer before initView applies the group override
     * and builds the time popup from mCurTime, and setListeners needs the views that initView
     * finds.
     */
    public CameraPreviewContainer(Context context) {
        super(context);
        init();
        initView();
        setListeners();
    }

    @Override
    public void initView() {
        // Inflated without a parent; mParentView is later the anchor for the time popup's
        // showAtLocation.
        mParentView = mLayoutInflater.inflate(R.layout.layout_pic_edit_container, null);
        mVBack = mParentView.findViewById(R.id.iv_back);

        mIvPaint = (ImageView) mParentView.findViewById(R.id.iv_paint);
        mVText = mParentView.findViewById(R.id.iv_text);
        mVUndo = mParentView.findViewById(R.id.iv_undo);
        mIvPhoto = (ImageView) mParentView.findViewById(R.id.iv_preview);
        mPaintView = (PaintView) mParentView.findViewById(R.id.pv_paint);

        mVSendContainer = mParentView.findViewById(R.id.ll_send_layout);

        mVSend = mParentView.findViewById(R.id.tv_send);
        mIvTime = (ImageView) mParentView.findViewById(R.id.iv_time);
        mVTimeContainer = mParentView.findViewById(R.id.fl_time);
        mVResetArea = mParentView.findViewById(R.id.fl_reset_area);

        // Group chats always use TIME_VALUE[0] and hide the timer control, whatever value init()
        // loaded from prefs.
        if (GlobalObject.sIsGroup) {
            mCurTime = TIME_VALUE[0];
            mVTimeContainer.setVisibility(View.GONE);
        } else {
            mVTimeContainer.setVisibility(View.VISIBLE);
        }

        mVInputMsgLayout = mParentView.findViewById(R.id.ll_input_message);
        mTvMessage = (TextView) mParentView.findViewById(R.id.tv_message);

        mEtInputMsg = (EditText) mParentView.findViewById(R.id.et_input);

        // Starts with drawing off and undo hidden until a color is picked in gotoPaint.
        resetPaint();

        // Must come after the group override, because the icon and the highlighted option are
        // chosen from the current mCurTime.
        initTimeDialog();
    }

    private void init() {
        // Holds the value chooseTime last saved, so each new container starts with the user's
        // previous timer choice.
        mCurTime = LoginPrefs.getInstance(mContext).getGuideData().savedBuringKeepTime;
    }

    private void setPhotoLayout() {
        // size[0] is read as the width and size[1] as the height.
        int[] size = LocalImageUtil.getImageSize(mContext, Uri.parse("file:///" + mPhotoPath));

        double pictureWidth = size[0];
        double pictureHeight = size[1];
        // The height-to-width ratio of the photo, compared with the same ratio of the usable
        // screen, which is the screen minus the status bar.
        double rate = pictureHeight / pictureWidth;

        double screenWidth = DisplayUtil.getScreenWidth(mContext);
        double screenHeight = DisplayUtil.getScreenHeight(mContext) - DisplayUtil.getStatusBarHeight(mContext);
        double screenRate = screenHeight / screenWidth;

        // Fits the photo inside the screen while keeping its ratio. With a 1080 by 1860 usable
        // area (ratio about 1.72), a 2000 by 1000 photo (rate 0.5) becomes 1080 by 540, and a 1000
        // by 2000 photo (rate 2.0) becomes 930 by 1860. An equal ratio fills the screen exactly.
        if (rate < screenRate) {
            pictureWidth = screenWidth;
            pictureHeight = pictureWidth * rate;
        } else if (rate > screenRate) {
            pictureHeight = screenHeight;
            pictureWidth = pictureHeight / rate;
        } else {
            pictureWidth = screenWidth;
            pictureHeight = screenHeight;
        }

        ViewGroup.LayoutParams params = mVResetArea.getLayoutParams();
        params.width = (int) pictureWidth;
        params.height = (int) pictureHeight;
        mVResetArea.setLayoutParams(params);

        // Keeps the caption inside the photo's fitted bounds.
        mTvMessage.setMaxWidth((int) pictureWidth);
        mTvMessage.setMaxHeight((int) pictureHeight);
    }

    /**
     * Only turns drawing off and hides undo; strokes already on the PaintView stay on it.
     */
    private void resetPaint() {
        mIvPaint.setBackgroundResource(R.drawable.camera_paint_color_btn);
        mPaintView.setCanDraw(false);
        mVUndo.setVisibility(View.GONE);
    }

    /**
     * Any argument that is not a PhotoData just shows the container without loading a photo or
     * changing the stored photo state.
     */
    public void show(Object object) {
        super.show();

        if (null != object && object instanceof CameraActivity.PhotoData) {
            ContentValues cv = new ContentValues();
            cv.put("user_id", GlobalObject.sSessionId);
            BuryPoint.ALL.post(mContext, R.string.um_paizhao_reach_sendpage, cv);

            mPhotoData = (CameraActivity.PhotoData) object;
            mPhotoPath = mPhotoData.fileName;
            mCurPhotoType = mPhotoData.type;
            // Lays out the reset area from the file's size before Glide loads the image into
            // mIvPhoto.
            setPhotoLayout();

            GlideApp.with(mContext).load(mPhotoPath).dontAnimate().into(mIvPhoto);
        }
    }

    @Override
    public void setListeners() {
        mVBack.setOnClickListener(this);
        mIvPaint.setOnClickListener(this);
        mVText.setOnClickListener(this);
        mVUndo.setOnClickListener(this);
        mTvMessage.setOnClickListener(this);
        mVInputMsgLayout.setOnClickListener(this);
        mVTimeContainer.setOnClickListener(this);
        mVSend.setOnClickListener(this);

        // Hides the controls while a finger is drawing and shows them again on release.
        mPaintView.setOnEventListener(new PaintView.OnEventListener() {
            @Override
            public void onTouchDown() {
                showAllButtons(false);
            }

            @Override
            public void onTouchUp() {
                showAllButtons(true);
            }

            @Override
            public void onCanvasCleared() {
            }
        });

        mEtInputMsg.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Both the unspecified action and Done close the input and show the caption;
                // returning true consumes every editor action.
                if (i == EditorInfo.IME_ACTION_UNSPECIFIED || i == EditorInfo.IME_ACTION_DONE) {
                    showInputMsg(false);
                }
                return true;
            }
        });

        mVUndo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                gotoUndo(true);
                // Returning true consumes the long press, so releasing the finger does not also
                // fire onClick.
                return true;
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Routes each registered view by id. Back asks for confirmation, send may first show the
        // timer guide, and a tap on the caption reopens the input.
        int id = v.getId();
        if (id == R.id.iv_back) {
            showConfirmDialog();
        } else if (id == R.id.tv_send) {
            goBackForResult();
        } else if (id == R.id.iv_paint) {
            gotoPaint();
        } else if (id == R.id.iv_text) {
            gotoAddText();
        } else if (id == R.id.iv_undo) {
            gotoUndo(false);
        } else if (id == R.id.ll_input_message) {
            showInputMsg(false);
        } else if (id == R.id.tv_message) {
            showInputMsg(true);
        } else if (id == R.id.fl_time) {
            showTimeDialog();
        }
    }

    private void showAllButtons(boolean state) {
        if (state) {
            mVBack.setVisibility(View.VISIBLE);
            mIvPaint.setVisibility(View.VISIBLE);
            mVText.setVisibility(View.VISIBLE);
            mVUndo.setVisibility(View.VISIBLE);
            mVSendContainer.setVisibility(View.VISIBLE);
            // Goes through showMessage so the caption reappears only when it has text.
            showMessage();
        } else {
            mVBack.setVisibility(View.GONE);
            mIvPaint.setVisibility(View.GONE);
            mVText.setVisibility(View.GONE);
            mVUndo.setVisibility(View.GONE);
            mVSendContainer.setVisibility(View.GONE);
            mTvMessage.setVisibility(View.GONE);
        }
    }

    /**
     * isClear true (long press) removes every stroke and false (tap) undoes one step. Either way
     * undo is hidden once the canvas is no longer dirty.
     */
    private void gotoUndo(boolean isClear) {
        ContentValues cv = new ContentValues();
        cv.put("user_id", GlobalObject.sSessionId);
        BuryPoint.ALL.post(mContext, R.string.um_sendpage_tuya_use_back, cv);

        if (isClear) {
            mPaintView.removeAllPaint();
        } else {
            mPaintView.undo();
        }
        if (!mPaintView.isDirty()) {
            mVUndo.setVisibility(View.GONE);
        }
    }

    private void gotoAddText() {
        showInputMsg(true);

        ContentValues cv = new ContentValues();
        cv.put("user_id", GlobalObject.sSessionId);
        BuryPoint.ALL.post(mContext, R.string.um_sendpage_word, cv);
    }

    /**
     * Opening turns drawing off, focuses the field, shows the keyboard and hides the send bar.
     * Closing hides the keyboard and the input layout, and the send bar and caption come back only
     * after the delay below.
     */
    private void showInputMsg(boolean show) {
        if (show) {
            resetPaint();
            mVInputMsgLayout.setVisibility(View.VISIBLE);
            mEtInputMsg.requestFocus();
            EditTextUtil.showKeyboard(mContext);
            mVSendContainer.setVisibility(View.GONE);
        } else {
            EditTextUtil.hideKeyboard(mContext);
            mEtInputMsg.clearFocus();

            mVInputMsgLayout.setVisibility(View.GONE);

            // The send bar and caption return 200 ms later, on the looper of the thread that
            // called this method.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mVSendContainer.setVisibility(View.VISIBLE);
                    showMessage();
                }
            }, 200);
        }
    }

    private void showMessage() {
        // Reads the edit field's text; an empty text clears and hides the caption view.
        String message = VdsAgent.trackEditTextSilent(mEtInputMsg).toString();
        if (!TextUtils.isEmpty(message)) {
            SpannableString sp = new SpannableString(message);
            // The background color spans the whole text, from index 0 to its length.
            sp.setSpan(new BackgroundColorSpan(mContext.getResources().getColor(R.color.rcolor_000000_40)), 0, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mTvMessage.setText(sp);
            mTvMessage.setVisibility(View.VISIBLE);
        } else {
            mTvMessage.setText("");
            mTvMessage.setVisibility(View.GONE);
        }
    }

    /**
     * Drawing turns on only when a color is picked; dismissing the picker without a choice leaves
     * the paint state as it was.
     */
    private void gotoPaint() {
        ContentValues cv = new ContentValues();
        cv.put("user_id", GlobalObject.sSessionId);
        BuryPoint.ALL.post(mContext, R.string.um_sendpage_tuya, cv);

        final SelectColorPopupWindow popupWindow = new SelectColorPopupWindow(mContext);
        popupWindow.setOnColorSelectListener(new SelectColorPopupWindow.OnColorSelectListener() {
            @Override
            public void onColorSelected(View anchor, @ColorInt int color, int position) {
                // position indexes both parallel arrays; the color argument passed in is not used.
                mPaintView.setPaintColor(mContext.getResources().getColor(PAINT_COLORS[position]));
                mIvPaint.setBackgroundResource(PAINT_ICONS[position]);
                mPaintView.setVisibility(View.VISIBLE);

                // Undo shows only if strokes are already on the canvas, for example ones kept from
                // before resetPaint.
                if (mPaintView.isDirty()) {
                    mVUndo.setVisibility(View.VISIBLE);
                } else {
                    mVUndo.setVisibility(View.GONE);
                }
                mPaintView.setCanDraw(true);
            }

            @Override
            public void onDismissWithNothing() {

            }
        });
        // The picker opens 200 ms later, as a drop-down from the paint button. For example, a 100
        // px button and a 300 px popup give offsetX = 50 - 150 = -100.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // center the color picker horizontally below the paint button
                int offsetX = mIvPaint.getWidth() / 2 - popupWindow.getWidth() / 2;
                if (!(popupWindow instanceof PopupWindow)) {
                    popupWindow.showAsDropDown(mIvPaint, offsetX, 0);
                } else {
                    VdsAgent.showAsDropDown(popupWindow, mIvPaint, offsetX, 0);
                }
            }
        }, 200);
    }

    /**
     * On the first send in a one-to-one chat, before the timer guide has been seen, this opens the
     * timer popup and records the guide as seen instead of sending, so the next tap sends. Nothing
     * is sent while mICallback is null.
     */
    private void goBackForResult() {
        BeanGuideData guideData = LoginPrefs.getInstance(mContext).getGuideData();
        if (!guideData.isBurnGuideShow && !GlobalObject.sIsGroup) {
            showTimeDialog();
            guideData.isBurnGuideShow = true;
            LoginPrefs.getInstance(mContext).setGuideData(guideData);
        } else if (null != mICallback) {
            BeanCameraData callbackData = new BeanCameraData();
            callbackData.photoPath = getPhotoPath();
            callbackData.paintPath = getPaintFilePath();
            callbackData.time = mCurTime;
            // The caption comes from the display view, not the edit field, so it holds the text as
            // of the last showMessage.
            callbackData.text = mTvMessage.getText().toString();
            callbackData.filterId = mPhotoData.filterId;
            callbackData.pasterId = mPhotoData.pasterId;
            callbackData.isFromAlbum = mPhotoData.isFromAlbum;
            mICallback.onNext(callbackData);
        }
    }

    /**
     * Returns "" when nothing was drawn. Otherwise it renders the PaintView to an ARGB_8888 bitmap
     * and writes it as a PNG named by the current time in milliseconds.
     */
    private String getPaintFilePath() {
        String imagePath = "";
        if (mPaintView.isDirty()) {
            imagePath = ChatFolder.getImageCacheDir() + "/paint_" + System.currentTimeMillis() + ".png";
            Bitmap bitmap = ViewUtil.convertViewToBitmap(mPaintView, Bitmap.Config.ARGB_8888);
            if (null != bitmap)
                FileStore.instance().store(imagePath, bitmap, Bitmap.CompressFormat.PNG);
        }
        return imagePath;
    }

    /**
     * One photo type is rendered again from mIvPhoto and saved as a time-stamped JPEG. The other
     * reuses the path given to show(), and any other type yields "".
     */
    private String getPhotoPath() {
        String imagePath = "";

        // type 1 is saved again from the preview view, type 0 uses the original file
        if (mCurPhotoType == CameraActivity.PHOTO_TYPE_ALBUM) {

            imagePath = ChatFolder.getImageCacheDir() + "/crop_" + System.currentTimeMillis() + ".jpg";
            Bitmap bitmap = ViewUtil.convertViewToBitmap(mIvPhoto, Bitmap.Config.ARGB_8888);
            if (null != bitmap)
                FileStore.instance().store(imagePath, bitmap, Bitmap.CompressFormat.JPEG);
        } else if (mCurPhotoType == CameraActivity.PHOTO_TYPE_CAMERA) {
            imagePath = mPhotoPath;
        }

        return imagePath;
    }

    /**
     * Removes strokes only when there are any, empties both the input and the caption, turns
     * drawing off and hides the canvas. showInputMsg(false) then hides the keyboard, and after its
     * delay showMessage hides the now empty caption.
     */
    private void cleanData() {
        if (mPaintView.isDirty()) {
            mPaintView.removeAllPaint();
        }

        mEtInputMsg.setText("");
        mTvMessage.setText("");
        resetPaint();
        mPaintView.setVisibility(View.GONE);
        showInputMsg(false);
    }

    /**
     * Without a callback this does nothing: no cleanup and no exit.
     */
    private void goBack() {
        if (null != mICallback) {
            cleanData();
            mICallback.onExit();
        }
    }

    /**
     * The dialog is built once and reused. Confirming dismisses it, posts an event and calls
     * goBack; cancelling only dismisses it and posts an event.
     */
    public void showConfirmDialog() {
        if (null == mConfirmDialog) {
            mConfirmDialog = DialogManager.createInAlertDialog(mContext);
            mConfirmDialog.setMessage(R.string.camera_preview_confirm_message);
            mConfirmDialog.setPositiveButton(R.string.camera_preview_confirm_quit, new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialogInterface, int i) {
                    VdsAgent.onClick(this, dialogInterface, i);
                    dialogInterface.dismiss();
                    ContentValues cv = new ContentValues();
                    cv.put("user_id", GlobalObject.sSessionId);
                    BuryPoint.ALL.post(mContext, R.string.um_sendpage_back_yes, cv);

                    goBack();
                }
            });
            mConfirmDialog.setNegativeButton(R.string.camera_preview_cancel_quit, new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialogInterface, int i) {
                    VdsAgent.onClick(this, dialogInterface, i);
                    dialogInterface.dismiss();
                    ContentValues cv = new ContentValues();
                    cv.put("user_id", GlobalObject.sSessionId);
                    BuryPoint.ALL.post(mContext, R.string.um_sendpage_back_no, cv);
                }
            });
        }
        // An event is posted each time the dialog is opened, separate from the ones posted by its
        // buttons.
        ContentValues cv = new ContentValues();
        cv.put("user_id", GlobalObject.sSessionId);
        BuryPoint.ALL.post(mContext, R.string.um_sendpage_back, cv);

        mConfirmDialog.show();
    }

    /**
     * Builds the timer popup once. It takes focus and has a BitmapDrawable background with outside
     * touch enabled, so a tap outside closes it.
     */
    private void initTimeDialog() {
        final View contentView = LayoutInflater.from(mContext).inflate(R.layout.camera_preview_time_dialog, null);
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);

        mScreenWidth = DisplayUtil.getScreenWidth(mContext);

        final TextView option1 = (TextView) contentView.findViewById(R.id.tv_time_1);
        final TextView option2 = (TextView) contentView.findViewById(R.id.tv_time_2);
        final TextView option3 = (TextView) contentView.findViewById(R.id.tv_time_3);
        final TextView option4 = (TextView) contentView.findViewById(R.id.tv_time_4);

        // If mCurTime matches no TIME_VALUE entry, select stays 0, so the first icon and option
        // are shown while mCurTime keeps its unmatched value.
        int select = 0;
        for (int i = 0; i < TIME_VALUE.length; i++) {
            if (mCurTime == TIME_VALUE[i]) {
                select = i;
                break;
            }
        }
        mIvTime.setBackgroundResource(TIME_ICONS[select]);

        if (select == 0) {
            option1.setTextColor(mContext.getResources().getColor(R.color.camera_time_selected_text_color));
        } else if (select == 1) {
            option2.setTextColor(mContext.getResources().getColor(R.color.camera_time_selected_text_color));
        } else if (select == 2) {
            option3.setTextColor(mContext.getResources().getColor(R.color.camera_time_selected_text_color));
        } else if (select == 3) {
            option4.setTextColor(mContext.getResources().getColor(R.color.camera_time_selected_text_color));
        }

        // chooseTime runs first, then every option is reset to the normal color, and the tapped
        // one is then highlighted.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                chooseTime(view);

                option1.setTextColor(mContext.getResources().getColor(R.color.camera_time_text_color));
                option2.setTextColor(mContext.getResources().getColor(R.color.camera_time_text_color));
                option3.setTextColor(mContext.getResources().getColor(R.color.camera_time_text_color));
                option4.setTextColor(mContext.getResources().getColor(R.color.camera_time_text_color));

                TextView selectTV = (TextView) view;
                selectTV.setTextColor(mContext.getResources().getColor(R.color.camera_time_selected_text_color));
            }
        };

        option1.setOnClickListener(listener);
        option2.setOnClickListener(listener);
        option3.setOnClickListener(listener);
        option4.setOnClickListener(listener);
    }

    /**
     * Dismisses the popup, maps the tapped option's id to its index, updates the icon and saves
     * the value in prefs for later containers. An unknown id leaves mCurTime unchanged but still
     * saves it.
     */
    private void chooseTime(View view) {
        mPopupWindow.dismiss();
        int id = view.getId();
        if (id == R.id.tv_time_1) {
            mCurTime = TIME_VALUE[0];
            mIvTime.setBackgroundResource(TIME_ICONS[0]);
        } else if (id == R.id.tv_time_2) {
            mCurTime = TIME_VALUE[1];
            mIvTime.setBackgroundResource(TIME_ICONS[1]);
        } else if (id == R.id.tv_time_3) {
            mCurTime = TIME_VALUE[2];
            mIvTime.setBackgroundResource(TIME_ICONS[2]);
        } else if (id == R.id.tv_time_4) {
            mCurTime = TIME_VALUE[3];
            mIvTime.setBackgroundResource(TIME_ICONS[3]);
        }

        BeanGuideData data = LoginPrefs.getInstance(mContext).getGuideData();
        data.savedBuringKeepTime = mCurTime;
        LoginPrefs.getInstance(mContext).setGuideData(data);
    }

    private void showTimeDialog() {
        int lenght = mVSendContainer.getWidth();
        // Offsets the popup's left edge by half the space the send bar leaves, measured from the
        // left of the screen. For example, a 1080 px screen and a 600 px send bar give x = 240; y
        // places it 100 dp above the bottom of mParentView's window.
        int x = (mScreenWidth - lenght) / 2;

        int y = DisplayUtil.dip2px(mContext, 100);

        if (!(mPopupWindow instanceof PopupWindow)) {
            mPopupWindow.showAtLocation(mParentView, Gravity.BOTTOM | Gravity.LEFT, x, y);
        } else {
            VdsAgent.showAtLocation(mPopupWindow, mParentView, Gravity.BOTTOM | Gravity.LEFT, x, y);
        }

        ContentValues cv = new ContentValues();
        cv.put("user_id", GlobalObject.sSessionId);
        BuryPoint.ALL.post(mContext, R.string.um_sendpage_readdestory, cv);

        // Opening the popup by any route counts as seeing the burn guide, so goBackForResult's
        // first-send interception no longer applies.
        BeanGuideData guideData = LoginPrefs.getInstance(mContext).getGuideData();
        if (!guideData.isBurnGuideShow) {
            guideData.isBurnGuideShow = true;
            LoginPrefs.getInstance(mContext).setGuideData(guideData);
        }
    }

    /**
     * Hiding also resets the paint, caption and input state, so the next show() starts clean.
     */
    @Override
    public void hide() {
        super.hide();
        cleanData();
    }
}
