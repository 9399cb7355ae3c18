/*
 * Saves camera captures as numbered JPEG files in a per-session folder and returns a narrow
 * translucent strip cut from the right edge of each capture. It also loads stored images
 * downsampled to a requested size, rotates or mirrors frames, and crops black borders out of a
 * saved image in place. The constructor picks the storage root. saveBitmap with time 1 must come
 * first in a session, because it creates the session folder and the path list that later calls and
 * getFilePaths use. loadBitmap goes through decodeSampledFile and calculateInSampleSize, and
 * cropAndSave builds on loadBitmap and copyStream.
 */
package com.prileNex.CamerahD.app;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BitmapManager {
	public static HashMap<String, WeakReference<Bitmap>> bitmapCache = new HashMap<String, WeakReference<Bitmap>>();
	private Context context;
	private File cacheDir;
	/**
	 * Absolute paths of the files written in the current session, in call order; a new list
	 * replaces it when saveBitmap gets time 1.
	 */
	private List<String> filePaths;
	/**
	 * Folder for the current session's files; replaced whenever saveBitmap is called with time 1,
	 * and null before that.
	 */
	File sessionDir = null;

	/**
	 * Uses AppConfig.storagePath when external storage is mounted, otherwise the app's private
	 * cache folder. The empty .nomedia file asks the media scanner to skip the folder; an existing
	 * one is left as is, and a failure to create it is ignored.
	 */
	public BitmapManager(Context target) {
		this.context = target;

		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED))
			cacheDir = new File(AppConfig.storagePath);
		else
			cacheDir = context.getCacheDir();

		if (!cacheDir.exists())
			cacheDir.mkdirs();

		File noMediaFile = new File(cacheDir, ".nomedia");
		try {
			noMediaFile.createNewFile();
		} catch (IOException e) {
		}

	}

	/**
	 * Writes the whole capture, mirrored first for the front camera, as time.jpeg in the session
	 * folder, and returns only a strip from its right edge, drawn at the overlay alpha. After an
	 * OutOfMemoryError or IOException, the strip is returned if it was made before the error, and
	 * an OutOfMemoryError also recycles the input bitmap; any other exception gives null.
	 */
	public Bitmap saveBitmap(Bitmap bitmap, int flag, float ux, float wx,
			float wy, Point cameraSize, int time, Camera.Size picturesize,
			int orientation) {

		Bitmap croppedBitmap = null;
		InputStream is = null;

		Log.v("KM", "Starting Bitmap is saving : w=" + bitmap.getWidth()
				+ ", h=" + bitmap.getHeight());

		String filename = time + ".jpeg";

		// A value of 1 opens a new session: a fresh path list and a folder named by the current
		// time in milliseconds. Calls with other values add to the folder and list of the last
		// session.
		if (time == 1) {
			filePaths = new ArrayList<String>();
			sessionDir = new File(cacheDir, Long.toString(System
					.currentTimeMillis()));
			sessionDir.mkdirs();
		}

		int w = picturesize.width;
		int h = picturesize.height;

		float cameraRatio = (float) w / h * 1.0f;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float bitmapRatio = (float) width / height * 1.0f;

		if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			cameraRatio = (float) w / h * 1.0f;
			bitmapRatio = (float) width / height * 1.0f;
		} else {
			cameraRatio = (float) w / h * 1.0f;
			bitmapRatio = (float) height / width * 1.0f;
		}

		File f = new File(sessionDir, filename);

		// An earlier file with the same number in this session is replaced, and its path is listed
		// again.
		if (f.exists())
			f.delete();

		filePaths.add(f.getAbsolutePath());

		if (bitmap != null) {

			try {
				// The matrix with -1 in its first cell negates x, giving a left-right mirror image
				// for the front camera.
				if (flag == Camera.CameraInfo.CAMERA_FACING_FRONT) {

					float mirrorY[] = { -1, 0, 0, 0, 1, 0, 0, 0, 1 };

					Matrix matrixMirrorY = new Matrix();
					matrixMirrorY.setValues(mirrorY);

					Matrix transformMatrix = new Matrix();
					transformMatrix.postConcat(matrixMirrorY);

					bitmap = Bitmap.createBitmap(bitmap, 0, 0,
							bitmap.getWidth(), bitmap.getHeight(),
							transformMatrix, true);
				}

				Log.v("KM", "Bitmap is saving : w=" + bitmap.getWidth()
						+ ", h=" + bitmap.getHeight());

				float x = cameraSize.x;
				float y = cameraSize.y;

				int bitmapHeight = bitmap.getHeight();
				int bitmapWidth = bitmap.getWidth();

				// This maps preview pixels to bitmap pixels. With a 1920-wide bitmap and a
				// 960-wide preview, differenceX is 2. The strip is 33% of the preview, 316.8, so
				// stripWidth = (int) 633.6 = 633.
				float differenceY = bitmapHeight * 1.0f / (int) y * 1.0f;
				float differenceX = bitmapWidth * 1.0f / (int) x * 1.0f;
				float sectionWidth = (cameraSize.x * 0.33f);
				int stripWidth = (int) (differenceX * sectionWidth);

				croppedBitmap = Bitmap.createBitmap(stripWidth, bitmap.getHeight(),
						Bitmap.Config.ARGB_8888);

				Canvas canvas = new Canvas(croppedBitmap);

				final Paint paint = new Paint();

				paint.setFilterBitmap(true);
				paint.setAlpha(AppConfig.overlayAlpha);

				// The source is the rightmost stripWidth columns, stretched over the whole strip
				// bitmap, which is the same size.
				float left = bitmap.getWidth() - stripWidth;
				int top = 0;
				int right = bitmap.getWidth();
				int bottom = bitmap.getHeight();

				canvas.drawBitmap(bitmap, new Rect((int) left, top, right, bottom),
						new RectF(0, 0, canvas.getWidth(), canvas.getHeight()),
						paint);

				Log.v("KM", "(" + left + ", " + top + " ," + right + " , "
						+ bottom);

				ByteArrayOutputStream bos = new ByteArrayOutputStream();

				// The saved file holds the full bitmap, not the strip; it is compressed to memory
				// at quality 85 and then copied to disk.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 85, bos);
				is = new ByteArrayInputStream(bos.toByteArray());

				OutputStream os = new FileOutputStream(f);
				copyStream(is, os);
				os.close();

			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				if (bitmap != null) {
					bitmap.recycle();
				}

				System.gc();
			} catch (IOException e) {

			} catch (Exception e) {
				e.printStackTrace();
				croppedBitmap = null;

			} finally {
				try {
					if (is != null)
						is.close();
				} catch (IOException e) {
				}
			}

		}
		return croppedBitmap;

	}

	/**
	 * Returns null when the file is missing or decoding throws; otherwise the image decoded with a
	 * sample size chosen for width by height.
	 */
	public Bitmap loadBitmap(String file, int width, int height) {
		Bitmap bitmap = null;
		File readImage = new File(file);

		if (readImage.exists()) {
			try {
				bitmap = decodeSampledFile(readImage, width, height);
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
		return bitmap;
	}

	public static Bitmap decodeSampledFile(File readImage, int width, int height) {
		Bitmap bitmap = null;
		InputStream in = null;
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions, and the second decodes with the computed
		// sample size. A missing file yields null. Each pass closes its stream.
		options.inJustDecodeBounds = true;
		try {
			in = new FileInputStream(readImage);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
		} catch (IOException e) {
		}
		options.inSampleSize = calculateInSampleSize(options, width, height);
		options.inTempStorage = new byte[16 * 1024];
		options.inJustDecodeBounds = false;
		try {
			in = new FileInputStream(readImage);
			bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
		} catch (IOException e) {
		}
		return bitmap;
	}

	/**
	 * Neither stream is closed here. A read or write error stops the copy and is thrown to the
	 * caller; a partial file may remain.
	 */
	public static void copyStream(InputStream is, OutputStream os) throws IOException {
		final int buffer_size = 1024;
		byte[] bytes = new byte[buffer_size];
		while (true) {
			int count = is.read(bytes, 0, buffer_size);
			if (count == -1)
				break;
			os.write(bytes, 0, count);
		}
	}

	/**
	 * Starts from the ratio of the image's shorter side to the matching requested side, rounded,
	 * then raises it until the decoded pixel count is at most twice the requested area. For a
	 * 4000x3000 image and 1500x1500 requested: round(3000/1500) = 2, and 12,000,000 / 4 =
	 * 3,000,000 is under the 4,500,000 cap, so 2 is returned. Images no larger than the request in
	 * either side get 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}

			float totalPixels = width * height;
			float totalReqPixelsCap = reqWidth * reqHeight * 2;

			// When rounding gave 0 for a non-empty image, the float division by zero yields
			// infinity, so the loop lifts the value to at least 1.
			while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
				inSampleSize++;
			}
		}
		return inSampleSize;
	}

	/**
	 * Turns the bitmap 90 degrees clockwise, mirroring it left to right first when the camera id
	 * is 1. If that runs out of memory it tries once more with the result scaled to a quarter per
	 * side; a second OutOfMemoryError is not caught.
	 */
	public Bitmap rotateBitmap(Bitmap bitmap, int currentCameraId) {
		Bitmap rotated = null;
		Matrix matrix = new Matrix();
		try {
			if (currentCameraId == 1) {
				float mirrorY[] = { -1, 0, 0, 0, 1, 0, 0, 0, 1 };

				Matrix matrixMirrorY = new Matrix();
				matrixMirrorY.setValues(mirrorY);

				matrix.postConcat(matrixMirrorY);
				matrix.postRotate(90);
			} else {
				matrix.postRotate(90);
			}
			rotated = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			// The whole picture again, at a quarter of its width and height.
			matrix.postScale(0.25f, 0.25f);
			rotated = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			Log.e("loader", "width:" + rotated.getWidth() + " height:"
					+ rotated.getHeight());
		}

		return rotated;
	}

	/**
	 * Returns the live list of the current session, not a copy; it is null until saveBitmap has
	 * been called with time 1.
	 */
	public List<String> getFilePaths() {
		return filePaths;
	}

	/**
	 * Trims black borders from the image at filePath, decoded with a sample size for 1500x1500,
	 * and writes the trimmed image back to that path. Each edge is found by scanning only the
	 * middle 80% of rows or columns, so marks near the corners do not limit the trim.
	 */
	public Bitmap cropAndSave(String filePath) {
		Bitmap bitmap = loadBitmap(filePath, 1500, 1500);
		int bw = bitmap.getWidth();
		int bh = bitmap.getHeight();
		int pixels[] = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(),
				bitmap.getHeight());

		int left = 0;
		int top = 0;
		// right and bottom start above any real pixel index, so the first scanned line that has
		// picture sets them.
		int right = 10000;
		int bottom = 10000;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		// Only pixels exactly equal to opaque pure black count as border, so near-black JPEG noise
		// ends a run.
		double margin = 0.1;

		// Left edge: largest index of the first non-black pixel over the middle rows
		int row = (int) (height * margin);
		while (row < height - (height * margin)) {
			int k = 0;
			// k ends at the count of leading black pixels; a row that is black all the way gives k
			// == width and is skipped.
			while (k < width && pixels[k + row * width] == Color.BLACK)
				k++;
			// Taking the largest run over all scanned rows makes the crop clear the border in
			// every row, even where other rows already show picture there.
			if (k < width && k > left)
				left = k;
			row++;
		}

		// Right edge: smallest index of the last non-black pixel over the middle rows
		row = (int) (height * margin);
		while (row < height - (height * margin)) {
			int k = width - 1;
			while (k > 0 && pixels[k + row * width] == Color.BLACK)
				k--;
			if (k > 0 && k < right)
				right = k;
			row++;
		}

		// Top edge: largest index of the first non-black pixel over the middle columns
		int col = (int) (width * margin);
		while (col < width - (width * margin)) {
			int k = 0;
			while (k < height && pixels[col + k * width] == Color.BLACK)
				k++;
			if (k < height && k > top)
				top = k;
			col++;
		}

		// Bottom edge: smallest index of the last non-black pixel over the middle columns
		col = width - (int) (width * margin);
		// This pass walks columns from width minus 10% down to just above 10%; the direction does
		// not change the minimum found.
		while (col > (int) (width * margin)) {
			int k = height - 1;
			while (k > 0 && pixels[col + k * width] == Color.BLACK)
				k--;
			if (k > 0 && k < bottom)
				bottom = k;
			col--;
		}

		// Rect right and bottom are exclusive, hence the +1: with left 12 and right 987 the crop
		// is 976 pixels wide.
		Rect cropRect = new Rect(left, top, right + 1, bottom + 1);
		Log.e("KM", "******Cropping Rect************************");
		Log.e("KM", "w : " + cropRect.width() + " h : " + cropRect.height());
		Log.e("KM", "left: " + left + "top: " + top + "right: " + right
				+ "bottom: " + bottom);
		Log.e("KM", "***************Bitmap**********************");
		Log.e("KM", "w : " + bw + " h : " + bh);
		Rect rectDest = new Rect(0, 0, cropRect.width(), cropRect.height());

		Bitmap resultBmp = Bitmap.createBitmap(cropRect.width(),
				cropRect.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(resultBmp);
		canvas.drawBitmap(bitmap, cropRect, rectDest, null);

		// The cropped image replaces the file it was loaded from. It is written to a file beside
		// it first, so a failed write leaves the original in place and returns null.
		File f = new File(filePath);
		File written = new File(filePath + ".tmp");

		InputStream is;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			resultBmp.compress(Bitmap.CompressFormat.JPEG, 85, bos);
			is = new ByteArrayInputStream(bos.toByteArray());

			OutputStream os = new FileOutputStream(written);

			copyStream(is, os);
			os.close();
			if (!written.renameTo(f))
				throw new IOException("Cannot replace " + filePath);

		} catch (IOException e) {
			e.printStackTrace();
			written.delete();
			return null;
		}

		return resultBmp;
	}
}
