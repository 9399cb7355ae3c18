/*
 * Displays the text passed in the "license" extra, which CutActivity's licence button sends, in a
 * single text view.
 */
package com.km.cutpaste.util.flicker;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.prileNex.CamerahD.app.R;

/**
 * Shows the licence text ("license") of a picked photo.
 */
public class PhotoLicenseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_license);
		((TextView) findViewById(R.id.textViewLicense)).setText(getIntent().getStringExtra("license"));
	}
}
