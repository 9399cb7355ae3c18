/*
 * Builds named photo effects by chaining a few private stages, each turning one bitmap into a
 * fresh ARGB_8888 bitmap. curve runs a per-channel tone curve, mix blends pixels toward gray, a
 * colour, black or transparency, hsb changes saturation and brightness, levels remaps the input
 * range, and convolve runs a 3x3 mask. Presets nest these calls, so the innermost stage runs
 * first. Every stage copies the whole image into a pixel array and back, so a chain of n stages
 * allocates n full-size bitmaps.
 */
package com.prileNex.CamerahD.app.filters;

import android.graphics.Bitmap;

/**
 * The photo effects of the effect strips. Each leaves the source untouched and returns a new
 * bitmap, made with the filters of this package: tone curves (ChannelTableFilter), HSB shifts,
 * levels, colour mixes (PixelFilter, ImageUtils.lerpArgb) and convolution masks.
 */
public class FilterEffects {

	/**
	 * Each mask's weights sum to 1 (sharpen 5 - 4, soft sixteen sixteenths), so a flat area keeps
	 * its colour and only edges change.
	 */
	private static final float B = 1 / 9f, S = 1 / 16f;
	private static final float[][] SHARPEN = { { 0, -1, 0 }, { -1, 5, -1 }, { 0, -1, 0 } };
	private static final float[][] DETAIL = { { -1, -1, -1 }, { -1, 9, -1 }, { -1, -1, -1 } };
	private static final float[][] EMBOSS = { { -1, -1, 0 }, { -1, 1, 1 }, { 0, 1, 1 } };
	private static final float[][] BLUR = { { B, B, B }, { B, B, B }, { B, B, B } };
	private static final float[][] SOFT = { { S, 2 * S, S }, { 2 * S, 4 * S, 2 * S }, { S, 2 * S, S } };

	/**
	 * One tone curve per channel: contrast round the middle, brightness, a per-channel offset, then
	 * gamma, posterize levels and inversion.
	 */
	private static class Curve extends ChannelTableFilter {
		/**
		 * The defaults leave a value unchanged: contrast 1, brightness 0, gamma 1, no offset,
		 * levels 0 meaning no posterize, and no inversion.
		 */
		float contrast = 1, brightness, gamma = 1;
		float[] offset = new float[3];
		int levels;
		boolean invert;
		private int channel;

		@Override
		protected void buildTables() {
			// mapCurve reads channel to pick its offset, so channel is set before each table is
			// built; the three tables differ only by that offset.
			tablesBuilt = true;
			channel = 0;
			redTable = buildCurve();
			channel = 1;
			greenTable = buildCurve();
			channel = 2;
			blueTable = buildCurve();
		}

		@Override
		protected float mapCurve(float v) {
			// Values are in 0..1 and are clamped after the linear steps: with contrast 1.2, v 0.75
			// becomes 0.25 x 1.2 + 0.5 = 0.8.
			v = Math.max(0, Math.min(1, (v - 0.5f) * contrast + 0.5f + brightness + offset[channel]));
			// An exponent below 1 lifts the midtones: applyGamma(15) gives 10/15, and 0.25 to that
			// power is about 0.40.
			v = (float) Math.pow(v, gamma);
			if (levels > 1)
				v = Math.round(v * (levels - 1)) / (float) (levels - 1);
			return invert ? 1 - v : v;
		}
	}

	/**
	 * Blends each pixel toward its own gray, toward a colour, toward black at the corners
	 * (vignette) and toward transparent (fade).
	 */
	private static class Mix extends PixelFilter {
		/**
		 * Blend weights, 0 unless a preset sets them; color is the tint target, and its alpha is
		 * replaced by the pixel's.
		 */
		float gray, tint, vignette, fade;
		int color;
		private float cx, cy;

		@Override
		public void setSize(int width, int height) {
			super.setSize(width, height);
			// filterPixel measures the vignette from this centre, so setSize must run before any
			// pixel is filtered.
			cx = width / 2f;
			cy = height / 2f;
		}

