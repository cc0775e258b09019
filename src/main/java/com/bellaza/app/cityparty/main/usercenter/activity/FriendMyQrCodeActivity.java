/*
 * Shows the user's own QR code and a button that opens the QR scanner. The code encodes an app
 * route to this user's profile page. initView finds the views, renders the code, wires the scan
 * click and then resizes the code's ImageView.
 */
package com.bellaza.app.cityparty.main.usercenter.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.zxing.WriterException;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.infashion.lib.util.DisplayUtil;
import com.bellaza.lib.cityparty.component.base.BaseActivity;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;
import com.bellaza.lib.cityparty.delegate.route.RouteManager;
import com.bellaza.lib.comm.qrcode.utils.EncodingHandler;

@Route(path = "/friend/addfriend")
public class FriendMyQrCodeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIvMyQrCode;                      //自己的二维码
    private ImageView mIvStartScan;                     //扫一扫


    @Override
    protected int getLayoutResId() {
        return R.layout.layout_add_friend;
    }

    @Override
    protected void initView() {
        super.initView();
        setNavigationBarTitle(getString(R.string.friend_add_friend_title));
        mIvMyQrCode = (ImageView) findViewById(R.id.friend_iv_my_qrcode);
        mIvStartScan = (ImageView) findViewById(R.id.friend_iv_start_scan);

        // The encoded text is the app URL scheme prefix plus the other-user page path, with the
        // logged-in user's id as user_id.
        generalQrCode(RouteManager.APP_URL_PROTOCAL_HEAD + "/usercenter/otherpage?user_id=" + LoginPrefs.getInstance(this).getLoginData().id);
        initListener();
        initData();
    }

    //点击事件的初始化
    private void initListener() {
        mIvStartScan.setOnClickListener(this);
    }

    //设置二维码控件大小
    private void initData() {
        ViewGroup.LayoutParams layoutParams = mIvMyQrCode.getLayoutParams();
        // Width and height both use the screen width divided by 2.2, keeping the view square. For
        // a 1080 px screen this gives 1080/2.2 = 490.9, truncated to 490 px.
        layoutParams.width =  (int) ((float)DisplayUtil.getScreenWidth(this)/2.2f);
        layoutParams.height = (int) ((float)DisplayUtil.getScreenWidth(this)/2.2f);
        mIvMyQrCode.setLayoutParams(layoutParams);
    }

    /**
     * 生成二维码，
     *
     */
    public void generalQrCode(String myUrl) {
        Bitmap bmpQrcode = null;
        try {
            // The bitmap is generated at 180 dp converted to pixels, independent of the view size
            // set in initData.
            bmpQrcode = EncodingHandler.createQRCode(myUrl, DisplayUtil.dip2px(this, 180));
            mIvMyQrCode.setImageBitmap(bmpQrcode);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if(v.getId() == R.id.friend_iv_start_scan){
            //开始扫描
            RouteManager.QrCode.routeQrScanActivity(this);
        }
    }
}
