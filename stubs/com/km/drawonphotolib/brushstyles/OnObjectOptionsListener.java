package com.km.drawonphotolib.brushstyles;

/**
 * Stands in for the maker's drawing library: told of the brush (a BrushStroke) the picker hands
 * out.
 */
public interface OnObjectOptionsListener {

	void onDrawingObjectSelected(Object drawingObject);
}
