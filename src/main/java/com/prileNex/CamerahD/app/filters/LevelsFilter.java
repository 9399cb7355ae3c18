/*
 * Applies a levels adjustment. filterPixels maps the input range set by setInputLow and
 * setInputHigh, given as fractions of 255, linearly onto the output range. It clamps each result
 * to a byte and rewrites the pixel array in place through applyTable.
 */
package com.prileNex.CamerahD.app.filters;

import android.graphics.Rect;

public class LevelsFilter extends BaseFilter {

    private float inputLow = 0f;
    private float inputHigh = 1f;
    private float outputLow = 0f;
    private float outputHigh = 1f;

    public void setInputLow(float inputLow) {
        this.inputLow = inputLow;
    }

    public void setInputHigh(float inputHigh) {
        this.inputHigh = inputHigh;
    }

    @Override
    protected int[] filterPixels(int w, int h, int[] pixels, Rect roi) {
        ColorHistogram hist = new ColorHistogram(pixels, w, h, 0, w);
        if (hist.getPixelCount() > 0) {
            lookupTables = new int[3][256];
            float inLow = inputLow * 255;
            float inHigh = inputHigh * 255;
            // Equal bounds would make the divisor below zero, so the high bound is moved up by
            // one.
            if (inLow == inHigh)
                inHigh += 1;

            for (int c = 0; c < 3; c++) {
                for (int i = 0; i < 256; i++) {
                    // With inputs 0.2 and 0.8, inLow is 51 and inHigh is 204: value 51 maps to 0,
                    // 204 maps to 255, and 127 maps to (76 / 153) * 255, truncated to 126.
                    float outF = outputLow + (outputHigh - outputLow) * (i - inLow) / (inHigh - inLow);
                    lookupTables[c][i] = ImageUtils.clampByte((int) (255 * outF));
                }
            }
        } else
            lookupTables = null;

        int index = 0;

        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[index] = applyTable(x, y, pixels[index]);
                index++;
            }
        }

        // The tables are dropped after the pass, so applyTable called outside filterPixels returns
        // pixels unchanged.
        lookupTables = null;
        return pixels;
    }

    private int[][] lookupTables;

    public int applyTable(int x, int y, int rgb) {
        if (lookupTables != null) {
            int a = 0xFF000000 & rgb;
            int r = 0xFF & (rgb >> 16);
            int g = 0xFF & (rgb >> 8);
            int b = 0xFF & rgb;
            r = lookupTables[0][r];
            g = lookupTables[1][g];
            b = lookupTables[2][b];
            rgb = a | (r << 16) | (g << 8) | b;
        }
        return rgb;
    }

    @Override
    public String toString() {
        return "Colors/Levels...";
    }
}
