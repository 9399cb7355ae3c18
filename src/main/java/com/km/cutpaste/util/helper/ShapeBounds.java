/*
 * Maps a frame overlay drawable id to its photo window in a fixed 300x400 space. Each call returns
 * a new array, so a caller may change it freely.
 */
package com.km.cutpaste.util.helper;

import com.prileNex.CamerahD.app.R;

/**
 * The window of each frame overlay, where the photo goes, as {left, top, width, height} in the
 * overlay's own pixel space of ORIGINAL_WIDTH x ORIGINAL_HEIGHT.
 */
public class ShapeBounds {

	public static final float ORIGINAL_WIDTH = 300;
	public static final float ORIGINAL_HEIGHT = 400;

	public static float[] getBounds(int overlayId) {
		switch (overlayId) {
			case R.drawable.frame_overlay_1:
				// The last two numbers are width and height, not right and bottom: this window
				// runs from (30,30) to (270,370), leaving 30 on every side.
				return new float[]{30, 30, 240, 340};
			case R.drawable.frame_overlay_2:
				return new float[]{50, 50, 200, 300};
			case R.drawable.frame_overlay_3:
				return new float[]{40, 40, 220, 320};
			case R.drawable.frame_overlay_4:
				return new float[]{60, 60, 180, 280};
			default:
				// An overlay without a window of its own takes the photo over its whole area.
				return new float[]{0, 0, ORIGINAL_WIDTH, ORIGINAL_HEIGHT};
		}
	}
}
