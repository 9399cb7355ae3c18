/*
 * Keeps a photo and a path recorded in the photo's own pixel coordinates. fitPhoto builds toView,
 * a centred fit from photo to view, and its inverse toPhoto whenever the photo or the view size
 * changes; onTouchEvent maps each touch through toPhoto and extends the path, and onDraw maps back
 * through toView. In outline mode the path is drawn yellow and read by getOutline; in erase mode
 * every touch event redraws the whole path into the photo with a CLEAR paint, so the photo itself
 * changes.
 */
package com.km.cutpaste.util.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a photo fitted in the view and follows one finger over it in the photo's own pixels. In
 * outline mode the finger draws a line that is closed when it lifts; in erase mode the finger
 * wipes the photo to transparent along its way.
 */
public class PhotoTraceView extends View {

	/**
	 * Both widths are in view pixels; fitPhoto converts them to photo pixels.
	 */
	private static final float LINE_WIDTH = 4;
	private static final float ERASER_WIDTH = 40;

	private final Matrix toView = new Matrix();
	private final Matrix toPhoto = new Matrix();
	private final Path path = new Path();
	private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap photo;
	/**
	 * Set only in erase mode; the other methods test it to tell the two modes apart.
	 */
	private Canvas eraseCanvas;

	public PhotoTraceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		linePaint.setStrokeJoin(Paint.Join.ROUND);
		linePaint.setColor(Color.YELLOW);
	}

	/**
	 * erase true wipes the photo itself, which must then be mutable.
	 */
	public void setPhoto(Bitmap photo, boolean erase) {
		this.photo = photo;
		if (erase) {
			eraseCanvas = new Canvas(photo);
			linePaint.setColor(Color.TRANSPARENT);
			// CLEAR makes covered pixels fully transparent whatever the colour.
			linePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		}
		fitPhoto();
		invalidate();
	}

	public Bitmap getPhoto() {
		return photo;
	}

	/** The outline drawn last, in photo pixels. */
	public Path getOutline() {
		return path;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitPhoto();
	}

	private void fitPhoto() {
		// Skipped until the view has a width; onSizeChanged calls it again then.
		if (photo == null || getWidth() == 0) {
			return;
		}
		toView.setRectToRect(new RectF(0, 0, photo.getWidth(), photo.getHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		toView.invert(toPhoto);
		// Line and eraser keep their on-screen width whatever the photo's size.
		float toPhotoScale = toPhoto.mapRadius(1);
		// A 4000-pixel-wide photo fitted into 1000 view pixels gives a factor of 4, so the eraser
		// is 160 photo pixels wide.
		linePaint.setStrokeWidth((eraseCanvas != null ? ERASER_WIDTH : LINE_WIDTH) * toPhotoScale);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (photo == null) {
			return;
		}
		canvas.drawBitmap(photo, toView, bitmapPaint);
		// In erase mode the strokes are already in the photo, so the path is not drawn again.
		if (eraseCanvas == null) {
			canvas.save();
			canvas.concat(toView);
			canvas.drawPath(path, linePaint);
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (photo == null) {
			return false;
		}
		float[] point = {event.getX(), event.getY()};
		toPhoto.mapPoints(point);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				path.reset();
				path.moveTo(point[0], point[1]);
				break;
			case MotionEvent.ACTION_MOVE:
				path.lineTo(point[0], point[1]);
				break;
			case MotionEvent.ACTION_UP:
				path.lineTo(point[0], point[1]);
				if (eraseCanvas == null) {
					// Only outlines are closed; an erase stroke stays open so its end is not
					// joined back to its start.
					path.close();
				}
				break;
		}
		if (eraseCanvas != null) {
			// The whole path since the down is redrawn on every event; clearing already cleared
			// pixels again changes nothing.
			eraseCanvas.drawPath(path, linePaint);
		}
		invalidate();
		return true;
	}
}
