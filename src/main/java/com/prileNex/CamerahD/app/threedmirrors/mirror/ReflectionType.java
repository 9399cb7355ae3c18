/*
 * Read by MirrorRenderer only for the two-way kinds; the four-way kind ignores it.
 */
package com.prileNex.CamerahD.app.threedmirrors.mirror;

/**
 * The axis a two-way mirror flips the photo on: HORIZONTAL swaps left and right, VERTICAL top
 * and bottom.
 */
public enum ReflectionType {
	HORIZONTAL, VERTICAL
}
