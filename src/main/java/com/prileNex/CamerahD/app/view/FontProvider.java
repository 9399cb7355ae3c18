/*
 * Maps each .ttf or .otf file in the system fonts folder to its absolute path, keyed by the name
 * without its four-character extension. If the folder cannot be listed, the map is empty.
 */
package com.prileNex.CamerahD.app.view;

import java.io.File;
import java.util.HashMap;

/**
 * The fonts the device has: name (file name without extension) to file path.
 */
public class FontProvider {

	private static final String SYSTEM_FONTS = "/system/fonts";

	public static HashMap<String, String> getFontMap() {
		HashMap<String, String> fonts = new HashMap<String, String>();
		File[] files = new File(SYSTEM_FONTS).listFiles();
		if (files != null) {
			for (File file : files) {
				String name = file.getName();
				// A font present in both formats has one key, so whichever file is listed later
				// wins.
				if (name.endsWith(".ttf") || name.endsWith(".otf"))
					fonts.put(name.substring(0, name.length() - 4), file.getAbsolutePath());
			}
		}
		return fonts;
	}
}
