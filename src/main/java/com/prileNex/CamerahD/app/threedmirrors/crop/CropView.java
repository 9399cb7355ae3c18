/*
 * Keeps the crop box in picture pixels and rebuilds the picture-to-view fit on every draw and
 * touch, so size changes need no extra handling. onDraw maps the box to the screen, and
 * onTouchEvent maps touches back to picture pixels, picks a mode on down and moves or resizes the
 * box on each move. Until setImageBitmap is called, draws and touches are ignored.
 */
package com.prileNex.CamerahD.app.threedmirrors.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture fitted to the view with a square crop box: dragging inside the box moves it,
 * dragging a corner resizes it about the opposite corner, always within the picture.
 */
public class CropView extends View {

	/** How near a corner, in dp, a touch grabs it. */
	private static final float HANDLE_DP = 24f;
	/** The smallest side of the box on screen, in dp. */
	private static final float MIN_SIDE_DP = 48f;

	/**
	 * Touch modes are chosen on ACTION_DOWN and kept until up or cancel.
	 */
	private static final int NONE = 0, MOVE = 1, RESIZE = 2;

	private Bitmap bitmap;
	/** The box in picture pixels. */
	private RectF crop = new RectF();
	private Matrix matrix = new Matrix();
	private float scale = 1f;
	private int mode = NONE;
	/**
	 * The anchor is the corner held fixed while resizing; lastX and lastY are the previous touch,
	 * both in picture pixels.
	 */
	private float anchorX, anchorY, lastX, lastY;
	private Paint shadePaint = new Paint();
	private Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CropView(Context context, AttributeSet attrs) {
		super(context, attrs);
		shadePaint.setColor(0x99000000);
		boxPaint.setColor(Color.WHITE);
		boxPaint.setStyle(Paint.Style.STROKE);
		boxPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	/** Shows bitmap with the largest centred square as the box. */
	public void setImageBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		float side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		crop.set(0, 0, side, side);
		crop.offset((bitmap.getWidth() - side) / 2f, (bitmap.getHeight() - side) / 2f);
		invalidate();
	}

	/** The box in picture pixels, square and inside the picture. */
	public Rect getCropRect() {
		int side = Math.round(crop.width());
		// Rounding can push the box one pixel past the edge: with width 800, left 600.6 and side
		// 199.6 round to 601 and 200, so left drops to 600.
		int left = Math.min(Math.round(crop.left), bitmap.getWidth() - side);
		int top = Math.min(Math.round(crop.top), bitmap.getHeight() - side);
		return new Rect(left, top, left + side, top + side);
	}

	private void updateMatrix() {
		scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
		matrix.setScale(scale, scale);
		matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null)
			return;
		updateMatrix();
		canvas.drawBitmap(bitmap, matrix, null);
		RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF box = new RectF();
		matrix.mapRect(image);
		matrix.mapRect(box, crop);
		canvas.save();
		// Clipping out the box and then filling the picture shades only the part outside the box.
		canvas.clipRect(box, Region.Op.DIFFERENCE);
		canvas.drawRect(image, shadePaint);
		canvas.restore();
		canvas.drawRect(box, boxPaint);
		float r = HANDLE_DP * getResources().getDisplayMetrics().density / 4f;
		canvas.drawCircle(box.left, box.top, r, boxPaint);
		canvas.drawCircle(box.right, box.top, r, boxPaint);
		canvas.drawCircle(box.left, box.bottom, r, boxPaint);
		canvas.drawCircle(box.right, box.bottom, r, boxPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null)
			return false;
		updateMatrix();
		// The touch in picture pixels.
		float x = (event.getX() - (getWidth() - bitmap.getWidth() * scale) / 2f) / scale;
		float y = (event.getY() - (getHeight() - bitmap.getHeight() * scale) / 2f) / scale;
		float density = getResources().getDisplayMetrics().density;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The grab distance in picture pixels: at density 3 and scale 0.5 it is 144.
			float handle = HANDLE_DP * density / scale;
			mode = NONE;
			float[] corners = { crop.left, crop.top, crop.right, crop.top, crop.left, crop.bottom, crop.right, crop.bottom };
			for (int i = 0; i < corners.length; i += 2) {
				if (Math.hypot(x - corners[i], y - corners[i + 1]) < handle) {
					mode = RESIZE;
					// The opposite corner: for box (100, 100, 500, 500) grabbed at (100, 100) the
					// anchor is (500, 500). Corners are tried in order, so the first one within
					// reach wins.
					anchorX = crop.left + crop.right - corners[i];
					anchorY = crop.top + crop.bottom - corners[i + 1];
					break;
				}
			}
			if (mode == NONE && crop.contains(x, y))
				mode = MOVE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == MOVE) {
				crop.offset(x - lastX, y - lastY);
				// Pushes the box back by any overshoot, so with picture width 800 and right at 820
				// it moves 20 left. The box is never larger than the picture, so at most one side
				// on each axis overshoots.
				crop.offset(Math.max(0, -crop.left) - Math.max(0, crop.right - bitmap.getWidth()),
						Math.max(0, -crop.top) - Math.max(0, crop.bottom - bitmap.getHeight()));
			} else if (mode == RESIZE) {
				// The room from the anchor to the picture edge, in the direction of the drag on
				// each axis.
				float maxSide = Math.min(x >= anchorX ? bitmap.getWidth() - anchorX : anchorX,
						y >= anchorY ? bitmap.getHeight() - anchorY : anchorY);
				// The larger offset sets the side so the box stays square; the minimum is 48 dp in
				// picture pixels, and maxSide wins when it is smaller. With anchor (500, 500) in
				// an 800 x 600 picture and a touch at (300, 450), the side is 200 and the box
				// becomes (300, 300, 500, 500).
				float side = Math.max(Math.abs(x - anchorX), Math.abs(y - anchorY));
				side = Math.min(Math.max(side, MIN_SIDE_DP * density / scale), maxSide);
				float left = x >= anchorX ? anchorX : anchorX - side;
				float top = y >= anchorY ? anchorY : anchorY - side;
				crop.set(left, top, left + side, top + side);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mode = NONE;
			break;
		}
		// Stored after every event, so the first move's delta is measured from the down point.
		lastX = x;
		lastY = y;
		return true;
	}
}
