package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyle;
import com.km.drawonphotolib.drawing.DrawingObject;

/**
 * Stands in for the maker's drawing library: a line casting a dark shadow down and to the right,
 * blurred by the softness.
 */
public class ShadowBrush extends DrawingObject {

	public ShadowBrush() {
		super(BrushStyle.SHADOW);
	}

	@Override
	protected void drawStroke(Canvas canvas, Paint paint) {
		float offset = paint.getStrokeWidth() / 2 + 2;
		paint.setShadowLayer(getSoftness() + 1, offset, offset, 0xAA000000);
		canvas.drawPath(path, paint);
	}
}
