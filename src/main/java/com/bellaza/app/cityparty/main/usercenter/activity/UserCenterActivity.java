/*
 * Hosts one user's page, reached through the "/usercenter/otherpage" route. initView injects
 * userId from the intent and, when it is present, initFragment asks UserCenterUtil whether the id
 * belongs to the current user. It then places either the my-page or the other-page fragment, both
 * built by RouteManager, into usercenter_content_fragment. The fragment is tagged, so a later call
 * finds the existing one, for example after the activity is recreated, and leaves it in place.
 */
package com.bellaza.app.cityparty.main.usercenter.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.lib.cityparty.component.base.BaseActivity;
import com.bellaza.lib.cityparty.delegate.route.RouteManager;
import com.bellaza.lib.cityparty.delegate.utils.UserCenterUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

@Route(path = "/usercenter/otherpage")
public class UserCenterActivity extends BaseActivity {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG_FRAGMENT_USER_CENTER = "tag_fragment_user_center";

    @Autowired(name = "user_id")
    public String userId;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_usercenter;
    }

    @Override
    public void initView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6178, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6178, new Class[0], Void.TYPE);
            return;
        }
        super.initView();
        // Fills userId from the "user_id" extra; this must come before the null check below.
        ARouter.getInstance().inject(this);
        // With no user id, no fragment is added and the container stays empty.
        if (userId != null) {
            initFragment(UserCenterUtil.isMe(this, userId));
        }
    }

    public void initFragment(boolean isMe) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isMe ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6179, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isMe ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6179, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A fragment already present under this tag is kept as is, so on that path isMe is ignored
        // and its arguments are not replaced.
        Fragment fragment = fragmentManager.findFragmentByTag(TAG_FRAGMENT_USER_CENTER);
        if (fragment == null) {
            if (isMe) {
                fragment = RouteManager.Fragments.getMyPageFragment(this);
            } else {
                fragment = RouteManager.Fragments.getOtherPageFragment(this);
            }
            Bundle bundle = new Bundle();
            // Arguments for the hosted fragment: a flag marking it as opened from a second-level
            // page, and the id of the user to show.
            bundle.putBoolean("key_is_from_second_page", true);
            bundle.putString("key_user_id", userId);
            fragment.setArguments(bundle);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.usercenter_content_fragment, fragment, TAG_FRAGMENT_USER_CENTER);
            // Unlike commit, this does not throw when called after the activity's state has been
            // saved, but the change may then be lost on restore.
            transaction.commitAllowingStateLoss();
        }
    }
}
