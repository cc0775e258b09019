/*
 * Lets the user put a speech bubble on an image named in the launching intent, preview it, and
 * save the result as a chat template of their own. handleIntent reads the file name, image size
 * and flags, and finishes when no file name is given. getBubbleList loads the bubble choices and,
 * on the first page, builds mCurrentChatTemplate around bubble index 1. A pre-draw listener and
 * the list callback both call checkAndUploadView, which hands that template to the preview once.
 * Saving uploads the original image and the thumbnail, sends their keys to the create-template
 * endpoint, stores the template in DBManager, posts a LocalTemplateEvent and closes;
 * mIsSavingTemplate blocks a second save while one is running.
 */
package com.in66.inchat.chat.activity;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.chat.R;
import com.in66.inchat.chat.adapter.BubbleAdapter;
import com.in66.inchat.chat.bean.BeanBubbleList;
import com.in66.inchat.chat.bean.BeanChooseBubble;
import com.in66.inchat.chat.bean.BeanCreateTemplate;
import com.in66.inchat.chat.event.LocalTemplateEvent;
import com.in66.inchat.chat.widget.model.ModelContentView;
import com.in66.inchat.delegate.chattemplate.bean.BeanChatTemplate;
import com.in66.inchat.delegate.chattemplate.bean.BeanChatTemplateAttr;
import com.in66.inchat.delegate.chattemplate.bean.BeanChatTemplateAttrFilter;
import com.in66.inchat.delegate.common.GlobalObject;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.im.db.DBManager;
import com.in66.inchat.delegate.widget.container.ViewPagerContainer;
import com.in66.inchat.lib.base.activity.BaseActivity;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.utils.HttpUtil;
import com.in66.inchat.lib.utils.ShowSthUtil;
import com.in66.inchat.lib.view.HorizontalRecyclerView;
import com.bellaza.indialog.DialogManager;
import com.bellaza.indialog.dialog.InAlertDialog;
import com.bellaza.indialog.dialog.InCommonDialog;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.lib.comm.framework.core.impl.ServiceManager;
import com.bellaza.lib.comm.framework.upload.UploadFileToken;
import com.bellaza.lib.comm.framework.upload.UploadService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Listens to its own buttons, to bubble selection in BubbleAdapter, and to the button inside the
 * help dialog's container.
 */
public class ChangeFaceEditActivity extends BaseActivity implements View.OnClickListener, BubbleAdapter.onChangeListener, ViewPagerContainer.SkillListener {
  private LinearLayoutManager mLinearLayoutManager;
  private HorizontalRecyclerView mRecyclerView;
  private BubbleAdapter mBubbleAdapter;
  private View mBack;
  private View mNext;
  private View mHelp;
  /**
   * Width and height are -1 when the intent lacks those extras; they are copied unchanged into the
   * template's attr.
   */
  private int mImgWidth;
  private int mImgHeight;
  private String mFromFilename = null;
  private ShowSthUtil mShowSthUtil;
  /**
   * Paging cursor: the id of the last bubble on the latest page, sent as last_id when a later page
   * is requested.
   */
  private String mLastId;
  private boolean mIsLocalTemplate;
  /**
   * Makes sure the template goes to the preview only once, whichever of the two callers reaches
   * checkAndUploadView first after the template exists.
   */
  private boolean mMeasured;
  private BeanChooseBubble mCurrentBubble;
  private TextView mTvRecommed;
  private ModelContentView mPreview;
  private InAlertDialog mDialog;
  private InCommonDialog mHelpDialog;
  /**
   * Raw bubble data, appended page by page in the same order as the adapter items, so an adapter
   * position can index straight into it.
   */
  private List<BeanChatTemplateAttr.BubbleInfo> mCurrentBubbleList = new ArrayList<>();
  private BeanChatTemplate mCurrentChatTemplate;
  /**
   * Set when the next button starts a save; every failure branch and the success branch of the
   * upload and create-template calls clear it again.
   */
  private boolean mIsSavingTemplate;
  private boolean mHasEraser;
  private ImageView mBgImage;
  /**
   * Returning true lets each frame draw; the listener fires before every draw, but
   * checkAndUploadView only acts the first time the template is ready.
   */
  private ViewTreeObserver.OnPreDrawListener onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {

    @Override
    public boolean onPreDraw() {
      checkAndUploadView();
      return true;
    }
  };

  /**
   * Index of the bubble that is preselected and used in the first template; with bubbles [a, b,
   * c], b is marked selected and its info goes into attr.bubbleInfo.
   */
  public static final int DEFAULT_SELECT_POSITION = 1;

