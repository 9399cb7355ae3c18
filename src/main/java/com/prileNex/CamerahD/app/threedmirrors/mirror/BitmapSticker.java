/*
 * Holds a bitmap's placement as a centre, a scale per axis and an angle in radians. draw
 * translates, rotates and scales about the centre. contains undoes the rotation on the touch point
 * before testing it. applyTextures resets the placement, and applyEdit takes a new one from a
 * ShapeCallback unless it would shrink a side below the dp limit.
 */
package com.prileNex.CamerahD.app.threedmirrors.mirror;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A picture (sticker or text) placed over the mirror, drawn at its centre, scale and angle.
 */
public class BitmapSticker extends ShapeTarget {

	/** The smallest side, in dp, that a pinch may shrink a sticker to. */
	private static final float MIN_SIZE_DP = 20f;

	private Bitmap bitmap;
	private float minSize;
	private float centerX, centerY, scaleX = 1f, scaleY = 1f, angle;
	private boolean flipped;
	private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

	public BitmapSticker(Bitmap bitmap, Resources res) {
		this.bitmap = bitmap;
		// Turns the dp limit into pixels: on a density-3 screen, 20 dp is 60 px.
		minSize = MIN_SIZE_DP * res.getDisplayMetrics().density;
	}

	public void draw(Canvas canvas) {
		canvas.save();
		canvas.translate(centerX, centerY);
		// angle is stored in radians, as getRotation reports it, so it is converted to degrees for
		// Canvas.rotate.
		canvas.rotate((float) Math.toDegrees(angle));
		canvas.scale(scaleX, scaleY);
		canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f, paint);
		canvas.restore();
	}

	@Override
	public boolean contains(float x, float y) {
		double cos = Math.cos(-angle), sin = Math.sin(-angle);
		float dx = x - centerX, dy = y - centerY;
		// Rotating (dx, dy) by -angle puts the point in the sticker's unrotated frame, so the
		// check below is a plain box test against half the scaled width and height.
		double localX = dx * cos - dy * sin;
		double localY = dx * sin + dy * cos;
		return Math.abs(localX) <= bitmap.getWidth() * scaleX / 2f
				&& Math.abs(localY) <= bitmap.getHeight() * scaleY / 2f;
	}

	public boolean isFlipped() {
		return flipped;
	}

	/**
	 * Places the sticker, unscaled and unrotated, with its top left corner at loc.
	 */
	public void applyTextures(Resources res, int[] loc) {
		centerX = loc[0] + bitmap.getWidth() / 2f;
		centerY = loc[1] + bitmap.getHeight() / 2f;
		scaleX = scaleY = 1f;
		angle = 0;
	}

	/**
	 * Takes the centre, scale and angle the touch gives; refuses a scale that would make a side
	 * smaller than MIN_SIZE_DP.
	 */
	public boolean applyEdit(ShapeCallback shape) {
		// Example: with a 100 px wide bitmap and a 60 px minSize, scaleX 0.5 gives 50 px, so the
		// edit is refused, the old placement stays and false is returned.
		if (bitmap.getWidth() * shape.getScaleX() < minSize || bitmap.getHeight() * shape.getScaleY() < minSize)
			return false;
		centerX = shape.getCenterX();
		centerY = shape.getCenterY();
		scaleX = shape.getScaleX();
		scaleY = shape.getScaleY();
		angle = shape.getAngle();
		return true;
	}

	@Override
	public float getCenterX() {
		return centerX;
	}

	@Override
	public float getCenterY() {
		return centerY;
	}

	@Override
	public float getScaleX() {
		return scaleX;
	}

	@Override
	public float getScaleY() {
		return scaleY;
	}

	@Override
	public float getRotation() {
		return angle;
	}
}
