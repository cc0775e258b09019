/*
 * Lets the user set a nickname and gender, prefilled from the stored login data, and sends them
 * when Save is tapped. save checks the name, encodes the gender as "1" or "0", and writes both
 * into LoginPrefs only after the server reports success, so the stored profile follows the server.
 * The "from_user_center" extra is read at that point to pick the next step.
 */
package com.bellaza.app.cityparty.main.login.fill;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.app.cityparty.main.usercenter.event.ProfileFreshEvent;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.bean.BaseBean;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.lib.cityparty.component.base.BaseActivity;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;
import com.bellaza.lib.cityparty.delegate.route.RouteManager;
import com.in66.inchat.lib.constant.Constants;

import org.greenrobot.eventbus.EventBus;

/**
 * Fills in the profile after the first login (or from the user centre, "from_user_center"): nickname
 * and gender go to api/user/updateprofile and into the stored login data. After the first login the
 * main screen follows; from the user centre, the centre reloads its head.
 */
@Route(path = "/main/user_info_fill")
public class UserInfoFillActivity extends BaseActivity {
    private EditText mEtName;
    private RadioGroup mRgGender;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_user_info_fill;
    }

    @Override
    protected String getNavigationBarTitle() {
        return getString(R.string.user_info_fill_title);
    }

    @Override
    protected void initView() {
        super.initView();
        BeanLoginData loginData = LoginPrefs.getInstance(this).getLoginData();
        mEtName = (EditText) findViewById(R.id.user_info_fill_name_et);
        mRgGender = (RadioGroup) findViewById(R.id.user_info_fill_gender_rg);
        if (loginData != null) {
            mEtName.setText(loginData.name);
            // Gender "1" checks male and any other value checks female; with no stored login data
            // nothing is filled or checked, and save would then send "0".
            mRgGender.check("1".equals(loginData.gender) ? R.id.user_info_fill_male_rb : R.id.user_info_fill_female_rb);
        }
        findViewById(R.id.user_info_fill_save_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        // Trimmed, so a name of only spaces counts as empty and is refused with a toast before any
        // request.
        final String name = mEtName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            toastShort(getString(R.string.user_info_fill_name_empty));
            return;
        }
        // Same encoding as read in initView: male is "1", anything else, including no button
        // checked, is "0".
        final String gender = mRgGender.getCheckedRadioButtonId() == R.id.user_info_fill_male_rb ? "1" : "0";
        HttpLauncher launcher = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link.HOST, "api/user/updateprofile");
        launcher.putParam("name", name);
        launcher.putParam("gender", gender);
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object object) {
                BaseBean bean = (BaseBean) object;
                // A reply with succ false shows the server's msg, a null reply the generic failure
                // text; the screen stays open with the input kept.
                if (bean == null || !bean.succ) {
                    toastShort(bean == null ? getString(R.string.user_info_fill_failed) : bean.msg);
                    return;
                }
                // The stored login data is read again here, not reused from initView, then updated
                // and saved.
                LoginPrefs loginPrefs = LoginPrefs.getInstance(getApplicationContext());
                BeanLoginData loginData = loginPrefs.getLoginData();
                loginData.name = name;
                loginData.gender = gender;
                loginPrefs.setLoginData(loginData);
                // Defaults to false: without the extra the screen counts as part of the first
                // login and opens the main screen.
                if (!getIntent().getBooleanExtra("from_user_center", false)) {
                    RouteManager.Main.routeMainActivity(UserInfoFillActivity.this);
                } else {
                    EventBus.getDefault().post(new ProfileFreshEvent(true));   // the user centre reloads its head
                }
                // Reached only on success, so failures leave the screen open for another try.
                finish();
            }

            @Override
            public void doFailure(int code, String message) {
                // The code and message are not shown; one generic text covers every failure.
                toastShort(getString(R.string.user_info_fill_failed));
            }
        });
        launcher.excute(BaseBean.class);
    }
}
