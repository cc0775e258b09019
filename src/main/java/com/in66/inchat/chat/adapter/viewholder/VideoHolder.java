/*
 * Shows a chat video message that plays inline in a TextureVideoView, with a thumbnail layered
 * over it. The list's visibility logic drives playback through setActive and deactivate. A
 * VideoComponent, built with this holder and registered as the video view's media-player callback,
 * reports back through the VideoLoadMvpView methods. mVideoState and mVideoLocalPath are shared
 * between these paths. setActive starts only when a path is known, and videoResourceReady starts
 * only when the state is active, so whichever of the two comes second begins playback. Binding
 * plays a local file directly, or downloads a remote one into the video cache first. The progress
 * view is tagged with the target path, so callbacks from a download begun for an earlier binding
 * are ignored.
 */
package com.in66.inchat.chat.adapter.viewholder;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.in66.inchat.chat.R;
import com.in66.inchat.chat.adapter.AdapterChatList;
import com.in66.inchat.chat.video.VideoComponent;
import com.in66.inchat.chat.video.VideoLoadMvpView;
import com.in66.inchat.delegate.common.ChatFolder;
import com.in66.inchat.delegate.common.ChatFunction;
import com.in66.inchat.delegate.event.VideoPauseEvent;
import com.in66.inchat.delegate.event.VideoThumbnailEvent;
import com.in66.inchat.delegate.im.bean.ImMessage;
import com.in66.inchat.delegate.im.constants.ConstantsIM;
import com.in66.inchat.delegate.im.manager.ImClient;
import com.in66.inchat.delegate.util.VideoUtil;
import com.in66.inchat.lib.store.download.BatchFileDownLoader;
import com.in66.inchat.lib.utils.FileUtil;
import com.bellaza.infashion.lib.util.BitmapUtil;
import com.waynell.videolist.visibility.items.ListItem;
import com.waynell.videolist.widget.TextureVideoView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VideoHolder extends BaseViewHolder implements VideoLoadMvpView, ViewPropertyAnimatorListener, ListItem {
    private static final int STATE_IDLE = 0;//空闲
    private static final int STATE_ACTIVED = 1;//active激活状态
    private static final int STATE_DEACTIVED = 2;//deactive状态
    public ImageView mIvVideoThumbnail;//视频缩略图
    public TextureVideoView mVideo;//视频
    /**
     * IDLE after a reset, ACTIVED after setActive or a manual start, DEACTIVED after deactivate;
     * only ACTIVED lets videoResourceReady start playback.
     */
    public int mVideoState = STATE_IDLE;
    private ImageView mIvVoiceHint; //声音
    /**
     * The path is cleared by videoReset and kept by deactivate, so a later setActive can restart
     * the same file.
     */
    private String mVideoLocalPath;//视频本地地址
    public VideoComponent mComponent;//视频组件

    public VideoHolder(View itemView, final AdapterChatList adapter) {
        super(itemView, adapter);
        mVideo = (TextureVideoView) itemView.findViewById(R.id.iv_item_chat_msg_video);
        mIvVideoThumbnail = (ImageView) itemView.findViewById(R.id.iv_item_chat_msg_video_thumbnail);
        mIvVoiceHint = (ImageView) itemView.findViewById(R.id.iv_item_chat_msg_voice_hint);
        mComponent = new VideoComponent(this);
        mVideo.setMediaPlayerCallback(mComponent);
        // A long press on the video is forwarded to the item view so it behaves like a long press
        // on the row, and it is consumed here.
        mVideo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                itemView.performLongClick();
                return true;
            }
        });
        setViewOnClick(mIvVoiceHint, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The message is looked up by layout position; the bounds check skips a negative
                // or out-of-range position, such as a holder no longer laid out.
                int pos = getLayoutPosition();
                List<ImMessage> list = adapter.getDatas();
                if (pos >= 0 && pos < list.size()) {
                    final ImMessage imMessage = list.get(pos);
                    if (mVideo != null) {
                        // The mute flag is stored on the message itself, which is how a rebind
                        // restores the icon's selected state from imMessage.isMute.
                        imMessage.isMute = !imMessage.isMute;
                        mIvVoiceHint.setSelected(imMessage.isMute);
                        setMute(imMessage.isMute);
                    }
                }
            }
        });
        mVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startManually(false);
            }
        });
        mIvVideoThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startManually(false);
            }
        });
    }

    /**
     * With force set, playback always resumes. Without it, a tap toggles: a playing video pauses,
     * otherwise it resumes. Each resume first posts a VideoPauseEvent carrying this holder's
     * position and marks the holder active.
     */
    public void startManually(boolean force) {
        if (force) {
            int pos = getLayoutPosition();
            EventBus.getDefault().post(new VideoPauseEvent(pos));
            mVideoState = STATE_ACTIVED;
            mVideo.resume();
        } else {
            if (mVideo.isPlaying()) {
                mVideo.pause();
            } else {
                int pos = getLayoutPosition();
                EventBus.getDefault().post(new VideoPauseEvent(pos));
                mVideoState = STATE_ACTIVED;
                mVideo.resume();
            }
        }
    }

    private void setMute(boolean mute) {
        if (mute) {
            mVideo.mute();
        } else {
            mVideo.unMute();
        }
    }

    /**
     * The state is set before the path check, so if the file is not ready yet, a later
     * videoResourceReady sees ACTIVED and starts playback then.
     */
    @Override
    public void setActive(View newActiveView, int newActiveViewPosition) {
        mVideoState = STATE_ACTIVED;
        if (!TextUtils.isEmpty(mVideoLocalPath)) {
            mVideo.setVideoPath(mVideoLocalPath);
            mVideo.start();
        }
    }

    @Override
    public void deactivate(View currentView, int position) {
        // The stored path is kept; only playback stops and the thumbnail is restored.
        mVideoState = STATE_DEACTIVED;
        mVideo.stop();
        videoStopped();
    }

    @Override
    public TextureVideoView getVideoView() {
        return mVideo;
    }

    @Override
    public void videoBeginning() {
        // The video is made opaque and the thumbnail fades to 0. Any running fade is cancelled
        // first so the new one starts from full alpha, and onAnimationEnd then hides the
        // thumbnail.
        mVideo.setAlpha(1);
        mIvVideoThumbnail.setAlpha(1f);
        cancelAlphaAnimate(mIvVideoThumbnail);
        startAlphaAnimate(mIvVideoThumbnail);
    }

    @Override
    public void videoStopped() {
        // The video is hidden through alpha rather than visibility, and the thumbnail is shown at
        // full alpha after cancelling any fade in progress.
        cancelAlphaAnimate(mIvVideoThumbnail);
        mVideo.setAlpha(0);
        mIvVideoThumbnail.setAlpha(1f);
        mIvVideoThumbnail.setVisibility(View.VISIBLE);
    }

    @Override
    public void videoPrepared(MediaPlayer mediaPlayer) {

    }

    @Override
    public void videoResourceReady(String videoPath) {
        // A null path only clears the stored path. A non-null path is loaded, but playback starts
        // only when the holder is already active.
        mVideoLocalPath = videoPath;
        if (mVideoLocalPath != null) {
            mVideo.setVideoPath(videoPath);
            if (mVideoState == STATE_ACTIVED) {
                mVideo.start();
            }
        }
    }

    @Override
    public void videoReset() {
        // Clearing the path means a later setActive will not start anything until
        // videoResourceReady supplies a new file.
        mVideoState = STATE_IDLE;
        mVideo.stop();
        mVideoLocalPath = null;
        videoStopped();
    }

    @Override
    public void onAnimationStart(View view) {

    }

    @Override
    public void onAnimationEnd(View view) {
        // This listener is attached only by startAlphaAnimate, so the view reaching the end here
        // is the faded thumbnail.
        view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(View view) {

    }

    private void cancelAlphaAnimate(View v) {
        ViewCompat.animate(v).cancel();
    }

    private void startAlphaAnimate(View v) {
        ViewCompat.animate(v).setListener(this).alpha(0);
    }

    @Override
    public void bind(BaseViewHolder holder, int pos, ImMessage imMessage, int viewType) {
        // Low-memory state is read from the adapter on each bind and decides the thumbnail decode
        // size further down.
        handleVideoItem(this, imMessage, pos, adapter.checkMemory());
    }
    /**
     * The file path is the message's local path when set; otherwise it is the cache path derived
     * from its remote path. Because videoReset sets the state to IDLE first, the following
     * videoResourceReady loads the file without starting it. Playback then waits for setActive or
     * a manual start.
     */
    public void handleVideoItemPlay(final VideoHolder holder, final ImMessage imMessage, int position, boolean checkLowMemory) {
        String filePath = !TextUtils.isEmpty(imMessage.getFilePathLocal())? imMessage.getFilePathLocal() : ChatFolder.getVideoCacheFilePath(imMessage.getFilePath());
        holder.videoReset();
        holder.mComponent.setMessage(imMessage);
        holder.videoResourceReady(filePath);
        if (holder.mVideo.isPlaying()) {
            holder.mIvVideoThumbnail.setVisibility(View.GONE);
        } else {
            holder.mIvVideoThumbnail.setVisibility(View.VISIBLE);
            // A still-valid thumbnail cached on the message is reused. Otherwise a frame is
            // decoded from the file at 200x150 under low memory or 400x300 normally, and posted in
            // a VideoThumbnailEvent with the position.
            if (BitmapUtil.checkBitmapValid(imMessage.videoThumbnail)) {
                holder.mIvVideoThumbnail.setImageBitmap(imMessage.videoThumbnail);
            } else {
                Bitmap bitmap;
                if (checkLowMemory) {
                    bitmap = VideoUtil.decodeThumbBitmapForFile(filePath, 200, 150);
                } else {
                    bitmap = VideoUtil.decodeThumbBitmapForFile(filePath, 400, 300);
                }
                EventBus.getDefault().post(new VideoThumbnailEvent(position, bitmap));
                holder.mIvVideoThumbnail.setImageBitmap(bitmap);
            }
        }
    }
    public void handleVideoItem(final VideoHolder holder, final ImMessage imMessage, final int position, final boolean checkLowMemory) {
        handleCommonView(holder, imMessage);
        String videoUrl = imMessage.getFilePath();
        ImMessage msg = imMessage;
        //=============首先判断是否存在==========================
        if (FileUtil.isFileLegal(msg.getFilePathLocal())) {
            videoUrl = msg.getFilePathLocal();
        }
        //缩略图
        String thumbUrl = msg.getPlantImg();
        if (FileUtil.isFileLegal(msg.getPlantImgLocal())) {
            thumbUrl = msg.getPlantImgLocal();
        }

        // Only messages of the video type get the mute icon and playback or download handling.
        if (imMessage.getType() == ConstantsIM.Value.MESSAGE_TYPE_VIDEO) {
            holder.setVisiable(holder.mIvVoiceHint, View.VISIBLE);
            holder.setSelected(holder.mIvVoiceHint, imMessage.isMute);
            if (!TextUtils.isEmpty(videoUrl)) {
                //判断是否是本地地址
                String url = ChatFunction.jointSourceUrl(holder.itemView.getContext(), videoUrl);
                // A joined URL starting with "/" is treated as a local filesystem path and played
                // without downloading.
                if (url.startsWith("/")) {
                    if (holder.mProgressView != null) {
                        // Clearing the tag makes any download still reporting for an earlier
                        // binding of this holder fail the tag check and leave the progress view
                        // alone.
                        holder.mProgressView.setTag(R.id.message_type_video_progress, null);
                    }
                    handleVideoItemPlay(holder, msg, position, checkLowMemory);
                } else {
                    // The holder is reset before downloading, so no previous video keeps playing
                    // while the new file loads.
                    holder.videoReset();
                    holder.mComponent.setMessage(imMessage);
                    BatchFileDownLoader bfd = new BatchFileDownLoader();
                    List<BatchFileDownLoader.DownloadItem> items = new ArrayList<BatchFileDownLoader.DownloadItem>();
                    // The download target is the same cache path that handleVideoItemPlay falls
                    // back to when the message has no local path.
                    final String absolutePath = ChatFolder.getVideoCacheFilePath(videoUrl);
                    BatchFileDownLoader.DownloadItem item = new BatchFileDownLoader.DownloadItem(videoUrl, url, absolutePath);
                    items.add(item);
                    if (holder.mProgressView != null) {
                        // The tag records which download this holder currently waits for; each
                        // callback below compares it against its own target path.
                        holder.mProgressView.setTag(R.id.message_type_video_progress, absolutePath);
                    }
                    bfd.download(holder.itemView.getContext().getApplicationContext(), items);
                    bfd.setOnResultListener(new BatchFileDownLoader.OnResultListener() {
                        @Override
                        public void onProgress(int p) {
                            //设置下载的过程
                            if (holder.mProgressView != null) {
                                String tag = (String) holder.mProgressView.getTag(R.id.message_type_video_progress);
                                // Progress is applied only while the tag still names this
                                // download, so a recycled holder shows progress only for its
                                // current message.
                                if (!TextUtils.isEmpty(tag) && tag.equals(absolutePath)) {
                                    holder.setProgress(p);
                                }
                            }
                        }

                        @Override
                        public void onFailed(List<BatchFileDownLoader.DownloadItem> items) {
                            if (holder.mProgressView != null) {
                                String tag = (String) holder.mProgressView.getTag(R.id.message_type_video_progress);
                                if (!TextUtils.isEmpty(tag) && tag.equals(absolutePath)) {
                                    holder.setVisiable(holder.mProgressView, View.GONE);
                                }
                            }
                        }

                        @Override
                        public void onSuccess() {
                            //下载成功直接播放
                            imMessage.setFilePathLocal(absolutePath);
                            ImClient.getInstance().chatManager.updateMessage(imMessage);
                            if (holder.mProgressView != null) {
                                String tag = (String) holder.mProgressView.getTag(R.id.message_type_video_progress);
                                if (!TextUtils.isEmpty(tag) && tag.equals(absolutePath)) {
                                    holder.setVisiable(holder.mProgressView, View.GONE);
                                    // Playback is prepared only if the holder is still bound to
                                    // this download. The item at position 0 is then started
                                    // immediately with force, using the position captured at bind
                                    // time.
                                    handleVideoItemPlay(holder, imMessage, position, checkLowMemory);
                                    if (position == 0) {
                                        holder.startManually(true);
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }
    }
}
