/*
 * Tests the effect thumbnail strip and the parts behind it. HomeFeatureLayout fills a row with one
 * button per EffectCatalog effect, whose image FilterImageLoader renders in the background.
 * FilterImageLoader.applyFilter turns the source bitmap into each effect. ImageSaveTask writes a
 * JPEG and reports its path to a ResultListener activity. A seeded 32x24 photo makes every run the
 * same, and diff measures how far two bitmaps differ.
 */
package com.prileNex.CamerahD.app.threedmirrors.mirror;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.prileNex.CamerahD.app.R;
import com.prileNex.CamerahD.app.filters.ImageUtils;
import com.prileNex.CamerahD.app.help.ResultListener;
import com.prileNex.CamerahD.app.threedmirrors.effects.EffectCatalog;
import com.prileNex.CamerahD.app.threedmirrors.effects.EffectCatalog.Effect;
import com.prileNex.CamerahD.app.threedmirrors.effects.ImageSaveTask;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EffectStripTest {

	/**
	 * Stores the path that ImageSaveTask passes to onResult so the test can open that file.
	 */
	public static class SavingActivity extends Activity implements ResultListener {
		String saved;

		@Override
		public void onResult(String filename) {
			saved = filename;
		}
	}

	/** A small textured colour photo. */
	private static Bitmap photo() {
		// The fixed seed 7 gives the same pixels on every run. Each channel lies between 40 and
		// 209, so no channel starts clipped and effects that brighten or darken have room to
		// change it.
		Random random = new Random(7);
		int[] p = new int[32 * 24];
		for (int i = 0; i < p.length; i++)
			p[i] = 0xFF000000 | (40 + random.nextInt(170)) << 16 | (40 + random.nextInt(170)) << 8 | 40 + random.nextInt(170);
		Bitmap b = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
		b.setPixels(p, 0, 32, 0, 0, 32, 24);
		return b;
	}

	/** Mean absolute channel difference, alpha included. */
	private static double diff(Bitmap a, Bitmap b) {
		// Both bitmaps must be the same size, since only p's length bounds the loop.
		int[] p = ImageUtils.toPixelArray(a), q = ImageUtils.toPixelArray(b);
		long sum = 0;
		for (int i = 0; i < p.length; i++)
			for (int s = 0; s < 32; s += 8)
				sum += Math.abs((p[i] >>> s & 0xFF) - (q[i] >>> s & 0xFF));
		return sum / (p.length * 4.0);
	}

	@Test
	public void stripShowsEveryEffectThumbnailAndReportsTaps() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HomeFeatureLayout strip = new HomeFeatureLayout(activity);
		activity.setContentView(strip);
		final List<Integer> picked = new ArrayList<Integer>();
		strip.setOnItemSelectedListener(new HomeFeatureLayout.OnItemSelectedListener() {
			@Override
			public void onItemSelected(int position) {
				picked.add(position);
			}
		});
		FilterImageLoader loader = new FilterImageLoader(activity, 0, 100, 100);
		loader.setSourceBitmap(photo());
		Bitmap blank = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		strip.loadItems(activity, loader, blank, blank, new ArrayList<String>(Arrays.asList(EffectCatalog.effectNames)),
				new Point(400, 400), EffectCatalog.effects);

		ViewGroup row = (ViewGroup) strip.getChildAt(0);
		assertEquals(EffectCatalog.effects.length, row.getChildCount());
		for (int i = 0; i < row.getChildCount(); i++) {
			View progress = row.getChildAt(i).findViewById(R.id.progressBar1);
			// Waits up to 500 x 10 ms for this cell's progress bar to disappear, idling the looper
			// so that the background result can reach the button.
			for (int wait = 0; wait < 500 && progress.getVisibility() != View.GONE; wait++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals(View.GONE, progress.getVisibility());
			ImageButton button = (ImageButton) ((ViewGroup) row.getChildAt(i)).getChildAt(0);
			assertEquals(i, button.getId());
			Bitmap shown = ((BitmapDrawable) button.getDrawable()).getBitmap();
			// The thumbnail must show the same output applyFilter gives for the same source.
			assertTrue(EffectCatalog.effectNames[i], shown.sameAs(loader.applyFilter(EffectCatalog.effects[i])));
			assertEquals(EffectCatalog.effectNames[i],
					((TextView) row.getChildAt(i).findViewById(R.id.textView_cat_name)).getText().toString());
		}
		((ViewGroup) row.getChildAt(23)).getChildAt(0).performClick();
		// Position 0 is reported with no tap at all, because loading the strip already selects the
		// first item; the tap then adds 23.
		assertEquals(Arrays.asList(0, 23), picked);
	}

	@Test
	public void applyFilterGivesEachEffectItsOwnVisibleResult() {
		FilterImageLoader loader = new FilterImageLoader(Robolectric.buildActivity(Activity.class).get(), 0, 100, 100);
		// Without a source bitmap there is nothing to filter, so the result is null.
		assertNull(loader.applyFilter(Effect.Sepia));
		Bitmap photo = photo();
		loader.setSourceBitmap(photo);
		// Original returns the very same source object, not a copy.
		assertSame(photo, loader.applyFilter(Effect.Original));

		List<Bitmap> results = new ArrayList<Bitmap>();
		for (Effect effect : EffectCatalog.effects) {
			if (effect == Effect.Original)
				continue;
			Bitmap out = loader.applyFilter(effect);
			assertEquals(photo.getWidth(), out.getWidth());
			assertEquals(photo.getHeight(), out.getHeight());
			assertTrue(effect + " changes too little", diff(photo, out) > 5);
			for (int i = 0; i < results.size(); i++)
				assertTrue(effect + " looks like " + EffectCatalog.effects[i + 1], diff(results.get(i), out) > 3);
			results.add(out);
		}
	}

	@Test
	public void saveWritesJpegIntoCreationsAndReportsPath() throws Exception {
		SavingActivity activity = Robolectric.buildActivity(SavingActivity.class).setup().get();
		long before = System.currentTimeMillis();
		new ImageSaveTask(activity, photo()).execute().get();
		// get() waits only for the background work; the result callback is posted to the main
		// looper, so saved stays unset until the looper is idled.
		shadowOf(Looper.getMainLooper()).idle();

		File file = new File(activity.saved);
		assertEquals(new File(Environment.getExternalStorageDirectory(), "Dexati/panoramaCamera"), file.getParentFile());
		// The file is named after the save time in milliseconds, so that time must fall between
		// before and now.
		long millis = Long.parseLong(file.getName().replace(".jpg", ""));
		assertTrue(millis >= before && millis <= System.currentTimeMillis());
		Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(file));
		assertEquals(32, saved.getWidth());
		assertEquals(24, saved.getHeight());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(activity.getString(R.string.msg_image_saved), ShadowToast.getTextOfLatestToast());
	}
}
