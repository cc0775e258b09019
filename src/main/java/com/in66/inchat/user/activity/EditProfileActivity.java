/*
 * Lets the signed-in user view and edit their profile. initData fills the labels and the working
 * fields from the stored login data. Each row's click opens a picker dialog or a child screen, and
 * the chosen value is written both to a label and to a matching field. Child screens report back
 * through onActivityResult, which mostly branches on the result code; only the avatar editor is
 * matched by its request code, 102. Saving either uploads an edited avatar first and then calls
 * updateProfile, or calls updateProfile directly. A successful save copies the server's profile
 * into the stored login data, posts two events and closes the screen.
 */
package com.in66.inchat.user.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.bean.BeanAllLoginData;
import com.in66.inchat.delegate.common.Launcher;
import com.in66.inchat.delegate.constant.GalleryConstants;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.event.ConversationStatusChangedEvent;
import com.in66.inchat.delegate.event.UpdateUserProfileEvent;
import com.in66.inchat.delegate.facade.GalleryLauncherConfig;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.delegate.util.BitmapCompress;
import com.in66.inchat.lib.base.container.TitleBarContainer;
import com.in66.inchat.lib.base.container.titilbar.TitleBar;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.utils.HttpUtil;
import com.in66.inchat.lib.widget.avatar.HeadView;
import com.in66.inchat.lib.widget.backswipe.SwipeBackActivity;
import com.in66.inchat.user.R;
import com.in66.inchat.user.UserConstants;
import com.in66.inchat.user.bean.BeanSearchSchool;
import com.in66.inchat.user.dialog.BirthDaySelectView;
import com.in66.inchat.user.dialog.CitySelectDialog;
import com.in66.inchat.user.dialog.ConstellationSelectView;
import com.in66.inchat.user.widget.FeedLinearLayout;
import com.in66.inchat.user.widget.FeedRelativeLayout;
import com.bellaza.indialog.DialogManager;
import com.bellaza.indialog.dialog.InBottomDialog;
import com.bellaza.indialog.dialog.InCommonDialog;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.ToastUtil;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanTag;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;
import com.bellaza.lib.comm.framework.core.impl.ServiceManager;
import com.bellaza.lib.comm.framework.upload.UploadFileToken;
import com.bellaza.lib.comm.framework.upload.UploadService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Screen state is split in two: the TextViews show values, and the String fields hold what
 * updateProfile will send. The two are kept in step by each picker callback, not by reading the
 * labels back.
 */
public class EditProfileActivity extends SwipeBackActivity implements View.OnClickListener {
    private FeedLinearLayout mLlAvatar;
    private FeedLinearLayout mLlBirthDay;
    private FeedLinearLayout mLlGender;
    private FeedLinearLayout mLlAddress;
    private FeedLinearLayout mLlAccount;
    private FeedLinearLayout mLlQrCode;
    private FeedLinearLayout mLlTag;
    private FeedLinearLayout mLlSchool;
    private FeedLinearLayout mLlConstellation;
    private FeedRelativeLayout mLlNick;
    private HeadView mHvAvatar;
    private TextView mTvNickName;
    private TextView mTvAccount;
    private TextView mTvGender;
    private TextView mTvAddress;
    private TextView mTvSchool;
    private TextView mTvBirthday;
    private TextView mTvConstellation;
    private TextView mTvTags;

    private TextView mTvSave;
    private TitleBarContainer mTitleContainer;
    /**
     * Working copies of the profile values, sent as request parameters by updateProfile. Several
     * stay null until initData or a picker sets them.
     */
    private String name;
    private String school;
    private String number;
    private String url;//头像的key
    private String gender;
    private String address;
    private String provice;
    private String city;
    private String constellation;
    private String avatar;
    /**
     * Replaced wholesale by the tag editor's result. It is only sent when tagsChanged is true.
     */
    private ArrayList<BeanTag> personalTags;
    private String birthday;
    /**
     * Set only when the tag editor returns a non-empty list. It gates whether personal_tag is sent
     * at all, so an untouched tag list is left as it is on the server.
     */
    private boolean tagsChanged;
    /**
     * Set only after the gallery editor returns a saved file path. It makes the save button upload
     * editAvatarPath before updating the profile.
     */
    private boolean isAvatarEdit;
    private String editAvatarPath;

