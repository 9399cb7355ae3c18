/*
 * Lets the user pick one of four wallpaper intervals (1000, 3000, 5000 or 7000 milliseconds) from
 * four radio buttons, and marks the choice by swapping each button's drawable by hand. onCreate
 * reads the stored interval from WallpaperSettings and marks the matching button.
 * onRadioButtonClicked records the clicked button's value and writes it straight back through
 * WallpaperSettings.setInterval, so there is no separate save step. onCreate also shows an ad when
 * the ad manager is ready and passes the screen size in dp to i.a for the bottom layout.
 */
package com.km.lwp;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.prileNex.CamerahD.app.R;
import com.dexati.adclient.AdManager;
import com.dexati.adclient.i;

public class SettingActivity extends Activity {

	private RadioButton radioButton5;
	private RadioButton radioButton3;
	private RadioButton radioButton1;
	private RadioButton radioButton7;
	/**
	 * Interval in milliseconds set by the click handler; it is written to WallpaperSettings after
	 * every click.
	 */
	private int selectedInterval;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallpaper_setting);

		radioButton5 = (RadioButton) findViewById(R.id.radioButton5);
		radioButton3 = (RadioButton) findViewById(R.id.radioButton3);
		radioButton1 = (RadioButton) findViewById(R.id.radioButton1);
		radioButton7 = (RadioButton) findViewById(R.id.radioButton7);


		// Each branch marks exactly one button as selected. With nothing stored, getInterval
		// returns its 3000 default, so radioButton3 is marked. A stored value outside the four
		// leaves every button with its layout's drawable.
		if (WallpaperSettings.getInterval(this) == 1000) {
			radioButton5.setButtonDrawable(R.drawable.ic_radio_normal);
			radioButton3.setButtonDrawable(R.drawable.ic_radio_normal);
			radioButton1.setButtonDrawable(R.drawable.ic_radio_selected);
			radioButton7.setButtonDrawable(R.drawable.ic_radio_normal);
		} else if (WallpaperSettings.getInterval(this) == 3000) {
			radioButton5.setButtonDrawable(R.drawable.ic_radio_normal);
			radioButton3.setButtonDrawable(R.drawable.ic_radio_selected);
			radioButton1.setButtonDrawable(R.drawable.ic_radio_normal);
			radioButton7.setButtonDrawable(R.drawable.ic_radio_normal);
		} else if (WallpaperSettings.getInterval(this) == 5000) {
			radioButton5.setButtonDrawable(R.drawable.ic_radio_selected);
			radioButton3.setButtonDrawable(R.drawable.ic_radio_normal);
			radioButton1.setButtonDrawable(R.drawable.ic_radio_normal);
			radioButton7.setButtonDrawable(R.drawable.ic_radio_normal);
		} else if (WallpaperSettings.getInterval(this) == 7000) {
			radioButton5.setButtonDrawable(R.drawable.ic_radio_normal);
			radioButton3.setButtonDrawable(R.drawable.ic_radio_normal);
			radioButton1.setButtonDrawable(R.drawable.ic_radio_normal);
			radioButton7.setButtonDrawable(R.drawable.ic_radio_selected);
		}
    	if (AdManager.isReady(getApplication())) {
		AdManager.show();
	}
		
    	DisplayMetrics dm = getResources().getDisplayMetrics();
		// Converts pixels to dp: 1920 px high at density 3.0 gives 640 dp, so h below is 320.
		int screenHeight = (int) (dm.heightPixels / dm.density);
		int screenWidth = (int) (dm.widthPixels / dm.density);
		LinearLayout dexaLayout = (LinearLayout) findViewById(R.id.adViewBottom);
		int h=screenHeight/2;
		Log.v("KM", "Loading   w= " + screenWidth + " ,h= " + screenHeight);
		// An h above 250 dp (screens 502 dp or taller) picks the "middlepage_largead" tag. Above
		// 132 dp it picks "middlepage_mediumad". Screens under 266 dp high make no i.a call.
		if (h > 250){

			i.a(this.getApplication(), dexaLayout,"middlepage_largead", screenWidth, screenHeight/2, 6);
		}
		else if(h > 132){

			i.a(this.getApplication(), dexaLayout,"middlepage_mediumad", screenWidth, screenHeight/2, 6);
		}
	}

	/**
	 * Only closes the screen; each click has already saved the interval, so nothing is written
	 * here.
	 */
	public void onDone(View v) {

		this.finish();
	}

	/**
	 * Maps the clicked button's id to its interval and redraws all four drawables so only that
	 * button looks selected. It then saves selectedInterval, so the choice takes effect without
	 * onDone.
	 */
	public void onRadioButtonClicked(View v) {

		// Is the button now checked?
		boolean checked = ((RadioButton) v).isChecked();

		// Check which radio button was clicked
		switch (v.getId()) {
		case R.id.radioButton7:
			if (checked) {
				selectedInterval = 7000;
				radioButton5.setButtonDrawable(R.drawable.ic_radio_normal);
				radioButton3.setButtonDrawable(R.drawable.ic_radio_normal);
				radioButton1.setButtonDrawable(R.drawable.ic_radio_normal);
				radioButton7.setButtonDrawable(R.drawable.ic_radio_selected);

			}
			break;

		case R.id.radioButton1:

			if (checked) {
				selectedInterval = 1000;
				radioButton5.setButtonDrawable(R.drawable.ic_radio_normal);
				radioButton3.setButtonDrawable(R.drawable.ic_radio_normal);
				radioButton1.setButtonDrawable(R.drawable.ic_radio_selected);
				radioButton7.setButtonDrawable(R.drawable.ic_radio_normal);

			}
			break;
		case R.id.radioButton3:
			if (checked) {
				selectedInterval = 3000;
				radioButton5.setButtonDrawable(R.drawable.ic_radio_normal);
				radioButton3.setButtonDrawable(R.drawable.ic_radio_selected);
				radioButton1.setButtonDrawable(R.drawable.ic_radio_normal);
				radioButton7.setButtonDrawable(R.drawable.ic_radio_normal);

			}
			break;
		case R.id.radioButton5:
			if (checked) {
				selectedInterval = 5000;
				radioButton5.setButtonDrawable(R.drawable.ic_radio_selected);
				radioButton3.setButtonDrawable(R.drawable.ic_radio_normal);
				radioButton1.setButtonDrawable(R.drawable.ic_radio_normal);
				radioButton7.setButtonDrawable(R.drawable.ic_radio_normal);

			}

			break;

		}
		// The setter uses commit, so the value is on disk before this method returns.
		WallpaperSettings.setInterval(this, selectedInterval);
	}

}
