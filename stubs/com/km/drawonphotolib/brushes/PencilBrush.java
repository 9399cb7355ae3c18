package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.DiscretePathEffect;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyle;
import com.km.drawonphotolib.drawing.DrawingObject;

/**
 * Stands in for the maker's drawing library: a thin, grainy, light line.
 */
public class PencilBrush extends DrawingObject {

	public PencilBrush() {
		super(BrushStyle.PENCIL);
	}

	@Override
	protected void drawStroke(Canvas canvas, Paint paint) {
		paint.setStrokeWidth(Math.max(1, paint.getStrokeWidth() / 4));
		paint.setPathEffect(new DiscretePathEffect(3, 0.8f));
		paint.setAlpha(paint.getAlpha() * 3 / 4);
		canvas.drawPath(path, paint);
	}
}
