/*
 * Runs a two-page camera flow inside one root FrameLayout, with a capture page and a preview page
 * switched by hiding one and showing the other. A camera capture, or a photo path returned for
 * SELECT_PHOTO_CODE, opens the preview. Confirming the preview returns the data to the caller with
 * SEND_CODE and closes the screen. mCurPage tracks the visible page, so Back either closes the
 * screen or asks the preview for confirmation. Lifecycle calls are forwarded only to the capture
 * container.
 */
package com.in66.inchat.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.in66.inchat.chat.R;
import com.in66.inchat.chat.container.CameraContainer;
import com.in66.inchat.chat.container.CameraPreviewContainer;
import com.in66.inchat.delegate.bean.BeanCameraData;
import com.in66.inchat.lib.base.activity.BaseActivity;
import com.in66.inchat.lib.base.container.DefaultViewContainer;

public class CameraActivity extends BaseActivity {
    /**
     * Stored in PhotoData.type to record where a photo came from.
     */
    public static final int PHOTO_TYPE_CAMERA = 0;
    public static final int PHOTO_TYPE_ALBUM = 1;
    /**
     * SEND_CODE is the result code set when a photo is sent; SELECT_PHOTO_CODE is the request code
     * handled in onActivityResult.
     */
    public static final int SEND_CODE = 10000;
    public static final int SELECT_PHOTO_CODE = 10001;
    private final static int CAMERA_TAKE_PIC = 0;
    private final static int CAMERA_PREVIEW = 1;

    private int mCurPage = CAMERA_TAKE_PIC;
    private CameraContainer mCameraContainer;
    private CameraPreviewContainer mCameraPreviewContainer;
    private FrameLayout mFlRootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        initView();
        setListeners();
    }

    private void initView(){
        mFlRootView = (FrameLayout) findViewById(R.id.activity_camera);
        mCameraContainer = new CameraContainer(this);
        mCameraPreviewContainer = new CameraPreviewContainer(this);
        // The preview is hidden before either view is added, so the capture page shows first; the
        // preview view is added last and so sits above it.
        mCameraPreviewContainer.hide();
        mFlRootView.addView(mCameraContainer.getView());
        mFlRootView.addView(mCameraPreviewContainer.getView());
    }

    private void setListeners(){
        mCameraContainer.setCallbackListener(new DefaultViewContainer.DefaultViewListener() {
            @Override
            public void onExit() {
                goBack();
            }

            @Override
            public void onNext(Object o) {
                // Only PhotoData from the capture page opens the preview; any other object is
                // ignored.
                if (o != null && o instanceof PhotoData){
                    PhotoData data = (PhotoData) o;
                    data.type = PHOTO_TYPE_CAMERA;
                    showPreviewPage(true, data);
                }
            }
        });
        mCameraPreviewContainer.setCallbackListener(new DefaultViewContainer.DefaultViewListener(){
            @Override
            public void onExit() {
                showPreviewPage(false, null);
            }

            @Override
            public void onNext(Object o) {
                goBackToSend(o);
            }
        });
    }

    private void showPreviewPage(boolean show, Object object){
        if (show){
            mCurPage = CAMERA_PREVIEW;
            mCameraPreviewContainer.show(object);
            mCameraContainer.hide();
            // setContainerStatus(false) goes with hiding the capture page and is set back to true
            // when that page returns.
            mCameraContainer.setContainerStatus(false);
        }else {
            mCurPage = CAMERA_TAKE_PIC;
            mCameraPreviewContainer.hide();
            mCameraContainer.show();
            mCameraContainer.setContainerStatus(true);
        }
    }

    private void goBack(){
        finish();
    }

    private void goBackToSend(Object object){
        // The preview's onNext result is cast to BeanCameraData and returned in the result Intent.
        BeanCameraData data = (BeanCameraData) object;
        Intent intent = new Intent();
        intent.putExtra("", data);
        setResult(SEND_CODE, intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCameraContainer.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCameraContainer.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCameraContainer.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (mCurPage == CAMERA_TAKE_PIC){
            goBack();
        }else if (mCurPage == CAMERA_PREVIEW){
            // On the preview page, Back asks for confirmation instead of leaving.
            mCameraPreviewContainer.showConfirmDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (SELECT_PHOTO_CODE == requestCode){
            if (data != null){
                // A non-empty path under this extra opens the preview as an album photo; a null
                // Intent or an empty path leaves the current page unchanged.
                String fileName = data.getStringExtra("_saved_photo__edit_photo_infopath");
                if (!TextUtils.isEmpty(fileName)){
                    PhotoData photoData = new PhotoData();
                    photoData.fileName = fileName;
                    photoData.type = PHOTO_TYPE_ALBUM;
                    photoData.isFromAlbum = true;
                    showPreviewPage(true, photoData);
                }
            }
        }
    }

    /**
     * Carries a photo from capture or album selection into the preview page; this class never sets
     * filterId or pasterId.
     */
    public static class PhotoData{
        public int type;
        public String fileName;
        public boolean isFromAlbum = false;
        public String filterId;
        public String pasterId;
    }
}
