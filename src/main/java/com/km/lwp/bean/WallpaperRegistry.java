/*
 * Static shared state for the wallpaper: the current rotation that WallpaperLoader uses to choose
 * a crop orientation, the full-size and cropped uri lists, their preset values, and a lookup from
 * each preset uri to a named drawable resource.
 */
package com.km.lwp.bean;

import com.prileNex.CamerahD.app.R;

import java.util.ArrayList;

public class WallpaperRegistry {

	/**
	 * In WallpaperLoader, 0 and 180 give portrait crops and any other value gives landscape.
	 */
	public static int rotation = 0;

	/**
	 * Filled from presetFullSizeUris by WallpaperMainActivity only while the list is empty;
	 * WallpaperLoader reads it when asked for full-size images.
	 */
	public static ArrayList<String> fullSizePaths = new ArrayList<String>();

	public static final String[] presetFullSizeUris = {

	"drawable://2130837652", "drawable://2130837655", "drawable://2130837783", "drawable://2130837952",

	};

	public static ArrayList<String> croppedPaths = new ArrayList<String>();

	public static String[] presetCroppedUris = {

	"drawable://2130837654", "drawable://2130837528", "drawable://2130837785", "drawable://2130837895",
			"drawable://2130837845",

	};

	// Maps a stored "drawable://" uri to the current drawable resource id
	public static int getDrawableResId(String uri) {

		if (uri.equalsIgnoreCase("drawable://2130837654")) {

			return R.drawable.cat_wall;
		} else if (uri.equalsIgnoreCase("drawable://2130837528")) {

			return R.drawable.bikegirl;
		} else if (uri.equalsIgnoreCase("drawable://2130837785")) {

			return R.drawable.hand_wall;
		} else if (uri.equalsIgnoreCase("drawable://2130837895")) {

			return R.drawable.owlwall;
		}

		else if (uri.equalsIgnoreCase("drawable://2130837845")) {

			return R.drawable.lion_wall;
		}

		else if (uri.equalsIgnoreCase("drawable://2130837652")) {

			return R.drawable.car_wall;
		} else if (uri.equalsIgnoreCase("drawable://2130837655")) {

			return R.drawable.chita_wall;
		} else if (uri.equalsIgnoreCase("drawable://2130837783")) {

			return R.drawable.glass_wall;
		} else if (uri.equalsIgnoreCase("drawable://2130837952")) {

			return R.drawable.snake_wall;
		}

		// Any uri not among the nine presets, compared ignoring case, returns 0.
		return 0;
	}

	public static int minInterval = 1000;

}