		@Override
		public int filterPixel(int x, int y, int rgb) {
			int a = rgb & 0xFF000000;
			// averageChannels times 0x010101 copies one 0-255 average into red, green and blue;
			// the pixel's alpha is kept through every blend.
			rgb = ImageUtils.lerpArgb(gray, rgb, a | ImageUtils.averageChannels(rgb) * 0x010101);
			rgb = ImageUtils.lerpArgb(tint, rgb, a | color & 0xFFFFFF);
			// dx and dy run from -1 at one edge to 1 at the other, so the weight toward a (black
			// at the pixel's alpha) is 0 at the centre. Vignette 0.9 gives 0.45 at the middle of
			// each edge and 0.9 at the corners, and the weight is capped at 1.
			float dx = (x - cx) / cx, dy = (y - cy) / cy;
			rgb = ImageUtils.lerpArgb(Math.min(1, vignette * (dx * dx + dy * dy) / 2), rgb, a);
			// The fade target is the same colour with alpha 0.
			return ImageUtils.lerpArgb(fade, rgb, rgb & 0xFFFFFF);
		}
	}

	private static Bitmap create(int[] pixels, int w, int h) {
		// setPixels reads row by row with stride w, so pixels must hold at least w x h values.
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		out.setPixels(pixels, 0, w, 0, 0, w, h);
		return out;
	}

	private static Bitmap filter(Bitmap b, PixelFilter f) {
		return create(f.filterImage(ImageUtils.toPixelArray(b), b.getWidth(), b.getHeight()), b.getWidth(), b.getHeight());
	}

	private static Bitmap curve(Bitmap b, float contrast, float brightness, float gamma, float r, float g, float bl) {
		Curve c = new Curve();
		c.contrast = contrast;
		c.brightness = brightness;
		c.gamma = gamma;
		// The offsets are added to each channel before gamma on the 0..1 scale, so 0.2 is about 51
		// of 255.
		c.offset = new float[] { r, g, bl };
		return filter(b, c);
	}

	private static Bitmap mix(Bitmap b, float gray, int color, float tint, float vignette) {
		Mix m = new Mix();
		m.gray = gray;
		m.color = color;
		m.tint = tint;
		m.vignette = vignette;
		return filter(b, m);
	}

	private static Bitmap hsb(Bitmap b, float saturation, float brightness) {
		// The hue shift is always 0 here.
		return filter(b, new HsbAdjustFilter(0, saturation, brightness));
	}

	private static Bitmap levels(Bitmap b, float low, float high) {
		LevelsFilter f = new LevelsFilter();
		f.setInputLow(low);
		f.setInputHigh(high);
		// The bounds are fractions of full scale, as the callers pass them; applyAdjust divides
		// its 0-255 levels by 255.
		return create(f.filter(ImageUtils.toPixelArray(b), b.getWidth(), b.getHeight()), b.getWidth(), b.getHeight());
	}

	/**
	 * Runs the mask passes times. Each pass leaves a one-pixel frame empty, so the photo's own
	 * frame is put back afterwards.
	 */
	private static Bitmap convolve(Bitmap b, float[][] mask, int passes) {
		// Starts from the source itself, and each pass feeds the previous pass's bitmap to the
		// next.
		Bitmap out = b;
		for (int i = 0; i < passes; i++)
			out = ImageUtils.convolve(out, mask);
		int w = b.getWidth(), h = b.getHeight();
		int[] p = ImageUtils.toPixelArray(out), src = ImageUtils.toPixelArray(b);
		// A frame as wide as passes is restored: on a 100 x 80 photo with 2 passes, columns 0-1
		// and 98-99 and rows 0-1 and 78-79 come from the source.
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				if (x < passes || y < passes || x >= w - passes || y >= h - passes)
					p[y * w + x] = src[y * w + x];
		return create(p, w, h);
	}

	/**
	 * Sepia is gray first, then warm offsets: red up 0.16, green up 0.06, blue down 0.1.
	 */
	public static Bitmap applySepia(Bitmap b) { return curve(applyGray(b), 1, 0, 1, 0.16f, 0.06f, -0.1f); }

