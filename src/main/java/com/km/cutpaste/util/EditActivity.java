/*
 * Opens a saved cut for erasing and overwrites it on save. onCreate decodes the "editimagepath"
 * file and gives PhotoTraceView a mutable ARGB_8888 copy in erase mode, so finger strokes clear
 * pixels of that copy. onSave compresses the same bitmap back over the original path as PNG, which
 * keeps the transparency, and returns the path.
 */
package com.km.cutpaste.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.km.cutpaste.util.helper.PhotoTraceView;
import com.prileNex.CamerahD.app.R;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Advanced edit of a cut ("editimagepath"): the finger erases parts of it, and Save writes it
 * back to the same file and returns that "path".
 */
public class EditActivity extends Activity {

	private PhotoTraceView traceView;
	private String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);
		traceView = (PhotoTraceView) findViewById(R.id.editTraceView);
		path = getIntent().getStringExtra("editimagepath");
		Bitmap cut = BitmapFactory.decodeFile(path);
		if (cut == null) {
			Toast.makeText(this, R.string.msg_load_photo_error, Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		// Erase mode draws into the bitmap itself, so a mutable copy is handed over rather than
		// the decoded bitmap.
		traceView.setPhoto(cut.copy(Bitmap.Config.ARGB_8888, true), true);
	}

	public void onSave(View v) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			traceView.getPhoto().compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			Toast.makeText(this, R.string.msg_save_cut_error, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent data = new Intent();
		data.putExtra("path", path);
		setResult(RESULT_OK, data);
		finish();
	}
}
