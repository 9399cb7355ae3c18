package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyle;
import com.km.drawonphotolib.drawing.DrawingObject;

/**
 * Stands in for the maker's drawing library: a line of dashes.
 */
public class DashedBrush extends DrawingObject {

	public DashedBrush() {
		super(BrushStyle.DASHED);
	}

	@Override
	protected void drawStroke(Canvas canvas, Paint paint) {
		float width = Math.max(1, paint.getStrokeWidth());
		paint.setStrokeCap(Paint.Cap.BUTT);
		paint.setPathEffect(new DashPathEffect(new float[] { width * 3, width * 2 }, 0));
		canvas.drawPath(path, paint);
	}
}
