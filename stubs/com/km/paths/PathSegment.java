package com.km.paths;

import android.graphics.Path;

/**
 * Stand-in for the maker's path library: one closed outline of a mirror with its drawing order.
 */
public class PathSegment {

	private final Path path;
	private final int order;

	public PathSegment(Path path, int order) {
		this.path = path;
		this.order = order;
	}

	public Path getPath() {
		return path;
	}

	public int getOrder() {
		return order;
	}
}
