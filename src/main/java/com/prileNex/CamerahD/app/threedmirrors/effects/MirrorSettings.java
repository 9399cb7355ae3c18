/*
 * Two static flags that any class can read or write without an instance.
 */
package com.prileNex.CamerahD.app.threedmirrors.effects;

/**
 * Whether an effect and a mirror have been applied to the current 3D mirror photo.
 */
public class MirrorSettings {

	public static boolean effectApplied;
	public static boolean mirrorApplied;
}
