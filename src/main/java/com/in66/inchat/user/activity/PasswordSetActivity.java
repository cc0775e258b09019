/*
 * Hosts a screen where the user either sets a first password or changes an existing one, with the
 * choice carried in the launching Intent's "mode" extra. onCreate inflates the layout, initMode
 * picks one IPassword strategy, and initView wires the title bar, two EditTexts and the confirm
 * button to that strategy. On each confirm tap the strategy's verify runs first, and only when it
 * returns true does request post the entered text to a server endpoint through HttpLauncher. Each
 * strategy holds the activity through a WeakReference, so a late reply sets RESULT_OK only if the
 * activity can still be reached. Every method opens with a PatchProxy guard: when
 * PatchProxy.isSupport reports that the ChangeQuickRedirect handle supports the call, the
 * arguments go to PatchProxy.accessDispatch and the body below is skipped.
 */
package com.in66.inchat.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.lib.base.activity.BaseActivity;
import com.in66.inchat.lib.base.container.TitleBarContainer;
import com.in66.inchat.lib.base.container.titilbar.TitleBar;
import com.in66.inchat.user.R;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.bean.BaseBean;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.ToastUtil;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

public class PasswordSetActivity extends BaseActivity {

    /**
     * Redirect handle passed to each PatchProxy guard of the outer class; the nested strategies
     * keep their own field of the same name, so they are guarded separately.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String TAG = PasswordSetActivity.class.getSimpleName();

    /**
     * Values written into the "mode" extra. initMode compares only against MODE_SET, so
     * MODE_CHANGE and any other int, for example 7, select the change-password flow.
     */
    public static final int MODE_SET = 0;
    public static final int MODE_CHANGE = 1;

    /**
     * Marker for mode parameters. With SOURCE retention it is dropped at compile time, and it
     * carries no value list, so callers can still pass any int.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MODE {

    }

    /**
     * 根据MODE跳转到对应的设置/修改密码页面；
     *
     * @param context
     * @param mode 设置/修改密码模式；
     */
    public static void actionStart(Context context, @MODE int mode) {
        // Static method, so the guard passes null as the target; when it dispatches, the patched
        // code receives context and mode and no Intent is built here.
        if (PatchProxy.isSupport(new Object[]{context, mode}, null, changeQuickRedirect, true, 4506, new Class[]{Context.class, int.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, mode}, null, changeQuickRedirect, true, 4506, new Class[]{Context.class, int.class}, Void.TYPE);
            return;
        }

        Intent intent = new Intent(context, PasswordSetActivity.class);
        // The key "mode" must match the one initMode reads. If it differs, the lookup falls back
        // to MODE_SET and the set flow opens whatever mode was asked for.
        intent.putExtra("mode", mode);
        context.startActivity(intent);
    }

    /**
     * 根据MODE跳转到对应的设置/修改密码页面；
     *
     * @param context
     * @param mode        设置/修改密码模式；
     * @param requestCode 请求码；
     */
    public static void actionStartForResult(Activity context, @MODE int mode, int requestCode) {
        // Same launch as actionStart, but it needs an Activity because startActivityForResult is
        // an Activity method.
        if (PatchProxy.isSupport(new Object[]{context, mode, requestCode}, null, changeQuickRedirect, true, 4507, new Class[]{Activity.class, int.class, int.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, mode, requestCode}, null, changeQuickRedirect, true, 4507, new Class[]{Activity.class, int.class, int.class}, Void.TYPE);
            return;
        }

        Intent intent = new Intent(context, PasswordSetActivity.class);
        intent.putExtra("mode", mode);
        // The caller's onActivityResult gets requestCode back. RESULT_OK is present only if a
        // successful server reply reached setResult before the screen closed.
        context.startActivityForResult(intent, requestCode);
    }

    /** 输入框上，见 {@link PasswordSetActivity.IPassword#initView} */
    private EditText mEtUp;
    /** 输入框下，见 {@link PasswordSetActivity.IPassword#initView} */
    private EditText mEtDown;
    /** 确认按钮 */
    private Button mBtnConfirm;

