package com.dexati.adclient;

import android.app.Activity;
import android.app.Application;

/**
 * Stand-in for the ad network's client: a plain stand-in, no ad is ever loaded, so every
 * "loaded" answer is false and show does nothing.
 */
public class AdManager {

	public static void init(Application application) {
	}

	public static boolean isAdLoaded(Application application) {
		return false;
	}

	public static void showAd() {
	}

	public static boolean isExitAdLoaded(Application application) {
		return false;
	}

	public static void showExitAd(Activity activity) {
	}

	public static boolean isReady(Application application) {
		return isAdLoaded(application);
	}

	public static void show() {
		showAd();
	}
}
