/*
 * Compares modification times in descending order, so larger times come first; equal times compare
 * as 0.
 */
package com.km.cutpaste.util;

import java.util.Comparator;

/**
 * Orders the paste list newest first.
 */
public class PasteItemComparator implements Comparator<PasteItem> {

	@Override
	public int compare(PasteItem lhs, PasteItem rhs) {
		if (lhs.getLastModified() > rhs.getLastModified()) {
			return -1;
		} else if (lhs.getLastModified() < rhs.getLastModified()) {
			return 1;
		}
		return 0;
	}
}
