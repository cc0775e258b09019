/*
 * Wraps the private SharedPreferences file "sp_robust" with string and boolean getters and
 * setters. Writes go through Editor.apply(), so readers of the same SharedPreferences see them at
 * once while the disk write happens in the background.
 */
package com.bellaza.lib.comm.robust;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class RobustSpHelper {
	public static ChangeQuickRedirect changeQuickRedirect;
	private static final String NAME = "sp_robust";
	private Context context;
	private SharedPreferences sp;
	public RobustSpHelper(Context context) {
		this.context = context;
		// MODE_PRIVATE limits the file to this app. Each instance fetches its handle once, here.
		sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}
	public void putValue(String key,String value){
		if (PatchProxy.isSupport(new Object[]{key, value}, this, changeQuickRedirect, false, 9780, new Class[]{String.class, String.class}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{key, value}, this, changeQuickRedirect, false, 9780, new Class[]{String.class, String.class}, Void.TYPE);
		}else{
			SharedPreferences.Editor edit = sp.edit();
			edit.putString(key, value);
			// apply() returns nothing, so a failed disk write is not reported to the caller.
			edit.apply();
			
		}
	}
	public String getValue(String key,String defaultValue){
		// On the normal path it returns the stored string, or defaultValue when the key is absent.
		// A non-string value under the key makes getString throw ClassCastException.
		return PatchProxy.isSupport(new Object[]{key, defaultValue}, this, changeQuickRedirect, false, 9781, new Class[]{String.class, String.class}, String.class) ? (String) PatchProxy.accessDispatch(new Object[]{key, defaultValue}, this, changeQuickRedirect, false, 9781, new Class[]{String.class, String.class}, String.class) : sp.getString(key, defaultValue);
	}
	public void putBoolean(String key,boolean value){
		if (PatchProxy.isSupport(new Object[]{key, new Byte(value ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 9782, new Class[]{String.class, Boolean.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{key, new Byte(value ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 9782, new Class[]{String.class, Boolean.TYPE}, Void.TYPE);
		}else{
			SharedPreferences.Editor edit = sp.edit();
			edit.putBoolean(key,value);
			edit.apply();
		}
	}
	public boolean getBoolean(String key,boolean defaultValue){
// On the dispatched path the result comes back as an Object and is cast to Boolean before
// unboxing.
return PatchProxy.isSupport(new Object[]{key, new Byte(defaultValue ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 9783, new Class[]{String.class, Boolean.TYPE}, Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[]{key, new Byte(defaultValue ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 9783, new Class[]{String.class, Boolean.TYPE}, Boolean.TYPE)).booleanValue() : sp.getBoolean(key, defaultValue);
	}
}
