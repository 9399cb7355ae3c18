/*
 * Stores the reflection opacity as a string in the default shared preferences and parses it back
 * as an int. When nothing has been saved, getValue gives 100; a stored value that is not an
 * integer makes getValue throw NumberFormatException.
 */
package com.prileNex.CamerahD.app.threedmirrors.mirror;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The stored opacity of a mirror's reflection, in percent.
 */
public class MirrorPreferences {

	private static final String KEY_VALUE = "mirror_value";

	public static void saveValue(Context context, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_VALUE, value).commit();
	}

	public static int getValue(Context context) {
		return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_VALUE, "100"));
	}
}
