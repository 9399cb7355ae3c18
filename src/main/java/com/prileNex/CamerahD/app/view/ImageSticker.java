/*
 * Keeps a sticker's centre, uniform scale and angle in degrees, and builds one matrix from them
 * that draw, drawSelection and contains all use. The matrix moves the bitmap's centre to the
 * origin, scales, rotates and then moves it to the centre. contains maps the touch point back
 * through the inverse matrix and tests it against the unscaled bitmap rectangle.
 */
package com.prileNex.CamerahD.app.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A free sticker or text image over the collage: dragged, pinched and rotated by the user.
 */
public class ImageSticker {

	private final Bitmap bitmap;
	private final float density;
	private float centerX, centerY;
	private float scale = 1;
	private float angle;
	private boolean selected;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	public ImageSticker(Bitmap bitmap, Resources res) {
		this.bitmap = bitmap;
		this.density = res.getDisplayMetrics().density;
	}

	/**
	 * Centres the sticker on center; with fit, a sticker wider or taller than half the view is
	 * scaled down to that.
	 */
	public void load(boolean fit, int[] center, int viewWidth) {
		centerX = center[0];
		centerY = center[1];
		int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
		// Example: an 800x400 bitmap in a 1000 px wide view with fit gets scale 500 / 800 = 0.625;
		// without fit, or when the longer side is at most 500, the scale is 1.
		scale = fit && side > viewWidth / 2 ? (viewWidth / 2f) / side : 1;
	}

	private Matrix getMatrix() {
		Matrix matrix = new Matrix();
		matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
		matrix.postScale(scale, scale);
		matrix.postRotate(angle);
		matrix.postTranslate(centerX, centerY);
		return matrix;
	}

	void draw(Canvas canvas) {
		canvas.drawBitmap(bitmap, getMatrix(), paint);
	}

	/** A frame around the sticker, turned with it. */
	void drawSelection(Canvas canvas, Paint markPaint) {
		canvas.save();
		canvas.concat(getMatrix());
		// Dividing by scale cancels the matrix's scaling, so the frame line stays about 2 dp wide
		// on screen at any size.
		markPaint.setStrokeWidth(2 * density / scale);
		canvas.drawRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), markPaint);
		canvas.restore();
	}

	public boolean contains(float x, float y) {
		Matrix inverse = new Matrix();
		getMatrix().invert(inverse);
		float[] p = { x, y };
		inverse.mapPoints(p);
		return p[0] >= 0 && p[1] >= 0 && p[0] < bitmap.getWidth() && p[1] < bitmap.getHeight();
	}

	public void move(float dx, float dy) {
		centerX += dx;
		centerY += dy;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
