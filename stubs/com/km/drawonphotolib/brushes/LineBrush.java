package com.km.drawonphotolib.brushes;

import android.view.MotionEvent;

import com.km.drawonphotolib.brushstyles.BrushStyle;
import com.km.drawonphotolib.drawing.DrawingObject;

/**
 * Stands in for the maker's drawing library: a straight line from where the touch went down to
 * where it is now.
 */
public class LineBrush extends DrawingObject {

	private float startX, startY;

	public LineBrush() {
		super(BrushStyle.LINE);
	}

	@Override
	public void onTouch(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			startX = event.getX();
			startY = event.getY();
		}
		path.reset();
		path.moveTo(startX, startY);
		path.lineTo(event.getX(), event.getY());
	}
}
