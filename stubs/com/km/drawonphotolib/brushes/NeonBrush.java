package com.km.drawonphotolib.brushes;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyle;
import com.km.drawonphotolib.drawing.DrawingObject;

/**
 * Stands in for the maker's drawing library: a neon tube: a blurred halo of the colour and a thin
 * white core.
 */
public class NeonBrush extends DrawingObject {

	public NeonBrush() {
		super(BrushStyle.NEON);
	}

	@Override
	protected void drawStroke(Canvas canvas, Paint paint) {
		float width = paint.getStrokeWidth();
		int alpha = paint.getAlpha();
		paint.setMaskFilter(new BlurMaskFilter(width / 2 + getSoftness() + 1,
				BlurMaskFilter.Blur.OUTER));
		canvas.drawPath(path, paint);
		paint.setMaskFilter(null);
		paint.setColor(Color.WHITE);
		paint.setAlpha(alpha);
		paint.setStrokeWidth(Math.max(1, width / 3));
		canvas.drawPath(path, paint);
	}
}
