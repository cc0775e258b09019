/*
 * Holds one WeChat share: it extends InShareBaseContent with scene codes, a mini-program content
 * type and that mini-program's path and user name, all filled in through the Builder.
 */
package com.bellaza.lib.comm.socialwechat.share;

import android.graphics.Bitmap;

public class WeixinShareContent extends InShareBaseContent {
    /**
     * Share channels read by WeixinShareSupport.sendMessage: 0 picks the chat session and 1 the
     * timeline; 2 matches neither branch there, so no scene is set for it.
     */
    public static final int WXSceneSession = 0;
    public static final int WXSceneTimeline = 1;
    public static final int WXSceneFavorite = 2;

    /**
     * Kept apart from the inherited TYPE_CONTENT_* values 103/104/105, which WeixinShareSupport.share
     * also checks.
     */
    public static final int TYPE_CONTENT_MINIPROGRAM = 1001;
    public String miniProgramPath;
    public String userName;//小程序原始id

    /**
     * Keeps the bitmap and its byte form together, so readers of either field see the same image.
     */
    public void setBitmap(Bitmap bm) {
        bitmap = bm;
        bitmapBytes =
                bitmap2Bytes(bm);
    }

    public WeixinShareContent(WeixinShareContent.Builder builder) {
        super(builder);

        miniProgramPath = builder.miniProgramPath;
        userName = builder.userName;
    }

    public static class Builder extends InShareBaseContent.Builder<WeixinShareContent, WeixinShareContent.Builder> {

        private String miniProgramPath;
        private String userName;

        public WeixinShareContent.Builder setMiniProgramPath(String miniProgramPath) {
            this.miniProgramPath = miniProgramPath;
            return this;
        }

        public WeixinShareContent.Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        @Override
        public WeixinShareContent build() {
            return new WeixinShareContent(this);
        }
    }
}