    /**
     * These labels are both shown in the gender row and sent as the gender value. initData accepts
     * a stored gender only if it equals one of them.
     */
    private static final String FEMALE = "女";
    private static final String MALE = "男";
    private static final String CANCEL = "取消";

    /**
     * Created on first use and then kept, so a second open shows the same dialog with its previous
     * selection.
     */
    private CitySelectDialog mCityPickerDialog;

    /**
     * The order matters: initListeners and initData both use the views that initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_edit_profile);
        initView();
        initListeners();
        initData();
    }

    /**
     * Looks up every row and value view from the layout and sets up the title bar. It must run
     * before any other setup step.
     */
    private void initView() {
        mTvSave = ((TextView) findViewById(R.id.tv_edit_profile_save));
        mLlAvatar = ((FeedLinearLayout) findViewById(R.id.ll_edit_profile_avatar));
        mLlNick = ((FeedRelativeLayout) findViewById(R.id.ll_edit_profile_nickname));
        mLlAccount = ((FeedLinearLayout) findViewById(R.id.ll_edit_profile_account));
        mLlQrCode = ((FeedLinearLayout) findViewById(R.id.ll_edit_profile_qrcode));
        mLlGender = ((FeedLinearLayout) findViewById(R.id.ll_edit_profile_gender));
        mLlAddress = ((FeedLinearLayout) findViewById(R.id.ll_edit_profile_address));
        mLlTag = ((FeedLinearLayout) findViewById(R.id.ll_edit_profile_tags));
        mLlSchool = ((FeedLinearLayout) findViewById(R.id.ll_edit_profile_school));
        mLlBirthDay = ((FeedLinearLayout) findViewById(R.id.ll_edit_profile_birthday));
        mLlConstellation = ((FeedLinearLayout) findViewById(R.id.ll_edit_profile_constell));

        mHvAvatar = ((HeadView) findViewById(R.id.hv_edit_profile_avatar));
        mTvNickName = ((TextView) findViewById(R.id.tv_edit_profile_nickname));
        mTvAccount = ((TextView) findViewById(R.id.tv_edit_profile_account));
        mTvGender = ((TextView) findViewById(R.id.tv_edit_profile_gender));
        mTvAddress = ((TextView) findViewById(R.id.tv_edit_profile_address));
        mTvSchool = ((TextView) findViewById(R.id.tv_edit_profile_school));
        mTvBirthday = ((TextView) findViewById(R.id.tv_edit_profile_birthday));
        mTvConstellation = ((TextView) findViewById(R.id.tv_edit_profile_constellation));
        mTvTags = ((TextView) findViewById(R.id.tv_edit_profile_tags));

        mTitleContainer = ((TitleBarContainer) findViewById(R.id.title_bar_container));
        // Supplies the title text from a string resource and a white background to the default
        // title bar.
        mTitleContainer.setDefault(new TitleBar.DefaultTitleBarListener(this) {
            @Override
            public String setMiddleText() {
                return getString(R.string.edit_profile);
            }

            @Override
            public int setBackgroundColor() {
                return getResources().getColor(android.R.color.white);
            }
        });

    }

    /**
     * Every row and the save button share this activity as their click handler, and onClick tells
     * them apart by view id.
     */
    private void initListeners() {
        mTvSave.setOnClickListener(this);
        mLlAvatar.setOnClickListener(this);
        mLlNick.setOnClickListener(this);
        mLlAccount.setOnClickListener(this);
        mLlQrCode.setOnClickListener(this);
        mLlGender.setOnClickListener(this);
        mLlAddress.setOnClickListener(this);
        mLlTag.setOnClickListener(this);
        mLlSchool.setOnClickListener(this);
        mLlBirthDay.setOnClickListener(this);
        mLlConstellation.setOnClickListener(this);

    }

