package com.km.drawonphotolib.brushstyles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Stand-in for the drawing library's bitmap scaler: makes a new bitmap of a source scaled to a
 * wanted size, either filling it and cropping the overflow or fitting inside it.
 */
public class BitmapScaler {

	/**
	 * CROP fills the whole size and cuts off what overflows, centred; FIT keeps the whole image
	 * and the aspect, so one side may come out smaller than asked.
	 */
	public enum ScalingLogic {
		CROP, FIT
	}

	public static Bitmap createScaledBitmap(Bitmap source, int width, int height,
			ScalingLogic scalingLogic) {
		int sw = source.getWidth();
		int sh = source.getHeight();
		Rect src = new Rect(0, 0, sw, sh);
		Rect dst = new Rect(0, 0, width, height);
		if (scalingLogic == ScalingLogic.CROP) {
			// The largest centred part of the source with the aspect of width x height
			int cw = Math.min(sw, (int) ((long) sh * width / height));
			int ch = Math.min(sh, (int) ((long) sw * height / width));
			src.set((sw - cw) / 2, (sh - ch) / 2, (sw - cw) / 2 + cw, (sh - ch) / 2 + ch);
		} else if ((long) sw * height > (long) sh * width) {
			dst.bottom = Math.max(1, (int) ((long) sh * width / sw));
		} else {
			dst.right = Math.max(1, (int) ((long) sw * height / sh));
		}
		Bitmap scaled = Bitmap.createBitmap(dst.width(), dst.height(), Bitmap.Config.ARGB_8888);
		new Canvas(scaled).drawBitmap(source, src, dst, new Paint(Paint.FILTER_BITMAP_FLAG));
		return scaled;
	}
}
