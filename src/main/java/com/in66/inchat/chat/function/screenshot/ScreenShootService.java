/*
 * Renders a chat message list, handed over through a static global, into a tall JPEG off screen.
 * The service builds an adapter and one view holder per item, then binds, measures and lays out
 * each holder at screen width. It stacks their heights into one white bitmap and lets every holder
 * load its images. Each holder's DownloadEndTask paints its slice onto the shared canvas and
 * counts into a DrawEndTask, which writes the file and reports to SaveEndTask. SaveEndTask then
 * renders the next page or ends the service through doSuccess or doError.
 */
package com.in66.inchat.chat.function.screenshot;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.in66.inchat.chat.R;
import com.in66.inchat.chat.adapter.AdapterChatList;
import com.in66.inchat.chat.adapter.viewholder.BaseViewHolder;
import com.in66.inchat.chat.function.screenshot.task.DownloadEndTask;
import com.in66.inchat.chat.function.screenshot.task.DrawEndTask;
import com.in66.inchat.chat.function.screenshot.task.MultiTask;
import com.in66.inchat.delegate.common.ChatFolder;
import com.in66.inchat.delegate.common.GlobalObject;
import com.bellaza.infashion.lib.util.DateUtils;
import com.bellaza.infashion.lib.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScreenShootService extends Service {

    /**
     * The job in progress. While it is non-null, new starts are ignored; it is cleared on success,
     * error or destroy.
     */
    SaveEndTask task;
    /**
     * Custom action broadcast at the end of every job, whether the save succeeded or failed.
     */
    private static final String LOADINGACTION = "abck";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (task == null)
            loadStoryData(intent);
        return START_NOT_STICKY;
    }

    private void loadStoryData(Intent intent) {
        // The list is passed through a static field rather than the intent. If none is set,
        // nothing is started.
        if (GlobalObject.sListImmessage != null) {
            try {
                boolean paging = intent.getBooleanExtra("paging", false);
                String sessionId = intent.getStringExtra("sessionId");
                saveStoryAsLongImage(this, sessionId, GlobalObject.sListImmessage, paging);
                // Cleared once setup returns, so a later start cannot render the same list again.
                // If setup throws, the list stays set.
                GlobalObject.sListImmessage = null;
            } catch (Exception e) {
                e.printStackTrace();
                doError();
            }
        }
    }

    protected void saveStoryAsLongImage(Context context, String sessionId, List photoDataList, boolean paging) {
        // The adapter is used here only to create and bind holders off screen; it is not attached
        // to any list view.
        final AdapterChatList adapter = new AdapterChatList(context, sessionId, null);
        adapter.setScreenShotData(photoDataList);
        List<BaseViewHolder> vhs = getViewHolders(adapter);
        task = new SaveEndTask(context, vhs, adapter, paging);
        task.exec();
    }

    /**
     * Splits the holders into two or three pages by count, with the size minus two choosing the
     * split. Lists of other sizes, or a page index with no slice, return null, which exec treats
     * as an error. Example: 13 holders gives case 11, so page 0 takes indices 0 to 6 and page 1
     * takes indices 7 to 12.
     */
    private List<BaseViewHolder> getCurrentPageVHs(int page, List<BaseViewHolder> vhs) {
        List<BaseViewHolder> pageVHs = null;
        switch (vhs.size() - 2) {
            case 11:                              //11到13为两页的
            case 12:
            case 13:
                if (page == 0) {
                    pageVHs = subList(0, 7, vhs);
                } else if (page == 1) {
                    pageVHs = subList(7, vhs.size(), vhs);
                }
                break;
            case 14:
                if (page == 0) {
                    pageVHs = subList(0, 8, vhs);
                } else if (page == 1) {
                    pageVHs = subList(8, vhs.size(), vhs);
                }
                break;
            case 15:
            case 16:
                if (page == 0) {
                    pageVHs = subList(0, 6, vhs);
                } else if (page == 1) {
                    pageVHs = subList(6, 11, vhs);
                } else if (page == 2) {
                    pageVHs = subList(11, vhs.size(), vhs);
                }
                break;
            case 17:
            case 18:
                if (page == 0) {
                    pageVHs = subList(0, 7, vhs);
                } else if (page == 1) {
                    pageVHs = subList(7, 13, vhs);
                } else if (page == 2) {
                    pageVHs = subList(13, vhs.size(), vhs);
                }
                break;
            case 19:
                if (page == 0) {
                    pageVHs = subList(0, 8, vhs);
                } else if (page == 1) {
                    pageVHs = subList(8, 14, vhs);
                } else if (page == 2) {
                    pageVHs = subList(14, vhs.size(), vhs);
                }
                break;
            case 20:
                if (page == 0) {
                    pageVHs = subList(0, 8, vhs);
                } else if (page == 1) {
                    pageVHs = subList(8, 15, vhs);
                } else if (page == 2) {
                    pageVHs = subList(15, vhs.size(), vhs);
                }
                break;
        }
        return pageVHs;
    }

    /**
     * Copies the range [start, end) into a new list and nulls those slots in the source, so each
     * holder goes to one page only. The source keeps its length, so later page indices still line
     * up.
     */
    private List<BaseViewHolder> subList(int start, int end, List<BaseViewHolder> vhs) {
        List<BaseViewHolder> pageVHs = new ArrayList<BaseViewHolder>();
        for (int i = start; i < end; i++) {
            pageVHs.add(vhs.get(i));
            vhs.set(i, null);
        }
        return pageVHs;
    }

    /**
     * Creates one holder per adapter position from its view type, with a null parent. Holders that
     * come back null are skipped.
     */
    private List<BaseViewHolder> getViewHolders(AdapterChatList adapter) {
        List<BaseViewHolder> vhs = new ArrayList<BaseViewHolder>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            BaseViewHolder viewHolder = (BaseViewHolder) adapter.onCreateViewHolder(null, adapter.getItemViewType(i));
            if (viewHolder != null) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                viewHolder.itemView.setLayoutParams(params);
                vhs.add(viewHolder);
            }
        }
        return vhs;
    }

    /**
     * Binds and sizes each holder and sums their heights into the bitmap height. For example,
     * items of 200, 350 and 150 px give a bitmap 700 px tall at full screen width.
     */
    private void measure(Context context, List<BaseViewHolder> vhs, AdapterChatList adapter, String fileName, SaveEndTask task) {
        int startPosition = 0;
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        int width = metric.widthPixels;
        // Width is fixed to the screen, while height is left free so each item takes its natural
        // height.
        int widthMS = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightMS = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < vhs.size(); i++) {
            BaseViewHolder viewHolder = vhs.get(i);
            adapter.onBindViewHolder(viewHolder, i);
            viewHolder.itemView.measure(widthMS, heightMS);
            // Without a layout pass the view has no bounds and would draw nothing later.
            viewHolder.itemView.layout(0, 0, viewHolder.itemView.getMeasuredWidth(), viewHolder.itemView.getMeasuredHeight());// 这行关键代码，帮组完成measure--->onLayout--->onDraw
            startPosition += viewHolder.itemView.getMeasuredHeight();
        }
        // A zero total height, as on an empty page, cannot back a bitmap, so it is reported as a
        // failure.
        if (width > 0 && startPosition > 0) {
            Bitmap bitmap = Bitmap.createBitmap(width, startPosition, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            startLoadImages(context, vhs, bitmap, canvas, fileName, task);
        } else {
            doError();
        }
    }

    // 所有viewHolder item的Image全部都得都下载了再绑定，渲染图片，否则canvas绘制不完整
    private void startLoadImages(Context context, List<BaseViewHolder> vhs, Bitmap bitmap, Canvas canvas, String fileName, SaveEndTask task) {
        // Repeats the running offsets from measure, so each item is painted at the y position
        // reserved for it.
        int startPosition = 0;
        DrawEndTask drawEndTask = new DrawEndTask(context, vhs.size(), bitmap, fileName, task);
        for (int i = 0; i < vhs.size(); i++) {
            BaseViewHolder viewHolder = vhs.get(i);
            viewHolder.startLoadImages(new DownloadEndTask(startPosition, canvas, viewHolder.itemView, drawEndTask));
            startPosition += viewHolder.itemView.getMeasuredHeight();
        }
    }

    public void doError() {
        ToastUtil.showTextShort(this, "保存失败，请稍后尝试");
        if (task != null) {
            task = null;
        }
        stopSelf();
        Intent intent = new Intent();
        intent.setAction(LOADINGACTION);
        sendBroadcast(intent); //关闭loading
    }

    public void doSuccess(String fileName) {
        ToastUtil.showTextShort(this, getString(R.string.has_save_to_sdcard) + fileName);
        if (task != null) {
            task = null;
        }
        stopSelf();
        Intent intent = new Intent();  //关闭loading
        intent.setAction(LOADINGACTION);
        sendBroadcast(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (task != null) {
            // Marks the job abandoned so that success callbacks still in flight are ignored once
            // the service is gone.
            task.abandon = true;
            task.completeCount = 0;
            task = null;
        }
    }

    /**
     * Top-level job that counts finished pages. Each page's DrawEndTask reports here, and a page
     * success starts the next page until totalCount pages are saved.
     */
    public class SaveEndTask extends MultiTask {
        Context context;
        String fileName;
        List<BaseViewHolder> vhs;
        AdapterChatList adapter;

        public SaveEndTask(Context context, List<BaseViewHolder> vhs, AdapterChatList adapter, boolean paging) {
            super(1);//paging totalNum ==1;
            this.context = context;
            this.vhs = vhs;
            this.adapter = adapter;
            // Base path without an extension. exec appends .jpg, or a page number such as (2).jpg.
            fileName = ChatFolder.getQrImageDir() + File.separator + DateUtils.getCurrentYearMonthDHMS();
        }

        /**
         * Renders page completeCount, which doubles as the index of the next page. That is why it
         * advances only in onSingleSuccess.
         */
        public synchronized void exec() {
            List<BaseViewHolder> pageVHs;
            String temp = fileName;
            if (totalCount > 1) {
                pageVHs = getCurrentPageVHs(completeCount, vhs);
                if (pageVHs == null) {               //会引起fc
                    doError();
                    return;
                }
                // Page numbers are one-based in the name, so the first page becomes name(1).jpg.
                temp += "(" + (completeCount + 1) + ").jpg";
            } else {
                pageVHs = vhs;
                temp += ".jpg";
            }
            measure(context, pageVHs, adapter, temp, this);
        }

        @Override
        public synchronized void onSingleSuccess() {
            if (!abandon) {
                completeCount++;
                if (completeCount >= totalCount) {
                    onAllComplete();
                    abandon = true;
                } else {
                    exec();
                }
            }
        }

        @Override
        public synchronized void onSingleFail() {
            // A failed page ends the whole job instead of counting toward the total.
            abandon = true;
            completeCount = 0;
            if (context instanceof ScreenShootService) {
                ((ScreenShootService) context).doError();
            }
        }

        @Override
        public void onAllComplete() {
            if (context instanceof ScreenShootService) {
                ((ScreenShootService) context).doSuccess(fileName);
            }
        }

        @Override
        public void abandon() {
            // Reached when a DrawEndTask abandons, which happens after an image load for some item
            // failed.
            abandon = true;
            completeCount = 0;
            doError();
        }
    }

}
