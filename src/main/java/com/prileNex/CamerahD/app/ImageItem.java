/*
 * Immutable pair of a gallery title and the file path that ImageGridAdapter decodes for the
 * thumbnail.
 */
package com.prileNex.CamerahD.app;

/**
 * A saved 3D photo in the gallery: its date as a title and its file.
 */
public class ImageItem {
	private String title;
	private String path;

	public ImageItem(String title, String path) {
		this.title = title;
		this.path = path;
	}

	public String getTitle() {
		return title;
	}

	public String getPath() {
		return path;
	}
}
