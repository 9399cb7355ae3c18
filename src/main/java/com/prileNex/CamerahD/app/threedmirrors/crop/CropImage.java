/*
 * Loads the photo named by the image-path extra at a reduced size, lets CropView pick a square,
 * and on Done cuts that square out of the loaded bitmap. The crop reaches PhotoMirrorEffectScreen
 * through its static sourceBitmap field, which is set before that screen is started.
 */
package com.prileNex.CamerahD.app.threedmirrors.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import java.io.File;

import com.prileNex.CamerahD.app.BitmapManager;
import com.prileNex.CamerahD.app.R;
import com.prileNex.CamerahD.app.threedmirrors.mirror.PhotoMirrorEffectScreen;

/**
 * Square crop of the photo picked for the 3D mirror ("image-path"); Done hands the crop to the
 * mirror screen.
 */
public class CropImage extends Activity {

	/** Size the photo is decoded down towards. */
	private static final int MAX_SIDE = 1024;

	private Bitmap bitmap;
	private CropView cropView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_image);
		bitmap = BitmapManager.decodeSampledFile(new File(getIntent().getStringExtra("image-path")), MAX_SIDE,
				MAX_SIDE);
		// A failed decode closes the screen before the crop view is touched.
		if (bitmap == null) {
			Toast.makeText(this, R.string.msg_crop_load_error, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		cropView = (CropView) findViewById(R.id.cropView);
		cropView.setImageBitmap(bitmap);
	}

	public void onClickDone(View v) {
		Rect rect = cropView.getCropRect();
		// The rect is in loaded-bitmap pixels, and getCropRect keeps it inside the bitmap.
		PhotoMirrorEffectScreen.sourceBitmap = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
		startActivity(new Intent(this, PhotoMirrorEffectScreen.class));
		// Finishing takes the crop screen off the back stack.
		finish();
	}
}