	/** level in percent of full saturation, e.g. -70 takes most of the colour out */
	public static Bitmap applySaturation(Bitmap b, int level) { return hsb(b, level / 100f, 0); }

	/** level in percent added to the contrast */
	public static Bitmap applyContrast(Bitmap b, int level) { return curve(b, 1 + level / 100f, 0, 1, 0, 0, 0); }

	public static Bitmap applySharpen(Bitmap b) { return convolve(b, SHARPEN, 1); }

	/** radius in pixels: one 3x3 box pass each */
	public static Bitmap applyBlur(Bitmap b, int radius) { return convolve(b, BLUR, radius); }

	/** gamma in tenths: 15 lifts the midtones by a gamma of 1.5 */
	public static Bitmap applyGamma(Bitmap b, int gamma) { return curve(b, 1, 0, 10f / gamma, 0, 0, 0); }

	/**
	 * A levels value of 1 or less skips the rounding, and with the other defaults the curve maps
	 * each value to itself.
	 */
	public static Bitmap applyPosterize(Bitmap b, int levels) {
		Curve c = new Curve();
		c.levels = levels;
		return filter(b, c);
	}

	public static Bitmap applyInvert(Bitmap b) {
		Curve c = new Curve();
		c.invert = true;
		return filter(b, c);
	}

	/** level in percent of opacity taken away */
	public static Bitmap applyAlpha(Bitmap b, int level) {
		// A level of 100 blends fully toward alpha 0, while gray, tint and vignette stay 0.
		Mix m = new Mix();
		m.fade = level / 100f;
		return filter(b, m);
	}

	/** level in colour levels (0-255) added */
	public static Bitmap applyBrightness(Bitmap b, int level) { return curve(b, 1, level / 255f, 1, 0, 0, 0); }

	/**
	 * Red up 0.2, about 51 levels of 255.
	 */
	public static Bitmap applyBoostRed(Bitmap b) { return curve(b, 1, 0, 1, 0.2f, 0, 0); }

	/** Auto levels: stretches the photo's darkest to highest level over the full range, then a little more colour. */
	public static Bitmap applyAdjust(Bitmap b) {
		// The histogram covers the whole image. Index 3 of its min and max levels sets the input
		// range, scaled from 0-255 to 0..1, and hsb then adds 0.1 saturation.
		ColorHistogram h = new ColorHistogram(ImageUtils.toPixelArray(b), b.getWidth(), b.getHeight(), 0, b.getWidth());
		return hsb(levels(b, h.minLevels[3] / 255f, h.maxLevels[3] / 255f), 0.1f, 0);
	}

	/** r, g, bl in colour levels (0-255) added to each channel */
	public static Bitmap applyColorShift(Bitmap b, int r, int g, int bl) { return curve(b, 1, 0, 1, r / 255f, g / 255f, bl / 255f); }

	/** level in twentieths of a stop: 10 lets in half a stop more light */
	public static Bitmap applyExposure(Bitmap b, int level) { return levels(b, 0, (float) Math.pow(2, -level / 20.0)); }

