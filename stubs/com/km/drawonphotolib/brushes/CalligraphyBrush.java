package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyle;
import com.km.drawonphotolib.drawing.DrawingObject;

/**
 * Stands in for the maker's drawing library: a flat nib held at 45 degrees, so the line is broad
 * or thin by its direction.
 */
public class CalligraphyBrush extends DrawingObject {

	public CalligraphyBrush() {
		super(BrushStyle.CALLIGRAPHY);
	}

	@Override
	protected void drawStroke(Canvas canvas, Paint paint) {
		paint.setStrokeWidth(Math.max(1, paint.getStrokeWidth() / 6));
		drawAlong(canvas, paint, 1);
	}

	@Override
	protected void drawAt(Canvas canvas, Paint paint, float x, float y) {
		float half = getStrokeWidth() * 0.35f;
		canvas.drawLine(x - half, y + half, x + half, y - half, paint);
	}
}
