/*
 * Static helpers for pixel math on packed ARGB ints and Android bitmaps: range mapping, clamping,
 * linear interpolation, channel averaging, pixel extraction, and a convolution with a small
 * kernel. The helpers share no state. convolve reads the pixels out, sums each channel weighted by
 * the mask, clamps each sum to 0..255 and writes the results into a new bitmap.
 */
package com.prileNex.CamerahD.app.filters;

import android.graphics.Bitmap;
import android.graphics.Color;

public class ImageUtils {

    /**
     * Clamps input to [minOutput, maxOutput], then maps it linearly, starting at minInput with
     * slope |maxInput - minInput| / |maxOutput - minOutput|; input 50 with inputs 0..10 and
     * outputs 0..100 gives 0 + 0.1 * 50 = 5.
     */
    public static float scaleProportion(int input, int minInput, int maxInput, int minOutput, int maxOutput) {
        float inDis = distance(minOutput, maxOutput);
        float inRatio = distance(minInput, maxInput) / inDis;
        return minInput + inRatio * (clamp(input, minOutput, maxOutput) - minOutput);
    }

    /**
     * The absolute difference of the two values, taken as the root of its square.
     */
    public static float distance(int p1, int p2) {
        return (float) Math.sqrt(Math.pow((p2 - p1), 2d));
    }

    public static int clamp(int value, int min, int max) {
        return Math.min(max, Math.max(min, value));
    }

    public static int clampByte(int value) {
        return clamp(value, 0, 255);
    }

    public static Bitmap convolve(Bitmap original, float[][] mask) {

        int width = original.getWidth();
        int height = original.getHeight();
        // Only pixels at least one away from every edge are computed, so the result's one-pixel
        // border stays 0, fully transparent.
        int firstX = 1;
        int firstY = 1;
        int lastX = width - 2;
        int lastY = height - 2;
        int[] pixels = new int[width * height];
        int[] resultPixels = new int[width * height];
        int mr = 0;
        int mc = 0;

        original.getPixels(pixels, 0, width, 0, 0, width, height);

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        int[][] pixelMatrix = null;
        float alpha = 0;
        float red = 0;
        float blue = 0;
        float green = 0;

        int maskRows = mask.length;
        int maskCols = mask[0].length;

        for (int y = firstY; y <= lastY; y++) {
            for (int x = firstX; x <= lastX; x++) {
                pixelMatrix = new int[maskRows][maskCols];

                // mask row mr reads image row y - 1 + mr, mask column mc reads column x - 1 + mc
                for (mr = 0; mr < maskRows; mr++) {
                    for (mc = 0; mc < maskCols; mc++) {
                        pixelMatrix[mr][mc] = pixels[(y - 1 + mr) * width + x - 1 + mc];
                    }
                }

                // The accumulators restart for each output pixel.
                alpha = 0;
                red = 0;
                blue = 0;

                green = 0;

                for (mr = 0; mr < maskRows; mr++) {
                    for (mc = 0; mc < maskCols; mc++) {
                        alpha += Color.alpha(pixelMatrix[mr][mc]) * mask[mr][mc];
                        red += Color.red(pixelMatrix[mr][mc]) * mask[mr][mc];
                        green += Color.green(pixelMatrix[mr][mc]) * mask[mr][mc];
                        blue += Color.blue(pixelMatrix[mr][mc]) * mask[mr][mc];
                    }
                }

                // Each weighted sum is clamped to 0..255 before rounding, so kernels with negative
                // weights or weights summing above 1 still give valid channels.
                if (alpha < 0) {
                    alpha = 0;
                } else if (alpha > 255) {
                    alpha = 255;
                }

                if (red < 0) {
                    red = 0;
                } else if (red > 255) {
                    red = 255;
                }

                if (green < 0) {
                    green = 0;
                } else if (green > 255) {
                    green = 255;
                }

                if (blue < 0) {
                    blue = 0;
                } else if (blue > 255) {
                    blue = 255;
                }
                resultPixels[y * width + x] = Color.argb(Math.round(alpha), Math.round(red), Math.round(green), Math.round(blue));
            }
        }

        result.setPixels(resultPixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * The cast truncates toward zero; t = 0.5 from 0 to 255 gives 127.5, returned as 127.
     */
    public static int lerp(float t, int start, int stop) {
        return (int) (start + t * (stop - start));
    }

    /**
     * Interpolates each 8-bit channel on its own and repacks them; for t in 0..1 each result stays
     * within 0..255, so the shifted fields never overlap.
     */
    public static int lerpArgb(float t, int start, int stop) {
        return lerp(t, (start >> 24) & 0xFF, (stop >> 24) & 0xFF) << 24
                | lerp(t, (start >> 16) & 0xFF, (stop >> 16) & 0xFF) << 16
                | lerp(t, (start >> 8) & 0xFF, (stop >> 8) & 0xFF) << 8
                | lerp(t, start & 0xFF, stop & 0xFF);
    }

    /**
     * Integer mean of red, green and blue, ignoring alpha; channels 10, 20 and 31 give 61 / 3 =
     * 20.
     */
    public static int averageChannels(int argb) {
        return ((argb >> 16 & 0xFF) + (argb >> 8 & 0xFF) + (argb & 0xFF)) / 3;
    }

    /**
     * Row-major copy with a stride of width, so pixel (x, y) sits at index y * width + x.
     */
    public static int[] toPixelArray(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] p = new int[width * height];
        bitmap.getPixels(p, 0, width, 0, 0, width, height);
        return p;
    }
}
