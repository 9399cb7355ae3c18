/*
 * Builds tappable thumbnail strips: loadGrid shows ready drawables, and showGridThumbnails draws
 * each grid variant from GridFactory into a bitmap. Both clear the layout first, so calling either
 * again replaces the strip.
 */
package com.prileNex.CamerahD.app.movinggrids.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prileNex.CamerahD.app.movinggrids.model.GridCountList;
import com.prileNex.CamerahD.app.movinggrids.model.GridLayout;
import com.prileNex.CamerahD.app.view.ControlPoint;

import java.util.List;

/**
 * Fills a strip with a thumbnail per grid choice or per drawable; a tap tells the listener which
 * one.
 */
public class GridThumbnailHelper {

	/** Side of a thumbnail in dp. */
	private static final int THUMB_DP = 64;

	public static void loadGrid(Context context, LinearLayout layout, final GridSelectListener listener, int[] resIds) {
		layout.removeAllViews();
		// At density 2 a thumbnail is 128 px square with 8 px side margins.
		int size = (int) (THUMB_DP * context.getResources().getDisplayMetrics().density);
		for (final int resId : resIds) {
			ImageView thumb = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(size / 16, 0, size / 16, 0);
			thumb.setLayoutParams(params);
			thumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
			thumb.setImageResource(resId);
			thumb.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passes the tapped drawable's resource id as the argument.
					listener.onGridSelected(resId);
				}
			});
			layout.addView(thumb);
		}
	}

	/**
	 * One drawn thumbnail per variant of the list's grids, the cells as grey polygons on white;
	 * a tap calls onGridSelected with the variant's index.
	 */
	public static void showGridThumbnails(Context context, LinearLayout layout,
			final GridSelectListener listener, GridCountList gridList) {
		layout.removeAllViews();
		GridFactory factory = new GridFactory();
		int size = (int) (THUMB_DP * context.getResources().getDisplayMetrics().density);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		GridLayout grid;
		// Asks for variants 0, 1, 2 and so on until GridFactory returns null; an unreadable file
		// leaves the strip empty, and each step reads the file again.
		for (int i = 0; (grid = factory.loadGridVariant(context, gridList.shape,
				gridList.category, i)) != null; i++) {
			// Scaled from the 1000 square onto the thumbnail, so 500 lands at 64 px when size is
			// 128.
			grid = factory.scaleGrid(grid, size, size, 0, 0);
			Bitmap thumb = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(thumb);
			canvas.drawColor(Color.WHITE);
			for (int c = 0; c < grid.points.size(); c++) {
				List<ControlPoint> cell = grid.points.get(c);
				Path path = new Path();
				// Parsing never yields an empty cell, so the first corner always exists.
				path.moveTo(cell.get(0).x, cell.get(0).y);
				for (int p = 1; p < cell.size(); p++) {
					path.lineTo(cell.get(p).x, cell.get(p).y);
				}
				path.close();
				paint.setStyle(Paint.Style.FILL);
				// Neighbouring cells alternate between two greys, and the 2 px white stroke marks
				// the borders between cells of the same shade.
				paint.setColor(c % 2 == 0 ? Color.GRAY : Color.DKGRAY);
				canvas.drawPath(path, paint);
				// The one Paint is switched between fill and stroke for every cell, so both
				// settings are set again each time.
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(2);
				paint.setColor(Color.WHITE);
				canvas.drawPath(path, paint);
			}
			ImageView image = new ImageView(context);
			image.setImageBitmap(thumb);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(size / 8, size / 8, size / 8, size / 8);
			// A final copy of i per thumbnail, because the loop variable cannot be captured by the
			// listener.
			final int modIndex = i;
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onGridSelected(modIndex);
				}
			});
			layout.addView(image, params);
		}
	}
}
