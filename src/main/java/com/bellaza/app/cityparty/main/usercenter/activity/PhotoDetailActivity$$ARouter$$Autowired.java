/*
 * Copies the "photo_id" string extra from the launching intent into a PhotoDetailActivity's
 * photoId field; the activity's ARouter.getInstance().inject(this) call reaches this inject, so
 * the field holds a value only after that call.
 */
package com.bellaza.app.cityparty.main.usercenter.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class PhotoDetailActivity$$ARouter$$Autowired implements ISyringe {
    public static ChangeQuickRedirect changeQuickRedirect;
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        // When a Robust patch is registered for this method, the patched body runs instead and the
        // lines below are skipped; both calls must carry the same key and signature.
        if (PatchProxy.isSupport(new Object[]{target}, this, changeQuickRedirect, false, 6175, new Class[]{Object.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{target}, this, changeQuickRedirect, false, 6175, new Class[]{Object.class}, Void.TYPE);
            return;
        }
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        PhotoDetailActivity substitute = (PhotoDetailActivity) target;
        // getStringExtra yields null when the extra is absent, so photoId can end up null.
        substitute.photoId = substitute.getIntent().getStringExtra("photo_id");
    }
}
