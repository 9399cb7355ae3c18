/*
 * Shifts each pixel's hue, saturation and brightness by fixed amounts while keeping its alpha. The
 * pixel is converted with the platform's HSV conversion and shifted, then converted back to RGB. A
 * single scratch array is reused on every call, so calls on one instance must not overlap.
 */
package com.prileNex.CamerahD.app.filters;

import android.graphics.Color;

public class HsbAdjustFilter extends PixelFilter {
	private float[] hsb = new float[3];
	private float hueShift;
	private float saturationShift;
	private float brightnessShift;

	/**
	 * Constructs a HsbAdjustFilter with the given shift values.
	 */
	public HsbAdjustFilter(float hueShift, float saturationShift,
			float brightnessShift) {
		this.hueShift = hueShift;
		this.saturationShift = saturationShift;
		this.brightnessShift = brightnessShift;
		usesLookup = true;
	}

	/**
	 * Constructs a HsbAdjustFilter with zero shift values.
	 */
	public HsbAdjustFilter() {
		this(0, 0, 0);
	}

	public void setSaturationShift(float saturationShift) {
		this.saturationShift = saturationShift;
	}

	public void setBrightnessShift(float brightnessShift) {
		this.brightnessShift = brightnessShift;
	}

	/**
	 * Applies a HSB adjust to the image.
	 */
	@Override
	public int filterPixel(int x, int y, int argb) {
		int a = argb & 0xff000000;
		int r = (argb >> 16) & 0xff;
		int g = (argb >> 8) & 0xff;
		int b = argb & 0xff;

		Color.RGBToHSV(r, g, b, hsb);

		hsb[0] += hueShift;
		// Hue is in degrees. For example, 350 with a shift of -400 gives -50, and adding 360 once
		// gives 310.
		while (hsb[0] < 0) {
			hsb[0] += 360;
		}

		hsb[1] += saturationShift;
		// Saturation and value are fractions, so they are clamped to 0..1 rather than wrapped.
		if (hsb[1] < 0) {
			hsb[1] = 0;
		} else if (hsb[1] > 1) {
			hsb[1] = 1;
		}

		hsb[2] += brightnessShift;
		if (hsb[2] < 0) {
			hsb[2] = 0;
		} else if (hsb[2] > 1) {
			hsb[2] = 1;
		}

		// HSVToColor returns an opaque colour, so its alpha byte is masked off and the source
		// alpha is kept.
		return a | (Color.HSVToColor(hsb) & 0xffffff);
	}

	@Override
	public String toString() {
		return "Colors/Adjust HSB...";
	}
}
