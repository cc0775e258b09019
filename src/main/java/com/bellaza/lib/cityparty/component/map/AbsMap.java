/*
 * Launches driving directions to one destination in an external map app. Each nested subclass
 * builds that app's own URI from the shared name and coordinates and asks the package manager
 * whether some activity can handle it. If one can, it starts it and returns true. If none can, it
 * shows a long toast through VdsAgent and returns false.
 */
package com.bellaza.lib.cityparty.component.map;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;

import java.net.URISyntaxException;

/**
 * Opens turn-by-turn driving directions in an external map app. Name and coordinates are strings
 * and are pasted into the URI as given, except that the name is URI-encoded.
 */
public abstract class AbsMap {
	protected String mDestName;
	protected String lat;
	protected String lon;
	protected Context context;

	public AbsMap(Context context,String destName,String lat,String lon){
		this.context=context;
		this.lat=lat;
		this.lon=lon;
		mDestName=destName;
	}

	/**
	 * Returns true only when an activity was actually started.
	 */
	public abstract  boolean jump();

	public static class BaiduMap extends AbsMap{

		public BaiduMap(Context context, String destName, String lat, String lon) {
			super(context, destName, lat, lon);
		}

		@Override
		public boolean jump(){
			try {
				// Parses an intent: URI whose fragment names a scheme and a target package, so the
				// resulting Intent is aimed at one app. A malformed string lands in the
				// URISyntaxException branch and yields false.
				Intent intent = Intent.getIntent(
						"intent://map/direction?destination=latlng:"
								+ lat + "," + lon
								+ "|name:" + Uri.encode(mDestName)+ "&mode=driving&&src=cityparty#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
				// resolveActivity returns null when nothing installed can handle the intent, so
				// startActivity is only reached when a handler exists.
				if (intent.resolveActivity(context.getPackageManager()) != null) {
					context.startActivity(intent);
				} else {
					VdsAgent.showToast(Toast.makeText(context, "您尚未安装百度地图", Toast.LENGTH_LONG));
					return false;
				}

			} catch (URISyntaxException e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}
	}

	public static class GaodeMap extends AbsMap{

		public GaodeMap(Context context, String destName, String lat, String lon){
			super(context,destName,lat,lon);
		}

		@Override
		public boolean jump() {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			Uri uri = Uri.parse("amapuri://route/plan/?sourceApplication=cityparty&poiname=fangheng&dlat="
					+ lat + "&dlon=" + lon + "&dname=" + Uri.encode(mDestName) + "&dev=1&style=2");
			intent.setData(uri);
			if (intent.resolveActivity(context.getPackageManager()) != null) {
				context.startActivity(intent);
			} else {
				VdsAgent.showToast(Toast.makeText(context, "您尚未安装高德地图", Toast.LENGTH_LONG));
				return false;
			}
			return true;
		}
	}

	public static class TencentMap extends AbsMap{

		public TencentMap(Context context, String destName, String lat, String lon){
			super(context,destName,lat,lon);
		}

		@Override
		public boolean jump() {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			// The destination is a single tocoord parameter joined as lat,lon; for example, lat
			// 31.2 and lon 121.5 give tocoord=31.2,121.5.
			Uri uri = Uri.parse("qqmap://map/routeplan?type=drive&to="
					+ Uri.encode(mDestName) + "&tocoord=" + lat + "," + lon);
			intent.setData(uri);
			if (intent.resolveActivity(context.getPackageManager()) != null) {
				context.startActivity(intent);
			} else {
				VdsAgent.showToast(Toast.makeText(context, "您尚未安装腾讯地图", Toast.LENGTH_LONG));
				return false;
			}
			return true;
		}
	}
}
