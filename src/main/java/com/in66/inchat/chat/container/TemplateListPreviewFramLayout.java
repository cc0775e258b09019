/*
 * Shows a preview overlay for one chat template: setData loads the template's thumbnail, creator
 * name and avatar, and looks the template up in the local database to learn whether it is already
 * saved. Tapping the overlay's background hides it, while the save and use buttons log analytics
 * events. For a template that is not yet saved, both buttons download it through
 * ChatTemplateManager and then call a server endpoint; on success the save button switches to its
 * saved state and a LocalTemplateEvent is posted. Using an already-saved template posts the event
 * and finishes the host activity at once. setActivity has to be called before any button is
 * tapped, because every callback checks or finishes mActivity.
 */
package com.in66.inchat.chat.container;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.chat.R;
import com.in66.inchat.chat.event.LocalTemplateEvent;
import com.in66.inchat.delegate.chattemplate.ChatTemplateManager;
import com.in66.inchat.delegate.chattemplate.bean.BeanChatTemplate;
import com.in66.inchat.delegate.chattemplate.bean.BeanServerChatTemplateSingle;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.delegate.im.db.DBManager;
import com.in66.inchat.delegate.im.manager.ImClient;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.utils.ShowSthUtil;
import com.in66.inchat.lib.widget.avatar.HeadView;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.ToastUtil;
import com.bellaza.lib.third.imageloader.GlideApp;

import org.greenrobot.eventbus.EventBus;

public class TemplateListPreviewFramLayout extends FrameLayout implements View.OnClickListener {

    private ImageView mIvImage;
    private TextView mTvSave;
    private LinearLayout mLLsave;
    private TextView mTvUse;
    private Activity mActivity;
    private BeanChatTemplate mData;
    /**
     * True when the template was found in the local database in setData, and set to true after a
     * successful server save; it decides whether "use" finishes right away or goes through
     * download first.
     */
    private boolean mIsLocal;
    private HeadView mHeadView;
    private TextView mTvName;
    /**
     * Created on the first save and shared by the download and request callbacks, so whichever one
     * ends the flow can hide the same loading dialog.
     */
    private ShowSthUtil mShowSthUtil;

    public TemplateListPreviewFramLayout(Context context) {
        this(context, null);
    }

