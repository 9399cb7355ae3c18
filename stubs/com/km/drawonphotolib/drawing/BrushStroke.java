package com.km.drawonphotolib.drawing;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * Stands in for the maker's drawing library: the brush the picker hands out, carrying the chosen
 * colour, size, spacing, softness, opacity and style; drawn as a plain line.
 */
public class BrushStroke extends DrawingObject {

	public BrushStroke() {
		super(BrushStyle.DEFAULT_BRUSH);
	}
}
