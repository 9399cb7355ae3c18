/*
 * Drives the back camera through a series of shots and joins the saved frames. The camera is
 * opened in onResume and released in onPause, and the preview starts once both it and the surface
 * exist, in whichever order they arrive. Each shutter press decodes the JPEG, turns it upright in
 * portrait, hands it to BitmapManager.saveBitmap, shows the returned bitmap as the alignment strip
 * and records frameWidth and stripWidth. onDone needs at least two shots, then in the background
 * joins the frames from getFilePaths, writes a JPEG, calls cropAndSave on it and opens it in
 * Photo3DViewer. With "isFromSticker" the first shot returns its path at once.
 */
package com.prileNex.CamerahD.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.prileNex.CamerahD.app.movinggrids.utils.WaitDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * The 3D camera: shot after shot, the right edge of the last one is laid over the left edge of the
 * preview to line up the next. Done joins the shots into one panorama and opens it in the viewer.
 */
public class Camera3D extends Activity implements SurfaceHolder.Callback {
	/**
	 * Used both to open the camera and to tell BitmapManager which camera took the picture.
	 */
	private static final int CAMERA_ID = Camera.CameraInfo.CAMERA_FACING_BACK;

	private Camera camera;
	private SurfaceView surfaceView;
	private ImageView imageViewStrip;
	/**
	 * surfaceReady and a non-null camera together decide when startPreview may run, because the
	 * surface and the camera can become ready in either order.
	 */
	private boolean surfaceReady;
	private boolean isFromSticker;
	private BitmapManager bitmapManager;
	// Shots taken so far, the width of a whole frame and of the strip its next shot overlaps
	private int shots;
	private int frameWidth;
	/**
	 * stripWidth divided by frameWidth is the overlap as a share of a frame; joinFrames applies
	 * that share to the reduced frames.
	 */
	private int stripWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera3d);
		isFromSticker = getIntent().getBooleanExtra("isFromSticker", false);
		bitmapManager = new BitmapManager(getBaseContext());
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		imageViewStrip = (ImageView) findViewById(R.id.imageViewStrip);
		surfaceView.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera = Camera.open(CAMERA_ID);
		if (surfaceReady) {
			// When coming back from a pause the surface may still exist, so surfaceCreated will
			// not start the preview.
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		camera.stopPreview();
		camera.release();
		camera = null;
	}

	private void startPreview() {
		try {
			if (isPortrait()) {
				// 90 degrees lines the landscape sensor up with a portrait screen; landscape keeps
				// the default orientation.
				camera.setDisplayOrientation(90);
			}
			camera.setPreviewDisplay(surfaceView.getHolder());
			camera.startPreview();
		} catch (IOException e) {
			Log.e("KM", "Error starting camera preview", e);
		}
	}

	private boolean isPortrait() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		if (camera != null) {
			startPreview();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
	}

	/**
	 * Shutter: takes the next shot
	 *
	 * @param v
	 */
	public void onCapture(View v) {
		camera.takePicture(null, null, new Camera.PictureCallback() {
			public void onPictureTaken(byte[] data, Camera cam) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				boolean portrait = isPortrait();
				// The sensor gives landscape pictures: in portrait they are turned upright first.
				if (portrait) {
					bitmap = bitmapManager.rotateBitmap(bitmap, CAMERA_ID);
				}
				frameWidth = bitmap.getWidth();
				// shots is incremented before the call, so the first shot is numbered 1 and shots
				// counts the saved frames.
				Bitmap strip = bitmapManager.saveBitmap(bitmap, CAMERA_ID, 0, 0, 0,
						new Point(surfaceView.getWidth(), surfaceView.getHeight()), ++shots,
						cam.getParameters().getPictureSize(),
						portrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
								: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				if (isFromSticker) {
					Intent result = new Intent();
					// In sticker mode a single shot is taken, so the first saved path is returned.
					result.putExtra("url", bitmapManager.getFilePaths().get(0));
					setResult(RESULT_OK, result);
					finish();
					return;
				}
				stripWidth = strip.getWidth();
				imageViewStrip.setImageBitmap(strip);
				// Taking a picture stops the preview.
				cam.startPreview();
			}
		});
	}

	/**
	 * Done: joins the shots into a panorama and shows it
	 *
	 * @param v
	 */
	public void onDone(View v) {
		// A join needs at least one overlap, hence two shots.
		if (shots < 2) {
			Toast.makeText(this, R.string.msg_take_two_shots, Toast.LENGTH_SHORT).show();
			return;
		}
		final WaitDialog waitDialog = new WaitDialog(this);
		new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {
				// onPreExecute runs on the UI thread before the background work starts.
				waitDialog.show(getString(R.string.msg_making_3d));
			}

			@Override
			protected String doInBackground(Void... params) {
				File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Dexati"
						+ File.separator + "panoramaCamera");
				dir.mkdirs();
				File file = new File(dir, System.currentTimeMillis() + ".jpg");
				// Joining and saving run here, off the UI thread, behind the wait dialog.
				Bitmap panorama = joinFrames(bitmapManager.getFilePaths());
				try {
					FileOutputStream os = new FileOutputStream(file);
					panorama.compress(Bitmap.CompressFormat.JPEG, 90, os);
					os.close();
				} catch (IOException e) {
					Log.e("KM", "Error saving panorama", e);
					return null;
				}
				// Recycled only after compress has written it; the file is what is passed on.
				panorama.recycle();
				bitmapManager.cropAndSave(file.getAbsolutePath());
				return file.getAbsolutePath();
			}

			@Override
			protected void onPostExecute(String path) {
				waitDialog.dismiss();
				// null comes back from doInBackground when writing the file failed.
				if (path == null) {
					Toast.makeText(Camera3D.this, R.string.msg_save_3d_error, Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(Camera3D.this, Photo3DViewer.class);
				intent.putExtra("imgPath", path);
				startActivity(intent);
				// Finishing removes the camera from the back stack once the viewer is open.
				finish();
			}
		}.execute();
	}

	/**
	 * Lays the frames side by side, each next one over the previous one's right strip. The frames
	 * are read at a reduced size, and the overlap shrinks with them.
	 */
	private Bitmap joinFrames(List<String> paths) {
		// The first frame's reduced size sets the panorama's height and the width used for every
		// frame.
		Bitmap first = bitmapManager.loadBitmap(paths.get(0), 1500, 1500);
		int width = first.getWidth();
		// Frames 3000 wide with a 600-wide strip, read back 1500 wide, give 600 * 1500 / 3000 =
		// 300; multiplying before dividing keeps integer precision.
		int overlap = stripWidth * width / frameWidth;
		// The first frame in full plus (width - overlap) per further frame: three 1500-wide frames
		// with a 300 overlap give 1500 + 1200 * 2 = 3900.
		Bitmap panorama = Bitmap.createBitmap(width + (width - overlap) * (paths.size() - 1),
				first.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(panorama);
		canvas.drawBitmap(first, 0, 0, null);
		first.recycle();
		for (int i = 1; i < paths.size(); i++) {
			Bitmap frame = bitmapManager.loadBitmap(paths.get(i), 1500, 1500);
			// Frame i starts at i * (width - overlap), so its left overlap pixels are drawn over
			// the previous frame's right strip.
			canvas.drawBitmap(frame, i * (width - overlap), 0, null);
			// Recycling each frame after drawing keeps only one reduced frame in memory beside the
			// panorama.
			frame.recycle();
		}
		return panorama;
	}
}
