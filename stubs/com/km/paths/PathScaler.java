package com.km.paths;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's path library: maps segments from the mirror files' square space onto
 * a width x height area, as the largest square centred in it.
 */
public class PathScaler {

	/** Side of the square space the mirror files are written in. */
	public static final float SIZE = 1000f;

	public PathScaler(Context context) {
	}

	public List<PathSegment> scale(int width, int height, List<PathSegment> segments) {
		float scale = Math.min(width, height) / SIZE;
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate((width - SIZE * scale) / 2f, (height - SIZE * scale) / 2f);
		List<PathSegment> scaled = new ArrayList<PathSegment>();
		for (PathSegment segment : segments) {
			Path path = new Path();
			segment.getPath().transform(matrix, path);
			scaled.add(new PathSegment(path, segment.getOrder()));
		}
		return scaled;
	}
}
