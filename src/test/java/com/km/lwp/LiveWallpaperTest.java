/*
 * Robolectric tests for the live-wallpaper feature. One test picks a change interval in settings,
 * then drives a wallpaper engine whose surface draws into an in-memory bitmap, timing the switch
 * between wallpapers on the paused main looper and checking that the reload flag restarts the
 * list. Another presses the main screen's buttons and checks that reopening it does not list any
 * preset twice. The last feeds the loader one readable and two unreadable URIs and checks how
 * rotation and the second argument shape the one bitmap it keeps. The registry's path lists are
 * static, so each test starts with them emptied.
 */
package com.km.lwp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.widget.RadioButton;

import com.km.lwp.bean.WallpaperRegistry;
import com.km.lwp.service.GLWallpaperService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.prileNex.CamerahD.app.R;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperTest {

	private static int centre(Bitmap b) {
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	/**
	 * Decodes a drawable and takes its centre pixel, so wallpapers can be matched by colour
	 * instead of by identity.
	 */
	private static int colour(int drawable) {
		return centre(BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable));
	}

	private static String loaded() {
		// One "WxH centre-hex;" entry per loaded bitmap, so a single string check covers the
		// count, the sizes and the content.
		StringBuilder s = new StringBuilder();
		for (Bitmap b : WallpaperLoader.wallpaperBitmaps) {
			s.append(b.getWidth()).append('x').append(b.getHeight()).append(' ')
					.append(Integer.toHexString(centre(b))).append(';');
		}
		return s.toString();
	}

	@Before
	public void clearLists() {
		WallpaperRegistry.croppedPaths.clear();
		WallpaperRegistry.fullSizePaths.clear();
	}

	@Test
	public void pickedIntervalChangesTheShownWallpaper() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.radioButton5).performClick();
		// A second, fresh settings screen shows the radio button as marked, so the pick was stored
		// and not just kept in the first screen.
		RadioButton marked = Robolectric.buildActivity(SettingActivity.class).setup().get()
				.findViewById(R.id.radioButton5);
		assertEquals(colour(R.drawable.ic_radio_selected),
				centre(((BitmapDrawable) marked.getButtonDrawable()).getBitmap()));

		final Bitmap screen = Bitmap.createBitmap(240, 400, Bitmap.Config.ARGB_8888);
		// Only lockCanvas returns something: a canvas on the screen bitmap, so each engine frame
		// can be read back; every other holder method returns null.
		SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { SurfaceHolder.class },
				(proxy, method, args) -> method.getName().equals("lockCanvas") ? new Canvas(screen) : null);
		WallpaperService.Engine engine = Robolectric.buildService(GLWallpaperService.class).create().get()
				.onCreateEngine();
		engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, 240, 400);
		engine.onVisibilityChanged(true);
		// Becoming visible draws the first wallpaper at once.
		assertEquals(colour(R.drawable.cat_wall), centre(screen));
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// One millisecond before the interval ends the picture is unchanged; the last millisecond
		// brings the switch, so the interval is exactly 5000 ms.
		looper.idleFor(Duration.ofMillis(4999));
		assertEquals(colour(R.drawable.cat_wall), centre(screen));
		looper.idleFor(Duration.ofMillis(1));
		assertEquals(colour(R.drawable.bikegirl), centre(screen));
		// The reload flag is cleared and the list starts over instead of going on to hand_wall
		WallpaperSettings.setReload(settings, true);
		looper.idleFor(Duration.ofMillis(5000));
		assertFalse(WallpaperSettings.isReload(settings));
		assertEquals(colour(R.drawable.cat_wall), centre(screen));
	}

	@Test
	public void wallpaperScreenButtons() {
		WallpaperMainActivity main = Robolectric.buildActivity(WallpaperMainActivity.class).setup().get();
		main.findViewById(R.id.buttonSetWallpaper).performClick();
		Intent set = shadowOf(main).getNextStartedActivity();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, set.getAction());
		assertEquals(new ComponentName(main, GLWallpaperService.class),
				set.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
		main.findViewById(R.id.buttonChooseWallpaper).performClick();
		assertEquals(SettingActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Opened again, the screen lists each preset once.
		Robolectric.buildActivity(WallpaperMainActivity.class).setup();
		// Reopening adds each preset once, so list sizes equal the preset counts.
		assertEquals(WallpaperRegistry.presetCroppedUris.length, WallpaperRegistry.croppedPaths.size());
		assertEquals(WallpaperRegistry.presetFullSizeUris.length, WallpaperRegistry.fullSizePaths.size());
	}

	@Test
	public void loaderCropsOrKeepsSizeAndSkipsWhatItCannotRead() {
		Context context = RuntimeEnvironment.getApplication();
		// The loader is expected to go through the shared ImageLoader, which must be set up first.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		// Only the first URI can be decoded: resource id 1 maps to 0 and the http address cannot
		// be fetched, so each list is left with one bitmap.
		String[] uris = { "drawable://2130837654", "drawable://1", "http://x/missing.png" };
		Collections.addAll(WallpaperRegistry.croppedPaths, uris);
		Collections.addAll(WallpaperRegistry.fullSizePaths, uris);
		assertEquals(0, WallpaperRegistry.getDrawableResId("drawable://1"));

		WallpaperRegistry.rotation = 0;
		WallpaperLoader.load(context, false);
		// Rotation 90 swaps the 480x800 result to 800x480, and passing true gives 120x200; the
		// centre colour stays the same in all three.
		assertEquals("480x800 ff6a1b9a;", loaded());
		WallpaperRegistry.rotation = 90;
		WallpaperLoader.load(context, false);
		assertEquals("800x480 ff6a1b9a;", loaded());
		WallpaperLoader.load(context, true);
		assertEquals("120x200 ff6a1b9a;", loaded());
		// rotation is static, so it is set back to 0 for later tests.
		WallpaperRegistry.rotation = 0;
	}
}
