/*
 * Recolors pixels through 256-entry lookup tables built from a curve that subclasses supply by
 * overriding mapCurve. filterImage builds the tables on its first call, then lets the row-by-row
 * pass call filterPixel for every pixel.
 */
package com.prileNex.CamerahD.app.filters;

public abstract class ChannelTableFilter extends PixelFilter {

    protected int[] redTable, greenTable, blueTable;
    protected boolean tablesBuilt = false;

    public ChannelTableFilter() {
        usesLookup = true;
    }

    @Override
    public int filterPixel(int x, int y, int rgb) {
        // Alpha passes through untouched; only red, green and blue go through the tables.
        int a = 0xFF000000 & rgb;
        int r = 0xFF & (rgb >> 16);
        int g = 0xFF & (rgb >> 8);
        int b = 0xFF & rgb;
        r = redTable[r];
        g = greenTable[g];
        b = blueTable[b];
        return a | (r << 16) | (g << 8) | b;
    }

    @Override
    public int[] filterImage(int[] pixels, int width, int height) {
        if (!tablesBuilt)
            buildTables();
        return super.filterImage(pixels, width, height);
    }

    protected void buildTables() {
        // The flag is never cleared here, so the tables keep mapCurve as it was on the first
        // filterImage call.
        tablesBuilt = true;
        int[] curve = buildCurve();
        // All three channels share one array.
        redTable = blueTable = greenTable = curve;
    }

    protected int[] buildCurve() {
        int[] table = new int[256];
        for (int i = 0; i < 256; i++) {
            float c = mapCurve(i / 255f);
            table[i] = ImageUtils.clampByte((int) (c * 255f));
        }
        return table;
    }

    /**
     * With this default every channel maps to 0, so filtered pixels turn black but keep their
     * alpha.
     */
    protected float mapCurve(float value) {
        return 0;
    }

}
