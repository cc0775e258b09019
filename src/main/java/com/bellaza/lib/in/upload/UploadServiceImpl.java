/*
 * Implements UploadService on top of UploadController. init stores the settings, builds and starts
 * the controller and creates the default token fetcher. Upload calls hand their list to a
 * five-thread pool, where each file may get a token and is then queued by its level. setTokenFetch
 * arms a one-shot custom fetcher, and changeTokenFetch supplies the fetcher used when the caller
 * passes other=true. cancel, also called from onDestroy, shuts the pool down, and the next upload
 * creates a fresh one.
 */
package com.bellaza.lib.in.upload;

import android.content.Context;

import com.bellaza.lib.comm.framework.upload.UploadFileToken;
import com.bellaza.lib.comm.framework.upload.UploadService;
import com.bellaza.lib.in.upload.bean.Bean_Key;
import com.bellaza.lib.in.upload.token.ITokenFetcherAction;
import com.bellaza.lib.in.upload.token.TokenFetcher;
import com.bellaza.lib.in.upload.token.TokenFetcherCustom;
import com.bellaza.lib.in.upload.token.TokenFetcherPrivate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UploadServiceImpl extends UploadService{
	private ITokenFetcherAction mTokenFetcher;
	/**
	 * The custom fetcher is used only while isSetTokenFetch is true; that flag is cleared by the
	 * next fetch that does not take the "other" path.
	 */
	private ITokenFetcherAction mUpgradeFetcher;
	private ITokenFetcherAction mOtherTokenFetcher;
	private ITokenFetcherAction mCustomTokenFetcher;
	private ExecutorService mExecutorService;
	//使用自定义的token拉取方式
	private boolean isSetTokenFetch;

	@Override
	public void onCreate() {

	}

	@Override
	public void onDestroy() {

		// shutdownNow drops lists still waiting in the pool, so those files never reach the
		// controller and their listeners are not called.
		cancel();
	}

	@Override
	public void init(Context context,String host,String get_token,String count,boolean qa_debug){
		Upload.init(qa_debug,host,count,get_token);
		//initialize manager
		UploadController.getInstance().initialize();
		//start upload
		UploadController.getInstance().loop();
		// Until this runs, the default fetcher is null, and fetchMediaToken reports
		// CODE_GET_TOKEN_FAILED for default-path files.
		mTokenFetcher = new TokenFetcher(context,host,get_token);
	}

	@Override
	public void uploadMediaSingle(UploadFileToken upload,boolean other) {
		//单个文件上传
		List<UploadFileToken> infos = new ArrayList<UploadFileToken>(1);
		infos.add(upload);
		// other=true selects the fetcher from changeTokenFetch; the last argument asks for a token
		// fetch per file.
		uploadFileWithLoop(infos,other,true);
	}

	@Override
	public void uploadMediaMulti(List<UploadFileToken> uploads,boolean other) {
		//多个文件上传
		uploadFileWithLoop(uploads,other,true);
	}

	@Override
	public void uploadWithToken(UploadFileToken upload) {
		//证书已经申请，直接添加到上传队列
		List<UploadFileToken> infos = new ArrayList<UploadFileToken>(1);
		infos.add(upload);
		// No fetch here, so the file must already carry its channel and token fields or the loop
		// will not deliver it.
		uploadFileWithLoop(infos, false,false);
	}

	@Override
	public void cancel() {
		if(mExecutorService != null && !mExecutorService.isShutdown()){
			mExecutorService.shutdownNow();
		}
	}

	@Override
	public void setTokenFetch(Context context,String host, String get_token) {
		isSetTokenFetch = true;
		mUpgradeFetcher = new TokenFetcherCustom(context,host,get_token);
	}

	@Override
	public void changeTokenFetch(Context context,String host, String get_token){
		mOtherTokenFetcher = new TokenFetcherPrivate(context,host,get_token);
	}
	
	private void uploadFileWithLoop(final List<UploadFileToken> uploadFiles,
			final boolean changeTokenFetch, final boolean needFetchToken) {
		if(mExecutorService == null || mExecutorService.isShutdown()){
			// Up to five submitted lists are processed at the same time.
			mExecutorService = Executors.newFixedThreadPool(5);
		}

		// The flag is snapshotted when the list is submitted, so every file of a list sent right
		// after setTokenFetch uses the custom fetcher, even though the field is cleared after the
		// first file.
		final boolean changeTokenFetch2Due2Upgrade = isSetTokenFetch;

		final Runnable sendRunnable = new Runnable() {
			@Override
			public void run() {
				int size = uploadFiles.size();
				if(size > 0){
					//每次拉取token的数量最多为9
					if(size > 9){size = 9;}
					List<UploadFileToken> lows = new ArrayList<UploadFileToken>();
					List<UploadFileToken> mids = new ArrayList<UploadFileToken>();
					List<UploadFileToken> highs = new ArrayList<UploadFileToken>();
					List<UploadFileToken> stories = new ArrayList<UploadFileToken>();
					for(UploadFileToken upload : uploadFiles){
						if(needFetchToken){
							// Files whose fetch failed have already had onComplete called, but
							// they are still sorted into a queue below.
							fetchMediaToken(upload,size,changeTokenFetch,changeTokenFetch2Due2Upgrade);
						}

						// Levels 1, 2, 3 and 5 go to high, mid, low and story; any other level is
						// dropped after its token fetch.
						switch (upload.level) {
							case 1:
								highs.add(upload);
								break;
							case 2:
								mids.add(upload);
								break;
							case 3:
								lows.add(upload);
								break;
							//故事
							case 5:
								stories.add(upload);
								break;
							default:
								break;
						}
					}
					//add upload file
					UploadController.getInstance().addHigh(highs);
					UploadController.getInstance().addMids(mids);
					UploadController.getInstance().addLows(lows);
					UploadController.getInstance().addStory(stories);
				}
			}
		};

		if(!mExecutorService.isShutdown()){
			mExecutorService.execute(sendRunnable);
		}
	}

	/**
	 * 选择token拉取方式并拉取token<p>
	 * 1、isSetFetch为true时，使用自定义的拉取方式，并重置该标识<p>
	 * 2、changeFetch为true时，使用changeTokenFetch设置的拉取方式<p>
	 * 3、否则使用默认的拉取方式（若已设置自定义方式则使用自定义方式）
	 * */
	private void fetchMediaToken(final UploadFileToken upload, int size, boolean changeFetch,boolean isSetFetch) {
		// fetcher stays null when the selected source was never set, for example other=true before
		// changeTokenFetch was called.
		ITokenFetcherAction fetcher = null;
		//自定义的token拉取方式
		if(isSetFetch){
			fetcher = mUpgradeFetcher;
			isSetTokenFetch = false;
		}else{
			if(changeFetch){
				fetcher = mOtherTokenFetcher;
			}else{
				if(isSetTokenFetch){
					fetcher = mUpgradeFetcher;
				}else{
					fetcher = mTokenFetcher;
				}
				isSetTokenFetch = false;
			}
		}

		// A missing fetcher is reported through the listener as a token failure, and no fetch is
		// attempted.
		if(fetcher == null){
			upload.code = CODE_GET_TOKEN_FAILED;
			if(upload.uploadListener != null){
				upload.uploadListener.onComplete(upload);
			}
			return;
		}
		// A key equal to Upload.KEY_FAKE marks a failed fetch; a null result would throw on the
		// next line.
		Bean_Key info = fetcher.take(size, "", upload.type);
		//请求token失败处理
		if(Upload.KEY_FAKE.equals(info.key)){
			upload.code = CODE_GET_TOKEN_FAILED;
			if(upload.uploadListener != null){
				upload.uploadListener.onComplete(upload);
			}
		}else{
			// The controller's loop relies on channel to pick the uploader; an unknown channel
			// sets only this field.
			upload.channel = info.channel;
			if("qiniu".equals(info.channel)){
				upload.token = info.token;
				upload.expiration = info.expiration;
				// Levels 1 and 5 take the base key, 2 takes the full-HD key and 3 the origin key;
				// Upyun below follows the same mapping for signature and policy.
				switch (upload.level) {
					//高清
					case 1:
						upload.key = info.key;
						break;
					//全高清
					case 2:
						upload.key = info.keyFullHD;
						break;
					//原图
					case 3:
						upload.key = info.keyOrigin;
						break;
					//视频
					case 5:
						upload.key = info.key;
						break;
					default:
						break;
				}
			}else if("upyun".equals(info.channel)){
				upload.bucket = info.bucket;
				upload.expiration = info.expiration;

				switch (upload.level) {
					//高清
					case 1:
						upload.signature = info.signature;
						upload.policy = info.policy;
						break;
					//全高清
					case 2:
						upload.signature = info.signatureFullHD;
						upload.policy = info.policyFullHD;
						break;
					//原图
					case 3:
						upload.signature = info.signatureOrigin;
						upload.policy = info.policyOrigin;
						break;
					//视频
					case 5:
						upload.signature = info.signature;
						upload.policy = info.policy;
						break;
					default:
						break;
				}
			}
		}
	}
}
