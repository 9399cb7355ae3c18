/*
 * Checks the home screen's navigation: each button starts its screen with the expected extras, and
 * the results from the photo pickers go on to the next editor. click() relies on the layout: the
 * buttons share a LinearLayout with the bottom ad view and follow one leading child, so button n
 * is child n + 1. The second test checks that a back press finishes the home screen.
 */
package com.prileNex.CamerahD.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;

import com.km.gallerywithstickerlibrary.gallery.GalleryConstants;
import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.km.gallerywithstickerlibrary.multiselection.GalleryMultiSelectionActivity;
import com.km.lwp.WallpaperMainActivity;
import com.prileNex.CamerahD.app.help.FrameSelectionScreen;
import com.prileNex.CamerahD.app.threedmirrors.crop.CropImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * getNextStartedActivity takes the intent off the queue, so each click's intent is read once
	 * and the next click starts from an empty queue.
	 */
	private Intent click(MainActivity home, int index) {
		LinearLayout root = (LinearLayout) home.findViewById(R.id.adViewBottom).getParent();
		((Button) root.getChildAt(index + 1)).performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void eachButtonOpensItsScreenAndPickedPhotosOpenTheEditors() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(Camera3D.class.getName(), click(home, 0).getComponent().getClassName());
		assertEquals(CreationGallery.class.getName(), click(home, 1).getComponent().getClassName());
		Intent grids = click(home, 2);
		assertEquals(GalleryMultiSelectionActivity.class.getName(), grids.getComponent().getClassName());
		// The grid picker must allow between three and five photos.
		assertEquals(3, grids.getIntExtra(GalleryConstants.EXTRA_SELECTION_LIMIT_MIN, 0));
		assertEquals(5, grids.getIntExtra(GalleryConstants.EXTRA_SELECTION_LIMIT_MAX, 0));
		Intent mirror = click(home, 3);
		assertEquals(GalleryTabActivity.class.getName(), mirror.getComponent().getClassName());
		assertEquals(home.getString(R.string.msg_choose_img), mirror.getStringExtra(GalleryConstants.EXTRA_TITLE));
		assertEquals(FrameSelectionScreen.class.getName(), click(home, 4).getComponent().getClassName());
		assertEquals(WallpaperMainActivity.class.getName(), click(home, 5).getComponent().getClassName());

		// The pickers' results: one path opens the square crop, a list opens the collage.
		ShadowActivity shadow = shadowOf(home);
		// Results are matched to the intents that started the pickers: one path from the tab
		// picker starts CropImage with square cropping, and a list from the multi-selection picker
		// starts the collage with the list unchanged.
		shadow.receiveResult(mirror, Activity.RESULT_OK, new Intent().putExtra("path", "/sdcard/a.jpg"));
		Intent crop = shadow.getNextStartedActivity();
		assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
		assertEquals("/sdcard/a.jpg", crop.getStringExtra("image-path"));
		assertEquals("squareCrop", crop.getStringExtra("squareCrop"));
		ArrayList<String> photos = new ArrayList<String>(Arrays.asList("a.jpg", "b.jpg", "c.jpg"));
		shadow.receiveResult(grids, Activity.RESULT_OK, new Intent().putExtra("arrayImage", photos));
		Intent collage = shadow.getNextStartedActivity();
		assertEquals(GridCollageStickerActivity.class.getName(), collage.getComponent().getClassName());
		assertEquals(photos, collage.getStringArrayListExtra("arrayImage"));
		// A cancelled pick opens nothing.
		shadow.receiveResult(mirror, Activity.RESULT_CANCELED, null);
		assertEquals(null, shadow.getNextStartedActivity());
	}

	@Test
	public void backWithNoExitAdFinishes() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The test name places this in the case with no exit ad, where a back press must finish
		// the home activity.
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}
}
