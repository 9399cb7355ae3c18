/*
 * Static holders for the mirror screen. mirrorGrids and frameGrids list drawable ids in picker
 * order, and the two bitmaps are shared caches that any class may set or read; nothing here loads,
 * clears or recycles them.
 */
package com.prileNex.CamerahD.app.threedmirrors.mirror;

import android.graphics.Bitmap;

import com.prileNex.CamerahD.app.R;

/**
 * The mirror and photo-frame choices of the mirror screen, and its shared mask and texture.
 */
public class MirrorResources {

	public static int[] mirrorGrids = { R.drawable.mirror_1_pre, R.drawable.mirror_2_pre,
			R.drawable.mirror_3_pre, R.drawable.mirror_4_pre, R.drawable.mirror_5_pre,
			R.drawable.mirror_6_pre, R.drawable.mirror_7_pre, R.drawable.mirror_8_pre,
			R.drawable.mirror_9_pre, R.drawable.mirror_10_pre, R.drawable.mirror_11_pre,
			R.drawable.mirror_12_pre };

	public static int[] frameGrids = { R.drawable.mirror_frame_1, R.drawable.mirror_frame_2,
			R.drawable.mirror_frame_3 };

	public static Bitmap cachedMaskBitmap;
	public static Bitmap cachedTextureBitmap;
}
