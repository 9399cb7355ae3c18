package com.prileNex.CamerahD.app.movinggrids.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Fills a strip with one thumbnail per drawable; a tap on one reports its drawable.
 */
public class GridThumbnailHelper {

	/** Side of a thumbnail in dp. */
	private static final int THUMB_DP = 64;

	public static void loadGrid(Context context, LinearLayout layout, final GridSelectListener listener, int[] resIds) {
		layout.removeAllViews();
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
					listener.onGridSelected(resId);
				}
			});
			layout.addView(thumb);
		}
	}
}
