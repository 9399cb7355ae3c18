package com.km.lwp;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Display;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.km.drawonphotolib.brushstyles.BitmapScaler;
import com.km.lwp.bean.WallpaperRegistry;

import java.io.File;
import java.util.ArrayList;

public class WallpaperLoader {

	private static SharedPreferences prefs;
	private static int displayWidth;
	private static int displayHeight;
	/**
	 * A new list is assigned on every load call; code holding the earlier reference keeps the
	 * earlier list.
	 */
	public static ArrayList<Bitmap> wallpaperBitmaps;
	private static int backgroundWallpaper;

	/**
	 * When shouldAllLoaded is true, it decodes fullSizePaths at their own size. When false, it
	 * decodes croppedPaths and scales each to 480x800 or 800x480.
	 */
	public static void load(Context context, boolean shouldAllLoaded) {

		prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		backgroundWallpaper = prefs.getInt("background_wallpaper", 1);
		wallpaperBitmaps = new ArrayList<Bitmap>();
		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		displayHeight = display.getHeight();
		displayWidth = display.getWidth();

		if (wallpaperBitmaps != null && wallpaperBitmaps.size() > 0) {
			wallpaperBitmaps.clear();
		}

		if (shouldAllLoaded) {

			loadFullSizeBitmaps(context);
		} else {

			if (wallpaperBitmaps != null && wallpaperBitmaps.size() > 0) {
				wallpaperBitmaps.clear();
			}
			if (backgroundWallpaper > 1) {
				backgroundWallpaper = 1;
			}
			loadCroppedBitmaps(context);

		}

	}

	private static void loadCroppedBitmaps(Context context) {
		Bitmap bitmap;
		// WallpaperRegistry.rotation is read for every item, so it must be set before this runs.
		for (int count = 0; count < WallpaperRegistry.croppedPaths.size(); count++) {
			String uri = WallpaperRegistry.croppedPaths.get(count);
			if (uri.contains("drawable://")) {
				int res = WallpaperRegistry.getDrawableResId(uri);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// An inSampleSize of 1 decodes the full resolution, so each source is held whole
				// in memory until BitmapScaler reduces it.
				options.inSampleSize = 1;

				bitmap = BitmapFactory.decodeResource(context.getResources(),
						res, options);
				if (bitmap != null && !bitmap.isRecycled()) {
					// Portrait rotations crop to 480x800, others to 800x480
					if (WallpaperRegistry.rotation == 0
							|| WallpaperRegistry.rotation == 180) {

						bitmap = BitmapScaler.createScaledBitmap(bitmap, 480, 800,
								BitmapScaler.ScalingLogic.CROP);
					} else {
						bitmap = BitmapScaler.createScaledBitmap(bitmap, 800, 480, BitmapScaler.ScalingLogic.CROP);
					}

					wallpaperBitmaps.add(bitmap);
				}
			} else {
				ImageLoader imageLoader = ImageLoader
						.getInstance();
				// Other uris need a File from imageLoader.getDiskCache().get(uri). If that file does not exist,
				// the entry is skipped without decoding.
				File imageFile = imageLoader.getDiskCache().get(uri);
				if (imageFile.exists()) {
					String imagePath = imageFile.getAbsolutePath();
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 1;
					bitmap = BitmapFactory.decodeFile(imagePath, options);
					if (bitmap != null && !bitmap.isRecycled()) {
						if (WallpaperRegistry.rotation == 0
								|| WallpaperRegistry.rotation == 180) {
							bitmap = BitmapScaler.createScaledBitmap(bitmap, 480, 800, BitmapScaler.ScalingLogic.CROP);
						} else {
							bitmap = BitmapScaler.createScaledBitmap(bitmap, 800, 480, BitmapScaler.ScalingLogic.CROP);
						}
						wallpaperBitmaps.add(bitmap);
					}
				}
			}

		}
	}

	private static void loadFullSizeBitmaps(Context context) {
		Bitmap bitmap;
		// Unlike loadCroppedBitmaps, no scaling or crop is applied; each bitmap keeps its decoded
		// size.
		for (int count = 0; count < WallpaperRegistry.fullSizePaths.size(); count++) {
			String uri = WallpaperRegistry.fullSizePaths.get(count);
			if (uri.contains("drawable://")) {
				int res = WallpaperRegistry.getDrawableResId(uri);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 1;

				bitmap = BitmapFactory.decodeResource(context.getResources(),
						res, options);
				if (bitmap != null && !bitmap.isRecycled()) {

					wallpaperBitmaps.add(bitmap);
				}
			} else {
				ImageLoader imageLoader = ImageLoader
						.getInstance();

				File imageFile = imageLoader.getDiskCache().get(uri);

				// As in the cropped loader, a uri with no disk-cache file is skipped without
				// decoding.
				if (imageFile.exists()) {

					String imagePath = imageFile.getAbsolutePath();
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 1;

					bitmap = BitmapFactory.decodeFile(imagePath, options);
					if (bitmap != null && !bitmap.isRecycled()) {
						wallpaperBitmaps.add(bitmap);
					}
				}

			}
		}

	}
}
