/*
 * Holds a bitmap and the rectangle it is stretched into; moveBy and scaleBy change only that
 * rectangle. draw mirrors about the rectangle's centre when flipped, so contains works the same
 * whether or not the image is mirrored.
 */
package com.km.cutpaste.util.sticker.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A photo placed on the sticker canvas: where it is drawn, and whether it is mirrored. It is
 * moved by dragging and resized by pinching about its centre.
 */
public class StickerImage {

	private final Bitmap bitmap;
	private final RectF bounds = new RectF();
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
	private boolean flipped;

	public StickerImage(Bitmap bitmap, Resources res) {
		this.bitmap = bitmap;
		// Starts at the bitmap's own pixel size at the origin.
		bounds.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
	}

	public void setPosition(RectF rect, boolean flipped) {
		bounds.set(rect);
		this.flipped = flipped;
	}

	public void flip() {
		flipped = !flipped;
	}

	public boolean contains(float x, float y) {
		return bounds.contains(x, y);
	}

	public void moveBy(float dx, float dy) {
		bounds.offset(dx, dy);
	}

	public void scaleBy(float factor) {
		// A 100x50 rectangle centred at (200,100) scaled by 1.2 becomes 120x60, still centred at
		// (200,100).
		float halfWidth = bounds.width() * factor / 2;
		float halfHeight = bounds.height() * factor / 2;
		float cx = bounds.centerX();
		float cy = bounds.centerY();
		bounds.set(cx - halfWidth, cy - halfHeight, cx + halfWidth, cy + halfHeight);
	}

	public void draw(Canvas canvas) {
		canvas.save();
		if (flipped) {
			// Mirroring about the centre keeps the image inside the same rectangle.
			canvas.scale(-1, 1, bounds.centerX(), bounds.centerY());
		}
		canvas.drawBitmap(bitmap, null, bounds, paint);
		canvas.restore();
	}
}
