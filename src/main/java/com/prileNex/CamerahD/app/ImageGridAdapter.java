/*
 * Binds each ImageItem to a recycled or newly inflated grid cell, setting its title text and a
 * thumbnail decoded from the item's file at a reduced size.
 */
package com.prileNex.CamerahD.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

/**
 * The gallery's cells: each saved photo's thumbnail with its title under it.
 */
public class ImageGridAdapter extends ArrayAdapter<ImageItem> {
	private static final int THUMB_SIZE = 200;
	private int layoutResourceId;

	public ImageGridAdapter(Context context, int layoutResourceId, List<ImageItem> items) {
		super(context, layoutResourceId, items);
		this.layoutResourceId = layoutResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A cell is inflated only when there is none to recycle; false keeps the inflater from
		// attaching it, since the grid adds the returned view itself.
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
		}
		// The thumbnail is decoded from disk on every bind, on the calling thread.
		ImageItem item = getItem(position);
		((TextView) row.findViewById(R.id.text)).setText(item.getTitle());
		((ImageView) row.findViewById(R.id.image)).setImageBitmap(
				BitmapManager.decodeSampledFile(new File(item.getPath()), THUMB_SIZE, THUMB_SIZE));
		return row;
	}
}