    @Override
    public void onBackFinished() {

    }

    /**
     * Fills the UI from the login data saved in preferences. If none is stored, every label keeps
     * its layout default and every field stays null.
     */
    private void initData() {
        BeanLoginData bean = LoginPrefs.getInstance(this).getLoginData();
        if (bean != null) {
            // The large avatar is preferred. For example, with both set, avatar_large is shown and
            // kept, and the small one is ignored.
            if (!TextUtils.isEmpty(bean.avatar_large)) {
                avatar = bean.avatar_large;
                mHvAvatar.setHeadIcon(bean.avatar_large);
            } else if (!TextUtils.isEmpty(bean.avatar)) {
                avatar = bean.avatar;
                mHvAvatar.setHeadIcon(bean.avatar);
            }

            if (!TextUtils.isEmpty(bean.name)) {
                name = bean.name;
                mTvNickName.setText(bean.name);
            }
            if (!TextUtils.isEmpty(bean.number)) {
                number = bean.number;
                mTvAccount.setText(bean.number);
            }
            // Any stored gender other than the two labels shows the unknown string and leaves the
            // gender field null.
            if (MALE.equals(bean.gender)) {
                gender = bean.gender;
                mTvGender.setText(MALE);
            } else if (FEMALE.equals(bean.gender)) {
                gender = bean.gender;
                mTvGender.setText(FEMALE);
            } else {
                mTvGender.setText(getString(R.string.unknown));
            }
            if (!TextUtils.isEmpty(bean.address)) {
                address = bean.address;
                mTvAddress.setText(bean.address);
            }
            // Only the label is filled here. The school field is set only by the school picker,
            // and updateProfile omits education while it is empty.
            if (!TextUtils.isEmpty(bean.education)) {
                mTvSchool.setText(bean.education);
            }
            // The birthday field itself stays unset here. It is assigned only by the birthday
            // dialog.
            if (!TextUtils.isEmpty(bean.birthday)) {
                mTvBirthday.setText(bean.birthday);
            }
            if (!TextUtils.isEmpty(bean.constellation)) {
                constellation = bean.constellation;
                mTvConstellation.setText(bean.constellation);
            }
            // A fresh list is made even when no tags are stored, so personalTags is non-null after
            // a successful load.
            personalTags = new ArrayList<>();
            if (bean.personal_tag != null && !bean.personal_tag.isEmpty()) {
                personalTags.addAll(bean.personal_tag);
                mTvTags.setText(getTagsStrFromList(bean.personal_tag));
            }

        }
    }

