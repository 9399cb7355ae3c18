package com.km.textartlib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.prileNex.CamerahD.app.R;

/**
 * Stand-in for the maker's text-art screen: the typed text is drawn onto a transparent bitmap
 * sized to it (filled with the EXTRA_TEXTURE drawable when one is given, else a plain colour),
 * saved as a PNG, and its path returned under "textimgurl".
 */
public class TextArtLibActivity extends Activity {

	private static final int TEXT_COLOR = 0xFFFF5722;

	private EditText textInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stub_textart);
		textInput = (EditText) findViewById(R.id.stub_textart_text);
	}

	public void onClickDone(View v) {
		String text = textInput.getText().toString();
		if (text.trim().length() == 0) {
			Toast.makeText(this, R.string.stub_textart_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		File dir = getExternalFilesDir(null);
		if (dir == null) {
			dir = Environment.getExternalStorageDirectory();
		}
		dir.mkdirs();
		File file = new File(dir, "textart_" + System.currentTimeMillis() + ".png");
		Bitmap bitmap = renderText(text);
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Toast.makeText(this, R.string.stub_textart_save_failed, Toast.LENGTH_SHORT).show();
			return;
		} finally {
			bitmap.recycle();
		}
		setResult(RESULT_OK, new Intent().putExtra("textimgurl", file.getAbsolutePath()));
		finish();
	}

	private Bitmap renderText(String text) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 48,
				getResources().getDisplayMetrics()));
		int textureRes = getIntent().getIntExtra(TextArtConstants.EXTRA_TEXTURE, 0);
		Bitmap texture = textureRes != 0
				? BitmapFactory.decodeResource(getResources(), textureRes) : null;
		if (texture != null) {
			paint.setShader(new BitmapShader(texture, Shader.TileMode.REPEAT,
					Shader.TileMode.REPEAT));
		} else {
			paint.setColor(TEXT_COLOR);
		}
		String[] lines = text.split("\n");
		float width = 0;
		for (String line : lines) {
			width = Math.max(width, paint.measureText(line));
		}
		float pad = paint.getTextSize() / 4;
		float lineHeight = paint.getFontSpacing();
		Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(width + 2 * pad),
				(int) Math.ceil(lineHeight * lines.length + 2 * pad), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		for (int i = 0; i < lines.length; i++) {
			canvas.drawText(lines[i], pad, pad - paint.ascent() + i * lineHeight, paint);
		}
		return bitmap;
	}
}
