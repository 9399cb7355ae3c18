package com.km.paths;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's path library: the segments read from one mirror file.
 */
public class PathSegmentSet {

	private final List<PathSegment> segments = new ArrayList<PathSegment>();

	void add(PathSegment segment) {
		segments.add(segment);
	}

	public List<PathSegment> getSegments() {
		return segments;
	}
}
