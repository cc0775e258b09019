/*
 * Waits for one chat item's image loads, then paints that item into its slice of the shared
 * long-image canvas and reports to the DrawEndTask. The holder sets the image count through
 * setTotalCount and calls the single-result methods. A single failure abandons the whole chain up
 * to the service's error path.
 */
package com.in66.inchat.chat.function.screenshot.task;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public class DownloadEndTask extends MultiTask {
	View view;
	Canvas canvas;
	int startPosition;
	DrawEndTask multiTaskCallback;
	
	public DownloadEndTask(int startPosition, Canvas canvas, View view, DrawEndTask multiTaskCallback){
		// The total starts at zero until the holder sets the number of images.
		super(0);
		this.startPosition = startPosition;
		completeCount = 0;
		this.view = view;
		this.canvas= canvas;
		this.multiTaskCallback = multiTaskCallback;
	}

	public void setTotalCount(int totalCount){
		this.totalCount = totalCount;
	}
	
	@Override
	public synchronized void onSingleFail() {
		if(!abandon){
			abandon();
		}
	}
	
	
	 @Override
    public void onAllComplete() {
		// The slice runs from startPosition down by the item's measured height. For example, a 250
		// px item at offset 400 covers y 400 to 650.
		final RectF  rectf = new RectF(0,startPosition,view.getMeasuredWidth(),startPosition+ view.getMeasuredHeight());   // float 型屏幕空间坐标	
		final Bitmap tempBm = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		final Canvas tempCv = new Canvas(tempBm);
		final WeakReference<Bitmap> reference = new WeakReference<Bitmap>(tempBm);
		multiTaskCallback.executorService.submit(new Runnable() {
			@Override
			public void run() {
				// Several items render at once on the shared pool, so drawing onto the single
				// canvas is serialized.
				synchronized (canvas) {
					view.draw(tempCv);
					canvas.drawBitmap(reference.get(),null, rectf, null);
					reference.get().recycle();
					
					Handler handler = new Handler(view.getContext().getMainLooper());
					// Results return on the main thread, where DrawEndTask counts them.
					handler.post(new Runnable() {
			               @Override
			                public void run() {
			            	   multiTaskCallback.onSingleSuccess();
				               ((ViewGroup)view).removeAllViews();           
				               view = null;
				               canvas = null;
				               multiTaskCallback = null;
			                }
			        });
										
	            }
			}
		});
    }   

	@Override
	public void abandon() {
		abandon = true;
		completeCount=0;
		multiTaskCallback.abandon();
	}

}
