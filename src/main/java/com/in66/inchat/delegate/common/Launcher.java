/*
 * Starts activities and reports the outcome as RESULT_OK or RESULT_ERR instead of throwing when no
 * activity matches the intent. The Context-and-Intent startActivity and both
 * startActivityForResult overloads share sLastRequestTime and sCN to refuse a second launch of the
 * same component within REQ_SLOT_TIME. The overloads that take a class name or a Fragment skip
 * that check. Every launch goes through startActivitySafely or startActivityForResultSafely, which
 * catch ActivityNotFoundException.
 */
package com.in66.inchat.delegate.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

public final class Launcher {
	public static final int RESULT_OK = 1;
	public static final int RESULT_ERR = 2;
	
	final static long REQ_SLOT_TIME = 1000;//请求时间间隔（单位：毫秒）
	final static String URL_HEAD = "in://";

	static long sLastRequestTime = -1;
	static ComponentName sCN = null;

	public final static int start(String url){
		return RESULT_OK;
	}
	
	/**
	 * True for any non-null, non-empty string.
	 */
	final static boolean checkUrlValid(String url){
		boolean result = false;
		
		if(!TextUtils.isEmpty(url)){
			result = true;
		}
		
		return result;
	}
	
	final static Intent parseUrl(String url){
		Intent result = null;
		
		if(checkUrlValid(url)){
			//检测url头部
			if(url.startsWith(URL_HEAD)){
				
			}
		}
		
		return result;
	}

	public final static int startActivity(Context context, Intent i){
		int result = RESULT_OK;
		
		if(context == null || i == null){
			result = RESULT_ERR;
		}else{
			long cur = System.currentTimeMillis();
			// On the first call sCN is still null, so no launch is refused regardless of the -1
			// starting time.
			long delta = cur - sLastRequestTime;
			// The time is updated even when the launch is then refused. Example: component A at 0
			// ms starts, A again at 600 ms is refused (delta 600 < 1000), and A at 1200 ms is also
			// refused because the delta counts from 600. A launch of another component in between
			// resets sCN.
			sLastRequestTime = cur;

			// 同一目标请求过于频繁时拒绝
			ComponentName cn = i.getComponent();
			if(sCN != null && cn != null && sCN.equals(cn)){
				sCN = cn;
				if(delta < REQ_SLOT_TIME){
					result = RESULT_ERR;
					return result;
				}
			}
			sCN = cn;

			String stackClsName = "";
			return startActivitySafely(context, stackClsName, i);
		}
		
		return result;
	}
    public final static int startActivityForResult(Context context,
                                                   Intent i,
                                                   int reqCode) {
    	int result = RESULT_OK;
		
		// An Activity is required because startActivityForResult exists only on Activity; any
		// other context returns RESULT_ERR without starting anything.
		if(context == null || i == null || !(context instanceof Activity)){
			result = RESULT_ERR;
		}else{
			long cur = System.currentTimeMillis();
			long delta = cur - sLastRequestTime;
			sLastRequestTime = cur;

			ComponentName cn = i.getComponent();
			if(sCN != null && cn != null && sCN.equals(cn)){
				sCN = cn;
				if(delta < REQ_SLOT_TIME){
					result = RESULT_ERR;
					return result;
				}
			}
			sCN = cn;

			return startActivityForResultSafely(context, reqCode, i, null);
        }
        
        return result;
    }
    public final static int startActivityForResult(Context context,
            Intent i,
            int reqCode,
            Bundle options) {
    	int result = RESULT_OK;
		
		if(context == null || i == null || !(context instanceof Activity)){
			result = RESULT_ERR;
		}else{
			long cur = System.currentTimeMillis();
			long delta = cur - sLastRequestTime;
			sLastRequestTime = cur;

			ComponentName cn = i.getComponent();
			if(sCN != null && cn != null && sCN.equals(cn)){
				sCN = cn;
				if(delta < REQ_SLOT_TIME){
					result = RESULT_ERR;
					return result;
				}
			}
			sCN = cn;

			return startActivityForResultSafely(context, reqCode, i, options);
        }
        
        return result;
    }
	public final static int startActivity(Context context, String stackClsName, Intent i){
		int result = RESULT_OK;
		
		if(context == null || i == null){
			result = RESULT_ERR;
		}else{
			result = startActivitySafely(context, stackClsName, i);
		}
		
		return result;
	}
	
    /**
     * The fragment's class name is passed on as stackClsName, or null when no fragment is given;
     * this path is not throttled.
     */
    public final static int startActivity(Context context, Fragment fragment, Intent i) {
    	String clsname = null;
    	if(fragment != null)
    		clsname = fragment.getClass().getName();
    	
    	return startActivity(context, clsname, i);
    }
    
	/**
	 * Returns RESULT_ERR only for ActivityNotFoundException; any other exception propagates to the
	 * caller.
	 */
	private final static int startActivitySafely(Context context, String stackClsName, Intent i){
		int result = RESULT_OK;
		
		try{
			// a screen started from outside a screen (a push tap) needs a task of its own
			if(!(context instanceof Activity)){
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(i);
		}catch(ActivityNotFoundException e){
			result = RESULT_ERR;
		}
		
		recordLauncherRoute(context, stackClsName, i, result);
		
		return result;
	}
	
    /**
     * The cast relies on the callers having already checked that context is an Activity.
     */
    private final static int startActivityForResultSafely(Context context, int requestCode,
            Intent i, Bundle options) {
    	int result = RESULT_OK;
        try {
        	Activity a = (Activity) context;
        	
        	if(options != null){
        		a.startActivityForResult(i, requestCode, options);
        	}else{
        		a.startActivityForResult(i, requestCode);
        	}
        } catch (ActivityNotFoundException e) {
        	result = Launcher.RESULT_ERR;
        }
        
        return result;
    }
	private final static void recordLauncherRoute(Context context, String stackClsName, Intent i, int result){
		StringBuffer sb = new StringBuffer();
		
		//添加调用堆栈Activity类名
		if(context instanceof FragmentActivity){
			String clsName = context.getClass().getName();
			sb.append("[" + clsName + "]");
			
		}
		
		//添加调用堆栈Fragment类名
		if(stackClsName != null){
			sb.append(":[" + stackClsName + "]");
		}
		
		//添加被调用堆栈Activity名
		ComponentName cnName = i.getComponent();
		if(cnName != null){
			String clsName = cnName.getClassName();
			if(clsName != null){
				sb.append("->[");
				sb.append(clsName + "]");
			}
		}
		
		sb.toString();
	}
}
