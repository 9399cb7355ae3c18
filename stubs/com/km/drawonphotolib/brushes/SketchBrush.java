package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.DiscretePathEffect;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyle;
import com.km.drawonphotolib.drawing.DrawingObject;

/**
 * Stands in for the maker's drawing library: three thin, wobbly, overlapping lines.
 */
public class SketchBrush extends DrawingObject {

	public SketchBrush() {
		super(BrushStyle.SKETCH);
	}

	@Override
	protected void drawStroke(Canvas canvas, Paint paint) {
		float width = paint.getStrokeWidth();
		paint.setStrokeWidth(Math.max(1, width / 5));
		paint.setAlpha(paint.getAlpha() * 3 / 5);
		for (int i = 1; i <= 3; i++) {
			paint.setPathEffect(new DiscretePathEffect(4 + 4 * i, width / 4 + 1));
			canvas.drawPath(path, paint);
		}
	}
}