    /**
     * Dispatches by view id. The click is passed to the instrumentation hook before any branch
     * runs.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.ll_edit_profile_avatar) {
            editAvatar();
        } else if (id == R.id.ll_edit_profile_nickname) {
            goToNickName();
        } else if (id == R.id.ll_edit_profile_account) {
            // the account row does nothing on click
        } else if (id == R.id.ll_edit_profile_qrcode) {
            goToQrCode();
        } else if (id == R.id.ll_edit_profile_gender) {
            initGenderDialog();
        } else if (id == R.id.ll_edit_profile_address) {
            showAreaDialog();
        } else if (id == R.id.ll_edit_profile_school) {
            goToSchool();
        } else if (id == R.id.ll_edit_profile_tags) {
            goToTags();
            // The tag row also records an analytics event on two channels after launching the
            // editor.
            BuryPoint.TD.onEvent(R.string.um_myprofile_touxiang_tag);
            BuryPoint.In.post(this, R.string.um_myprofile_touxiang_tag);
        } else if (id == R.id.ll_edit_profile_birthday) {
            initBirthDayDialog();
        } else if (id == R.id.ll_edit_profile_constell) {
            initConstellationDialog();
        } else if (id == R.id.tv_edit_profile_save) {
            // With an edited avatar, saving is chained: uploadAvatar calls updateProfile only
            // after a successful upload that returns a key.
            if (isAvatarEdit) {
                uploadAvatar(editAvatarPath);
            } else {
                updateProfile();
            }
        }
    }

    /**
     * Results arrive from the school, nickname, account and tag screens, matched by result code,
     * and from the gallery editor, matched by request code 102 and the edit-done result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent is ignored entirely, so a screen that finishes without data
        // changes nothing.
        if (data != null) {
            if (resultCode == UserConstants.RESULT.SCHOOL) {//学校
                BeanSearchSchool.BeanData beanData = (BeanSearchSchool.BeanData) data.getSerializableExtra("education");
                if (beanData != null && !TextUtils.isEmpty(beanData.name)) {
                    mTvSchool.setText(beanData.name);
                    // The whole selected school object is stored as a JSON string, and this string
                    // is what updateProfile sends as education.
                    String school_json = JSON.toJSONString(beanData);
                    this.school = school_json;

                } else {
                    // An empty or missing school clears both the label and the field. The empty
                    // field then makes updateProfile leave education out.
                    mTvSchool.setText("");
                    this.school = "";

                }
            } else if (resultCode == UserConstants.RESULT.NICKNAME) {//昵称
                String name = data.getStringExtra("name");
                if (!TextUtils.isEmpty(name)) {
                    mTvNickName.setText(name);
                    this.name = name;
                }
            } else if (resultCode == UserConstants.RESULT.NUMBER) {//账号
                String account = data.getStringExtra("number");
                if (!TextUtils.isEmpty(account)) {
                    mTvAccount.setText(account);
                    this.number = account;
                }
            } else if (resultCode == UserConstants.RESULT.PERSONAL_TAG) {//标签
                // The returned list replaces personalTags even when it is null. An empty list
                // shows the unknown label and does not set tagsChanged.
                personalTags = (ArrayList<BeanTag>) data.getSerializableExtra("personal_tag");
                if (personalTags != null) {
                    if (personalTags.isEmpty()) {
                        mTvTags.setText(getString(R.string.unknown));
                    } else {
                        String tagStr = getTagsStrFromList(personalTags);
                        mTvTags.setText(tagStr);
                        tagsChanged = true;
                    }
                }
            }
            // This check runs separately from the result-code chain above, so it still applies
            // whatever branch matched there.
            if (requestCode == 102 && resultCode == GalleryConstants.RESULT_CODE_PHOTO_EDIT_DONE) {//头像编辑之后
                String filePath = data.getStringExtra("_saved_photo__edit_photo_infopath");
                if (!TextUtils.isEmpty(filePath)) {
                    isAvatarEdit = true;
                    editAvatarPath = filePath;
                    // The preview shows the local edited file. The server copy is made only when
                    // the user saves.
                    mHvAvatar.setHeadIcon(filePath);
                }
            }
        }

    }

    /**
     * Joins every tag with no limit on the count.
     */
    private String getTagsStrFromList(List<BeanTag> personal_tag) {
        return getTagsStrFromList(personal_tag, Integer.MAX_VALUE);
    }

    /**
     * Joins the names of the first size tags, skipping special ones, with a full-width comma. For
     * example, tags a, b (special) and c with size 3 give "a，c"; with size 2 they give "a".
     */
    private String getTagsStrFromList(List<BeanTag> personal_tag, int size) {
        int count;
        if (personal_tag.size() > size) {
            count = size;
        }else {
            count = personal_tag.size();
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (!personal_tag.get(i).is_special) {
                // The separator is added only once something has been written, so skipped special
                // tags never leave a leading or doubled comma.
                if (stringBuilder.length() != 0) {
                    stringBuilder.append("，");
                }
                stringBuilder.append(personal_tag.get(i).name);
            }

        }
        return stringBuilder.toString();
    }

