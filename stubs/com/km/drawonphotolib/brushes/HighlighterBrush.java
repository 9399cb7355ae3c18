package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyle;
import com.km.drawonphotolib.drawing.DrawingObject;

/**
 * Stands in for the maker's drawing library: a wide, flat-ended, translucent line.
 */
public class HighlighterBrush extends DrawingObject {

	public HighlighterBrush() {
		super(BrushStyle.HIGHLIGHTER);
	}

	@Override
	protected void drawStroke(Canvas canvas, Paint paint) {
		paint.setStrokeCap(Paint.Cap.BUTT);
		paint.setStrokeWidth(paint.getStrokeWidth() * 2);
		paint.setAlpha(paint.getAlpha() * 2 / 5);
		canvas.drawPath(path, paint);
	}
}
