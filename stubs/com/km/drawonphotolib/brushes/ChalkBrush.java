package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.DiscretePathEffect;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyle;
import com.km.drawonphotolib.drawing.DrawingObject;

/**
 * Stands in for the maker's drawing library: a rough, dusty line: a faint ragged core and fine
 * scattered dust.
 */
public class ChalkBrush extends DrawingObject {

	public ChalkBrush() {
		super(BrushStyle.CHALK);
	}

	@Override
	protected void drawStroke(Canvas canvas, Paint paint) {
		float width = paint.getStrokeWidth();
		paint.setAlpha(paint.getAlpha() * 2 / 5);
		paint.setPathEffect(new DiscretePathEffect(2, width / 6 + 1));
		canvas.drawPath(path, paint);
		paint.setPathEffect(null);
		paint.setStyle(Paint.Style.FILL);
		drawAlong(canvas, paint, Math.max(1, width / 3));
	}

	@Override
	protected void drawAt(Canvas canvas, Paint paint, float x, float y) {
		speckle(canvas, paint, x, y, getStrokeWidth() * 0.7f, 10, 1);
	}
}