    /**
     * Builds the personal_tag parameter from every tag, special ones included, as ids joined by
     * plain commas. For example, ids 3 and 7 give "3,7", and an empty list gives "".
     */
    private String getTagUploadIds(ArrayList<BeanTag> personalTags) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < personalTags.size(); i++) {
            if (i != 0) {
                stringBuilder.append(",");
            }
            stringBuilder.append(personalTags.get(i).id);
        }
        return stringBuilder.toString();
    }

    /**
     * Opens the region picker at the bottom of the screen, building it only on the first call.
     */
    private void showAreaDialog() {
        if (mCityPickerDialog == null) {
            mCityPickerDialog = new CitySelectDialog(this);
            Window win = mCityPickerDialog.getWindow();
            win.setGravity(Gravity.BOTTOM);
            win.setWindowAnimations(R.style.more_dialog_anim_style);
            mCityPickerDialog.setAreaListener(new CitySelectDialog.OnAreaListener() {
                @Override
                public void onClick(String provice, String city, String county) {
                    // Joins province and city with a space and adds the county only when present.
                    // For example, province P, city C and an empty county give "P C".
                    StringBuilder result_sb = new StringBuilder();
                    result_sb.append(provice);
                    result_sb.append(" ");
                    result_sb.append(city);
                    if (!TextUtils.isEmpty(county)) {
                        result_sb.append(" ");
                        result_sb.append(county);
                    }
                    address = result_sb.toString();
                    // Province and city are stored apart from the joined address because
                    // updateProfile sends them as separate, optional parameters.
                    EditProfileActivity.this.provice = provice;
                    EditProfileActivity.this.city = city;
                    mTvAddress.setText(address);
                }
            });
            // This local shadows the address field and reads the label. A fixed default region is
            // preset only when the label is empty at the time the dialog is first built.
            String address = mTvAddress.getText().toString();
            if (TextUtils.isEmpty(address)) {
                mCityPickerDialog.setDate("浙江省", "杭州市", "西湖区");
            }
        }
        mCityPickerDialog.show();

    }

    /**
     * Builds a new dialog on each click. Confirming stores the date and closes it, and cancelling
     * only closes it.
     */
    private void initBirthDayDialog() {
        final InCommonDialog inCommonDialog = DialogManager.createInCommonDialog(this);
        BirthDaySelectView birthDaySelectView = new BirthDaySelectView(this);
        birthDaySelectView.setBirthdayListener(new BirthDaySelectView.OnBirthListener() {
            @Override
            public void onClick(String year, String month, String day) {
                StringBuilder stringBuilder = new StringBuilder();
                // Year, month and day are joined with hyphens exactly as the picker returns them,
                // with no padding or validation here.
                stringBuilder.append(year).append("-").append(month).append("-").append(day);
                EditProfileActivity.this.birthday = stringBuilder.toString();
                mTvBirthday.setText(stringBuilder.toString());
                inCommonDialog.dismiss();
            }

            @Override
            public void onCancel() {
                inCommonDialog.dismiss();
            }
        });
        inCommonDialog.setContentView(birthDaySelectView);
        inCommonDialog.show();

    }

    /**
     * Passes the current label text as the starting value. The new name returns with the nickname
     * result code under the same "name" key.
     */
    private void goToNickName() {
        Intent intent = new Intent(this, EditNickNameActivity.class);
        String nick = mTvNickName.getText().toString();
        intent.putExtra("name", nick);
        Launcher.startActivityForResult(this, intent, 101);
    }

    /**
     * Request code 103. The result is handled by the account branch of onActivityResult under the
     * "number" key.
     */
    private void goToAccount() {
        Intent intent = new Intent(this, EditAccountActivity.class);
        String account = mTvAccount.getText().toString();
        intent.putExtra("number", account);
        Launcher.startActivityForResult(this, intent, 103);
    }

    /**
     * Opened without expecting a result, so it never changes this screen's state.
     */
    private void goToQrCode() {

        Intent intent = new Intent(this, UserQrCodeActivity.class);
        Launcher.startActivity(this, intent);
    }

    /**
     * The chosen school returns as a serialized object under the "education" key with the school
     * result code.
     */
    private void goToSchool() {
        Intent intent = new Intent(this, SchoolSelectActivity.class);
        Launcher.startActivityForResult(this, intent, 100);
    }

    /**
     * The edited list returns under "personal_tag" with the tag result code. Nothing is passed in,
     * so the editor starts from its own data.
     */
    private void goToTags() {
        Intent intent = new Intent(this, EditTagsActivity.class);
        Launcher.startActivityForResult(this, intent, 104);
    }

    /**
     * Offers the two gender labels and a cancel button. Picking a label updates both the label and
     * the gender field before dismissing.
     */
    private void initGenderDialog() {
        final InBottomDialog inBottomDialog = DialogManager.createInBottomDialog(this);
        inBottomDialog.addItemButton(MALE, new InBottomDialog.OnItemClickListener() {
            @Override
            public void onItemClick(DialogInterface dialog, int which) {
                mTvGender.setText(MALE);
                EditProfileActivity.this.gender = MALE;
                inBottomDialog.dismiss();
            }
        });
        inBottomDialog.addItemButton(FEMALE, new InBottomDialog.OnItemClickListener() {
            @Override
            public void onItemClick(DialogInterface dialog, int which) {
                mTvGender.setText(FEMALE);
                EditProfileActivity.this.gender = FEMALE;
                inBottomDialog.dismiss();
            }
        });
        inBottomDialog.setBottomButton(CANCEL, new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                inBottomDialog.dismiss();
            }
        });
        inBottomDialog.show();

    }

    /**
     * Like the birthday dialog, this dialog is built fresh each time. Only onSure changes the
     * constellation, and cancel just closes it.
     */
    private void initConstellationDialog() {
        final InCommonDialog inCommonDialog = DialogManager.createInCommonDialog(this);
        ConstellationSelectView constellationSelectView = new ConstellationSelectView(this);
        constellationSelectView.setOnSureClickListener(new ConstellationSelectView.OnSureClickListener() {
            @Override
            public void onSure(String selectText) {
                mTvConstellation.setText(selectText);
                EditProfileActivity.this.constellation = selectText;
                inCommonDialog.dismiss();
            }

            @Override
            public void onCancel() {
                inCommonDialog.dismiss();
            }
        });
        inCommonDialog.setContentView(constellationSelectView);
        inCommonDialog.show();
    }

    /**
     * 选择并编辑头像
     */
    private void editAvatar() {
        // Request code 102 is the one onActivityResult checks for the edited photo, and needEdit
        // asks the gallery to open its editor after picking.
        GalleryLauncherConfig config = new GalleryLauncherConfig();
        config.needEdit = true;
        config.requestCode = 102;
        LauncherFacade.Topic.launcherGallery(this, config);
    }

    /**
     * 上传头像的key
     */
    private void uploadAvatar(String filePath) {
        // Scales the edited image to a fixed width of 900 before upload. An empty result path
        // stops the upload and only shows a toast.
        filePath = BitmapCompress.compressSmallToFixWidth(filePath, 900);
        if (!TextUtils.isEmpty(filePath)) {
            UploadService uploadService = (UploadService) ServiceManager.get().findServiceByInterface(UploadService.class.getName());
            UploadFileToken uploadFileToken = new UploadFileToken();
            uploadFileToken.originPath = filePath;//相片原始文件路径
            uploadFileToken.type = "photo";
            uploadFileToken.level = 1;
            // The listener ignores progress and never cancels. onComplete is the only place that
            // moves on to saving the profile.
            uploadFileToken.uploadListener = new UploadService.UploadListener() {
                @Override
                public void onProgress(double progress) {
                }

                @Override
                public void onComplete(UploadFileToken token) {
                    // A failed upload only shows a toast. The profile is not saved, and
                    // isAvatarEdit stays true, so the next save tries the upload again.
                    if (token.code != UploadService.CODE_SUCC) {
                        ToastUtil.showTextLong(EditProfileActivity.this, "上传图片失败");
                        return;
                    }

                    // Only a non-empty key leads on to updateProfile, with the key sent as url.
                    // Without a key, nothing further happens and no message is shown.
                    if (!TextUtils.isEmpty(token.key)) {
                        EditProfileActivity.this.url = token.key;
                        updateProfile();
                    }

                }

                @Override
                public boolean isCanceled() {
                    return false;
                }
            };
            // The upload runs on the upload service, and the result comes back through the
            // listener set above.
            uploadService.uploadMediaSingle(uploadFileToken, false);
        } else {
            showToast("上传失败");
        }
    }

    /**
     * Sends the working fields as one GET request. Name, number, url, address, gender, birthday
     * and constellation are always put; education, province and city only when non-empty; and tags
     * only when tagsChanged.
     */
    private void updateProfile() {
        HttpLauncher launcher = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link.HOST, "api/user/updateprofile");
        launcher.putParam("name", name);
        if (!TextUtils.isEmpty(school)) {
            launcher.putParam("education", school);
        }
        launcher.putParam("number", number);
        launcher.putParam("url", url);
        launcher.putParam("address", address);
        launcher.putParam("gender", gender);
        if (!TextUtils.isEmpty(provice)) {
            launcher.putParam("provice", provice);
        }
        if (!TextUtils.isEmpty(city)) {
            launcher.putParam("city", city);
        }
        launcher.putParam("birthday", birthday);
        launcher.putParam("constellation", constellation);
        if (tagsChanged) {
            launcher.putParam("personal_tag", getTagUploadIds(personalTags));
        }

        // The response is parsed as BeanAllLoginData because excute is given that class below.
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {

            @Override
            public void doSuccess(Object o) {
                BeanAllLoginData bean = (BeanAllLoginData) o;
                // A success code with no data does nothing: no toast, no saved data, and the
                // screen stays open.
                if (HttpUtil.isSucc(bean.code)) {
                    // The stored login object is updated field by field from the server's reply,
                    // not from the local values, and then written back to preferences.
                    BeanLoginData loginData = LoginPrefs.getInstance(EditProfileActivity.this).getLoginData();
                    if (bean.data != null) {
                        loginData.avatar = bean.data.avatar;
                        loginData.avatar_large = bean.data.avatar_large;
                        loginData.name = bean.data.name;
                        loginData.gender = bean.data.gender;
                        loginData.address = bean.data.address;
                        loginData.education = bean.data.education;
                        loginData.birthday = bean.data.birthday;
                        loginData.constellation = bean.data.constellation;
                        loginData.personal_tag = bean.data.personal_tag;
                        loginData.number = bean.data.number;
                        LoginPrefs.getInstance(EditProfileActivity.this).setLoginData(loginData);

                        ToastUtil.showTextLong(EditProfileActivity.this, "保存成功");
                        // Two events tell other screens the profile has changed, and then this
                        // screen closes.
                        EventBus.getDefault().post(new ConversationStatusChangedEvent(null, 5));
                        EventBus.getDefault().post(new UpdateUserProfileEvent());
                        EditProfileActivity.this.finish();
                    }
                } else {
                    // A non-success code shows the server's message. The empty-string prefix turns
                    // a null message into the text "null" instead of passing null.
                    ToastUtil.showTextLong(EditProfileActivity.this, "" + bean.msg);
                }

            }

            @Override
            public void doFailure(int i, String s) {
                // A transport failure shows a fixed message. The screen stays open with its edits,
                // so the user can save again.
                ToastUtil.showTextLong(EditProfileActivity.this, "保存失败");
            }
        });
        launcher.excute(BeanAllLoginData.class);
    }
}
