/*
 * Downloads one URL into memory, writes the bytes to a target path through FileStore, and reports
 * progress, success or failure for a caller-supplied id. Callbacks from the HTTP layer are
 * re-posted through a Handler, so the observer runs on the thread that created the downloader.
 * cancel() stops the current call and suppresses a later success report.
 */
package com.bellaza.lib.cityparty.delegate.utils.download;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.bellaza.infashion.common.storage.FileStore;
import com.bellaza.infashion.lib.http.HttpClientHelper;
import com.bellaza.lib.in.http.Response;
import com.bellaza.lib.in.http.utils.HttpCallWrapper;

public class SingleFileDownloader
{
	private final String TAG = "SingleFileDownloader";

	private Context mContext;
	private OnResultObserver mOnResultObserver;
	private Handler mHandler;
	private HttpCallWrapper mHttpCallWrapper;
	/**
	 * This is volatile because cancel() sets it on one thread while the HTTP callback reads it on
	 * another.
	 */
	private volatile boolean mIsCanceled;

	public SingleFileDownloader(Context context)
	{
		super();
		this.mContext = context;
		// new Handler() binds to the current thread's Looper, so the constructor must run on a
		// thread that has one.
		mHandler = new Handler();
		Log.d(TAG, "main thread id: " + Thread.currentThread().getId());
	}

	public void cancel()
	{
		mIsCanceled = true;
		if (mHttpCallWrapper != null)
		{
			mHttpCallWrapper.Cancel();
		}
	}

	private void notifyProgress(String id, int progress)
	{
		mHandler.post(new Runnable()
		{

			@Override
			public void run()
			{
				// The observer is read when the posted runnable runs, so if download() is called
				// again in between, earlier events go to the new observer.
				if (mOnResultObserver != null)
				{
					mOnResultObserver.onProgress(id, progress);
				}
			}
		});
	}

	private void notifyFailed(String id)
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (mOnResultObserver != null)
				{
					mOnResultObserver.onFailed(id);
				}
			}
		});
	}

	/**
	 * 下载成功后回调
	 */
	private void notifySuccess(String id)
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (mOnResultObserver != null)
				{
					mOnResultObserver.onSuccess(id);
				}
			}
		});
	}

	public void download(String id, String url, String targetFileFullName, OnResultObserver observer)
	{
		// Each call replaces the observer and the stored call wrapper, so one instance tracks only
		// its latest download.
		mOnResultObserver = observer;
		downloadFile(id, url, targetFileFullName);
	}

	private void downloadFile(final String id, String url, final String fileFullName)
	{
		if (TextUtils.isEmpty(url))
		{
			notifyFailed(id);
			return;
		}
		mHttpCallWrapper = HttpClientHelper.downloadWithNonUIThreadCallback(url, null, new HttpClientHelper.ResponseCallBackWithProgress()
		{

			@Override
			public void onProgress(long bytesRead, long totalSize, boolean done)
			{
				// For example, 512 of 2048 bytes gives 25. An unknown totalSize (0 or less) reports
				// no progress.
				if (totalSize <= 0)
				{
					return;
				}
				int i = (int) (bytesRead / (float) totalSize * 100);
				notifyProgress(id, i);
			}

			@Override
			public void onSuccess(Response response)
			{
				// Once canceled, a successful response is dropped with no report at all, whereas
				// onFailure still reports failure.
				if (!mIsCanceled)
				{
					byte[] bytes = response.responseBody;
					Log.d(TAG, "callback thread id: " + Thread.currentThread().getId());
					if (bytes != null)
					{
						boolean isSucc = FileStore.instance().store(fileFullName, bytes);
						if (isSucc)
						{
							notifySuccess(id);
						}
						else
						{
							notifyFailed(id);
						}
					}
					else
					{
						notifyFailed(id);
					}
				}
			}

			@Override
			public void onFailure(String content)
			{
				notifyFailed(id);
			}
		});
	}

	public interface OnResultObserver
	{
		void onProgress(String id, float value);

		void onSuccess(String id);

		void onFailed(String id);
	}
}
