/*
 * Shows a looping animated image from a raw resource and picks the playback path by API level.
 * From Android 9 an AnimatedImageDrawable draws through ImageView and movie stays null. Before
 * that a Movie is drawn by hand in onDraw, which takes over whenever movie is set. Nothing plays
 * until setGif is called.
 */
package com.prileNex.CamerahD.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ImageDecoder;
import android.graphics.Movie;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;

/**
 * Plays an animated GIF from the raw resources, looping, scaled into the view.
 */
public class View3D extends ImageView {

	public enum ScaleMode {
		FIT_CENTER
	}

	private Movie movie;
	private long movieStart;

	public View3D(Context context) {
		super(context);
	}

	public View3D(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGif(int rawRes, ScaleMode mode) {
		// ScaleMode names must match ImageView.ScaleType names, or valueOf throws
		// IllegalArgumentException.
		setScaleType(ScaleType.valueOf(mode.name()));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			// Movie is deprecated from Android 9 on: the platform's animated drawable plays it.
			try {
				Drawable gif = ImageDecoder.decodeDrawable(
						ImageDecoder.createSource(getResources(), rawRes));
				setImageDrawable(gif);
				// An AnimatedImageDrawable stays on its first frame until it is started.
				if (gif instanceof AnimatedImageDrawable) {
					((AnimatedImageDrawable) gif).start();
				}
			} catch (IOException e) {
				Log.e("KM", "Error loading gif", e);
			}
		} else {
			// Movie draws only on a software layer.
			setLayerType(LAYER_TYPE_SOFTWARE, null);
			movie = Movie.decodeStream(getResources().openRawResource(rawRes));
			// Zero marks the start as unset, so the next onDraw records the current time as the
			// start.
			movieStart = 0;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null) {
			super.onDraw(canvas);
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (movieStart == 0) {
			movieStart = now;
		}
		movie.setTime(movie.duration() > 0 ? (int) ((now - movieStart) % movie.duration()) : 0);
		// Fit-centre by hand: a 200 x 200 movie in a 1000 x 500 view gets scale 2.5, is drawn 500
		// x 500 and shifted 250 right.
		float scale = Math.min((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
		canvas.save();
		canvas.translate((getWidth() - movie.width() * scale) / 2, (getHeight() - movie.height() * scale) / 2);
		canvas.scale(scale, scale);
		movie.draw(canvas, 0, 0);
		canvas.restore();
		// Asks for the next frame at once, so drawing never stops while a movie is set.
		invalidate();
	}
}
