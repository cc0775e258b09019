/*
 * Forwards the video view's media-player callbacks to a VideoLoadMvpView. The constructor takes
 * the view to wrap from that MVP view. Errors reset the view, and the first rendered frame reports
 * that playback has begun. Once the player is prepared, it is muted or unmuted from the current
 * message's isMute flag. setMessage must run before preparation for the flag to apply; with no
 * message, the mute state is left as it was.
 */
package com.in66.inchat.chat.video;

import android.media.MediaPlayer;

import com.in66.inchat.delegate.im.bean.ImMessage;
import com.waynell.videolist.widget.TextureVideoView;

public class VideoComponent extends Component<TextureVideoView> implements TextureVideoView.MediaPlayerCallback{

    private final VideoLoadMvpView mLoadMvpView;
    private ImMessage mImMessage;

    public VideoComponent(VideoLoadMvpView mvpView) {
        super(mvpView.getVideoView());
        mLoadMvpView = mvpView;
    }

    public void setMessage(ImMessage imMessage){
        mImMessage = imMessage;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mLoadMvpView.videoReset();
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Only the first-rendered-frame info is consumed and returns true; every other info code
        // returns false.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            mLoadMvpView.videoBeginning();
            return true;
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if(mImMessage != null){
            if(mImMessage.isMute){
                mContent.mute();
            }else{
                mContent.unMute();
            }
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

    }

}
