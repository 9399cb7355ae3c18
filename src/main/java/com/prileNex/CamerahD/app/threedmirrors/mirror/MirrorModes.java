/*
 * Holds FourMirrorMode, which MirrorRenderer reads to decide which quarters are flipped
 * horizontally, vertically or both.
 */
package com.prileNex.CamerahD.app.threedmirrors.mirror;

/**
 * The modes of the four-way mirror.
 */
public class MirrorModes {

	/**
	 * The quarter of the picture that stays as it is; the other quarters show its reflections.
	 */
	public enum FourMirrorMode {
		TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
	}
}