  /**
   * The template is null until the first bubble page loads. If a draw comes first, this does
   * nothing and the call after loading sets the data. If loading comes first, that call sets it
   * and later draws skip.
   */
  private void checkAndUploadView() {
    if (!mMeasured && mCurrentChatTemplate != null) {
      mPreview.setData(mCurrentChatTemplate);
      mMeasured = true;
    }
  }

  /**
   * The intent has to be read before initData, because the first bubble response copies the stored
   * size and file name into the template.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_change_face_edit);

    handleIntent();

    initView();
    initListener();
    initData();
  }

  private void handleIntent() {
    Intent intent = getIntent();
    if (intent != null) {
      mFromFilename = intent.getStringExtra("extra_file_name");
      mImgWidth = intent.getIntExtra("extra_img_width", -1);
      mImgHeight = intent.getIntExtra("extra_img_height", -1);
      mIsLocalTemplate = intent.getBooleanExtra("extra_local_template", false);
      mHasEraser = intent.getBooleanExtra("extra_has_eraser", false);
    }

    // A file name is the one required extra; without it there is no image to edit, so the activity
    // finishes.
    if (TextUtils.isEmpty(mFromFilename)) {
      finish();
    }
  }

  private void initData() {
    getBubbleList(true);
  }

  /**
   * isFirst decides whether last_id is sent and whether the first page builds the template and
   * preselects a bubble; adding further pages only extends the list.
   */
  private void getBubbleList(final boolean isFirst) {
    HttpLauncher task = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link.HOST,
        "api/v130/comic/bubble-list");
    if (!isFirst) {
      task.putParam("last_id", mLastId);
    }
    task.setOnCompleteListener(new HttpCore.OnCompleteListener() {
      @Override public void doSuccess(Object object) {
        BeanBubbleList bean = (BeanBubbleList) object;
        // An error code, a null body or an empty page is dropped with no message; only a transport
        // failure reaches doFailure and shows a toast.
        if (bean != null && HttpUtil.isSucc(bean.code) && bean.data != null && !bean.data.isEmpty()) {
          mLastId = bean.data.get(bean.data.size() - 1).id;
          // The raw data is added before the choice items are built, so position n in the adapter
          // and in mCurrentBubbleList refer to the same bubble.
          mCurrentBubbleList.addAll(bean.data);
          List<BeanChooseBubble> list = createBubbleChoose(bean.data);
          if (isFirst) {
            // The first page needs at least two bubbles for index 1 to exist.
            list.get(DEFAULT_SELECT_POSITION).selected = true;
            mCurrentBubble = list.get(DEFAULT_SELECT_POSITION);

            // A new template is built from the intent values and the bubble at the preselected
            // index; the preview later fills in the rest.
            mCurrentChatTemplate = new BeanChatTemplate();
            mCurrentChatTemplate.attr.width = mImgWidth;
            mCurrentChatTemplate.attr.height = mImgHeight;
            mCurrentChatTemplate.attr.localUrl = mFromFilename;
            mCurrentChatTemplate.attr.bubbleInfo = mCurrentBubbleList.get(DEFAULT_SELECT_POSITION);
          }
          mBubbleAdapter.addItems(list, isFirst);
          checkAndUploadView();
        }
      }

      @Override
      public void doFailure(int i, String s) {
        showToast(getString(R.string.change_face_get_bubble_list_error));
      }
    });
    task.excute(BeanBubbleList.class);
  }

  /**
   * Builds one choice item per bubble in input order, keeping only the id, as a string, and the
   * thumbnail URL used by the list.
   */
  private List<BeanChooseBubble> createBubbleChoose(List<BeanChatTemplateAttr.BubbleInfo> bubbleInfoList) {
    List<BeanChooseBubble> chooseBubbleList = new ArrayList<>();
    for (BeanChatTemplateAttr.BubbleInfo bubbleInfo : bubbleInfoList) {
      BeanChooseBubble item = new BeanChooseBubble();
      item.id = String.valueOf(bubbleInfo.id);
      item.url = bubbleInfo.thumb;
      chooseBubbleList.add(item);
    }
    return chooseBubbleList;
  }

  private void initView() {
    mBack = findViewById(R.id.iv_back);
    mNext = findViewById(R.id.tv_next);
    mHelp = findViewById(R.id.iv_help);
    mPreview = (ModelContentView) findViewById(R.id.mcv_preview);
    mTvRecommed = (TextView) findViewById(R.id.template_create_recommmend_tv);
    // The recommend toggle starts selected, so allow_recommend is sent as "1" unless the user taps
    // it off.
    mTvRecommed.setSelected(true);

    // Hooked on the preview's tree so the template is applied when the preview is about to draw.
    ViewTreeObserver vto = mPreview.getViewTreeObserver();
    vto.addOnPreDrawListener(onPreDrawListener);

    mBubbleAdapter = new BubbleAdapter(this);
    mBubbleAdapter.setOnChangeListener(this);
    mRecyclerView = (HorizontalRecyclerView) findViewById(R.id.choose_bubble_hrv);
    mLinearLayoutManager = new LinearLayoutManager(this);
    mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    mRecyclerView.setLayoutManager(mLinearLayoutManager);
    mRecyclerView.setAdapter(mBubbleAdapter);
    mRecyclerView.setHorizontalScrollBarEnabled(false);
  }

  private void initListener() {
    mBack.setOnClickListener(this);
    mNext.setOnClickListener(this);
    mHelp.setOnClickListener(this);
    mTvRecommed.setOnClickListener(this);
  }

  @Override @Instrumented
  public void onClick(View v) {
    VdsAgent.onClick(this, v);
    int i = v.getId();
    if (i == R.id.iv_back) {
      showExitDialog();
    } else if (i == R.id.tv_next) {
      // Repeat taps on next do nothing while a save is running.
      if (!mIsSavingTemplate) {
        mIsSavingTemplate = true;
        if (mIsLocalTemplate) {
          BuryPoint.TD.onEvent(ChangeFaceEditActivity.this, R.string.um_changeface_upload_next_paizhao_save);
          BuryPoint.In.post(ChangeFaceEditActivity.this, R.string.um_changeface_upload_next_paizhao_save);
        } else {
          BuryPoint.TD.onEvent(ChangeFaceEditActivity.this, R.string.um_changeface_paizhao_save);
          BuryPoint.In.post(ChangeFaceEditActivity.this, R.string.um_changeface_paizhao_save);
        }
        // The template is replaced with the preview's current data, so the saved result carries
        // whatever bubble the preview shows; its thumb is checked before upload.
        mCurrentChatTemplate = mPreview.getData();
        saveTempalte();
      }
    } else if (i == R.id.iv_help) {
      gotoHelp();
    } else if (i == R.id.template_create_recommmend_tv) {
      // This selected state is read again at save time for both allow_recommend and the is_agree
      // analytics value.
      mTvRecommed.setSelected(!mTvRecommed.isSelected());
      BuryPoint.TD.onEvent(R.string.um_changeface_agree_click);
      ContentValues values = new ContentValues();
      // The analytics record names the current session either as a group or as a user, depending
      // on GlobalObject.sIsGroup.
      if (GlobalObject.sIsGroup) {
        values.put("group_id", GlobalObject.sSessionId);
      } else {
        values.put("user_id", GlobalObject.sSessionId);
      }
      BuryPoint.In.post(this, R.string.um_changeface_agree_click, values);
    }
  }

  /**
   * The help dialog is built on first use and then reused; the container's button closes it
   * through onSkillGetClick.
   */
  private void gotoHelp() {
    if (mHelpDialog == null) {
      mHelpDialog = DialogManager.createInCommonDialog(ChangeFaceEditActivity.this);
      ViewPagerContainer container = new ViewPagerContainer(ChangeFaceEditActivity.this, 1);
      container.setListener(this);
      View view = container.getView();
      mHelpDialog.setContentView(view);
      mHelpDialog.setWidthRatio(0.75f);
      mHelpDialog.setCanceledOnTouchOutside(false);
    }
    mHelpDialog.show();
  }

  @Override public void onSkillGetClick() {
    mHelpDialog.dismiss();
  }

  /**
   * The loading dialog opened here is closed by every failure branch and by the success branch
   * further on.
   */
  private void saveTempalte() {
    showLoading(true);
    uploadImageToQiniu();
  }

  private void uploadImageToQiniu() {
    // Both the original path and the thumbnail path must be present; otherwise the save ends at
    // once and the guard flag is cleared.
    if (mCurrentChatTemplate == null || TextUtils.isEmpty(mCurrentChatTemplate.attr.localUrl) || TextUtils.isEmpty(
        mCurrentChatTemplate.thumb)) {
      showLoading(false);
      mIsSavingTemplate = false;
      showToast(getString(R.string.change_face_save_template_error));
      return;
    }

    //由于原图以及缩略图都需要上传，所以提前拼接
    final String[] paths = new String[2];
    paths[0] = mCurrentChatTemplate.attr.localUrl; //原图
    paths[1] = mCurrentChatTemplate.thumb; //缩略图

    UploadService uploadService = (UploadService) ServiceManager.get().findServiceByInterface(UploadService.class.getName());
    uploadService.setTokenFetch(getApplicationContext(), Constants.Link.HOST, "api/setting/getuploadtoken");

    List<UploadFileToken> tokens = new ArrayList<>();
    // Collects successful uploads so that the original sits at index 0 and the thumbnail at index
    // 1 whatever order they finish in.
    final List<UploadFileToken> resultTokens = new ArrayList<>();
    for (int i = 0; i < paths.length; i++) {
      UploadFileToken fileToken = new UploadFileToken();
      fileToken.originPath = paths[i];
      // idOne carries the index in paths, so the shared callback can tell which file has finished.
      fileToken.idOne = i;
      fileToken.type = "photo";
      fileToken.level = 1;
      fileToken.uploadListener = new UploadService.UploadListener() {
        @Override public void onProgress(double v) {

        }

        @Override public void onComplete(UploadFileToken uploadFileToken) {
          if (UploadService.CODE_SUCC == uploadFileToken.code) {
            // Example: if the thumbnail finishes first, the list is [thumb]; when the original
            // finishes, add(0, …) makes it [orig, thumb].
            if (uploadFileToken.idOne == 0) {
              resultTokens.add(0, uploadFileToken);
            }
            if (uploadFileToken.idOne == 1) {
              resultTokens.add(uploadFileToken);
            }

            // Goes on only when both files have uploaded; one finished upload is just stored until
            // the other arrives.
            if (resultTokens.size() == paths.length) {
              //1创建参数表
              mCurrentChatTemplate.attr.url = resultTokens.get(0).key;
              mCurrentChatTemplate.thumb = resultTokens.get(1).key;
              String attr = createAttrJson(mCurrentChatTemplate.attr);
              saveTemplateInternal(resultTokens.get(1).key, attr);
            }
          } else {
            showLoading(false);
            mIsSavingTemplate = false;
            showToast(getString(R.string.change_face_save_template_error));
          }
        }

        @Override public boolean isCanceled() {
          return false;
        }
      };
      tokens.add(fileToken);
    }

    uploadService.uploadMediaMulti(tokens, false);
  }

  /**
   * Converts attr to its filter bean, then serializes that bean with fastjson into the string sent
   * as the attr parameter.
   */
  private String createAttrJson(BeanChatTemplateAttr template) {
    BeanChatTemplateAttrFilter filterTemplate = BeanChatTemplateAttrFilter.createFromBaseBean(template);
    return JSON.toJSONString(filterTemplate);
  }

  /**
   * Sends the thumbnail key, the attr JSON and the recommend choice as GET parameters; the reply
   * decides success, an error message or the generic error.
   */
  private void saveTemplateInternal(String key, String attr) {
    HttpLauncher task = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link.HOST, "api/v130/comic/create-template");
    task.putParam("thumb", key);
    task.putParam("attr", attr);
    if (mTvRecommed.isSelected()) {
      task.putParam("allow_recommend", "1");
    } else {
      task.putParam("allow_recommend", "0");
    }
    task.setOnCompleteListener(new HttpCore.OnCompleteListener() {
      @Override public void doSuccess(Object object) {
        BeanCreateTemplate bean = (BeanCreateTemplate) object;
        if (bean != null) {
          if (HttpUtil.isSucc(bean.code) && bean.data != null) {
            // On success the template takes the server id, is marked downloaded and is stored in
            // the self category before other screens are told through the event.
            mCurrentChatTemplate.id = bean.data.template_id;
            mCurrentChatTemplate.attr.status = DBManager.CHAT_TEMPLATE_STATUS_DOWNLOADED;
            DBManager.getInstance().addChatTemplate(mCurrentChatTemplate, DBManager.CHAT_TEMPLATE_CATEGORY_SELF);
            showLoading(false);
            showToast(getString(R.string.change_face_save_template_success));
            EventBus.getDefault().post(new LocalTemplateEvent(mCurrentChatTemplate));
            BuryPoint.TD.onEvent(ChangeFaceEditActivity.this, R.string.um_save_moban_have_qp);
            ContentValues cv = new ContentValues();
            // mCurrentBubble holds the most recent selection: the preselected bubble, or the last
            // one picked in onBubbleChanged.
            cv.put("qp_id", mCurrentBubble.id);
            cv.put("mb_id", bean.data.template_id);
            BuryPoint.In.post(ChangeFaceEditActivity.this, R.string.um_save_moban_have_qp, cv);

            // Extra analytics entries are sent only for images that used the eraser, or for
            // templates not marked local.
            if (mHasEraser) {
              BuryPoint.TD.onEvent(ChangeFaceEditActivity.this, R.string.um_save_moban_have_tm);
              ContentValues values = new ContentValues();
              values.put("mb_id", bean.data.template_id);
              BuryPoint.In.post(ChangeFaceEditActivity.this, R.string.um_save_moban_have_tm, values);
            }

            if (!mIsLocalTemplate) {
              BuryPoint.TD.onEvent(ChangeFaceEditActivity.this, R.string.um_save_moban_have_changemoban);
              ContentValues values = new ContentValues();
              values.put("mb_id", bean.data.template_id);
              BuryPoint.In.post(ChangeFaceEditActivity.this, R.string.um_save_moban_have_changemoban, values);
            }

            BuryPoint.TD.onEvent(R.string.um_changeface_save_moban);
            ContentValues values = new ContentValues();
            values.put("mb_id", bean.data.template_id);
            if (mTvRecommed.isSelected()) {
              values.put("is_agree", "1");
            } else {
              values.put("is_agree", "0");
            }
            if (GlobalObject.sIsGroup) {
              values.put("group_id", GlobalObject.sSessionId);
            } else {
              values.put("user_id", GlobalObject.sSessionId);
            }
            BuryPoint.In.post(ChangeFaceEditActivity.this, R.string.um_changeface_save_moban, values);

            // The flag is cleared before finishing, as in every other branch of this callback.
            mIsSavingTemplate = false;
            finish();
          } else {
            // A failure with an empty msg shows the generic error instead.
            showLoading(false);
            mIsSavingTemplate = false;
            if (!TextUtils.isEmpty(bean.msg)) {
              showToast(bean.msg);
            } else {
              showToast(getString(R.string.change_face_save_template_error));
            }
          }
        } else {
          // A null body is treated like a transport failure: generic error, loading closed, save
          // allowed again.
          showLoading(false);
          mIsSavingTemplate = false;
          showToast(getString(R.string.change_face_save_template_error));
        }
      }

      @Override public void doFailure(int i, String s) {
        showLoading(false);
        mIsSavingTemplate = false;
        showToast(getString(R.string.change_face_save_template_error));
      }
    });
    task.excute(BeanCreateTemplate.class);
  }

  /**
   * After the analytics entry, the position is used to pick the full bubble data, which relies on
   * the adapter and mCurrentBubbleList keeping the same order.
   */
  @Override public void onBubbleChanged(int position, BeanChooseBubble item) {
    if (mIsLocalTemplate) {
      BuryPoint.TD.onEvent(ChangeFaceEditActivity.this, R.string.um_changeface_upload_next_paizhao_qp);
      ContentValues cv = new ContentValues();
      cv.put("qp_id", item.id);
      BuryPoint.In.post(ChangeFaceEditActivity.this, R.string.um_changeface_upload_next_paizhao_qp, cv);
    } else {
      BuryPoint.TD.onEvent(ChangeFaceEditActivity.this, R.string.um_changeface_paizhao_qp);
      ContentValues cv = new ContentValues();
      cv.put("qp_id", item.id);
      BuryPoint.In.post(ChangeFaceEditActivity.this, R.string.um_changeface_paizhao_qp, cv);
    }
    mCurrentBubble = item;
    BeanChatTemplateAttr.BubbleInfo info = mCurrentBubbleList.get(position);
    // Changing the bubble in the preview is what the save picks up later through
    // mPreview.getData().
    mPreview.changeModelBubble(info);
  }

  /**
   * Built once and reused; confirm finishes without saving, cancel only closes the dialog.
   */
  private void showExitDialog() {
    if (mDialog == null) {
      mDialog = DialogManager.createInAlertDialog(ChangeFaceEditActivity.this);
      mDialog.setMessage(R.string.change_face_quit_edit_desc);
      mDialog.setCanceledOnTouchOutside(false);
      mDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
        @Override @Instrumented
        public void onClick(DialogInterface dialog, int which) {
          VdsAgent.onClick(this, dialog, which);
          mDialog.dismiss();
        }
      });
      mDialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
        @Override @Instrumented
        public void onClick(DialogInterface dialog, int which) {
          VdsAgent.onClick(this, dialog, which);
          finish();
        }
      });
    }
    mDialog.show();
  }

  /**
   * The loading helper is made on first use, so hiding before anything was shown still works.
   */
  private void showLoading(boolean show) {
    if (mShowSthUtil == null) {
      mShowSthUtil = new ShowSthUtil(this);
    }
    if (show) {
      mShowSthUtil.showLoadingDialog();
    } else {
      mShowSthUtil.hideLoadingDialog();
    }
  }

  /**
   * Back goes through the same exit confirmation as the back icon instead of closing at once.
   */
  @Override public void onBackPressed() {
    showExitDialog();
  }
}
