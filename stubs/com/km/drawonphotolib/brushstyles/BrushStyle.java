package com.km.drawonphotolib.brushstyles;

/**
 * Stands in for the maker's drawing library: the brush styles, numbered from 0 in the order the
 * brush picker lists them.
 */
public class BrushStyle {

	public static final int PEN = 0;
	public static final int MARKER = 1;
	public static final int PENCIL = 2;
	public static final int HIGHLIGHTER = 3;
	public static final int PATTERN = 4;
	public static final int TEXTURE = 5;
	public static final int DOTTED = 6;
	public static final int LINE = 7;
	public static final int DASHED = 8;
	public static final int CALLIGRAPHY = 9;
	public static final int SKETCH = 10;
	public static final int CRAYON = 11;
	public static final int CHALK = 12;
	public static final int GLOW = 13;
	public static final int NEON = 14;
	public static final int BLUR = 15;
	public static final int SHADOW = 16;
	public static final int STAMP = 17;

	public static final int DEFAULT_BRUSH = PEN;
}
