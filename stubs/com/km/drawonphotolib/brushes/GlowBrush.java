package com.km.drawonphotolib.brushes;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyle;
import com.km.drawonphotolib.drawing.DrawingObject;

/**
 * Stands in for the maker's drawing library: a line with a soft halo of its colour around it,
 * wider with the softness.
 */
public class GlowBrush extends DrawingObject {

	public GlowBrush() {
		super(BrushStyle.GLOW);
	}

	@Override
	protected void drawStroke(Canvas canvas, Paint paint) {
		float width = paint.getStrokeWidth();
		paint.setStrokeWidth(width * 2);
		paint.setMaskFilter(new BlurMaskFilter(width + getSoftness() + 1,
				BlurMaskFilter.Blur.NORMAL));
		canvas.drawPath(path, paint);
		paint.setStrokeWidth(width);
		paint.setMaskFilter(null);
		canvas.drawPath(path, paint);
	}
}
