/*
 * Holds the fixed view coordinates that StickerView sends with its selection and long-press
 * callbacks.
 */
package com.prileNex.CamerahD.app.view.selection;

/**
 * Where the touch was that selected or long-pressed an object of the collage.
 */
public class SelectionInfo {

	public final float x;
	public final float y;

	public SelectionInfo(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
