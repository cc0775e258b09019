/*
 * Shows chat template types as a horizontal title strip and a ViewPager kept on the same index,
 * filled from a server list, plus an upload button that starts a pick, crop and create chain of
 * activities. onCreate reads an optional "typeId" extra, builds the views, wires the pager
 * listener and then requests the type list. A successful response fills both adapters and the
 * shared mTemplateTypes list, picks the starting page and may show a one-time guide popup anchored
 * to the upload button. Swiping a page and tapping a title both update mCurrentTemplateType and
 * move the strip and pager together. The activity stays on the event bus from onCreate to
 * onDestroy so that a LocalTemplateEvent can close it.
 */
package com.in66.inchat.chat.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.chat.R;
import com.in66.inchat.chat.adapter.TemplateListTypeAdapter;
import com.in66.inchat.chat.adapter.TemplateViewPagerAdapter;
import com.in66.inchat.chat.bean.BeanServerChatTemplateType;
import com.in66.inchat.chat.container.TemplateListPreviewFramLayout;
import com.in66.inchat.chat.event.LocalTemplateEvent;
import com.in66.inchat.delegate.constant.ConstantsDelegate;
import com.in66.inchat.delegate.constant.GalleryConstants;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.facade.GalleryLauncherConfig;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.delegate.util.EventBusUtil;
import com.in66.inchat.lib.base.activity.BaseActivity;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.utils.HttpUtil;
import com.in66.inchat.lib.view.HorizontalRecyclerView;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.DisplayUtil;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanUserSetData;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TemplateListActivity extends BaseActivity implements View.OnClickListener {
    private HorizontalRecyclerView mSquareHeaderTitleBar;
    private LinearLayoutManager mHeadLayoutManager;
    private TemplateViewPagerAdapter mAdapterViewpager;
    private TemplateListTypeAdapter mRecyclerTitleAdapter;
    private View mBtnUpdate;
    private View mClose;
    private ViewPager mViewPager;
    private TemplateListPreviewFramLayout mPreview;
    /**
     * The type whose page is selected; title taps compare against it by reference to ignore a tap
     * on the current title.
     */
    private BeanServerChatTemplateType.ChatTemplateType mCurrentTemplateType;
    /**
     * Null until the first successful response, so onPageSelected checks for null before indexing
     * it.
     */
    private List<BeanServerChatTemplateType.ChatTemplateType> mTemplateTypes;
    /**
     * Kept only so onDestroy can dismiss the guide if it is still showing.
     */
    private PopupWindow mGuidePopup;

    /**
     * Type id from the launching intent; it is set to null once matched, so a later reload falls
     * back to the show_default rule.
     */
    private String mTypeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_list);
        EventBusUtil.register(this);
        if (getIntent() != null) {
            mTypeId = getIntent().getStringExtra("typeId");
        }
        // initView must run first: it creates the pager and title adapter that initListener and
        // the response handler use.
        initView();
        initListener();
        initData();
    }

    @Override
    protected void onDestroy() {
        EventBusUtil.unregister(this);
        if (mGuidePopup != null && mGuidePopup.isShowing()) {
            mGuidePopup.dismiss();
        }
        // The pager adapter is told of the destroy before super.onDestroy runs.
        mAdapterViewpager.onDestrory();
        super.onDestroy();
    }

    private void initListener() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // An index outside the list leaves mCurrentTemplateType unchanged, but the title
                // strip is still moved to it.
                if (mTemplateTypes != null && position >= 0 && position < mTemplateTypes.size()) {
                    mCurrentTemplateType = mTemplateTypes.get(position);
                }
                mRecyclerTitleAdapter.setCurPosition(position);
                mSquareHeaderTitleBar.smoothScrollToCenter(position, mHeadLayoutManager);
            }


            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initData() {
        requestTemplateTypeList();
    }

    private void initView() {
        initHead();
        mPreview = (TemplateListPreviewFramLayout) findViewById(R.id.template_list_preview);
        mPreview.setActivity(this);
        mViewPager = (ViewPager) findViewById(R.id.template_list_vp);
        mAdapterViewpager = new TemplateViewPagerAdapter(this, mPreview, getSupportFragmentManager());
        mViewPager.setAdapter(mAdapterViewpager);
        // Keeps two pages on each side of the current one alive instead of rebuilding them while
        // swiping.
        mViewPager.setOffscreenPageLimit(2);
    }

    private void initHead() {
        mBtnUpdate = findViewById(R.id.template_list_head_ll_btn_update);
        mBtnUpdate.setOnClickListener(this);
        mClose = findViewById(R.id.template_list_head_iv_close);
        mClose.setOnClickListener(this);
        mSquareHeaderTitleBar = (HorizontalRecyclerView) findViewById(R.id.template_list_head_rv_type);
        mRecyclerTitleAdapter = new TemplateListTypeAdapter(this);
        mHeadLayoutManager = new LinearLayoutManager(this);
        mHeadLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mSquareHeaderTitleBar.setLayoutManager(mHeadLayoutManager);
        mSquareHeaderTitleBar.setAdapter(mRecyclerTitleAdapter);
        mRecyclerTitleAdapter.setOnItemClickLitener(new TemplateListTypeAdapter.OnItemClickLitener() {

            @Override
            public void onItemClick(View view, BeanServerChatTemplateType.ChatTemplateType type, int position) {
                // Tapping the already selected title changes nothing and sends no analytics event.
                if (mCurrentTemplateType != type) {
                    mCurrentTemplateType = type;
                    mRecyclerTitleAdapter.setCurPosition(position);
                    mSquareHeaderTitleBar.smoothScrollToCenter(position, mHeadLayoutManager);
                    // When the index changes, the pager's onPageSelected runs too and repeats the
                    // title highlight and scroll with the same index.
                    mViewPager.setCurrentItem(position);
                    BuryPoint.TD.onEvent(R.string.um_mobanbase_table_click);

                    // The analytics event carries the tapped type's name.
                    ContentValues values = new ContentValues();
                    values.put("name", mCurrentTemplateType.name);
                    BuryPoint.In.post(TemplateListActivity.this, R.string.um_mobanbase_table_click, values);
                }
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.template_list_head_iv_close) {
            finish();
        } else if (id == R.id.template_list_head_ll_btn_update) {
            //上传照片
            GalleryLauncherConfig config = new GalleryLauncherConfig();
            // The gallery result returns to onActivityResult under REQUEST_PHOTO_PICK.
            config.galleryFromId = GalleryConstants.FROM_CHANGE_FACE_PICK;
            config.requestCode = ConstantsDelegate.Value.REQUEST_PHOTO_PICK;
            LauncherFacade.Topic.launcherGallery(this, config);
            BuryPoint.TD.onEvent(R.string.um_mobanbase_upload_table);
            BuryPoint.In.post(this, R.string.um_mobanbase_upload_table);
        }
    }

    private void showGuide() {
        // showGuide is reached from the asynchronous response, so a closing activity must not show
        // a popup.
        if (isFinishing()) {
            return;
        }
        BeanUserSetData bean = LoginPrefs.getInstance(this).getUserSetData();
        // The flag is saved before the popup appears, so the guide shows once for the stored user
        // settings even if the popup is never closed by the user.
        if (!bean.hadShowModelFactoryGuide) {
            bean.hadShowModelFactoryGuide = true;
            LoginPrefs.getInstance(this).setUserSetData(bean);
            View menu = LayoutInflater.from(this).inflate(R.layout.template_add_guide_layout, null);
            // 281 by 91 dp converted to pixels; the constructor asks for focus, but
            // setFocusable(false) below overrides it, so touches still reach the activity.
            final PopupWindow popupWindow = new PopupWindow(menu, DisplayUtil.dip2px(this, 281.0F), DisplayUtil.dip2px(this, 91.0F), true);
            mGuidePopup = popupWindow;
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.template_add_guide_bg));
            menu.findViewById(R.id.template_add_guide_iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    popupWindow.dismiss();
                    BuryPoint.TD.onEvent(R.string.um_mobanbase_teach_close);
                    BuryPoint.In.post(TemplateListActivity.this, R.string.um_mobanbase_teach_close);
                }
            });
            View view = mBtnUpdate;
            // The popup sits below the upload button, shifted 17 dp left and 11 dp down.
            int xOffset = DisplayUtil.dip2px(this, -17.0F);
            int yOffset = DisplayUtil.dip2px(this, 11.0F);
            VdsAgent.showAsDropDown(popupWindow, view, xOffset, yOffset);

            BuryPoint.TD.onEvent(R.string.um_mobanbase_teach_appear);
            BuryPoint.In.post(this, R.string.um_mobanbase_teach_appear);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data, such as a cancelled pick, is ignored.
        if (data != null) {
            // The edited photo path is read for any edit-done result but only used for the gallery
            // pick request, which leads to the crop screen with a create-template title.
            if (resultCode == GalleryConstants.RESULT_CODE_PHOTO_EDIT_DONE) {
                final String uri = data.getStringExtra("_saved_photo__edit_photo_infopath");
                if (requestCode == ConstantsDelegate.Value.REQUEST_PHOTO_PICK) {//相册
                    BuryPoint.TD.onEvent(this, R.string.um_mobanbase_upload_photo);
                    BuryPoint.In.post(this, R.string.um_mobanbase_upload_photo);
                    Intent intent = new Intent(this, ChangeFaceCropActivity.class);
                    intent.putExtra("_photos", uri);
                    intent.putExtra("extra_title", getString(R.string.create_template_title));
                    startActivityForResult(intent, ConstantsDelegate.Value.REQUEST_PHOTO_CROP);
                }
            } else if (requestCode == ConstantsDelegate.Value.REQUEST_PHOTO_CROP && resultCode == ConstantsDelegate.Value.TEMPLATE_PHOTO_CROP_SUCCESS) {
                Intent intent = new Intent(this, CreateTemplateActivity.class);
                intent.putExtras(data);
                startActivity(intent);
            }
        }
    }

    public void requestTemplateTypeList() {
        // GET request for the type list; excute at the end parses the body into
        // BeanServerChatTemplateType and calls one of the two callbacks below.
        HttpLauncher task = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link.HOST, "api/v130/comic/template-type-list");
        task.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object object) {
                // The response can arrive after the user has left the screen.
                if (isFinishing()) {
                    return;
                }
                BeanServerChatTemplateType response = (BeanServerChatTemplateType) object;
                if (response != null) {
                    if (HttpUtil.isSucc(response.code)) {
                        // the HTTP layer drops an empty list, so no template types come as null
                        List<BeanServerChatTemplateType.ChatTemplateType> data = response.data != null ? response.data : new java.util.ArrayList<BeanServerChatTemplateType.ChatTemplateType>();
                        // The same list backs the page listener and both adapters, so their
                        // indices match.
                        mTemplateTypes = data;
                        mRecyclerTitleAdapter.resetDatas(data);
                        mAdapterViewpager.resetData(data);
                        // Start page rule: with a typeId, the first type whose id equals it;
                        // otherwise the first type whose show_default is "1" or "true". Example:
                        // no typeId and types A("0"), B("1"), C("true") select B at index 1. If
                        // nothing matches, no selection is made here.
                        if (!data.isEmpty()) {
                            for (int i = 0; i < data.size(); i++) {
                                BeanServerChatTemplateType.ChatTemplateType type = data.get(i);
                                if (mTypeId != null) {
                                    if (mTypeId.equals(type.id)) {
                                        mCurrentTemplateType = type;
                                        mRecyclerTitleAdapter.setCurPosition(i);
                                        mViewPager.setCurrentItem(i);
                                        // Clearing the id stops it from applying again on a later
                                        // response.
                                        mTypeId = null;
                                        break;
                                    }
                                } else if ("1".equals(type.show_default) || "true".equals(type.show_default)) {
                                    mCurrentTemplateType = type;
                                    mRecyclerTitleAdapter.setCurPosition(i);
                                    mViewPager.setCurrentItem(i);
                                    break;
                                }
                            }
                        }
                        // Runs after every successful response, even an empty list.
                        showGuide();
                    } else if (!TextUtils.isEmpty(response.msg)) {
                        showToast(response.msg);
                    }
                }
            }

            @Override
            public void doFailure(int code, String error) {
                // Network failures show one generic error toast unless the screen is closing.
                if (!isFinishing()) {
                    showToast(getString(R.string.change_face_get_face_template_list_error));
                }
            }
        });
        task.excute(BeanServerChatTemplateType.class);
    }

    /**
     * Delivered on the main thread, so finish can be called directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LocalTemplateEvent event) {
        if (event.needFinish) {
            finish();
        }
    }
}
