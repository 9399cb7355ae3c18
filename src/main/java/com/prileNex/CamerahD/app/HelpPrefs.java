/*
 * Keeps one boolean in the default shared preferences: isHelpHidden reads it, false until hideHelp
 * has stored true.
 */
package com.prileNex.CamerahD.app;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Remembers whether the user asked never to see the 3D viewer's help again.
 */
public class HelpPrefs {

	private static final String KEY_HELP_HIDDEN = "help_3d_hidden";

	public static boolean isHelpHidden(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_HELP_HIDDEN, false);
	}

	public static void hideHelp(Context context) {
		// commit writes at once, so an isHelpHidden call right after already sees true.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_HELP_HIDDEN, true).commit();
	}
}
