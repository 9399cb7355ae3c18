package com.dexati.adclient;

import android.app.Application;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network's more-apps strip: a plain stand-in that shows nothing, so the
 * layout stays empty.
 */
public class MoreApps {

	public static void load(Application application, LinearLayout layout, int count, String[] keys,
			String[] titles, String[] packages, Integer[] icons) {
	}
}
