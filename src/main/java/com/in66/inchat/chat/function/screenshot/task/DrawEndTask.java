/*
 * Counts finished item drawings for one page. Once all have painted, it writes the page bitmap as
 * a JPEG and reports the outcome to the parent task.
 */
package com.in66.inchat.chat.function.screenshot.task;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.in66.inchat.chat.function.screenshot.ScreenShootService;
import com.bellaza.infashion.common.storage.FileStore;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DrawEndTask extends MultiTask {
	MultiTask task;
	Context context;
	/**
	 * One pool of five threads, shared by every instance and used by DownloadEndTask to render
	 * items.
	 */
	public static ExecutorService executorService = Executors.newFixedThreadPool(5);
	Bitmap bitmap;
	String fileName;
	
	public DrawEndTask(Context context, int totalCount, Bitmap bitmap, String fileName, MultiTask task) {
		super(totalCount);
		this.bitmap = bitmap;
		this.context= context;
		this.fileName = fileName;
		this.task = task;
	}
	
    @Override
    public void onAllComplete() {
    	Log.e("ItemDrawdTask", fileName);
        int quality = 100;
    	try {
    		// Large pages are saved at quality 90. For example, a 1080 by 1000 ARGB_8888 bitmap is
    		// 4,320,000 bytes, above the 2,097,152-byte limit.
    		if(bitmap.getByteCount() > 2 * 1024 * 1024){
    			quality = 90;
    		}
			FileStore.instance().storeAsync(fileName,bitmap, Bitmap.CompressFormat.JPEG, quality, new FileStore.OnStoreListener() {
				@Override
				public void onDone(boolean success) {
					bitmap.recycle();
					bitmap = null;
					// The media scan runs whether or not the store succeeded.
					context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(fileName))));
					if(success){
						task.onSingleSuccess();
					}else{
						task.onSingleFail();
					}
				}
			});
		} catch (Exception e) {
			if(context instanceof ScreenShootService){
				task.onSingleFail();
			}
		}  	

    } 	
    
    @Override
    public void abandon() {
    	abandon = true;
		completeCount=0;
		task.abandon();
    }
   
}
