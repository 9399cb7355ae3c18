/*
 * Loads thumbnails with a per-instance in-memory map from path to bitmap. A cached path is shown
 * at once; otherwise an AsyncTask decodes the file at the requested size and, in onPostExecute,
 * stores the result and shows it only if the view's tag still names that path.
 */
package com.km.cutpaste.util.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.prileNex.CamerahD.app.BitmapManager;

import java.io.File;
import java.util.HashMap;

/**
 * Decodes small thumbnails of image files off the UI thread and keeps them until clearCache.
 */
public class ThumbnailLoader {

	private final int width;
	private final int height;
	private final HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();

	public ThumbnailLoader(Context context, int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * Shows the thumbnail of path in imageView. The view's tag holds the path it waits for, so a
	 * view reused for another path meanwhile is left alone.
	 */
	public void loadThumbnail(final String path, final ImageView imageView) {
		Bitmap cached = cache.get(path);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setTag(path);
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				return BitmapManager.decodeSampledFile(new File(path), width, height);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// A failed decode caches nothing, so the next call for that path tries again.
				if (bitmap != null) {
					cache.put(path, bitmap);
					if (path.equals(imageView.getTag())) {
						imageView.setImageBitmap(bitmap);
					}
				}
			}
		}.execute();
	}

	public void clearCache() {
		cache.clear();
	}
}
