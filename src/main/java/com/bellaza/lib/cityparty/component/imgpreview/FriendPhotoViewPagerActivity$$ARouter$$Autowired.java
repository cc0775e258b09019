/*
 * Fills the preview activity's public fields from its launch intent when ARouter injects it. The
 * "data_list" extra arrives as a string and is parsed into a photo list through ARouter's
 * SerializationService. The remaining extras are read directly.
 */
package com.bellaza.lib.cityparty.component.imgpreview;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bellaza.lib.cityparty.delegate.bean.photo.BeanPhotoGalleryData;

import java.util.List;

public class FriendPhotoViewPagerActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // The service is looked up on every inject call. If none is registered, mPagerDatas keeps
    // whatever list it already holds and only an error is logged.
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    FriendPhotoViewPagerActivity substitute = (FriendPhotoViewPagerActivity) target;
    if (null != serializationService) {
      substitute.mPagerDatas = (List<BeanPhotoGalleryData>) serializationService.parseObject(substitute.getIntent().getStringExtra("data_list"), new TypeWrapper<List<BeanPhotoGalleryData>>(){}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'mPagerDatas' in class 'FriendPhotoViewPagerActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
    
    // Passing the field itself as the default keeps its initial 0 when the intent has no
    // "position" extra.
    substitute.mFirstShowPos = substitute.getIntent().getIntExtra("position", substitute.mFirstShowPos);
    
    // getStringExtra returns null for a missing key, so type, user_id and photo_id may all end up
    // null.
    substitute.mPhotoType = substitute.getIntent().getStringExtra("type");
    
    substitute.userId = substitute.getIntent().getStringExtra("user_id");
    
    substitute.photoId = substitute.getIntent().getStringExtra("photo_id");
    
  }
}
