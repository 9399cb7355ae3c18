package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyle;
import com.km.drawonphotolib.drawing.DrawingObject;

/**
 * Stands in for the maker's drawing library: round dots along the path, the spacing apart.
 */
public class DottedBrush extends DrawingObject {

	public DottedBrush() {
		super(BrushStyle.DOTTED);
	}

	@Override
	protected void drawStroke(Canvas canvas, Paint paint) {
		paint.setStyle(Paint.Style.FILL);
		drawAlong(canvas, paint, Math.max(1, paint.getStrokeWidth() + getSpacing()));
	}

	@Override
	protected void drawAt(Canvas canvas, Paint paint, float x, float y) {
		canvas.drawCircle(x, y, getStrokeWidth() / 2f, paint);
	}
}
