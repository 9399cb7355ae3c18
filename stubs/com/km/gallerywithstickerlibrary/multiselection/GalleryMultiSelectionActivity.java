package com.km.gallerywithstickerlibrary.multiselection;

import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;

/**
 * Stand-in for the maker's multi-selection gallery screen: the gallery picker always in
 * multi-selection mode, returning the chosen paths under "arrayImage".
 */
public class GalleryMultiSelectionActivity extends GalleryTabActivity {

	@Override
	protected boolean isMultiSelection() {
		return true;
	}
}
