/*
 * A mutable x, y pair; StickerItem reads lists of these as a cell's corners in view pixels.
 */
package com.prileNex.CamerahD.app.view;

/**
 * One corner of a grid cell's polygon.
 */
public class ControlPoint {

	public float x;
	public float y;

	public ControlPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
