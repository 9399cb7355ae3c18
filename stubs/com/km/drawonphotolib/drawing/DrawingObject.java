package com.km.drawonphotolib.drawing;

import java.util.Random;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.MotionEvent;

/**
 * Stands in for the maker's drawing library: one freehand stroke with its brush settings. The
 * touches are collected into a path; draw sets up a paint from the settings and each brush draws
 * the path with it in its own look.
 */
public abstract class DrawingObject {

	protected final Path path = new Path();
	private final Paint paint = new Paint();
	private final Random random = new Random();
	private int color = Color.BLACK;
	private float strokeWidth = 10;
	private float spacing;
	private int softness;
	private int alpha = 255;
	private int style;
	private Paint.Cap strokeCap = Paint.Cap.ROUND;
	private float lastX, lastY;

	protected DrawingObject(int style) {
		this.style = style;
	}

	/**
	 * Down starts the path, moves add smoothed curves through the midpoints, up ends it at the
	 * touch point.
	 */
	public void onTouch(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			path.moveTo(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
			break;
		case MotionEvent.ACTION_UP:
			path.lineTo(x, y);
			break;
		default:
			return;
		}
		lastX = x;
		lastY = y;
	}

	public void draw(Canvas canvas) {
		paint.reset();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(strokeCap);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(color);
		paint.setAlpha(Color.alpha(color) * alpha / 255);
		// The same seed on every redraw keeps scattered marks where they were.
		random.setSeed(style);
		drawStroke(canvas, paint);
	}

	/** Draws the path as a plain line; brushes with another look override this. */
	protected void drawStroke(Canvas canvas, Paint paint) {
		canvas.drawPath(path, paint);
	}

	/** Calls drawAt every step pixels along the path. */
	protected void drawAlong(Canvas canvas, Paint paint, float step) {
		PathMeasure measure = new PathMeasure(path, false);
		float[] pos = new float[2];
		do {
			for (float d = 0; d <= measure.getLength(); d += step) {
				measure.getPosTan(d, pos, null);
				drawAt(canvas, paint, pos[0], pos[1]);
			}
		} while (measure.nextContour());
	}

	/** One mark of a brush drawn with drawAlong. */
	protected void drawAt(Canvas canvas, Paint paint, float x, float y) {
	}

	/** Scatters count dots of the given radius within spread of (x, y). */
	protected void speckle(Canvas canvas, Paint paint, float x, float y, float spread, int count,
			float radius) {
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(x + (random.nextFloat() * 2 - 1) * spread,
					y + (random.nextFloat() * 2 - 1) * spread, radius, paint);
		}
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getStrokeWidth() {
		return (int) strokeWidth;
	}

	public void setStrokeWidth(float strokeWidth) {
		this.strokeWidth = strokeWidth;
	}

	public int getSize() {
		return (int) strokeWidth;
	}

	public void setSize(float size) {
		strokeWidth = size;
	}

	public float getSpacing() {
		return spacing;
	}

	public void setSpacing(float spacing) {
		this.spacing = spacing;
	}

	public int getSoftness() {
		return softness;
	}

	public void setSoftness(int softness) {
		this.softness = softness;
	}

	public int getAlpha() {
		return alpha;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public int getOpacity() {
		return alpha;
	}

	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public void setStrokeCap(Paint.Cap cap) {
		strokeCap = cap;
	}
}
