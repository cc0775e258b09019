/*
 * Sorts upload tasks into four blocking queues and runs a background thread that takes the next
 * task from a Conveyor. Each task goes to a Qiniu or Upyun uploader, chosen by its channel.
 * initialize must run before loop, because the loop thread dereferences conveyor.
 * UploadServiceImpl.init calls them in that order. The queues are registered high, story, mid,
 * low, and that order is the ranking the manager receives.
 */
package com.bellaza.lib.in.upload;

import com.bellaza.lib.comm.framework.upload.UploadFileToken;
import com.bellaza.lib.comm.framework.upload.UploadService;
import com.bellaza.lib.in.upload.concrete.UploadQiniu;
import com.bellaza.lib.in.upload.concrete.UploadUpyun;
import com.bellaza.lib.in.upload.core.Conveyor;
import com.bellaza.lib.in.upload.core.UploadManager;
import com.bellaza.lib.in.upload.core.UploadQueue;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * upload manager，feeds the queued files to the conveyor
 * */
public class UploadController{
	private static UploadController sInstance;
	
	private BlockingQueue<UploadFileToken> lows = new LinkedBlockingQueue<UploadFileToken>();//优先级最低
	private BlockingQueue<UploadFileToken> mids = new LinkedBlockingQueue<UploadFileToken>();//优先级中等
	private BlockingQueue<UploadFileToken> story = new LinkedBlockingQueue<UploadFileToken>();//故事
	private BlockingQueue<UploadFileToken> highs = new LinkedBlockingQueue<UploadFileToken>();//优先级最高
	private Conveyor conveyor;
	
	/**
	 * Creates the shared controller lazily on the first call and returns the same instance
	 * afterwards.
	 */
	public static UploadController getInstance(){
		if(sInstance == null){
			sInstance = new UploadController();
		}
		return sInstance;
	}
	
	public void initialize(){
		// Each UploadQueue wraps the same BlockingQueue object that the add methods fill, so tasks
		// added later reach the conveyor without re-registration.
		UploadQueue high = new UploadQueue(highs);
		UploadQueue mid = new UploadQueue(mids);
		UploadQueue low = new UploadQueue(lows);
		UploadQueue storyQueue = new UploadQueue(story);
		
		UploadManager manager = new UploadManager();
		manager.addQueueIncrement(high);//优先级最高
		manager.addQueueIncrement(storyQueue);//故事视频
		manager.addQueueIncrement(mid);
		manager.addQueueIncrement(low);
		
		conveyor = new Conveyor();
		conveyor.init(manager);
	}

	/**
	 * Appends the whole list in one call; an empty list changes nothing.
	 */
	public synchronized void addHigh(List<UploadFileToken> list){
		highs.addAll(list);
	}
	public synchronized void addMids(List<UploadFileToken> list){
		mids.addAll(list);
	}
	public synchronized void addLows(List<UploadFileToken> list){
		lows.addAll(list);
	}
	public synchronized void addStory(List<UploadFileToken> list){
		story.addAll(list);
	}
	
	/**
	 * Sets the shared shouldLoop flag, then starts a thread that never ends, and each call starts
	 * another one. Interrupting it only cuts a sleep short.
	 */
	public void loop(){
		UploadService.shouldLoop = true;
		Thread loop = new Thread(){
			@Override
			public void run() {
				while(true){
					if(UploadService.shouldLoop){
						Object object = conveyor.getFirstTask();
						// A task whose channel is neither "qiniu" nor "upyun" is taken from the
						// conveyor but not delivered.
						if(object != null && object instanceof UploadFileToken){
							UploadFileToken info = (UploadFileToken) object;
							if("qiniu".equals(info.channel)){
								conveyor.deliver(info, new UploadQiniu(info.uploadListener));
							}else if("upyun".equals(info.channel)){
								conveyor.deliver(info, new UploadUpyun(info.uploadListener));
							}
						}else{
							// No task available, so it polls again after 2 seconds; while
							// shouldLoop is false it checks every 5 seconds instead.
							try {
								sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}else{
						try {
							sleep(5000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
		loop.start();
	}
}
