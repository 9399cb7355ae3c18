/*
 * Forwards both calls to ColorUtils, so a colour saved here is the one the collage reads back, and
 * the reverse; this class keeps no value of its own.
 */
package com.prileNex.CamerahD.app.threedmirrors.effects;

import android.content.Context;

import com.prileNex.CamerahD.app.movinggrids.utils.ColorUtils;

/**
 * The mirror screen's brush colour: the same stored value as the collage's.
 */
public class EffectPrefs {

	public static int getColor(Context context) {
		return ColorUtils.getColor(context);
	}

	public static void saveColor(Context context, int color) {
		ColorUtils.setColor(context, color);
	}
}
