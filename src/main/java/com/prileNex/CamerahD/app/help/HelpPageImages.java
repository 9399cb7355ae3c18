package com.prileNex.CamerahD.app.help;

/**
 * overlayIds and backgroundIds are paired by index. overlayIds.length sets the number of help
 * pages.
 */
public class HelpPageImages {


    // drawable resource ids of the page overlays
    public static final int[] overlayIds = {2130837809, 2130837810, 
        2130837811, 2130837812};
    // drawable resource ids of the images drawn inside each overlay
    public static int[] backgroundIds = { 2130837884, 2130837885, 
        2130837886, 2130837887};

}
