/*
 * Checks that GridFactory's rectangle layouts for three to five photos can be loaded variant by
 * variant and, once scaled to a 200 square placed at (10,50), split that square into one polygon
 * per photo with no gap and no overlap. Each cell's points become a closed Path, which is
 * rasterised into a Region. The union's bounds and area show the square is covered, and a sum of
 * cell areas equal to the union's area shows that no two cells overlap.
 */
package com.prileNex.CamerahD.app.movinggrids;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import com.prileNex.CamerahD.app.movinggrids.model.GridLayout;
import com.prileNex.CamerahD.app.movinggrids.utils.GridFactory;
import com.prileNex.CamerahD.app.view.ControlPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GridFactoryTest {

	/** Every variant for 3, 4 and 5 photos has one cell per photo, and its cells tile the square. */
	@Test
	public void everyVariantTilesTheScaledSquare() {
		Context context = RuntimeEnvironment.getApplication();
		GridFactory factory = new GridFactory();
		for (int count = 3; count <= 5; count++) {
			assertNotNull(factory.loadGrid(context, "rectangle", "category" + count));
			int variants = 0;
			GridLayout grid;
			// Variant indexes are tried from 0 upward and the first null ends the loop, so
			// variants ends as the number of variants found.
			while ((grid = factory.loadGridVariant(context, "rectangle", "category" + count,
					variants)) != null) {
				variants++;
				GridLayout scaled = factory.scaleGrid(grid, 200, 200, 10, 50);
				assertEquals(count, scaled.points.size());
				// The clip must contain the whole scaled square, which reaches (210,250); 400
				// leaves room, so no cell is cut off.
				Region clip = new Region(0, 0, 400, 400);
				Region union = new Region();
				long area = 0;
				for (List<ControlPoint> cell : scaled.points) {
					Path path = new Path();
					path.moveTo(cell.get(0).x, cell.get(0).y);
					for (ControlPoint p : cell) {
						path.lineTo(p.x, p.y);
					}
					path.close();
					Region r = new Region();
					r.setPath(path, clip);
					area += areaOf(r);
					union.op(r, Region.Op.UNION);
				}
				// The cells cover the square (10,50)-(210,250) and nothing else, without overlap.
				assertEquals(new RectF(10, 50, 210, 250).toShortString(), new RectF(union
						.getBounds()).toShortString());
				assertEquals(200 * 200, areaOf(union), 200 * 200 / 50);
				// The tolerance is 40000 / 50 = 800 pixels, or 2 %, for rounding along slanted
				// edges; any overlap would be counted twice here but once in the union, so the sum
				// would exceed 40000.
				assertEquals(200 * 200, area, 200 * 200 / 50);
			}
			assertTrue("variants for " + count, variants >= 4);
		}
		// An unknown category gives null rather than an empty grid.
		assertNull(factory.loadGrid(context, "rectangle", "category9"));
	}

	/**
	 * A Region is stored as rectangles that do not overlap, so adding their areas gives its pixel
	 * count; the cast to long keeps large products from overflowing.
	 */
	private static long areaOf(Region region) {
		long area = 0;
		android.graphics.RegionIterator it = new android.graphics.RegionIterator(region);
		android.graphics.Rect r = new android.graphics.Rect();
		while (it.next(r)) {
			area += (long) r.width() * r.height();
		}
		return area;
	}
}
