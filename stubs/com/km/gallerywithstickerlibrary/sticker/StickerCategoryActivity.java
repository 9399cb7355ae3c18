package com.km.gallerywithstickerlibrary.sticker;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.TextView;

import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.prileNex.CamerahD.app.R;

/**
 * Stand-in for the maker's sticker picker: a grid of the sticker images shipped in assets/stickers.
 * Taps toggle a selection and Done returns the chosen stickers under "StickerpathList" as
 * "assets://stickers/..." URIs, which Universal Image Loader reads.
 */
public class StickerCategoryActivity extends GalleryTabActivity {

	private static final String FOLDER = "stickers";
	private static final String SCHEME = "assets://";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.stub_gallery_title)).setText(R.string.stub_stickers_title);
	}

	@Override
	protected boolean isMultiSelection() {
		return true;
	}

	@Override
	protected ArrayList<String> findImages() {
		ArrayList<String> uris = new ArrayList<String>();
		try {
			for (String name : getAssets().list(FOLDER)) {
				uris.add(SCHEME + FOLDER + "/" + name);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return uris;
	}

	@Override
	protected Bitmap loadThumb(String item) {
		try {
			InputStream in = getAssets().open(item.substring(SCHEME.length()));
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	protected void returnSelection(ArrayList<String> chosen) {
		setResult(RESULT_OK, new Intent().putStringArrayListExtra("StickerpathList", chosen));
		finish();
	}
}
