/*
 * Plain holder pairing a cut's file path with its modification time, which PasteItemComparator
 * sorts on.
 */
package com.km.cutpaste.util;

/**
 * One saved cut in the paste list: its file and when it was last written.
 */
public class PasteItem {

	private String path;
	private long lastModified;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getLastModified() {
		return lastModified;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}
}
