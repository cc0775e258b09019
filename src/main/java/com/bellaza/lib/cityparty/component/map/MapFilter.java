/*
 * Reports which of three supported map apps are installed, mapping each installed package name to
 * a display label read from string resources. The package-to-label table is a static cache filled
 * on first use. getSupportMap filters it through PackageManager lookups.
 */
package com.bellaza.lib.cityparty.component.map;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bellaza.lib.cityparty.component.R;

import java.util.HashMap;
import java.util.Map;

public class MapFilter {

	public static final String PACKAGENAME_GAODE ="com.autonavi.minimap";
	public static final String PACKAGENAME_BAIDU ="com.baidu.BaiduMap";
	public static final String PACKAGENAME_TENCENT ="com.tencent.map";

	private static HashMap<String, String> ALL_SUPPORT_MAP ;

	private static void initSupportMap(Context context){
		if(ALL_SUPPORT_MAP==null){
			ALL_SUPPORT_MAP =new HashMap<>();
		}
		// Labels are read once, from the first context passed in; later calls reuse them even with
		// another context.
		if(ALL_SUPPORT_MAP.isEmpty()){
			ALL_SUPPORT_MAP.put(PACKAGENAME_BAIDU, context.getString(R.string.map_select_baidu_text));
			ALL_SUPPORT_MAP.put(PACKAGENAME_GAODE,context.getString(R.string.map_select_gaode_text));
			ALL_SUPPORT_MAP.put(PACKAGENAME_TENCENT, context.getString(R.string.map_select_tencent_text));
		}
	}

	public static Map<String,String> getSupportMap(Context context){
		initSupportMap(context);
		// A fresh HashMap is built on each call, so its iteration order is hash order rather than
		// the order of the puts above.
		HashMap<String, String> result=new HashMap<>();
		for(String packageName: ALL_SUPPORT_MAP.keySet()){
			if(isAvailable(context,packageName)){
				result.put(packageName, ALL_SUPPORT_MAP.get(packageName));
			}
		}
		return result;
	}

	private static boolean isAvailable(Context mContext, String packagename) {
		PackageManager pm =mContext.getPackageManager();
		PackageInfo packageInfo  = null;
		try {
			packageInfo = pm.getPackageInfo(packagename, 0);
			return packageInfo != null;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}finally {
			// The return in finally decides the result in both paths: after NameNotFoundException
			// packageInfo is still null, so the method returns false.
			return packageInfo!=null;
		}

	}
}
