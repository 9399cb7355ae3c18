/*
 * Holds MirrorSide, which MirrorRenderer uses to pick the pivot edge for two-way reflections.
 */
package com.prileNex.CamerahD.app.threedmirrors.mirror;

/**
 * The sides a two-way mirror reflects about.
 */
public class MirrorTypes {

	/**
	 * LEFT_MIRROR reflects about the left edge of each reflection segment, RIGHT_MIRROR about its
	 * right edge.
	 */
	public enum MirrorSide {
		LEFT_MIRROR, RIGHT_MIRROR
	}
}
