/*
 * Copies the "user_id" string extra from the launching intent into a UserCenterActivity's userId
 * field once the activity calls ARouter.getInstance().inject(this).
 */
package com.bellaza.app.cityparty.main.usercenter.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class UserCenterActivity$$ARouter$$Autowired implements ISyringe {
    public static ChangeQuickRedirect changeQuickRedirect;
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        // If a Robust patch is registered for this method, it runs instead and the lines below are
        // skipped.
        if (PatchProxy.isSupport(new Object[]{target}, this, changeQuickRedirect, false, 6180, new Class[]{Object.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{target}, this, changeQuickRedirect, false, 6180, new Class[]{Object.class}, Void.TYPE);
            return;
        }
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        UserCenterActivity substitute = (UserCenterActivity) target;
        // getStringExtra gives null for a missing extra, and UserCenterActivity checks for that
        // before building its fragment.
        substitute.userId = substitute.getIntent().getStringExtra("user_id");
    }
}
