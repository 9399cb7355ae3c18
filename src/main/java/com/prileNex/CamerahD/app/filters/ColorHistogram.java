/*
 * Builds per-channel statistics for a block of ARGB pixels: one constructor pass counts red, green
 * and blue levels into three 256-bin histograms, ignoring alpha. Every other statistic is then
 * derived from those bins rather than from the pixels. These are a grayscale flag, the lowest and
 * highest used level, the smallest and largest bin count, and the mean level. The no-argument
 * constructor leaves every array null and pixelCount at 0.
 */
package com.prileNex.CamerahD.app.filters;

public class ColorHistogram {
	protected int[][] channelHistograms = null;	
	protected int pixelCount = 0;
    protected boolean grayscale = true;
    protected int[] minLevels = null;
    protected int[] maxLevels = null;
    protected int[] minCounts = null;
    protected int[] maxCounts = null;    
    protected float[] meanLevels = null;
    

	/**
	* Creates an empty color histogram
	*/
	public ColorHistogram() {
	}
	
   /**
    * Create a color histogram based on an ARGB pixel array which starts at
    * offset and has scanlineStride elements per scanline.
    */
    public ColorHistogram(int []pixels, int w, int h, int offset, int scanlineStride) {
	    this.channelHistograms = new int[3][256];
	    this.minLevels = new int[4];
	    this.maxLevels = new int[4];
	    this.minCounts = new int[3];
	    this.maxCounts = new int[3];
		this.meanLevels = new float[3];
	
	    // With w or h at 0 no pixel is counted. Then every min and max level stays 0 and each mean
	    // becomes 0/0, which is NaN.
	    this.pixelCount = w * h;
	    
	    this.grayscale = true;
	    
	    for (int y = 0; y < h; y++) {
	        // Rows may be padded, so each row starts scanlineStride elements after the previous
	        // one, not w.
	        int loc = offset + y * scanlineStride;
	        for (int x = 0; x < w; x++, loc++) {
	            int rgbArgb = pixels[loc];
	            
	            channelHistograms[0][(rgbArgb >> 16) & 0xFF]++;
	            channelHistograms[1][(rgbArgb >> 8) & 0xFF]++;
	            channelHistograms[2][(rgbArgb) & 0xFF]++;
	        }
	    }

    	// Only bin counts are compared, not single pixels, so the flag is set when the three
    	// channel distributions match level by level.
    	for (int k=0; k < 256; k++) {
            if (channelHistograms[0][k] != channelHistograms[1][k] || channelHistograms[1][k] != channelHistograms[2][k]) {
            	grayscale = false;
            	break;
            }
        }
    	
        for (int channel = 0; channel < 3; channel++) {

        	for (int k=0; k < 256; k++) {
                if (channelHistograms[channel][k] > 0) {
                	minLevels[channel] = k;
                	break;
                }
            }
            
            for (int k=255; k >=0; k--) {
                if (channelHistograms[channel][k] > 0) {
                	maxLevels[channel] = k;
                	break;
                }
            }
        	
        	// This scans all 256 bins, so minCounts is 0 unless every level occurs.
        	minCounts[channel] = Integer.MAX_VALUE;
        	maxCounts[channel] = 0; 
        	
            for (int k=0; k < 256; k++) {
            	minCounts[channel] = Math.min(minCounts[channel], channelHistograms[channel][k]);
            	maxCounts[channel] = Math.max(maxCounts[channel], channelHistograms[channel][k]);
        		
            	// The mean is the count-weighted sum of levels over pixelCount. For example, two
            	// pixels with red 10 and 20 give (10+20)/2 = 15.
            	meanLevels[channel] += (float)channelHistograms[channel][k]*k;
            }
            
        	meanLevels[channel] /= (float)pixelCount;
        	
        }
        
        // Index 3 holds the range over all three channels, such as min(12, 5, 30) = 5.
        minLevels[3] = Math.min(Math.min(minLevels[0], minLevels[1]), minLevels[2]);
        maxLevels[3] = Math.max(Math.max(maxLevels[0], maxLevels[1]), maxLevels[2]);
    }

   	public int getPixelCount() {
   		return this.pixelCount;
   	}
	
}
