package com.dexati.adclient;

import android.app.Application;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network's banner loader: a plain stand-in that loads no banner, so the
 * layout stays empty.
 */
public class i {

	public static void a(Application application, LinearLayout layout, String key, int width,
			int height, int count) {
	}
}
