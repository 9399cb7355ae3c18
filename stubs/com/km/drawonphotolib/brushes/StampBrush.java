package com.km.drawonphotolib.brushes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.km.drawonphotolib.brushstyles.BrushStyle;
import com.km.drawonphotolib.drawing.DrawingObject;

/**
 * Stands in for the maker's drawing library: five-pointed stars stamped along the path, at least a
 * few dp across on the screen of the given context.
 */
public class StampBrush extends DrawingObject {

	private final float minRadius;
	private final Path star = new Path();

	public StampBrush(Context context) {
		super(BrushStyle.STAMP);
		minRadius = 4 * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void drawStroke(Canvas canvas, Paint paint) {
		float radius = Math.max(getStrokeWidth(), minRadius);
		star.rewind();
		for (int i = 0; i < 10; i++) {
			double angle = Math.PI * i / 5 - Math.PI / 2;
			float r = i % 2 == 0 ? radius : radius * 0.4f;
			float x = (float) (r * Math.cos(angle));
			float y = (float) (r * Math.sin(angle));
			if (i == 0)
				star.moveTo(x, y);
			else
				star.lineTo(x, y);
		}
		star.close();
		paint.setStyle(Paint.Style.FILL);
		drawAlong(canvas, paint, radius * 2.5f + getSpacing());
	}

	@Override
	protected void drawAt(Canvas canvas, Paint paint, float x, float y) {
		canvas.save();
		canvas.translate(x, y);
		canvas.drawPath(star, paint);
		canvas.restore();
	}
}
