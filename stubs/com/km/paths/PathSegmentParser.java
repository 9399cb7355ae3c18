package com.km.paths;

import android.content.Context;
import android.graphics.Path;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Stand-in for the maker's path library: reads a mirror file from res/raw. Each line that is
 * not empty and does not start with '#' is one closed polygon: its order, then its corners as
 * x,y pairs in a {@link PathScaler#SIZE} x {@link PathScaler#SIZE} space, e.g.
 * "2 100,100 900,100 900,900 100,900".
 */
public class PathSegmentParser {

	public static PathSegmentSet parse(Context context, int rawResId) {
		PathSegmentSet set = new PathSegmentSet();
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				context.getResources().openRawResource(rawResId)));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#"))
					continue;
				String[] parts = line.split("\\s+");
				Path path = new Path();
				for (int i = 1; i < parts.length; i++) {
					String[] xy = parts[i].split(",");
					float x = Float.parseFloat(xy[0]);
					float y = Float.parseFloat(xy[1]);
					if (i == 1)
						path.moveTo(x, y);
					else
						path.lineTo(x, y);
				}
				path.close();
				set.add(new PathSegment(path, Integer.parseInt(parts[0])));
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
			}
		}
		return set;
	}
}
