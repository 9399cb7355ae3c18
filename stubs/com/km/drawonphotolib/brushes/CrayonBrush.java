package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyle;
import com.km.drawonphotolib.drawing.DrawingObject;

/**
 * Stands in for the maker's drawing library: a waxy line: a lighter core with specks of colour
 * around it.
 */
public class CrayonBrush extends DrawingObject {

	public CrayonBrush() {
		super(BrushStyle.CRAYON);
	}

	@Override
	protected void drawStroke(Canvas canvas, Paint paint) {
		paint.setAlpha(paint.getAlpha() * 3 / 5);
		canvas.drawPath(path, paint);
		paint.setStyle(Paint.Style.FILL);
		drawAlong(canvas, paint, Math.max(1, paint.getStrokeWidth() / 4));
	}

	@Override
	protected void drawAt(Canvas canvas, Paint paint, float x, float y) {
		speckle(canvas, paint, x, y, getStrokeWidth() / 2f, 4, Math.max(1, getStrokeWidth() / 8f));
	}
}
