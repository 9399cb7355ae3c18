/*
 * Called once per tap on an entry of a GridThumbnailHelper strip.
 */
package com.prileNex.CamerahD.app.movinggrids.utils;

/**
 * Told which thumbnail of a grid strip was tapped.
 */
public interface GridSelectListener {

	void onGridSelected(int position);
}
