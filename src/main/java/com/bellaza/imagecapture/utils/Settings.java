/*
 * Holds fixed error strings, a preview ratio enum, a thumbnail width and preference keys, and
 * reads and writes three boolean flags in the context's default SharedPreferences. Each setter
 * opens an editor, stores one boolean under its key and commits. Each getter reads the same key
 * with its own default: false for the grid flag and true for both guide flags. The guide flags
 * therefore report as needed until a setter stores false.
 */
package com.bellaza.imagecapture.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**本地配置信息缓存类*/
public class Settings {
	/**内存不足错误*/
	public final static String MEM_NOT_ENOUGTH = "很抱歉，内存不足";
	/**IO 错误*/
	public final static String IOERROR = "读写异常";
	
	/**相机预览比例*/
	public static enum PREVIEW_RATIO{
		PREVIEW_RATO_FULL,
		PREVIEW_RATO_THREETOFOUR,
		PREVIEW_RATO_ONETOONE
	};
	
	/**拍照后照片生成的缩略图的宽度*/
	public static final int THUMBNAIL_WIDTH = 200;
	
	public static final float SNAPRATE = 5000.0f;
	/**网格显示状态保存*/
	public final static String SHOW_GRID = "show_grid";
	/**
	 * 设置是否显示对焦网格
	 * @param context
	 * @param showgridset
	 * **/
	public static void setShowGrid(Context context,boolean showgridset){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(SHOW_GRID, showgridset);
		// commit() writes to storage synchronously on the calling thread before it returns.
		editor.commit();
	}
	/**
	 * 返回是否显示对焦网格信息
	 * @param context
	 * **/
	public static boolean getShowGrid(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to false, so the grid stays hidden until setShowGrid stores true.
        return pref.getBoolean(SHOW_GRID, false);
    }
	
	public final static String CAMERA_PARAMETERS = "camera_parameter";
	
	public final static String FLASH_MODE = "flash_mode";
	
	public final static String GUIDE = "guide";
	/**设置是否需要引导界面*/
	public static void setGuideNeeded(Context context,boolean isNeeded){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(GUIDE, isNeeded);
		editor.commit();
	}
	
	/**判断是否需要引导界面*/
	public static boolean isGuideNeeded(Context context){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true, so on first launch, before any value is stored, the guide counts as
        // needed.
        return pref.getBoolean(GUIDE, true);
	}
	
	public final static String GUIDE_PASTER_NEW = "paster_new_guide";
	/**设置是否需要贴纸引导界面*/
	public static void setPasterGuideNeeded(Context context,boolean isNeeded){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(GUIDE_PASTER_NEW, isNeeded);
		editor.commit();
	}
	
	/**判断是否需要贴纸引导界面*/
	public static boolean isPasterGuideNeeded(Context context){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Same default as the general guide flag, kept under its own key so the two flags change
        // independently.
        return pref.getBoolean(GUIDE_PASTER_NEW, true);
	}
}
