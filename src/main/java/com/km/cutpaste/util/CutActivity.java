/*
 * Lets the user trace a closed outline over a photo in PhotoTraceView and saves the traced region
 * as a PNG with a transparent background. onCreate decodes the photo from the "url" extra, sampled
 * to the display size, and hands it to the view in outline mode. Both buttons go through saveCut,
 * which reads the view's outline in photo pixels, crops to its bounds, masks the photo with it,
 * writes the file and returns its path to the caller.
 */
package com.km.cutpaste.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.km.cutpaste.util.flicker.PhotoLicenseActivity;
import com.km.cutpaste.util.helper.PhotoTraceView;
import com.prileNex.CamerahD.app.BitmapManager;
import com.prileNex.CamerahD.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the photo at "url"; the user draws a closed outline around a part of it with a finger.
 * Done (or advanced edit) saves that part as a PNG with a transparent outside into
 * Constants.CUT_IMAGES_PATH and returns its "path", with "open advance edit" telling which button
 * was used.
 */
public class CutActivity extends Activity {

	/**
	 * photo is also the coordinate space of the outline; licence is null when no "licence" extra
	 * was sent, which hides its button.
	 */
	private PhotoTraceView traceView;
	private Bitmap photo;
	private String licence;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cut);
		traceView = (PhotoTraceView) findViewById(R.id.cutTraceView);
		licence = getIntent().getStringExtra("licence");
		findViewById(R.id.buttonCutLicence).setVisibility(licence != null ? View.VISIBLE : View.GONE);

		Point size = new Point();
		getWindowManager().getDefaultDisplay().getSize(size);
		// Sampling to the screen size keeps the bitmap near what can be shown; null means the file
		// could not be decoded.
		photo = BitmapManager.decodeSampledFile(new File(getIntent().getStringExtra("url")),
				size.x, size.y);
		if (photo == null) {
			Toast.makeText(this, R.string.msg_load_photo_error, Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		// false selects outline mode, so the photo is only read and never drawn into.
		traceView.setPhoto(photo, false);
	}

	public void onDone(View v) {
		saveCut(false);
	}

	public void onAdvanceEdit(View v) {
		saveCut(true);
	}

	public void onLicence(View v) {
		Intent intent = new Intent(this, PhotoLicenseActivity.class);
		intent.putExtra("license", licence);
		startActivity(intent);
	}

	private void saveCut(boolean advanceEdit) {
		Path outline = traceView.getOutline();
		RectF bounds = new RectF();
		// The bounds are in photo pixels, because PhotoTraceView records the outline in photo
		// pixels.
		outline.computeBounds(bounds, true);
		// An outline with no area inside the photo cuts nothing.
		if (!bounds.intersect(0, 0, photo.getWidth(), photo.getHeight()) || bounds.width() < 2
				|| bounds.height() < 2) {
			Toast.makeText(this, R.string.msg_draw_outline, Toast.LENGTH_SHORT).show();
			return;
		}
		Rect area = new Rect();
		// roundOut grows to whole pixels so no antialiased edge is cut off: bounds 10.4 to 50.6
		// become 10 to 51, a 41-pixel-wide cut.
		bounds.roundOut(area);
		Bitmap cut = Bitmap.createBitmap(area.width(), area.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(cut);
		// Shifting by the crop's top-left lets the outline and the photo be drawn at their own
		// photo coordinates and still land inside the small bitmap.
		canvas.translate(-area.left, -area.top);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The default fill paint is opaque, so the filled outline becomes the alpha mask that
		// SRC_IN keeps below.
		canvas.drawPath(outline, paint);
		// The photo is kept only where the filled outline is.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(photo, 0, 0, paint);

		File folder = new File(Constants.CUT_IMAGES_PATH);
		folder.mkdirs();
		// The name is the save time in milliseconds.
		File file = new File(folder, System.currentTimeMillis() + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			cut.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			// No result is set and the screen stays open, so the user can try again.
			Toast.makeText(this, R.string.msg_save_cut_error, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent data = new Intent();
		data.putExtra("path", file.getAbsolutePath());
		// true only when the call came from onAdvanceEdit.
		data.putExtra("open advance edit", advanceEdit);
		setResult(RESULT_OK, data);
		finish();
	}
}
