package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyle;
import com.km.drawonphotolib.drawing.DrawingObject;

/**
 * Stands in for the maker's drawing library: a broad, square-ended, slightly see-through line.
 */
public class MarkerBrush extends DrawingObject {

	public MarkerBrush() {
		super(BrushStyle.MARKER);
	}

	@Override
	protected void drawStroke(Canvas canvas, Paint paint) {
		paint.setStrokeCap(Paint.Cap.SQUARE);
		paint.setStrokeJoin(Paint.Join.BEVEL);
		paint.setStrokeWidth(paint.getStrokeWidth() * 1.5f);
		paint.setAlpha(paint.getAlpha() * 4 / 5);
		canvas.drawPath(path, paint);
	}
}
