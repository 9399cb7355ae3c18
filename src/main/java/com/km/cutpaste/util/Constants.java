package com.km.cutpaste.util;

import android.os.Environment;

import java.io.File;

/**
 * Where the cut-paste screens keep their files.
 */
public class Constants {

	/** Every cut (a PNG with a transparent outside) goes here, and the paste list shows them. */
	public static final String CUT_IMAGES_PATH = Environment.getExternalStorageDirectory()
			+ File.separator + "Dexati" + File.separator + "CutPaste";
}
