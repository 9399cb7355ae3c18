/*
 * Filters a whole image: filter sets bounds and region to the full w by h rectangle, calls the
 * onRegionSet hook, then hands off to filterPixels.
 */
package com.prileNex.CamerahD.app.filters;

import android.graphics.Rect;

public abstract class BaseFilter {

    protected Rect bounds;
    protected Rect region;

    public int[] filter(int[] p, int w, int h) {
        bounds = new Rect(0, 0, w, h);
        region = new Rect(0, 0, w, h);
        onRegionSet(region);
        return filterPixels(w, h, p, region);
    }

    protected void onRegionSet(Rect roi) {
    }

    protected abstract int[] filterPixels(int w, int h, int[] p, Rect roi);
}
