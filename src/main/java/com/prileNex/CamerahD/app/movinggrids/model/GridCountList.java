/*
 * Names the asset file for a number of images; forCount always gives the rectangle shape, so 4
 * maps to grids/rectangle/category4.txt under GridFactory's path.
 */
package com.prileNex.CamerahD.app.movinggrids.model;

/**
 * The grid variants for one number of images: the "categoryN" file they are read from.
 */
public class GridCountList {

	public final String shape;
	public final String category;

	private GridCountList(String shape, String category) {
		this.shape = shape;
		this.category = category;
	}

	public static GridCountList forCount(int count) {
		return new GridCountList("rectangle", "category" + count);
	}
}
