/*
 * Writes a bitmap to a JPEG named by the current time in milliseconds, off the UI thread.
 * onPreExecute shows a spinner, doInBackground makes the folder and compresses at quality 95, and
 * onPostExecute, back on the UI thread, dismisses the spinner and then shows an error toast for a
 * null path, or a success toast followed by onResult. The activity passed in must implement
 * ResultListener, or the final cast throws ClassCastException.
 */
package com.prileNex.CamerahD.app.threedmirrors.effects;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.prileNex.CamerahD.app.R;
import com.prileNex.CamerahD.app.help.ResultListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a finished picture as a JPEG into the creations folder (the one CreationGallery lists),
 * under a progress dialog, then hands the saved path to the activity, which is a ResultListener.
 */
public class ImageSaveTask extends AsyncTask<Void, Void, String> {

	private final Activity activity;
	private final Bitmap bitmap;
	private ProgressDialog dialog;

	public ImageSaveTask(Activity activity, Bitmap bitmap) {
		this.activity = activity;
		this.bitmap = bitmap;
	}

	@Override
	protected void onPreExecute() {
		// The last argument false makes the dialog non-cancelable, so the user cannot dismiss it
		// while the write runs.
		dialog = ProgressDialog.show(activity, null, activity.getString(R.string.msg_saving_img), true, false);
	}

	@Override
	protected String doInBackground(Void... params) {
		File dir = new File(Environment.getExternalStorageDirectory(), "Dexati" + File.separator + "panoramaCamera");
		// The result of mkdirs is not checked; if the folder cannot be made, the FileOutputStream
		// below throws, and the task returns null.
		dir.mkdirs();
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
			out.close();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String path) {
		dialog.dismiss();
		if (path == null) {
			Toast.makeText(activity, R.string.msg_save_image_error, Toast.LENGTH_SHORT).show();
			return;
		}
		Toast.makeText(activity, R.string.msg_image_saved, Toast.LENGTH_SHORT).show();
		((ResultListener) activity).onResult(path);
	}
}