    /**
     * Strategy chosen once per activity instance in initMode; every title, hint, validation and
     * network step of this screen is delegated to it.
     */
    private IPassword mPassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4508, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4508, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_password_set);
        // initMode must run before initView. The title listener, the click handler and the hint
        // setup all dereference mPassword, which would still be null otherwise.
        initMode();
        initView();
    }

    /** 初始化模式 */
    private void initMode() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4509, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4509, new Class[0], Void.TYPE);
            return;
        }

        // A missing extra defaults to MODE_SET, so an Intent built without putExtra opens the
        // set-password flow.
        int mode = getIntent().getIntExtra("mode", MODE_SET);
        if (mode == MODE_SET) {
            mPassword = new SetPassword(this);
        } else {
            mPassword = new ChangePassword(this);
        }
    }

    /** 初始化视图 */
    private void initView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4510, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4510, new Class[0], Void.TYPE);
            return;
        }

        TitleBarContainer mTitleContainer = (TitleBarContainer) findViewById(R.id.title_bar_container);
        // The title bar is filled through listener callbacks, so the middle text is taken from
        // whichever strategy initMode installed.
        mTitleContainer.setDefault(new TitleBar.DefaultTitleBarListener(this) {
            @Override
            public String setMiddleText() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4511, new Class[0], String.class)) {
                    return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4511, new Class[0], String.class);
                }

                // Same layout, different title: SetPassword and ChangePassword each return their
                // own string resource.
                return mPassword.getTitle(PasswordSetActivity.this);
            }

            @Override
            public int setBackgroundColor() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4512, new Class[0], Integer.TYPE)) {
                    return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4512, new Class[0], Integer.TYPE)).intValue();
                }

                // Fixed white title-bar background, the same in both modes.
                return Color.parseColor("#FFFFFF");
            }
        });

        mEtUp = (EditText) findViewById(R.id.et_user_password_up);
        mEtDown = (EditText) findViewById(R.id.et_user_password_down);
        mBtnConfirm = (Button) findViewById(R.id.btn_user_password_confirm);
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // The click is reported to VdsAgent before the patch guard, so it is recorded even
                // when a patch replaces the handler body.
                VdsAgent.onClick(this, v);
                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 4513, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 4513, new Class[]{View.class}, Void.TYPE);
                    return;
                }

                // Validation gates the request. A failed verify shows its own toast and sends
                // nothing, while each passing tap starts its own request.
                if (mPassword.verify(mEtUp, mEtDown)) {
                    mPassword.request(PasswordSetActivity.this, mEtUp, mEtDown);
                }
            }
        });

        // Hints are applied after both EditTexts are found. The strategy decides whether the upper
        // field means the new password or the old one.
        mPassword.initView(mEtUp, mEtDown);
    }

    /**
     * 设置/修改密码接口。在 {@link PasswordSetActivity.SetPassword} 和 {@link PasswordSetActivity.ChangePassword} 中有具体实现。
     */
    private interface IPassword {

        /**
         * 获取标题；
         */
        String getTitle(Context context);

        /**
         * 初始化视图，供 {@link PasswordSetActivity} 调用。
         *
         * @param etUp   输入框上，设置时为新密码，修改时为旧密码。
         * @param etDown 输入框下，设置时为重复新密码，修改时为新密码。
         */
        void initView(EditText etUp, EditText etDown);

        /**
         * 校验用户输入的密码，供 {@link PasswordSetActivity} 调用。
         *
         * @param etUp   输入框上，设置时为新密码，修改时为旧密码。
         * @param etDown 输入框下，设置时为重复新密码，修改时为新密码。
         * @return 是否校验通过
         */
        boolean verify(EditText etUp, EditText etDown);

        /**
         * 提交数据，供 {@link PasswordSetActivity} 调用。
         *
         * @param context 上下文
         * @param etUp    输入框上，设置时为新密码，修改时为旧密码。
         * @param etDown  输入框下，设置时为重复新密码，修改时为新密码。
         */
        void request(Context context, EditText etUp, EditText etDown);
    }

    /** 设置密码 */
    private static class SetPassword implements IPassword {

        /**
         * Separate patch handle for this nested class; its guards do not read the outer class's
         * field.
         */
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * A weak reference lets the activity be collected while a request is pending; doSuccess
         * checks get() for null before calling setResult.
         */
        private WeakReference<Activity> mWRActivity;
        private Pattern numberPattern;
        private Pattern letterPattern;

        public SetPassword(Activity activity) {
            mWRActivity = new WeakReference<>(activity);

            // Both patterns are anchored and use *, so each also matches the empty string. Empty
            // input is already rejected by the length test, which is evaluated first.
            numberPattern = Pattern.compile("^[0-9]*$");
            letterPattern = Pattern.compile("^[A-Za-z]*$");
        }

        @Override
        public String getTitle(Context context) {
            if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 4521, new Class[]{Context.class}, String.class)) {
                return (String) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 4521, new Class[]{Context.class}, String.class);
            }

            return context.getString(R.string.user_password_set_title);
        }

        @Override
        public void initView(EditText etUp, EditText etDown) {
            if (PatchProxy.isSupport(new Object[]{etUp, etDown}, this, changeQuickRedirect, false, 4522, new Class[]{EditText.class, EditText.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{etUp, etDown}, this, changeQuickRedirect, false, 4522, new Class[]{EditText.class, EditText.class}, Void.TYPE);
                return;
            }

            etUp.setHint(R.string.user_password_set_hint1);
            etDown.setHint(R.string.user_password_set_hint2);
        }

        @Override
        public boolean verify(EditText etUp, EditText etDown) {
            if (PatchProxy.isSupport(new Object[]{etUp, etDown}, this, changeQuickRedirect, false, 4523, new Class[]{EditText.class, EditText.class}, Boolean.TYPE)) {
                return ((Boolean) PatchProxy.accessDispatch(new Object[]{etUp, etDown}, this, changeQuickRedirect, false, 4523, new Class[]{EditText.class, EditText.class}, Boolean.TYPE)).booleanValue();
            }

            // Text is read through VdsAgent.trackEditTextSilent and turned into a String. The
            // equality check runs before the rule check, so mismatched inputs never reach the
            // length test.
            String up = VdsAgent.trackEditTextSilent(etUp).toString();
            String down = VdsAgent.trackEditTextSilent(etDown).toString();
            if (!up.equals(down)) {
                toastShort(etUp.getContext(), "密码不一致");
                return false;
            }

            // 如果密码长度小于6或超过16，或全是数字，或全是字母
            if ((up.length() < 6 || up.length() > 16 || numberPattern.matcher(up).matches() || letterPattern.matcher(up).matches())) {
                // Worked cases: "abc12" fails on length 5, a 17-character string fails on length
                // above 16, "12345678" matches numberPattern and "abcdefgh" matches letterPattern.
                // "abc123" passes because it has length 6 and mixes digits and letters. "!!!!!!"
                // also passes, since neither pattern matches it.
                toastShort(etUp.getContext(), "密码应为6~16位，且不能为纯字母或纯数字");
                return false;
            }

            return true;
        }

        @Override
        public void request(Context context, EditText etUp, EditText etDown) {
            if (PatchProxy.isSupport(new Object[]{context, etUp, etDown}, this, changeQuickRedirect, false, 4524, new Class[]{Context.class, EditText.class, EditText.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{context, etUp, etDown}, this, changeQuickRedirect, false, 4524, new Class[]{Context.class, EditText.class, EditText.class}, Void.TYPE);
                return;
            }

            // Only the upper field is sent; verify has already required the lower field to hold
            // identical text.
            String api = "client/account/setpassword";
            // POST to the shared host constant with the setpassword path; the parameters and
            // listener must be attached before excute is called.
            HttpLauncher launcher = new HttpLauncher(context, HttpCore.METHOD_POST, Constants.Link.HOST, api);
            launcher.putParam("password", VdsAgent.trackEditTextSilent(etUp).toString(), false);
            launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
                @Override
                public void doSuccess(Object result) {
                    if (PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 4526, new Class[]{Object.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{result}, this, changeQuickRedirect, false, 4526, new Class[]{Object.class}, Void.TYPE);
                        return;
                    }

                    // The cast relies on the launcher delivering an instance of the class given to
                    // excute, BaseBean here.
                    BaseBean baseBean = (BaseBean) result;
                    // The server message is shown on every completed reply, whether succ is true
                    // or false.
                    ToastUtil.showTextShort(context, baseBean.msg);
                    // RESULT_OK is recorded only when succ is true and the activity is still
                    // referenced. The activity is not finished here, so the user stays on the
                    // screen.
                    if (baseBean.succ && mWRActivity.get() != null) {
                        mWRActivity.get().setResult(Activity.RESULT_OK);
                    }
                }

                @Override
                public void doFailure(int code, String msg) {
                    if (PatchProxy.isSupport(new Object[]{new Integer(code), msg}, this, changeQuickRedirect, false, 4527, new Class[]{Integer.TYPE, String.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{new Integer(code), msg}, this, changeQuickRedirect, false, 4527, new Class[]{Integer.TYPE, String.class}, Void.TYPE);
                        return;
                    }

                    // Failure path: only the message is shown and no result is set here.
                    ToastUtil.showTextShort(context, msg);
                }
            });
            // Sends the request with BaseBean as the response type, which doSuccess then casts to.
            launcher.excute(BaseBean.class);
        }

        /**
         * Static helper with its own guard on this class's handle; ChangePassword declares a
         * matching copy of it.
         */
        private static void toastShort(Context context, String text) {
            if (PatchProxy.isSupport(new Object[]{context, text}, null, changeQuickRedirect, true, 4525, new Class[]{Context.class, String.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{context, text}, null, changeQuickRedirect, true, 4525, new Class[]{Context.class, String.class}, Void.TYPE);
                return;
            }

            ToastUtil.showTextShort(context, text);
        }
    }

    /** 修改密码 */
    private static class ChangePassword implements IPassword {

        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Same weak hold as in SetPassword, used only by doSuccess to reach setResult.
         */
        private WeakReference<Activity> mWRActivity;

        public ChangePassword(Activity activity) {
            mWRActivity = new WeakReference<>(activity);
        }

        @Override
        public String getTitle(Context context) {
            if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 4514, new Class[]{Context.class}, String.class)) {
                return (String) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 4514, new Class[]{Context.class}, String.class);
            }

            // Change-mode title; the hints below label the upper field as the current password and
            // the lower one as the new password.
            return context.getString(R.string.user_password_change_title);
        }

        @Override
        public void initView(EditText etUp, EditText etDown) {
            if (PatchProxy.isSupport(new Object[]{etUp, etDown}, this, changeQuickRedirect, false, 4515, new Class[]{EditText.class, EditText.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{etUp, etDown}, this, changeQuickRedirect, false, 4515, new Class[]{EditText.class, EditText.class}, Void.TYPE);
                return;
            }

            etUp.setHint(R.string.user_password_change_hint1);
            etDown.setHint(R.string.user_password_change_hint2);
        }

        @Override
        public boolean verify(EditText etUp, EditText etDown) {
            if (PatchProxy.isSupport(new Object[]{etUp, etDown}, this, changeQuickRedirect, false, 4516, new Class[]{EditText.class, EditText.class}, Boolean.TYPE)) {
                return ((Boolean) PatchProxy.accessDispatch(new Object[]{etUp, etDown}, this, changeQuickRedirect, false, 4516, new Class[]{EditText.class, EditText.class}, Boolean.TYPE)).booleanValue();
            }

            // Text is read the same way as in SetPassword, but the two fields are not compared,
            // since they hold different passwords here.
            String up = VdsAgent.trackEditTextSilent(etUp).toString();
            String down = VdsAgent.trackEditTextSilent(etDown).toString();
            // Only emptiness is checked on this side. For example, old "a" and new "b" passes and
            // goes to the server, while a blank in either field stops here.
            if (TextUtils.isEmpty(up) || TextUtils.isEmpty(down)) {
                toastShort(etUp.getContext(), "密码不能为空");
                return false;
            }

            return true;
        }

        @Override
        public void request(Context context, EditText etUp, EditText etDown) {
            if (PatchProxy.isSupport(new Object[]{context, etUp, etDown}, this, changeQuickRedirect, false, 4517, new Class[]{Context.class, EditText.class, EditText.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{context, etUp, etDown}, this, changeQuickRedirect, false, 4517, new Class[]{Context.class, EditText.class, EditText.class}, Void.TYPE);
                return;
            }

            // Different endpoint from SetPassword; both use POST to the same host constant.
            String api = "client/account/changepassword";
            HttpLauncher launcher = new HttpLauncher(context, HttpCore.METHOD_POST, Constants.Link.HOST, api);
            // The upper field is sent as the current password under "password".
            launcher.putParam("password", VdsAgent.trackEditTextSilent(etUp).toString(), false);
            // The lower field is sent as "new_password", matching the order of the hints set in
            // initView.
            launcher.putParam("new_password", VdsAgent.trackEditTextSilent(etDown).toString(), false);
            launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
                @Override
                public void doSuccess(Object result) {
                    if (PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 4519, new Class[]{Object.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{result}, this, changeQuickRedirect, false, 4519, new Class[]{Object.class}, Void.TYPE);
                        return;
                    }

                    // Same cast rule as in SetPassword: the result is expected to be the BaseBean
                    // class given to excute.
                    BaseBean baseBean = (BaseBean) result;
                    ToastUtil.showTextShort(context, baseBean.msg);
                    // Same outcome handling as SetPassword: the message toast always shows, and
                    // RESULT_OK is set only on succ with a live activity.
                    if (baseBean.succ && mWRActivity.get() != null) {
                        mWRActivity.get().setResult(Activity.RESULT_OK);
                    }
                }

                @Override
                public void doFailure(int code, String msg) {
                    if (PatchProxy.isSupport(new Object[]{new Integer(code), msg}, this, changeQuickRedirect, false, 4520, new Class[]{Integer.TYPE, String.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{new Integer(code), msg}, this, changeQuickRedirect, false, 4520, new Class[]{Integer.TYPE, String.class}, Void.TYPE);
                        return;
                    }

                    // Failure shows only the message; any result set earlier stays unchanged.
                    ToastUtil.showTextShort(context, msg);
                }
            });
            // Sends the change request; the listener above handles both outcomes.
            launcher.excute(BaseBean.class);
        }

        /**
         * Toast helper guarded by this class's own handle, separate from the one in SetPassword.
         */
        private static void toastShort(Context context, String text) {
            if (PatchProxy.isSupport(new Object[]{context, text}, null, changeQuickRedirect, true, 4518, new Class[]{Context.class, String.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{context, text}, null, changeQuickRedirect, true, 4518, new Class[]{Context.class, String.class}, Void.TYPE);
                return;
            }

            ToastUtil.showTextShort(context, text);
        }
    }
}
