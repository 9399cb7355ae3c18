/*
 * Stores the chosen frame index in default shared preferences; getSelectedIndex returns 0 until
 * select has been called.
 */
package com.km.cutpaste.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Keeps the index of the frame the user picked on the frame screen, so the sticker editor opens
 * on that frame.
 */
public class FrameSelection {

	private static final String KEY_SELECTED_INDEX = "selected_frame_index";

	public static void select(Context context, int index) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putInt(KEY_SELECTED_INDEX, index).commit();
	}

	public static int getSelectedIndex(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_SELECTED_INDEX, 0);
	}
}