	/**
	 * Presets read inside out: Lomo raises saturation by 0.25, then contrast to 1.3, then adds a
	 * 0.9 vignette.
	 */
	public static Bitmap applyLomo(Bitmap b) { return mix(curve(hsb(b, 0.25f, 0), 1.3f, 0, 1, 0, 0, 0), 0, 0, 0, 0.9f); }
	public static Bitmap applyEarlyBird(Bitmap b) { return mix(curve(b, 0.9f, 0.05f, 1, 0.1f, 0.04f, -0.08f), 0.2f, 0, 0, 0.5f); }
	public static Bitmap applyEarlyBird2(Bitmap b) { return mix(curve(b, 1.1f, 0, 0.9f, 0.14f, 0.06f, -0.04f), 0.4f, 0xFFF0D8A0, 0.15f, 0.6f); }
	public static Bitmap applyAnna1(Bitmap b) { return curve(hsb(b, -0.3f, 0), 1.1f, 0, 1, 0.06f, -0.02f, 0.08f); }
	public static Bitmap applyAnna2(Bitmap b) { return mix(curve(b, 1, 0.04f, 0.85f, 0.05f, 0, 0.05f), 0, 0xFFFF80C0, 0.2f, 0); }
	/**
	 * Sepia2 mixes before it curves, so the contrast and brightness also act on the tint and the
	 * vignette.
	 */
	public static Bitmap applySepia2(Bitmap b) { return curve(mix(b, 1, 0xFF704214, 0.35f, 0.4f), 1.2f, 0.05f, 1, 0, 0, 0); }
	public static Bitmap applyBluegreen(Bitmap b) { return curve(b, 1, 0, 1, -0.12f, 0.06f, 0.1f); }
	public static Bitmap applyPop1(Bitmap b) { return curve(hsb(b, 0.5f, 0), 1.3f, 0, 1, 0, 0, 0); }
	public static Bitmap applyPop2(Bitmap b) { return hsb(applyPosterize(b, 6), 0.6f, 0); }
	public static Bitmap applyRedScale(Bitmap b) { return curve(applyGray(b), 1.1f, 0, 1, 0.25f, -0.08f, -0.18f); }
	public static Bitmap applyGray(Bitmap b) { return mix(b, 1, 0, 0, 0); }
	public static Bitmap applyToster(Bitmap b) { return mix(curve(b, 1.2f, 0.04f, 1, 0.12f, 0.02f, -0.06f), 0, 0xFF5A2800, 0.1f, 0.8f); }

