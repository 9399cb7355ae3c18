package com.km.drawonphotolib.brush;

/**
 * Stands in for the maker's drawing library: the last brush settings, which a new picker opens
 * with.
 */
public class BrushInfo {

	private int color;
	private int size;
	private int spacing;
	private int softness;
	private int opacity;

	public void setColor(int color) {
		this.color = color;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getSpacing() {
		return spacing;
	}

	public void setSpacing(int spacing) {
		this.spacing = spacing;
	}

	public int getSoftness() {
		return softness;
	}

	public void setSoftness(int softness) {
		this.softness = softness;
	}

	public int getOpacity() {
		return opacity;
	}

	public void setOpacity(int opacity) {
		this.opacity = opacity;
	}
}
