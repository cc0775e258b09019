/*
 * Copies the "user_id" string extra from the launching intent into ActivityCodeListActivity.userId
 * when ARouter injects that activity. A Robust patch, when one is installed and claims the call,
 * runs instead of this default body.
 */
package com.bellaza.app.cityparty.main.usercenter.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ActivityCodeListActivity$$ARouter$$Autowired implements ISyringe {
  public static ChangeQuickRedirect changeQuickRedirect;

  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // When the patch proxy supports this call it dispatches to the patch and returns, so the
    // assignment below is skipped.
    if (PatchProxy.isSupport(new Object[]{target}, this, changeQuickRedirect, false, 6131, new Class[]{Object.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{target}, this, changeQuickRedirect, false, 6131, new Class[]{Object.class}, Void.TYPE);
      return;
    }
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ActivityCodeListActivity substitute = (ActivityCodeListActivity)target;
    // getStringExtra returns null for a missing extra, so userId is then null.
    substitute.userId = substitute.getIntent().getStringExtra("user_id");
  }
}
