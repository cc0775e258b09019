package com.bellaza.lib.comm.socialsina.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.bellaza.infashion.lib.function.BitmapDownloader;
import com.bellaza.lib.comm.socialbase.utils.SocialLog;
import com.bellaza.lib.comm.socialsina.AccessTokenKeeper;
import com.bellaza.lib.comm.socialsina.SinaApiProvider;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import java.io.File;

/**
 * 新浪微博分享
 * 
 */
public class SinaShareSupport extends ShareSupportBase <SinaShareContent>{

	private static String TAG = SinaShareSupport.class.getSimpleName();

	// 微博分享接口
	public IWeiboShareAPI mWeiboShareAPI;

	// Content whose next share() is the retry run from the download callback.
	private SinaShareContent mRetryContent;
	 
	public SinaShareSupport(Context context) {
		mContext = context;
		mWeiboShareAPI = SinaApiProvider.getWeiboShareAPI(context);
	}

	/**
	 * @see {@link Activity#onActivityResult(int, int, Intent)}
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	protected void clearResourse() {
	}
 
    /**
     * 返回ImageObj
     * @param shareImage 图片地址
     * @return ImageObject
     */
    private static ImageObject getImageObj(String shareImage) {
        return new ImageObject();
    }
    /**
     * 分享图片
     * @param shareText 图片地址
     * @return ImageObject
     */
    private static ImageObject getImgObj(String shareText) {

    	ImageObject obj = new ImageObject();
		obj.imagePath = shareText;
		return obj;
	}
    
    /**
     * 返回TextObj
     * @param shareText 文本内容
     * @return textObject
     */
	private static TextObject getTextObj(String shareText) {


		TextObject textObject = new TextObject();
		textObject.text = shareText;
        return textObject;
    }
 
	@Override
	public void share(final SinaShareContent content) {

		// A null title becomes an empty string, and the parts are joined by single spaces.
		// Concatenation always yields a string, so shareText is never null below.
		String shareText = (content.getTitle() == null ? "" : content.getTitle()) + " " + content.getContent() + " " + content.getLink();
		//查看是否有分享图片

		String shareImage = content.getImageUrl();
		boolean retried = content == mRetryContent;
		mRetryContent = null;
		// A local image path, when set, takes precedence over the image URL, except on the retry after a download.
		if(content.getImagePath() != null && !retried){
			shareImage = content.getImagePath();
		}

		// 1. 初始化微博的分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        // 判断文字是否为null，如果为null则不传递该参数
        if (shareText != null && content.getContentType() != InShareBaseContent.TYPE_CONTENT_PHOTO) {
            // Content type 103 is sent without a text object. All other types get the joined text.
            weiboMessage.textObject = getTextObj(shareText);
        }

        // 判断图片是否为null，如果为null则不传递该参数
        if (shareImage != null && shareImage.isEmpty() == false) {

        	ImageObject imageObject = new ImageObject();
            File file = new File(shareImage);
            SocialLog.e("sina"+shareImage);
            // A path that is not an existing local file, such as a remote URL, is downloaded
            // first. share() is then run again from the download callback. The URL is cleared on
            // both outcomes before that call, and the retry skips the path. On failure the retry goes on without a downloaded
            // bitmap.
            if(!file.exists()){
        		// 本地文件不存在时先下载图片，再重新分享
        		String url = shareImage;
        		BitmapDownloader bmpDL = new BitmapDownloader(mContext);
        		BitmapDownloader.DownloadItem item = new BitmapDownloader.DownloadItem(url, url);
        		bmpDL.download(item, new BitmapDownloader.OnResultListener() {

        			@Override
        			public void onComplete(String id, boolean bSuccess) {
        				if(bSuccess){
        					content.setImgUrl(null);
        					content.setBitmap(item.result);
        					mRetryContent = content;
        					share(content);
        				}else{
        					content.setImgUrl(null);
        					mRetryContent = content;
        					share(content);
        				}
        			}	
        		}
        		) ;
        	// The request is sent only by the retried call, so this call stops here.
        	return;
        	}
        	 imageObject.imagePath = shareImage;
             weiboMessage.imageObject = imageObject;
        } else {  //没设置图片的地址就去设置分享图片
        	
    		// With no path or URL, the image comes from the bitmap held by the content.
    		ImageObject imageObject = new ImageObject();
    		Bitmap bit = content.getBitmap(mContext);
			imageObject.setImageObject(bit);
			weiboMessage.imageObject = imageObject;

		}

		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		
		// mContext must be an Activity, because sendRequest below casts it.
		AuthInfo authInfo = SinaApiProvider.getAuthInfo(mContext);
		Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(mContext);
		// Without a saved token, an empty token is passed to sendRequest.
		String token = "";
		if (accessToken != null) {
			token = accessToken.getToken();
			SocialLog.e("weibo token read");
		}
		
		// 3. 发送请求消息到微博，唤起微博分享界面 
		mWeiboShareAPI.sendRequest((Activity)mContext, request, authInfo, token, new WeiboAuthListener() {
			
			@Override
			public void onWeiboException(WeiboException e) {
				SocialLog.e("weibo"+e.getMessage());
			}
			
			@Override
			public void onComplete(Bundle bundle) {
				// The token returned by authorization is saved, so the next share reads it above.
				Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
				AccessTokenKeeper.writeAccessToken(mContext, newToken);
				SocialLog.e("weiboToken saved");
			}
			
			@Override
			public void onCancel() {
				SocialLog.e("weiboonCancel");
			}
		});
	}
    /**
     * 检查本机是否安装了微博客户端。
     */
	public static boolean checkExist(Context ctx) {
		boolean result = false;
		String packageName = "com.sina.weibo";
		// packageName is a constant, so this check always passes. result is true only when the
		// package manager finds the Weibo package.
		if (packageName != null && !"".equals(packageName)) {
			try {
				ctx.getPackageManager().getApplicationInfo(packageName,0);
				result = true;
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return result;
	}

}
