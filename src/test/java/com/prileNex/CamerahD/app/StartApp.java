/*
 * Resolves the first activity in this package that matches MAIN with the LAUNCHER category and
 * builds it with that same intent. It then draws the whole decor view into a bitmap of the same
 * size, writes it relative to the working directory, and walks the view tree for Button text.
 */
package com.prileNex.CamerahD.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (not part of the test suite): launches the app in Robolectric as Android
 * would, from the manifest's launcher intent, on a phone-sized screen, saves what the screen
 * shows as target/home-screen.png and prints that path and the words on the home screen's buttons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		// Limiting the query to the app's own package keeps other launcher entries out; get(0)
		// takes the first match and throws if none is declared.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launcher, 0).get(0);
		// The resolved component is set on the intent so the activity receives what a real launch
		// would deliver.
		launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		Activity activity = Robolectric.buildActivity(
				Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
		View root = activity.getWindow().getDecorView();
		// setup has laid out the decor view at the configured screen, 360x640 dp at xhdpi's 2x
		// density, so the bitmap is about 720 by 1280 pixels.
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		// The relative path resolves against the working directory; the target folder must already
		// exist, or FileOutputStream throws.
		File out = new File("target/home-screen.png").getAbsoluteFile();
		FileOutputStream stream = new FileOutputStream(out);
		screen.compress(Bitmap.CompressFormat.PNG, 100, stream);
		stream.close();
		System.out.println("Home screen: " + out);
		printButtons(root);
	}

	/**
	 * Walks depth first: a Button's text is printed and its children are not visited, and other
	 * views that are not groups are skipped.
	 */
	private static void printButtons(View view) {
		if (view instanceof Button) {
			System.out.println("Button: " + ((Button) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printButtons(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
