/*
 * Turns a WeixinShareContent into a SendMessageToWX request and sends it through the IWXAPI taken
 * from WXApiProvider at construction. share picks a builder by content type (web page, photo,
 * emoji or mini-program). Each builder fills a WXMediaMessage with a title, a description and
 * thumbnail bytes, and then sendMessage stamps a transaction id and a scene before calling
 * sendReq. Thumbnails come either from an image file, shrunk until under the size limit, or from a
 * bitmap cropped into a 120x120 PNG. When the emoji or photo builder has no usable image, it posts
 * a ShareEvent with code -4 on EventBus instead of sending.
 */
package com.bellaza.lib.comm.socialwechat.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;

import com.bellaza.lib.comm.socialbase.utils.SocialLog;
import com.bellaza.lib.comm.socialbase.utils.SocialUtil;
import com.bellaza.lib.comm.socialwechat.WXApiProvider;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.io.ByteArrayOutputStream;

import org.greenrobot.eventbus.EventBus;

public class WeixinShareSupport extends ShareSupportBase {

    private IWXAPI mWeixinApi;
    private IWXAPIEventHandler mHandler;

    public WeixinShareSupport(Context context) {
        mContext = context;
        mWeixinApi = WXApiProvider.getWXAPI(mContext);
    }

    @Override
    public void share(InShareBaseContent shareContent) {
        WeixinShareContent concreteContent = (WeixinShareContent) shareContent;
        // 104: 网页, 103: 图片, 105: 表情
        if (concreteContent.getContentType() == InShareBaseContent.TYPE_CONTENT_PHOTO_AND_TEXT) {
            sharePhotoAndText(concreteContent);
        } else if (concreteContent.getContentType() == InShareBaseContent.TYPE_CONTENT_PHOTO) {
            sharePhoto(concreteContent);
        } else if (concreteContent.getContentType() == InShareBaseContent.TYPE_CONTENT_EMOJI) {
            shareEmoji(concreteContent);
        } else if (concreteContent.getContentType() == WeixinShareContent.TYPE_CONTENT_MINIPROGRAM) {
            shareMiniProgram(concreteContent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void shareEmoji(WeixinShareContent shareContent) {
        byte[] thumbData = null;
        WXEmojiObject emoji = new WXEmojiObject();
        WXMediaMessage msg = new WXMediaMessage();
        // A non-empty file path wins over the bitmap data; the thumbnail limit 32 * 1024 is 32768
        // bytes.
        if (!TextUtils.isEmpty(shareContent.getImagePath())) {
            emoji.emojiPath = shareContent.getImagePath();
            thumbData = getWXThumbImageBytes(shareContent.getImagePath(), 32 * 1024);
        } else if (shareContent.getBitmap() != null) {
            emoji.emojiData = shareContent.getBitmap();
            // The thumbnail is made from the bitmap data. If that data cannot be decoded, the -4
            // event below is posted.
            thumbData = getThumbBytesFromData(shareContent.getBitmap());
        }
        // Reached when neither source gave a thumbnail: an empty path with no bitmap, a path that
        // could not be read, or bitmap data that does not decode.
        if (thumbData == null ) {
            ShareEvent eventReq = new ShareEvent();
            eventReq.errStr = "分享的缩略图出问题";
            eventReq.errCode = -4;
            EventBus.getDefault().post(eventReq);
            return;
        }
        msg.mediaObject = emoji;
        msg.title = shareContent.getTitle();
        msg.description = shareContent.getContent();
        msg.thumbData = thumbData;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        sendMessage(req, shareContent.getShareChannel());
    }

    private void sharePhoto(WeixinShareContent shareContent) {
        byte[] thumbData = null;
        WXImageObject imageObject = new WXImageObject();
        // Unlike shareEmoji, this tests for null rather than emptiness, and the order is local
        // path, then web address, then raw bitmap data.
        if (shareContent.getImagePath() != null) {
            imageObject.imagePath = shareContent.getImagePath();
            thumbData = getWXThumbImageBytes(shareContent.getImagePath(), 32 * 1024);
        } else if (!TextUtils.isEmpty(shareContent.getImageUrl())) {
            // A web address with no local copy (its download failed) is no file WeChat can read,
            // so a -4 event reports the failure and nothing is sent.
            ShareEvent eventReq = new ShareEvent();
            eventReq.errStr = "分享的图片出问题";
            eventReq.errCode = -4;
            EventBus.getDefault().post(eventReq);
            return;
        } else if (shareContent.getBitmap() != null) {
            imageObject.imageData = shareContent.getBitmap();
            thumbData = getThumbBytesFromData(shareContent.getBitmap());
        }

        WXMediaMessage msg = new WXMediaMessage(imageObject);
        msg.title = shareContent.getTitle();
        msg.description = shareContent.getContent();
        msg.thumbData = thumbData;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        sendMessage(req, shareContent.getShareChannel());
    }

    private void sharePhotoAndText(WeixinShareContent shareContent) {
        WXWebpageObject object = new WXWebpageObject();
        object.webpageUrl = shareContent.getLink();

        byte[] thumbData;
        // The thumbnail comes from the image file when a path is set; otherwise the content's
        // bitmap is cropped to a 120x120 square, and that bitmap is recycled.
        if (shareContent.getImagePath() != null) {
            thumbData = getWXThumbImageBytes(shareContent.getImagePath(), 32 * 1024);
        } else {
            thumbData = getBitmapBytes(shareContent.getBitmap(mContext), true);
        }
        WXMediaMessage msg = new WXMediaMessage(object);
        msg.title = shareContent.getTitle();
        msg.description = shareContent.getContent();
        msg.thumbData = thumbData;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        sendMessage(req, shareContent.getShareChannel());
    }

    private void shareMiniProgram(WeixinShareContent shareContent) {
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = shareContent.getLink();// 兼容低版本的网页链接
        miniProgram.userName = shareContent.userName;// 小程序原始id
        miniProgram.path = shareContent.miniProgramPath;// 小程序页面路径

        WXMediaMessage msg = new WXMediaMessage(miniProgram);
        msg.title = shareContent.getTitle();// 小程序消息title
        msg.description = shareContent.getContent();// 小程序消息desc

        byte[] thumbData;
        // The thumbnail is chosen the same way as in sharePhotoAndText.
        if (shareContent.getImagePath() != null) {
            thumbData = getWXThumbImageBytes(shareContent.getImagePath(), 32 * 1024);
        } else {
            thumbData = getBitmapBytes(shareContent.getBitmap(mContext), true);
        }
        msg.thumbData = thumbData;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        sendMessage(req, shareContent.getShareChannel());
    }

    private void sendMessage(SendMessageToWX.Req req, int shareChannel) {
        // The current time in milliseconds, as text, gives each request its own transaction id.
        req.transaction = "" + System.currentTimeMillis();
        // Only channels 0 and 1 set a scene; any other value leaves req.scene as the new request
        // had it.
        if (shareChannel == WeixinShareContent.WXSceneSession) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (shareChannel == WeixinShareContent.WXSceneTimeline) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        mWeixinApi.sendReq(req);
    }

    /**
     * 清理资源
     */
    @Override
    protected void clearResourse() {
        // Destroys the API instance held by WXApiProvider; WechatShareActivity calls this from
        // onDestroy.
        WXApiProvider.destroyWXAPI();
    }

    private static byte[] getThumbBytesFromData(byte[] data) {
        // Returns null when the bytes do not decode to an image, which shareEmoji reports as a -4
        // event.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        return bitmap == null ? null : getBitmapBytes(bitmap, true);
    }

    private static byte[] getBitmapBytes(Bitmap bitmap, boolean recycleSource) {
        // Draws a square from the top-left corner, with its side equal to the shorter edge, into a
        // 120x120 RGB_565 bitmap; for a 300x500 source, the top 300x300 square is scaled by 0.4.
        Bitmap thumb = Bitmap.createBitmap(120, 120, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(thumb);
        int srcWidth;
        int srcHeight;
        if (bitmap.getHeight() > bitmap.getWidth()) {
            srcWidth = bitmap.getWidth();
            srcHeight = bitmap.getWidth();
        } else {
            srcWidth = bitmap.getHeight();
            srcHeight = bitmap.getHeight();
        }
        while (true) {
            SocialLog.e("wexin while true ");
            Rect srcRect = new Rect(0, 0, srcWidth, srcHeight);
            Rect dstRect = new Rect(0, 0, 120, 120);
            canvas.drawBitmap(bitmap, srcRect, dstRect, null);
            // When recycleSource is true, the source bitmap is recycled here, so callers must not
            // use it afterwards.
            if (recycleSource) bitmap.recycle();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.PNG, 100, out);
            thumb.recycle();
            byte[] bytes = out.toByteArray();
            // Returns on the first pass once the stream closes; the catch branch only resets the
            // source square before looping.
            try {
                out.close();
                return bytes;
            } catch (Exception e) {
                e.getStackTrace();
                srcWidth = bitmap.getHeight();
                srcHeight = bitmap.getHeight();
            }
        }
    }

    /**
     * 压缩生成微信缩略图
     */
    private byte[] getWXThumbImageBytesOld(String imagePath, int size) {
        // 无缩略图图片
        if (imagePath == null) {
            SocialLog.e("wexin 110:图片路径为空");
            return null;
        }

        if (imagePath.startsWith("file:")) {
            if (imagePath.length() > 7) {
                imagePath = imagePath.substring(6);
            }
        } else if (imagePath.startsWith("http")) {
            imagePath = imagePath = "/sdcard/temp/temp.png";

            SocialLog.e("wexin http:" + imagePath);

        }
        if (!imagePath.startsWith("/")) {
            SocialLog.e("wexin 111:需要传入图片路径");
            return null;
        }

        // ww,hh expect max width and height
        int ww = 180, hh = 180;

        BitmapFactory.Options options = new BitmapFactory.Options();

        ByteArrayOutputStream os = getBitmapStream(imagePath, ww, hh);
        if (os == null) {
            return null;
        }
        // 转Bitmap，压缩到指定大小（缩略图大小）
        while (os.size() > size) {
            ww -= 10;
            hh -= 10;

            os = getBitmapStream(imagePath, ww, hh);
        }

        return os.toByteArray();
    }

    /**
     * 压缩生成微信缩略图
     */
    private byte[] getWXThumbImageBytes(String imagePath, int size) {

        // 无缩略图图片
        if (imagePath == null) {
            SocialLog.e("wexin 110:图片路径为空");
            return null;
        }

        if (imagePath.startsWith("file:")) {
            if (imagePath.length() > 7) {
                imagePath = imagePath.substring(6);
            }
        } else if (imagePath.startsWith("http")) {
            // A web address is replaced by the fixed file /sdcard/temp/temp.png, so the thumbnail
            // is read from that file instead of from the URL.
            imagePath = imagePath = "/sdcard/temp/temp.png";
            SocialLog.e("wexin http:" + imagePath);

        }
        if (!imagePath.startsWith("/")) {
            SocialLog.e("wexin 111:需要传入图片路径");
            return null;
        }

        // ww,hh expect max width and height
        int ww = 180, hh = 180;

        BitmapFactory.Options option = new BitmapFactory.Options();

        // A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
        // sample size can be chosen before the real decode.
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, option);
        option.inJustDecodeBounds = false;

        float ratioW = option.outWidth;
        float ratioH = option.outHeight;
        int rw = (int) (ratioW / ww);
        int rh = (int) (ratioH / hh);
        // Sampling applies only when both sides are at least 180; a 1080x720 image gives rw 6 and
        // rh 4, so inSampleSize 4 decodes it at about 270x180.
        if (rw >= 1 && rh >= 1) {
            option.inSampleSize = Math.min(rw, rh);
        }
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, option);

        // The loop ends either by returning bytes under the limit or, when the file did not
        // decode, by falling through to return null.
        while (bitmap != null) {
            byte[] data = SocialUtil.bitmap2Bytes(bitmap);
            if (data.length < size) {
                bitmap.recycle();
                return data;
            }

            float scale = 0.9f;
            float w = bitmap.getWidth();
            float h = bitmap.getHeight();
            float widthRate = w / ww;
            float heightRate = h / hh;

            // While both sides are at least 180, the new size is 90% of the larger fit ratio; for
            // example, 270x180 gives max(0.67, 1.0) * 0.9 = 0.9, so 243x162. Smaller bitmaps
            // shrink by 0.9 on each pass.
            if (widthRate >= 1 && heightRate >= 1) {
                scale = (Math.max(ww / w, hh / h) * 0.9f);
            }
            // 根据计算出来的宽高变化
            int newWidth = (int) (bitmap.getWidth() * scale);
            int newHeight = (int) (bitmap.getHeight() * scale);

            Bitmap newBitmap = null;
            newBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
            // createScaledBitmap can return the same bitmap when the size is unchanged, so the old
            // one is recycled only when a new one was made.
            if (newBitmap != bitmap) {
                bitmap.recycle();
            }

            bitmap = newBitmap;
        }
        return null;
    }

    /**
     * 获取输出流
     */
    private ByteArrayOutputStream getBitmapStream(String imagePath, int ww, int hh) {
        BitmapFactory.Options options;
        options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        options.inJustDecodeBounds = false;

        int w = options.outWidth;
        int h = options.outHeight;
        int size;
        // The sample size divides the longer side by the matching box side; with a 180x180 box, a
        // 1000x600 image gives 1000 / 180 = 5. An image smaller than the box gives 0, which is
        // raised to 1 below.
        if (w >= h && ww >= hh) {
            size = w / ww;
        } else if (w <= h && ww <= hh) {
            size = h / hh;
        } else {
            int s1 = w / ww;
            int s2 = h / hh;
            size = Math.max(s1, s2);
        }
        size = size <= 0 ? 1 : size;

        options.inSampleSize = size;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        ByteArrayOutputStream os = null;
        // A file that does not decode yields null, which the first call in getWXThumbImageBytesOld
        // returns as a missing thumbnail.
        if (bitmap != null) {
            os = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            SocialLog.e("wexin 112:first size:" + os.size() + "  bitmap.width:" + bitmap.getWidth() + "bitmap.height:" + bitmap.getHeight());

        }
        return os;
    }
}
