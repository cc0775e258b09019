/*
 * Hosts a QR scanning fragment and acts on whatever text it decodes. Each decoded result is passed
 * to the UI thread and sorted: text starting with the profile prefix opens that user's profile
 * directly, and any other non-empty text is posted to the server's qrcode/gate endpoint. The
 * server's reply either routes inside the app or opens an http(s) page in a browser. A toolbar
 * button toggles a small drop-down popup whose picture entry asks the fragment to pick an image
 * from the gallery, and the showPopwindow flag tracks whether that popup is visible.
 */
package com.bellaza.app.cityparty.main.qrcode;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.app.cityparty.main.usercenter.bean.BeanQrCodeServer;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.LogUtil;
import com.bellaza.lib.cityparty.component.base.BaseActivity;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.bellaza.lib.cityparty.delegate.route.RouteManager;
import com.bellaza.lib.comm.qrcode.fragment.QRCodeFragment;
import com.bellaza.lib.comm.qrcode.fragment.ScanResultListener;

import java.net.URLEncoder;

@Route(path = "/main/qrscan")
public class QrScanActivity extends BaseActivity {
    private static final String TAG = QrScanActivity.class.getSimpleName(); // 日志Tag

    public static final String OP_IN_PROTOCOL = "open_app_page"; // 打开app内页面操作
    public static final String OP_SYS_BROWSER = "open_web_page"; // 调用系统浏览器打开页面操作
    /**
     * Matched with startsWith on the raw text, so everything after it is taken as the user id; a
     * result ending in user_id=42 yields the id 42.
     */
    public static final String PREFIX = "inparty://usercenter/otherpage?user_id="; // 跳转到用户主页

    private QRCodeFragment mFragment;

    private ImageView back;
    private ImageView more;
    private TextView tvMyQrcode, tvPicture;

    public PopupWindow popwindow;
    public View popview;
    /**
     * Set when the popup is shown and cleared only by its dismiss listener, so every way of
     * closing it, an outside touch included, keeps the flag accurate.
     */
    public boolean showPopwindow = false;
    private float density;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_scan;
    }

    @Override
    protected void initView() {
        back = (ImageView) findViewById(R.id.qrcode_button_back);
        more = (ImageView) findViewById(R.id.qrcode_more);

        //---下拉列表---
        popview = LayoutInflater.from(this).inflate(R.layout.zxing_popupwindow, null);
        tvMyQrcode = (TextView) popview.findViewById(R.id.qrcode_to_my);
        tvPicture = (TextView) popview.findViewById(R.id.qrcode_picture);

        mFragment = new QRCodeFragment();
        mFragment.setScanResultListener(new ScanResultListener() {

            @Override
            public void onScanQRCodeSuccess(final String result) {
                LogUtil.i(TAG, "scan raw result: " + result);
                // Posting to the UI thread lets the handler start activities and requests safely,
                // whatever thread the fragment reports from.
                QrScanActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        int code = handleQRCodeScanResult(QrScanActivity.this, result);
                        LogUtil.i(TAG, "scan code: " + code);
                    }
                });

            }

            @Override
            public void onScanQRodeOpenCameraError(String msg) {
                toastShort(msg);
            }

            @Override
            public void onScanQRCodeFailed(String msg) {
                toastShort(msg);
            }

        });

        density = this.getResources().getDisplayMetrics().density;
        // The popup size is fixed in density-independent units: at a density of 3.0 it becomes 300
        // by 90 pixels.
        int width = (int) (100 * density);
        int hight = (int) (30 * density);
        popwindow = new PopupWindow(popview, width, hight);
        popwindow.setOutsideTouchable(true);
        // A background combined with outside-touchable lets a touch outside the popup dismiss it,
        // which then resets showPopwindow through the dismiss listener.
        popwindow.setBackgroundDrawable(new BitmapDrawable());
        popwindow.setFocusable(true);

        // Must come after the popup is created, because initListener attaches the dismiss listener
        // to popwindow.
        initListener();

        // commitAllowingStateLoss does not throw if the activity's state is already saved, but the
        // transaction may then be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, mFragment).commitAllowingStateLoss();
    }

    private void initListener() {

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        tvMyQrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
            }
        });

        tvPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mFragment != null)
                    mFragment.selectPictureFormGallery();
            }
        });
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // When the popup is already showing, the click dismisses it, and the dismiss
                // listener clears the flag, so this branch does not reset it itself.
                if (showPopwindow) {
                    popwindow.dismiss();//隐藏
                } else {
                    VdsAgent.showAsDropDown(popwindow, v);//显示
                    showPopwindow = true;
                }

            }
        });
        popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                showPopwindow = false;
            }
        });
    }

    /**
     * 将扫描结果上传到服务器接口，并获取返回值，然后根据返回值做相应处理
     *
     * @param result 扫描的二维码文本内容
     */
    private void reportToServerForResult(String result) {
        HttpLauncher task = new HttpLauncher(this, HttpCore.METHOD_POST, Constants.Link.HOST_IN, "qrcode/gate");
        task.putParam("content", URLEncoder.encode(result), false);
        task.excute(BeanQrCodeServer.class);
        task.setOnCompleteListener(new HttpCore.OnCompleteListener() {

            @Override
            public void doSuccess(Object object) {
                BeanQrCodeServer bean = (BeanQrCodeServer) object;
                // A reply that is missing, unsuccessful, or lacks data, an operation or content is
                // ignored, and so is an operation other than the two known ones.
                if (bean != null && bean.succ && bean.data != null) {
                    final String op = bean.data.oper;
                    String content = bean.data.content;
                    if (TextUtils.isEmpty(op) || TextUtils.isEmpty(content)) {
                        return;
                    }
                    if (OP_IN_PROTOCOL.equals(op)) { // 应用内部协议
                        RouteManager.route(QrScanActivity.this, content);
                    } else if (OP_SYS_BROWSER.equals(op)) { // 使用系统内置浏览器打开页面
                        Uri uri = Uri.parse(content);
                        // Only http and https links reach the browser; content with any other
                        // scheme is dropped silently.
                        if (!isWebUri(uri)) {
                            return;
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void doFailure(int tag, String rawData) {

            }
        });
    }

    /**
     * The scheme is compared case-insensitively, so HTTPS links pass, while a null uri or one with
     * no scheme gives false.
     */
    private static boolean isWebUri(Uri uri) {
        String scheme = uri == null ? null : uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * 处理通过二维码扫描得到的文本类型
     *
     * @param context   上下文环境
     * @param rawResult 需要处理的扫描二维码的返回值
     * @return 处理结果：0-未处理  1-已处理
     */
    private int handleQRCodeScanResult(Context context, String rawResult) {
        // Empty text, or the profile prefix with nothing after it, falls through to return 0. Any
        // other text returns 1 once it is handed off, even though the server reply arrives later
        // and may be ignored.
        if (!TextUtils.isEmpty(rawResult)) {
            // A prefix match is resolved locally and never sent to the server.
            if (rawResult.startsWith(PREFIX)) { // 跳转到个人主页
                String uid = rawResult.substring(PREFIX.length());
                if (!TextUtils.isEmpty(uid)) {
                    LauncherFacade.User.launcherUserProfile(context, uid);
                    return 1;
                }
            } else {
                reportToServerForResult(rawResult);
                return 1;
            }
        }
        return 0;
    }

}