	/**
	 * Effects 1 and 2 swap their red and blue offsets at the same contrast of 1.2.
	 */
	public static Bitmap applyDxEffect1(Bitmap b) { return curve(b, 1.2f, 0, 1, 0.08f, 0, -0.08f); }
	public static Bitmap applyDxEffect2(Bitmap b) { return curve(b, 1.2f, 0, 1, -0.08f, 0, 0.08f); }
	public static Bitmap applyDxEffect3(Bitmap b) { return hsb(convolve(b, SHARPEN, 1), 0.3f, 0); }
	public static Bitmap applyDxEffect4(Bitmap b) { return mix(convolve(b, SOFT, 2), 0, 0xFFFFFFFF, 0.2f, 0); }
	public static Bitmap applyDxEffect5(Bitmap b) { return convolve(applyGray(b), EMBOSS, 1); }
	public static Bitmap applyDxEffect6(Bitmap b) { return convolve(b, EMBOSS, 1); }
	public static Bitmap applyDxEffect7(Bitmap b) { return applyPosterize(hsb(b, 0.4f, 0), 4); }
	public static Bitmap applyDxEffect8(Bitmap b) { return applyGray(applyInvert(b)); }
	public static Bitmap applyDxEffect9(Bitmap b) { return curve(b, 1, 0, 1.6f, 0, 0, 0); }
	public static Bitmap applyDxEffect10(Bitmap b) { return curve(b, 0.7f, 0.1f, 1, 0, 0, 0); }
	public static Bitmap applyDxEffect11(Bitmap b) { return mix(curve(b, 0.8f, 0.08f, 1, 0.04f, 0.04f, 0), 0.5f, 0, 0, 0); }
	public static Bitmap applyDxEffect12(Bitmap b) { return mix(b, 0, 0xFF00A0FF, 0.3f, 0); }
	public static Bitmap applyDxEffect13(Bitmap b) { return mix(b, 0, 0xFFFF6000, 0.3f, 0); }
	public static Bitmap applyDxEffect14(Bitmap b) { return mix(b, 0, 0xFF40FF40, 0.25f, 0.5f); }
	/**
	 * Vignette 1.5 reaches full black before the corners, because the weight is capped at 1 once
	 * the squared distance passes 4/3.
	 */
	public static Bitmap applyDxEffect15(Bitmap b) { return mix(hsb(b, -0.5f, 0), 0, 0, 0, 1.5f); }
	public static Bitmap applyDxEffect16(Bitmap b) { return curve(convolve(b, DETAIL, 1), 1.1f, 0, 1, 0, 0, 0); }
	public static Bitmap applyDxEffect17(Bitmap b) { return levels(hsb(b, 0.2f, 0), 0.15f, 0.85f); }
	public static Bitmap applyDxEffect18(Bitmap b) { return levels(b, 0.3f, 1); }
	public static Bitmap applyDxEffect19(Bitmap b) { return levels(hsb(b, -0.2f, 0), 0, 0.6f); }
	public static Bitmap applyDxEffect20(Bitmap b) { return curve(applyGray(b), 1.6f, 0, 1, 0, 0, 0); }
	public static Bitmap applyDxEffect21(Bitmap b) { return curve(applyGray(b), 1, 0, 1, -0.05f, 0.05f, 0.12f); }
	public static Bitmap applyDxEffect22(Bitmap b) { return curve(applyGray(b), 1, 0, 1, 0.1f, 0.1f, -0.1f); }
	public static Bitmap applyDxEffect23(Bitmap b) { return hsb(curve(b, 1, 0, 1, 0, -0.1f, 0.1f), 0.2f, 0); }
	public static Bitmap applyDxEffect24(Bitmap b) { return hsb(b, 0, -0.2f); }
	public static Bitmap applyDxEffect25(Bitmap b) { return hsb(b, -0.3f, 0.15f); }
	public static Bitmap applyDxEffect26(Bitmap b) { return applyPosterize(applyGray(b), 3); }
	/**
	 * Two blur passes restore a two-pixel frame from the source before contrast 1.4 is applied.
	 */
	public static Bitmap applyDxEffect27(Bitmap b) { return curve(convolve(b, BLUR, 2), 1.4f, 0, 1, 0, 0, 0); }
	public static Bitmap applyDxEffect28(Bitmap b) { return mix(convolve(b, SHARPEN, 1), 0.3f, 0xFF203060, 0.15f, 0.6f); }
	public static Bitmap applyDxEffect29(Bitmap b) { return curve(b, 1.3f, -0.05f, 1.2f, 0.05f, -0.05f, 0); }
	public static Bitmap applyDxEffect30(Bitmap b) { return curve(b, 1, 0, 1, 0, 0.15f, 0); }
	public static Bitmap applyDxEffect31(Bitmap b) { return curve(b, 1, 0, 1, 0, 0, 0.2f); }
	public static Bitmap applyDxEffect32(Bitmap b) { return curve(hsb(b, 0.3f, 0), 1, 0, 1, 0.1f, -0.05f, -0.12f); }
	public static Bitmap applyDxEffect33(Bitmap b) { return hsb(applyInvert(b), 0.3f, 0); }
	public static Bitmap applyDxEffect34(Bitmap b) { return mix(levels(b, 0.1f, 0.9f), 0, 0xFFFFE0A0, 0.2f, 0.7f); }
	public static Bitmap applyDxEffect35(Bitmap b) { return convolve(applyPosterize(b, 5), SOFT, 1); }
	public static Bitmap applyDxEffect36(Bitmap b) { return mix(curve(b, 0.85f, 0, 0.8f, 0, 0.03f, 0.06f), 0.25f, 0, 0, 0.4f); }
	public static Bitmap applyDxEffect37(Bitmap b) { return curve(hsb(b, -1, 0), 1.2f, 0, 1, 0.08f, 0, 0.12f); }
	public static Bitmap applyDxEffect38(Bitmap b) { return levels(curve(b, 1, 0, 1, 0.12f, 0.08f, 0), 0.1f, 1); }
	/**
	 * Detail mask first, then a full blend to gray and a 0.8 vignette, so the result is gray with
	 * darkened corners.
	 */
	public static Bitmap applyDxEffect39(Bitmap b) { return mix(convolve(b, DETAIL, 1), 1, 0, 0, 0.8f); }
}
