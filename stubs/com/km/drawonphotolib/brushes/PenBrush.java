package com.km.drawonphotolib.brushes;

import com.km.drawonphotolib.brushstyles.BrushStyle;
import com.km.drawonphotolib.drawing.DrawingObject;

/**
 * Stands in for the maker's drawing library: a plain round-ended line.
 */
public class PenBrush extends DrawingObject {

	public PenBrush() {
		super(BrushStyle.PEN);
	}
}
