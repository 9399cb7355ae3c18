package com.km.drawonphotolib.brushes;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyle;
import com.km.drawonphotolib.drawing.DrawingObject;

/**
 * Stands in for the maker's drawing library: a line with blurred edges, the softer the more
 * blurred.
 */
public class BlurBrush extends DrawingObject {

	public BlurBrush() {
		super(BrushStyle.BLUR);
	}

	@Override
	protected void drawStroke(Canvas canvas, Paint paint) {
		paint.setMaskFilter(new BlurMaskFilter(paint.getStrokeWidth() / 4 + getSoftness() + 1,
				BlurMaskFilter.Blur.NORMAL));
		canvas.drawPath(path, paint);
	}
}
