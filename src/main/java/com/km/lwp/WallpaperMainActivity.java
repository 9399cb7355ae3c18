/*
 * Start screen of the live wallpaper. On creation it shows an ad when one is ready, seeds
 * WallpaperRegistry's two path lists with the preset uris, and passes the screen size in dp to i.a
 * for the bottom layout. One button opens the system's live wallpaper screen for
 * GLWallpaperService and another opens SettingActivity. Pressing back shows an ad first when one
 * is ready.
 */
package com.km.lwp;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.prileNex.CamerahD.app.R;
import com.dexati.adclient.AdManager;
import com.dexati.adclient.i;
import com.km.lwp.bean.WallpaperRegistry;
import com.km.lwp.service.GLWallpaperService;

import java.util.Collections;

public class WallpaperMainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallpaper_main);
		if (AdManager.isReady(getApplication())) {
			AdManager.show();
		}
		// The presets must be in these static lists before WallpaperLoader reads them. They are
		// added only to an empty list, so a second onCreate adds no copy.
		if (WallpaperRegistry.fullSizePaths.isEmpty())
			Collections.addAll(WallpaperRegistry.fullSizePaths, WallpaperRegistry.presetFullSizeUris);
		if (WallpaperRegistry.croppedPaths.isEmpty())
			Collections.addAll(WallpaperRegistry.croppedPaths, WallpaperRegistry.presetCroppedUris);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenHeight = (int) (dm.heightPixels / dm.density);
		int screenWidth = (int) (dm.widthPixels / dm.density);
		LinearLayout dexaLayout = (LinearLayout) findViewById(R.id.adViewBottom);
		// Same thresholds as in SettingActivity: a half height above 250 dp picks the large tag,
		// above 132 dp picks the medium tag, and smaller screens make no call.
		int h = screenHeight / 2;
		Log.v("KM", "Loading   w= " + screenWidth + " ,h= " + screenHeight);
		if (h > 250) {

			i.a(this.getApplication(), dexaLayout, "middlepage_largead",
					screenWidth, screenHeight / 2, 6);
		} else if (h > 132) {

			i.a(this.getApplication(), dexaLayout, "middlepage_mediumad",
					screenWidth, screenHeight / 2, 6);
		}
	}

	@Override
	public void onBackPressed() {
		if (AdManager.isReady(getApplication())) {
			AdManager.show();
		}
		super.onBackPressed();
	}

	public void onClickSetWallpaper(View v) {
		Intent intent = null;
		// Above Jelly Bean, the intent names GLWallpaperService so the system opens that wallpaper
		// directly. On older releases the generic chooser opens, and the user has to find it
		// there.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
			intent.putExtra("notifyId", 2000);
			intent.putExtra(
					WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
					new ComponentName(WallpaperMainActivity.this,
							GLWallpaperService.class));
		} else {
			intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
			intent.putExtra("notifyId", 2000);
		}

		startActivity(intent);
	}

	public void onClickChooseWallpaper(View v) {

		Intent intent = new Intent(this, SettingActivity.class);
		intent.putExtra("notifyId", 2000);
		intent.putExtra("fromMainActivity", true);
		startActivity(intent);

	}

}
