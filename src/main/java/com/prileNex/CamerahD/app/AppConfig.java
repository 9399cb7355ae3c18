package com.prileNex.CamerahD.app;

import android.os.Environment;

import java.io.File;

/**
 * Settings of the 3D camera: where each shot session is kept and how opaque the alignment strip is.
 */
public class AppConfig {

	/** BitmapManager keeps the frames of each session in a folder of their own under this one. */
	public static String storagePath = Environment.getExternalStorageDirectory() + File.separator
			+ "Dexati" + File.separator + "panoramaFrames";

	/** Alpha (0-255) of the previous shot's strip drawn over the preview. */
	public static int overlayAlpha = 128;
}
