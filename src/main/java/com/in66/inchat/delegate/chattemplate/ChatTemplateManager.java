/*
 * Keeps chat templates in the local database in step with the server and downloads their files.
 * init must run first: it stores the application context and, unless the user settings already
 * record a sync, fetches the user's templates, inserts the unknown ones on a background thread and
 * marks the sync done. download fetches a template's image, bubble and thumbnail into files named
 * by the MD5 of each URL, stores the template at once and updates its status from the downloader's
 * callbacks. delete asks the server to remove a template and drops it from the database only on
 * success.
 */
package com.in66.inchat.delegate.chattemplate;

import android.content.Context;

import com.in66.inchat.delegate.chattemplate.bean.BeanChatTemplate;
import com.in66.inchat.delegate.chattemplate.bean.BeanServerChatTemplate;
import com.in66.inchat.delegate.common.ChatFolder;
import com.in66.inchat.delegate.common.ChatFunction;
import com.in66.inchat.delegate.im.db.DBManager;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.store.download.BatchFileDownLoader;
import com.in66.inchat.lib.utils.HttpUtil;
import com.in66.inchat.lib.utils.NotOverlayToast;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.bean.BaseBean;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanUserSetData;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天模板下载管理类
 *
 */
public class ChatTemplateManager {
    private static ChatTemplateManager sInstance;
    public final static String TAG = ChatTemplateManager.class.getSimpleName();
    /**
     * Ends with the separator so createPathByUrl can append the file name directly after it.
     */
    public static final String CHAT_TEMPLATE_DIR_NAME = "chat_template" + File.separator;

    /**
     * Set by init and null until then, so download, delete and the sync request all need init to
     * have run first.
     */
    private Context mContext;

    private ChatTemplateManager() {
    }

