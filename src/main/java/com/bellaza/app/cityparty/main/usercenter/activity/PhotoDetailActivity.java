/*
 * Shows a single activity photo reached through the "/photo/photodetail" route. initView registers
 * with EventBus, injects photoId from the intent, hides the content area and starts a GET to
 * client/actphoto/detail. Both response callbacks funnel into onLoadData, which either fills the
 * FeedPhotoViewHolder or inflates the empty-state stub, then reveals the content and removes the
 * loading page. A PhotoDeleteEvent carrying the same photo id closes the screen, and onDestroy
 * unregisters from EventBus to balance the registration made in initView.
 */
package com.bellaza.app.cityparty.main.usercenter.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.app.cityparty.main.homepage.holder.FeedPhotoViewHolder;
import com.bellaza.app.cityparty.main.usercenter.bean.BeanActPhotoDetail;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.ToastUtil;
import com.bellaza.lib.cityparty.component.base.BaseActivity;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.bellaza.lib.cityparty.delegate.event.status.PhotoDeleteEvent;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/photo/photodetail")
public class PhotoDetailActivity extends BaseActivity {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Filled only by the ARouter inject call in initView, and read by loadData and onDeleteEvent
     * afterwards.
     */
    @Autowired(name = "photo_id")
    String photoId;
    private FeedPhotoViewHolder mFeedPhotoViewHolder;
    private ViewStub mDetailEmptyStub;
    private ViewGroup mPhotoLayout;
    private View mPhotoDetailContentLayout;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_photo_detail;
    }

    @Override
    public void initView() {
        // If a Robust patch exists for this method, the patched version runs in place of the body
        // below.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6170, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6170, new Class[0], Void.TYPE);
            return;
        }
        super.initView();
        // This registration pairs with the unregister in onDestroy; onDeleteEvent receives events
        // only between the two.
        EventBus.getDefault().register(this);
        // Must run before loadData, which sends photoId as the request parameter.
        ARouter.getInstance().inject(this);
        mDetailEmptyStub = (ViewStub) findViewById(R.id.photo_detail_empty_stub);
        mPhotoLayout = (ViewGroup) findViewById(R.id.photo_detail_layout);
        mPhotoDetailContentLayout = findViewById(R.id.photo_detail_content_layout);
        // Kept hidden until onLoadData runs, so nothing half-built shows while the request is
        // pending.
        mPhotoDetailContentLayout.setVisibility(View.GONE);
        // The holder renders the photo into mPhotoLayout once onLoadData hands it detail.data.
        mFeedPhotoViewHolder = new FeedPhotoViewHolder(mPhotoLayout);
        setNavigationBarTitle(getString(R.string.user_photo_detail));
        loadData();
        // The loading page is attached to mPhotoLayout and stays up until onLoadData calls
        // hideLoadingPage.
        setUpLoadingView(mPhotoLayout);
        showLoadingPage();
    }

    private void loadData() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6171, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6171, new Class[0], Void.TYPE);
            return;
        }
        String api = "client/actphoto/detail";
        // A GET against Constants.Link.HOST with the api path; photo_id is its only parameter.
        HttpLauncher launcher = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link.HOST, api);
        launcher.putParam("photo_id", photoId);
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doSuccess(Object obj) {
                if (PatchProxy.isSupport(new Object[]{obj}, this, changeQuickRedirect, false, 6176, new Class[]{Object.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{obj}, this, changeQuickRedirect, false, 6176, new Class[]{Object.class}, Void.TYPE);
                    return;
                }
                // The response can arrive after the activity is destroyed, and touching its views
                // is skipped then.
                if (mDestroyed) {
                    return;
                }
                // The cast holds because excute is given BeanActPhotoDetail.class; the bean's own
                // succ flag then picks content or empty state, so a reply with succ false still
                // shows the empty view.
                BeanActPhotoDetail beanActPhotoDetail = (BeanActPhotoDetail) obj;
                onLoadData(beanActPhotoDetail.succ, beanActPhotoDetail);
            }

            @Override
            public void doFailure(int i, String str) {
                if (PatchProxy.isSupport(new Object[]{new Integer(i), str}, this, changeQuickRedirect, false, 6177, new Class[]{Integer.TYPE, String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{new Integer(i), str}, this, changeQuickRedirect, false, 6177, new Class[]{Integer.TYPE, String.class}, Void.TYPE);
                    return;
                }
                if (mDestroyed) {
                    return;
                }
                // A network failure shows a toast and then takes the same empty-state path as an
                // unsuccessful reply, passing a null detail.
                ToastUtil.showTextShort(PhotoDetailActivity.this, R.string.error_network_innormal);
                onLoadData(false, null);
            }
        });
        launcher.excute(BeanActPhotoDetail.class);
    }

    private void onLoadData(boolean succ, BeanActPhotoDetail detail) {
        if (PatchProxy.isSupport(new Object[]{new Byte(succ ? (byte) 1 : (byte) 0), detail}, this, changeQuickRedirect, false, 6172, new Class[]{Boolean.TYPE, BeanActPhotoDetail.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(succ ? (byte) 1 : (byte) 0), detail}, this, changeQuickRedirect, false, 6172, new Class[]{Boolean.TYPE, BeanActPhotoDetail.class}, Void.TYPE);
            return;
        }
        // succ is tested first, so the null detail passed from doFailure is never read; succ true
        // with data null, or succ false, both inflate the empty stub.
        if (succ && detail.data != null) {
            this.mPhotoLayout.setVisibility(View.VISIBLE);
            mFeedPhotoViewHolder.updateDatas(detail.data);
        } else {
            mDetailEmptyStub.inflate();
        }
        // Runs on both branches, so after any response the user sees either the photo or the empty
        // state.
        mPhotoDetailContentLayout.setVisibility(View.VISIBLE);
        hideLoadingPage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteEvent(PhotoDeleteEvent event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 6173, new Class[]{PhotoDeleteEvent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, changeQuickRedirect, false, 6173, new Class[]{PhotoDeleteEvent.class}, Void.TYPE);
            return;
        }
        // TextUtils.equals treats two nulls as equal, so an event with a null id also closes a
        // screen whose photoId is null; deletions of other photos are ignored.
        if (TextUtils.equals(event.photoId, photoId)) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6174, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6174, new Class[0], Void.TYPE);
            return;
        }
        super.onDestroy();
        // Unregistering stops later PhotoDeleteEvents from reaching a finished activity and
        // releases EventBus's reference to this instance.
        EventBus.getDefault().unregister(this);
    }
}
