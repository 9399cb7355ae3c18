package com.km.textartlib;

/**
 * Stand-in for the maker's text-art library: the intent extra keys TextArtLibActivity takes.
 * EXTRA_TEXTURE is a drawable resource id that fills the text; EXTRA_OPTION and EXTRA_FLAG are
 * accepted and not used.
 */
public class TextArtConstants {

	public static final String EXTRA_OPTION = "textart.option";
	public static final String EXTRA_FLAG = "textart.flag";
	public static final String EXTRA_TEXTURE = "textart.texture";
}
