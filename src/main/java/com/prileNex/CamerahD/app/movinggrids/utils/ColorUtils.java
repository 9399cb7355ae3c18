/*
 * Reads and writes one int colour in the default shared preferences, white until set; setColor
 * commits at once, so the next read sees the new colour.
 */
package com.prileNex.CamerahD.app.movinggrids.utils;

import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceManager;

/**
 * The stored brush colour, shared by the collage and mirror screens.
 */
public class ColorUtils {

	private static final String KEY_COLOR = "color_1";

	public static int getColor(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_COLOR, Color.WHITE);
	}

	public static void setColor(Context context, int color) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(KEY_COLOR, color).commit();
	}
}
