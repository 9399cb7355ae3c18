/*
 * Runs a per-pixel function over a row-major image. filterImage first calls setSize, then copies
 * each row into a scratch buffer and calls filterPixel with each pixel's coordinates. It writes
 * the finished row into a new output array, leaving the input array unchanged.
 */
package com.prileNex.CamerahD.app.filters;

public abstract class PixelFilter {

    private int width, height; // input image dimensions
    protected boolean usesLookup = false;

    public int[] filterImage(int[] pixels, int width, int height) {
        this.width = width;
        this.height = height;
        setSize(this.width, this.height);

        int row = 0;
        int[] inPixels = new int[this.width];
        // The input must hold at least width * height pixels.
        int[] outPixels = new int[this.width * this.height];

        int x, y;
        int i = 0;

        for (y = 0; y < this.height; y++) {
            row = this.width * y;
            i = 0;
            for (int k = row; k < row + this.width; k++) {
                inPixels[i] = pixels[k];
                i++;
            }

            for (x = 0; x < this.width; x++) {
                inPixels[x] = filterPixel(x, y, inPixels[x]);
            }
            row = this.width * y;
            i = 0;
            for (int k = row; k < row + this.width; k++) {
                outPixels[k] = inPixels[i];
                i++;
            }
        }
        return outPixels;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public abstract int filterPixel(int x, int y, int rgb);

}
