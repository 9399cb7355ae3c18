/*
 * Reads and writes two values, a reload flag and the wallpaper interval in milliseconds, in a
 * private preferences file named by the app_name string. Each setter uses commit, so its write is
 * synchronous and finished when it returns.
 */
package com.km.lwp;

import android.content.Context;
import android.content.SharedPreferences;

import com.prileNex.CamerahD.app.R;

public class WallpaperSettings {

	public static boolean isReload(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences(
				context.getString(R.string.app_name), Context.MODE_PRIVATE);
		return sharedPref.getBoolean("Reload", false);
	}

	public static void setReload(Context context, boolean reload) {
		SharedPreferences sharedPref = context.getSharedPreferences(
				context.getString(R.string.app_name), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean("Reload", reload);
		editor.commit();
	}

	public static int getInterval(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences(
				context.getString(R.string.app_name), Context.MODE_PRIVATE);
		// Falls back to defaultInterval (3000) when nothing is stored. Because that field is a
		// mutable static, changing it changes the fallback for later reads.
		return sharedPref.getInt("INTERVAL", defaultInterval);
	}

	public static void setInterval(Context context, int interval) {
		SharedPreferences sharedPref = context.getSharedPreferences(
				context.getString(R.string.app_name), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putInt("INTERVAL", interval);
		editor.commit();
	}
	 public static int defaultInterval = 3000;
}