    /**
     * Double-checked lazy creation: the outer check skips locking once the instance exists, the
     * inner one stops two threads that both saw null from building two managers.
     */
    public static ChatTemplateManager getInstance() {
        if (sInstance == null) {
            synchronized (ChatTemplateManager.class) {
                if (sInstance == null) {
                    sInstance = new ChatTemplateManager();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context) {
        // Holds the application context rather than the caller's, so an activity passed in is not
        // kept alive by the singleton.
        mContext = context.getApplicationContext();
        syncTemplate();
    }

    private void syncTemplate() {
        ChatFunction.recordErrorFor1_3_5("asynctemplate 1 ");
        // The hasSyncTemplate flag makes the server fetch a one-time step per stored user setting;
        // once it is true, later init calls send no request.
        if (!LoginPrefs.getInstance(mContext).getUserSetData().hasSyncTemplate) {
            HttpLauncher launcher = new HttpLauncher(mContext, HttpCore.METHOD_GET, Constants.Link.HOST, Constants.API.API_COMIC_MYTEMPLATE);
            launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
                @Override
                public void doSuccess(Object result) {
                    final BeanServerChatTemplate bean = (BeanServerChatTemplate) result;
                    // A response that is not successful or has no data changes nothing, so the
                    // flag stays false and the next init fetches again.
                    if (bean.succ && bean.data != null) {
                        // Database inserts and the settings write run on a new thread instead of
                        // the response callback.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                ChatFunction.recordErrorFor1_3_5("asynctemplate 2 size: " + bean.data.size());
                                for (BeanChatTemplate template : bean.data) {
                                    // Only ids not yet in the database are added, all as the
                                    // user's own category, so templates already stored keep their
                                    // local attributes.
                                    if (DBManager.getInstance().getChatTemplate(template.id) == null) {
                                        DBManager.getInstance().addChatTemplate(template, DBManager.CHAT_TEMPLATE_CATEGORY_SELF);
                                    }
                                }
                                // The flag is written only after the loop, so if the thread stops
                                // midway the next sync re-adds just the ids still missing.
                                BeanUserSetData userSetData = LoginPrefs.getInstance(mContext).getUserSetData();
                                userSetData.hasSyncTemplate = true;
                                LoginPrefs.getInstance(mContext).setUserSetData(userSetData);
                            }
                        }).start();
                    }
                }

                // Failures are ignored; the sync flag stays false, so the fetch repeats on the
                // next init.
                @Override
                public void doFailure(int erroNo, String strMessage) {

                }
            });
            launcher.excute(BeanServerChatTemplate.class);
        }
    }

    /**
     * Callbacks for one template download: onStart is called by download itself after starting the
     * downloader and storing the template, onProgress on each progress report, then onSuccess or
     * onFail with error code -1.
     */
    public interface Downloadlistener {
        public void onStart(BeanChatTemplate template);

        public void onProgress(BeanChatTemplate template, int progress);

        public void onSuccess(final BeanChatTemplate template);

        public void onFail(BeanChatTemplate template, int error);
    }

    /**
     * Joins full URLs for the template image, bubble image and thumbnail, maps each to a local
     * path and hands all three to one BatchFileDownLoader, so the template succeeds or fails as a
     * unit. template.attr and its bubbleInfo must be non-null.
     */
    public void download(final BeanChatTemplate template, boolean isMine, final Downloadlistener downloadlistener) {
        String url = ChatFunction.jointSourceUrl(mContext, template.attr.url);
        String bubbleUrl = ChatFunction.jointSourceUrl(mContext, template.attr.bubbleInfo.url);
        String thumbnailUrl = ChatFunction.jointSourceUrl(mContext, template.thumb);
        // Final so the success callback can write these paths onto the template.
        final String localUrl = createPathByUrl(url);
        final String localBubbleUrl = createPathByUrl(bubbleUrl);
        String localThumbnailUrl = createPathByUrl(thumbnailUrl);
        BatchFileDownLoader downLoader = new BatchFileDownLoader();
        List<BatchFileDownLoader.DownloadItem> downloadItemList = new ArrayList<>();
        downloadItemList.add(new BatchFileDownLoader.DownloadItem(url, url, localUrl));
        downloadItemList.add(new BatchFileDownLoader.DownloadItem(bubbleUrl, bubbleUrl, localBubbleUrl));
        downloadItemList.add(new BatchFileDownLoader.DownloadItem(thumbnailUrl, thumbnailUrl, localThumbnailUrl));
        downLoader.setOnResultListener(new BatchFileDownLoader.OnResultListener() {
            @Override
            public void onProgress(int progress) {
                // Progress updates only the object in memory; the database is written on failure
                // or success.
                template.attr.progress = progress;
                template.attr.status = DBManager.CHAT_TEMPLATE_STATUS_DOWNLOADING;
                if (downloadlistener != null) {
                    downloadlistener.onProgress(template, progress);
                }
            }

            @Override
            public void onFailed(List<BatchFileDownLoader.DownloadItem> downloadItems) {
                // Marks the template failed, persists that status and reports error code -1 to the
                // listener.
                template.attr.status = DBManager.CHAT_TEMPLATE_STATUS_DOWNLOAD_FAIL;
                DBManager.getInstance().updateChatTemplate(template);
                if (downloadlistener != null) {
                    downloadlistener.onFail(template, -1);
                }
            }

            @Override
            public void onSuccess() {
                // Local image and bubble paths are filled in only here, so a stored template has
                // them only after a completed download.
                template.attr.localUrl = localUrl;
                template.attr.bubbleInfo.local_url = localBubbleUrl;
                template.attr.status = DBManager.CHAT_TEMPLATE_STATUS_DOWNLOADED;
                DBManager.getInstance().updateChatTemplate(template);
                if (downloadlistener != null) {
                    downloadlistener.onSuccess(template);
                }
            }
        });
        downLoader.download(mContext, downloadItemList);

        // isMine selects the self category, otherwise the template is stored as temporary; keeping
        // the category on attr lets the later updateChatTemplate calls carry it.
        template.attr.category = isMine ? DBManager.CHAT_TEMPLATE_CATEGORY_SELF : DBManager.CHAT_TEMPLATE_CATEGORY_TEMP;
        DBManager.getInstance().addChatTemplate(template, template.attr.category);

        if (downloadlistener != null) {
            downloadlistener.onStart(template);
        }
    }

    /**
     * Starts one independent download per template with the same flag and listener; the listener
     * tells them apart by its template argument.
     */
    public void download(List<BeanChatTemplate> templates, boolean isMine, Downloadlistener downloadlistener) {
        for (BeanChatTemplate template : templates) {
            download(template, isMine, downloadlistener);
        }
    }

    /**
     * A URL whose MD5 is H maps to <image dir>/chat_template/H.jpg; every file gets .jpg whatever
     * its type, and equal URLs share one path.
     */
    public static String createPathByUrl(String url) {
        return ChatFolder.getImageDir() + File.separator + CHAT_TEMPLATE_DIR_NAME + ChatFolder.md5(url) + ".jpg";
    }

    /**
     * Null input is ignored. The local row is deleted only when the server code counts as success;
     * a network failure shows the message as a toast and keeps the row.
     */
    public void delete(final BeanChatTemplate bean) {
        if (bean != null) {
            HttpLauncher launcher = new HttpLauncher(mContext, HttpCore.METHOD_GET, Constants.Link.HOST, "api/v130/comic/delete-my-template");
            launcher.putParam("template_id", bean.id);
            launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
                @Override
                public void doSuccess(Object result) {
                    BaseBean basebean = (BaseBean) result;
                    if (HttpUtil.isSucc(basebean.code)) {
                        DBManager.getInstance().deleteChatTemplate(bean.id);
                    }
                }

                @Override
                public void doFailure(int i, String s) {
                    NotOverlayToast toast = new NotOverlayToast(mContext);
                    // The empty-string prefix turns a null message into the text "null" rather
                    // than passing null on.
                    toast.toastShow("" + s, 0);
                }
            });
            launcher.excute(BaseBean.class);
        }
    }
}
