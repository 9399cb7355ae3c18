/*
 * Parses a grid text asset line by line into GridLayout variants, then returns the one asked for;
 * scaleGrid later maps it onto real pixels. Every loadGridVariant call opens and parses the whole
 * file again.
 */
package com.prileNex.CamerahD.app.movinggrids.utils;

import android.content.Context;

import com.prileNex.CamerahD.app.movinggrids.model.GridLayout;
import com.prileNex.CamerahD.app.view.ControlPoint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the collage grids from assets/grids/&lt;shape&gt;/&lt;category&gt;.txt. A file holds the
 * variants for one number of images, separated by blank lines; each line of a variant is one cell,
 * its corners as "x,y" pairs in a 1000 x 1000 square. Lines starting with '#' are comments.
 */
public class GridFactory {

	/** The first variant of the category. */
	public GridLayout loadGrid(Context context, String shape, String category) {
		return loadGridVariant(context, shape, category, 0);
	}

	/** The variant at modIndex, or null when the file has no such variant or cannot be read. */
	public GridLayout loadGridVariant(Context context, String shape,
			String category, int modIndex) {
		List<GridLayout> variants = new ArrayList<GridLayout>();
		BufferedReader reader = null;
		try {
			// An IOException, including a missing asset, makes the call return null; a malformed
			// number throws NumberFormatException out of this method instead.
			reader = new BufferedReader(new InputStreamReader(context.getAssets()
					.open("grids/" + shape + "/" + category + ".txt")));
			GridLayout grid = new GridLayout();
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				// Comment lines are skipped without ending the current variant.
				if (line.startsWith("#")) {
					continue;
				}
				if (line.length() == 0) {
					// Several blank lines in a row add no empty variant.
					if (grid.points.size() > 0) {
						variants.add(grid);
						grid = new GridLayout();
					}
					continue;
				}
				List<ControlPoint> cell = new ArrayList<ControlPoint>();
				// A trimmed non-empty line always gives at least one pair, so no cell is empty;
				// each pair must contain a comma.
				for (String pair : line.split("\\s+")) {
					String[] xy = pair.split(",");
					cell.add(new ControlPoint(Float.parseFloat(xy[0]), Float
							.parseFloat(xy[1])));
				}
				grid.points.add(cell);
			}
			// The last variant has no blank line after it, so it is added here.
			if (grid.points.size() > 0) {
				variants.add(grid);
			}
		} catch (IOException e) {
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		// The file is read to the end before indexing, so an index past the last variant returns
		// null, which showGridThumbnails uses to stop.
		if (modIndex < 0 || modIndex >= variants.size()) {
			return null;
		}
		return variants.get(modIndex);
	}

	/**
	 * A copy of the grid mapped from the 1000 x 1000 square onto width x height, moved by (dx, dy).
	 */
	public GridLayout scaleGrid(GridLayout grid, float width, float height,
			float dx, float dy) {
		GridLayout scaled = new GridLayout();
		for (List<ControlPoint> cell : grid.points) {
			List<ControlPoint> scaledCell = new ArrayList<ControlPoint>();
			for (ControlPoint p : cell) {
				// For example, (500, 250) mapped onto 640 x 480 with dx = dy = 10 gives (330,
				// 130).
				scaledCell.add(new ControlPoint(p.x * width / 1000 + dx, p.y * height
						/ 1000 + dy));
			}
			scaled.points.add(scaledCell);
		}
		return scaled;
	}
}