    public TemplateListPreviewFramLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemplateListPreviewFramLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Only taps on the frame itself land here; the child buttons get their own listener in
     * initView. INVISIBLE hides the overlay but keeps its layout space.
     */
    private void init() {
        setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                setVisibility(View.INVISIBLE);
            }
        });
    }

    public void setData(BeanChatTemplate data) {
        // Child views are looked up on the first call only, because an inflated frame has no
        // children yet while its constructor runs.
        if (mIvImage == null) {
            initView();
        }
        // A non-null row means the template is already saved; this picks the save-button label and
        // the path the use button takes.
        BeanChatTemplate template = DBManager.getInstance().getChatTemplate(data.id);
        mIsLocal = template != null;
        mData = data;
        GlideApp.with(getContext()).load(data.thumb).centerCrop().placeholder(R.drawable.default_image_bg).into(mIvImage);
        // Creator name and avatar are updated only when creator info is present, so a template
        // without it keeps whatever the previous call showed.
        if (data.create_user_info != null) {
            mTvName.setText(ImClient.getInstance().userManager.getAliasName(data.create_user_info.id, data.create_user_info.name));
            mHeadView.setHeadIcon(data.create_user_info.avatar);
        }

        setSaveBtn(mIsLocal);
    }

    private void initView() {
        mIvImage = (ImageView) findViewById(R.id.template_list_preview_iv_model);
        mTvSave = (TextView) findViewById(R.id.template_list_preview_btn_save);
        mLLsave = (LinearLayout) findViewById(R.id.template_list_preview_ll_save);
        mTvUse = (TextView) findViewById(R.id.template_list_preview_btn_use);
        mHeadView = (HeadView) findViewById(R.id.template_list_preview_hv_head);
        mTvName = (TextView) findViewById(R.id.template_list_preview_tv_name);
        // The save text and its container both lead to the same save branch in onClick.
        mTvSave.setOnClickListener(this);
        mLLsave.setOnClickListener(this);
        mTvUse.setOnClickListener(this);
        mTvName.setOnClickListener(this);
        mHeadView.setOnClickListener(this);
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        // Each branch logs to two analytics sinks and sends the template id as "mb_id". Saving
        // passes use=false, so the activity stays open afterwards.
        if (id == mTvSave.getId() || id == mLLsave.getId()) {
            saveTemplate(false);
            BuryPoint.TD.onEvent(R.string.um_moban_browser_page_save);
            ContentValues values = new ContentValues();
            values.put("mb_id", mData.id);
            BuryPoint.In.post(getContext(), R.string.um_moban_browser_page_save, values);
        } else if (id == mTvUse.getId()) {
            BuryPoint.TD.onEvent(R.string.um_moban_browser_page_use);
            ContentValues values = new ContentValues();
            values.put("mb_id", mData.id);
            BuryPoint.In.post(getContext(), R.string.um_moban_browser_page_use, values);

            // An already-saved template is handed over through the event and the screen closes.
            // Otherwise it is downloaded and saved with use=true, and the finish happens only
            // after the server confirms.
            if (mIsLocal) {
                EventBus.getDefault().post(new LocalTemplateEvent(mData, false));
                mActivity.finish();
            } else {
                saveTemplate(true);
            }
        } else if ((id == mHeadView.getId() || id == mTvName.getId()) && mData.create_user_info != null) {
            LauncherFacade.User.launcherUserProfile(getContext(), mData.create_user_info.id);
            //浏览大图页面-用户点击  查看他人名片页
            BuryPoint.TD.onEvent(R.string.um_moban_browser_page_othername);

            ContentValues values = new ContentValues();
            values.put("mb_id", mData.id);
            BuryPoint.In.post(getContext(), R.string.um_moban_browser_page_othername, values);
        }
    }

    /**
     * Does work only while mIsLocal is false. The steps are: loading dialog, download, then
     * requestSaveTemplate on success. The callbacks skip UI work once the activity is finishing.
     */
    private void saveTemplate(final boolean use) {
        if (!mIsLocal) {//没有保存过  先下载 再请求服务器
            if (mShowSthUtil == null) {
                mShowSthUtil = new ShowSthUtil(getContext());
            }
            mShowSthUtil.showLoadingDialog();
            ChatTemplateManager.getInstance().download(mData, true, new ChatTemplateManager.Downloadlistener() {
                @Override
                public void onStart(BeanChatTemplate beanChatTemplate) {

                }

                @Override
                public void onProgress(BeanChatTemplate beanChatTemplate, int progress) {

                }

                @Override
                public void onSuccess(BeanChatTemplate beanChatTemplate) {
                    // The loading dialog stays up here; requestSaveTemplate hides it when the
                    // server call ends.
                    if (!mActivity.isFinishing()) {
                        requestSaveTemplate(beanChatTemplate, use);
                    }
                }

                @Override
                public void onFail(BeanChatTemplate beanChatTemplate, int errorCode) {
                    if (!mActivity.isFinishing()) {
                        mShowSthUtil.hideLoadingDialog();
                        ToastUtil.showTextShort(getContext(), R.string.chat_activity_menu_save_fail);
                    }
                }
            });
        }
    }

    /**
     * Sends a GET with template_id and parses the reply as BeanServerChatTemplateSingle. The
     * success and failure paths both hide the loading dialog unless the activity is finishing.
     */
    private void requestSaveTemplate(final BeanChatTemplate beanChatTemplate, final boolean use) {
        HttpLauncher launcher = new HttpLauncher(getContext(), HttpCore.METHOD_GET, Constants.Link.HOST, Constants.API.API_COMIC_SAVEMYTEMPLATE);
        launcher.putParam("template_id", beanChatTemplate.id);
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object o) {
                if (!mActivity.isFinishing()) {
                    BeanServerChatTemplateSingle psBeanPoseTemplateSingle = (BeanServerChatTemplateSingle) o;
                    // On success the button and mIsLocal are updated before the event is posted.
                    // Then the screen either closes (use) or the overlay is removed from layout
                    // 100 ms later.
                    if (psBeanPoseTemplateSingle.succ) { //保存成功
                        setSaveBtn(true);
                        mIsLocal = true;
                        mShowSthUtil.hideLoadingDialog();
                        EventBus.getDefault().post(new LocalTemplateEvent(mData, false));
                        if (use) {
                            mActivity.finish();
                        } else {
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setVisibility(GONE);
                                }
                            }, 100);
                        }
                    } else {
                        mShowSthUtil.hideLoadingDialog();
                        // Concatenating with "" always gives the toast a String, even when msg is
                        // null.
                        ToastUtil.showTextLong(getContext(), psBeanPoseTemplateSingle.msg + "");
                    }
                }
            }

            @Override
            public void doFailure(int i, String s) {
                if (!mActivity.isFinishing()) {
                    mShowSthUtil.hideLoadingDialog();
                    ToastUtil.showTextShort(getContext(), R.string.chat_activity_menu_save_fail);
                }
            }
        });
        launcher.excute(BeanServerChatTemplateSingle.class);
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * true shows the "loaded" label with a left icon and marks the container selected; false
     * restores the default label with no icon. The views must already have been looked up by
     * setData.
     */
    public void setSaveBtn(boolean saveBtn) {
        if (saveBtn) {
            mTvSave.setText(R.string.chat_template_has_load);
            mTvSave.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.template_list_preview_btn_save_draw_left_have_save), null, null, null);
            mLLsave.setSelected(true);
        } else {
            mTvSave.setText(R.string.change_face_save_template);
            mTvSave.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            mLLsave.setSelected(false);
        }
    }
}
