/*
 * Lists every effect in strip order and builds a name table of the same length when the class
 * loads. The static block gives each effect index a hand-written name for the first entries and a
 * generated "Effect n" name for the rest, so effectNames[i] always labels effects[i].
 */
package com.prileNex.CamerahD.app.threedmirrors.effects;

/**
 * The photo effects offered in the effect strips, in strip order, with the name shown under each.
 */
public class EffectCatalog {

	public enum Effect {
		Original, Sepia, Saturate, Contrast, Sharpen, Blur, Gama, Posterize, Invert, Alpha, Brighten,
		BoostRed, Adjust, Slumber, Perpeta, Greenish, Expose, Lomo, EarlyBird, EarlyBird2, Anna1, Anna2,
		Sepia2, Bluegreen, Pop1, Pop2, RedScale, Gray, Toster,
		DXeffect1, DXeffect2, DXeffect3, DXeffect4, DXeffect5, DXeffect6, DXeffect7, DXeffect8,
		DXeffect9, DXeffect10, DXeffect11, DXeffect12, DXeffect13, DXeffect14, DXeffect15, DXeffect16,
		DXeffect17, DXeffect18, DXeffect19, DXeffect20, DXeffect21, DXeffect22, DXeffect23, DXeffect24,
		DXeffect25, DXeffect26, DXeffect27, DXeffect28, DXeffect29, DXeffect30, DXeffect31, DXeffect32,
		DXeffect33, DXeffect34, DXeffect35, DXeffect36, DXeffect37, DXeffect38, DXeffect39
	}

	/**
	 * values() returns declaration order, which is the strip order; reordering the enum reorders
	 * the strip and shifts which names go with which effect.
	 */
	public static final Effect[] effects = Effect.values();

	public static final String[] effectNames = new String[effects.length];

	static {
		String[] named = { "Original", "Sepia", "Saturate", "Contrast", "Sharpen", "Blur", "Gamma",
				"Posterize", "Invert", "Alpha", "Brighten", "Boost Red", "Adjust", "Slumber", "Perpeta",
				"Greenish", "Expose", "Lomo", "Early Bird", "Early Bird 2", "Anna 1", "Anna 2", "Sepia 2",
				"Bluegreen", "Pop 1", "Pop 2", "Red Scale", "Gray", "Toaster" };
		for (int i = 0; i < effects.length; i++) {
			// Indexes past the hand-written names are counted from 1: with 29 names, index 29
			// (DXeffect1) becomes "Effect 1" and index 67 (DXeffect39) becomes "Effect 39".
			effectNames[i] = i < named.length ? named[i] : "Effect " + (i - named.length + 1);
		}
	}
}
