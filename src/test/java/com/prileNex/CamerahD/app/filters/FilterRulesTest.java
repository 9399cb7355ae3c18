/*
 * Pins the arithmetic of the filter classes on tiny pixel arrays: levels remapping, channel lookup
 * tables, HSB shifts, histogram statistics and 3x3 convolution. Every expected value can be traced
 * by hand from its input pixels.
 */
package com.prileNex.CamerahD.app.filters;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilterRulesTest {

	/**
	 * Builds an opaque gray with all three channels at v; 0x80, for example, gives 0xFF808080.
	 */
	private static int gray(int v) {
		return 0xFF000000 | v * 0x010101;
	}

	@Test
	public void tableLevelAndColourRules() {
		// Levels: linear remap from the input points with clamping; equal points still remap
		LevelsFilter levels = new LevelsFilter();
		levels.setInputLow(0.2f);
		// The low input point 0.2 is level 51, so 153 maps to (153 − 51) / (255 − 51) × 255 =
		// 127.5, giving 127; 30 lies below the low point and clamps to 0.
		assertArrayEquals(new int[] { gray(127), gray(0), gray(255) },
				levels.filter(new int[] { gray(153), gray(30), gray(255) }, 3, 1));
		// With both points at 0.2, the values 51 and 50 go to 0 while 52 goes to 255.
		levels.setInputHigh(0.2f);
		assertArrayEquals(new int[] { gray(0), gray(255), gray(0) },
				levels.filter(new int[] { gray(51), gray(52), gray(50) }, 3, 1));

		// Channel tables: the base curve gives an all-zero table, alpha is kept; one table for all channels
		assertEquals(0x80000000, new ChannelTableFilter() {
		}.filterImage(new int[] { 0x80336699 }, 1, 1)[0]);
		ChannelTableFilter step = new ChannelTableFilter() {
			@Override
			protected float mapCurve(float value) {
				return value < 0.5f ? 1 : 0;
			}
		};
		// The step curve maps levels below half to 1: red 0x33 and green 0x66 become 0xFF, blue
		// 0x99 becomes 0, and alpha 0x80 is kept.
		assertEquals(0x80FFFF00, step.filterImage(new int[] { 0x80336699 }, 1, 1)[0]);
		assertSame(step.redTable, step.blueTable);

		// HSB shifts clamp saturation and brightness to 0..1, alpha kept
		HsbAdjustFilter hsb = new HsbAdjustFilter(0, 0.5f, 1f);
		// Red 0x80 is fully saturated at brightness about 0.5; a brightness shift of 1 clamps to
		// 1, so red becomes 0xFF.
		assertEquals(0x40FF0000, hsb.filterPixel(0, 0, 0x40800000));
		hsb.setSaturationShift(-2);
		hsb.setBrightnessShift(0);
		// A saturation shift of −2 clamps to 0 and leaves gray 0x80 at the same brightness; a
		// brightness shift of −2 then clamps to black.
		assertEquals(0x40808080, hsb.filterPixel(0, 0, 0x40800000));
		hsb.setBrightnessShift(-2);
		assertEquals(0x40000000, hsb.filterPixel(0, 0, 0x40800000));
		// a negative hue shift wraps round the 360 degrees: red less 120 is blue
		assertEquals(0xFF0000FF, new HsbAdjustFilter(-120, 0, 0).filterPixel(0, 0, 0xFFFF0000));

		// Histogram levels of a 1x2 region read with offset and stride
		ColorHistogram h = new ColorHistogram(new int[] { -1, 0xFF0A1428, -1, 0xFF1E2832 }, 1, 2, 1, 2);
		assertEquals(2, h.getPixelCount());
		assertArrayEquals(new int[] { 10, 20, 40, 10 }, h.minLevels);
		assertArrayEquals(new int[] { 30, 40, 50, 50 }, h.maxLevels);
		assertArrayEquals(new float[] { 20, 30, 45 }, h.meanLevels, 0);
	}

	@Test
	public void convolveWeighsTheNeighbourhoodAndLeavesTheBorderEmpty() {
		Bitmap b = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
		int[] p = new int[12];
		for (int i = 0; i < 12; i++)
			p[i] = gray(i * 20);
		b.setPixels(p, 0, 4, 0, 0, 4, 3);
		// the mask's top middle weight takes the pixel above
		int[] out = ImageUtils.toPixelArray(ImageUtils.convolve(b, new float[][] { { 0, 1, 0 }, { 0, 0, 0 }, { 0, 0, 0 } }));
		// Only the interior pixels (1,1) and (2,1) of the 4x3 image are computed, and with all the
		// weight on the pixel above they take p[1] and p[2]; the one-pixel border stays 0.
		assertArrayEquals(new int[] { 0, 0, 0, 0, 0, p[1], p[2], 0, 0, 0, 0, 0 }, out);

		// a box mean of an even gray keeps it exactly, alpha included
		b.eraseColor(gray(100));
		float n = 1 / 9f;
		// Nine weights of 1/9 on a value of 100 sum back to 100 in every channel, alpha included.
		assertEquals(gray(100), ImageUtils.convolve(b, new float[][] { { n, n, n }, { n, n, n }, { n, n, n } }).getPixel(1, 1));
	}
}
