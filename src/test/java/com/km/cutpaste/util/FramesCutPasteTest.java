/*
 * Robolectric tests that drive the frame collage screens end to end. The main test picks a frame
 * in the pager, cuts a diamond from a gallery photo, pastes the cut into the editor, saves, and
 * checks pixels in the saved image, then deletes the cut with a long press. The other tests check
 * that the frame pager wraps around at both ends, and check the private sticker-fitting method
 * against hand-worked rectangles. Helpers send single-pointer touches, write PNGs, compare
 * colours, and run pending AsyncTask and looper work inline.
 */
package com.km.cutpaste.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.km.cutpaste.util.helper.ShapeBounds;
import com.prileNex.CamerahD.app.R;
import com.prileNex.CamerahD.app.help.FrameSelectionScreen;
import com.prileNex.CamerahD.app.help.HelpPageImages;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FramesCutPasteTest {

	@Before
	public void runTasksInline() {
		// AsyncTask work runs on the calling thread, so loading and saving have finished before
		// the next assertion runs.
		ShadowPausedAsyncTask.overrideExecutor(new java.util.concurrent.Executor() {
			@Override
			public void execute(Runnable command) {
				command.run();
			}
		});
	}

	private static void idle() {
		// Runs every message already posted to the main looper, such as view updates queued by the
		// screens.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same, with meta state 0: one single-pointer event, sent
		// through the view's full dispatch path.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private static File writeImage(File file, Bitmap bitmap) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// The quality argument has no effect on lossless PNG.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	private static boolean near(int colour, int expected) {
		// Each colour channel may differ by at most 39, and alpha is ignored, which allows for
		// blending and scaling in the saved image.
		return Math.abs(Color.red(colour) - Color.red(expected)) < 40
				&& Math.abs(Color.green(colour) - Color.green(expected)) < 40
				&& Math.abs(Color.blue(colour) - Color.blue(expected)) < 40;
	}

	@Test
	public void cutOfAPhotoGoesIntoTheChosenFrameAndIsSaved() throws Exception {
		// Two earlier cuts; the paste list shows the newest first.
		Bitmap blue = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		blue.eraseColor(Color.BLUE);
		File older = writeImage(new File(Constants.CUT_IMAGES_PATH, "older.png"), blue);
		File newer = writeImage(new File(Constants.CUT_IMAGES_PATH, "newer.png"), blue);
		// Only the order of the two modification times matters: newer must be later than older.
		older.setLastModified(1000000000000L);
		newer.setLastModified(1100000000000L);
		Bitmap red = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		File photo = writeImage(new File(Environment.getExternalStorageDirectory(), "DCIM/photo.png"), red);

		// Frame 3 is chosen by paging and tapping.
		FrameSelectionScreen frames = Robolectric.buildActivity(FrameSelectionScreen.class).setup().get();
		ViewPager pager = (ViewPager) frames.findViewById(R.id.pager);
		// Two steps forward show the third page, index 2, and the tap then picks that page.
		frames.onNext(null);
		frames.onNext(null);
		touch(pager, MotionEvent.ACTION_DOWN, 50, 50);
		touch(pager, MotionEvent.ACTION_UP, 50, 50);
		Intent editor = shadowOf(frames).getNextStartedActivity();
		assertEquals(StickerActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals(2, FrameSelection.getSelectedIndex(frames));

		StickerActivity sticker = Robolectric.buildActivity(StickerActivity.class, editor).setup().get();
		idle();
		ViewGroup pasteList = (ViewGroup) sticker.findViewById(R.id.containerCutImages);
		// Each paste entry is tagged with its file's absolute path, newest first.
		assertEquals(newer.getAbsolutePath(), pasteList.getChildAt(0).getTag());
		assertEquals(older.getAbsolutePath(), pasteList.getChildAt(1).getTag());

		// The gallery hands a photo over, and the user draws a diamond around its middle.
		sticker.findViewById(R.id.imageButtonAddImage).performClick();
		Intent gallery = shadowOf(sticker).getNextStartedActivity();
		// The gallery result carries the picked file in the "path" extra, and the editor then
		// opens the cutting screen for it.
		shadowOf(sticker).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("path", photo.getPath()));
		Intent cutIntent = shadowOf(sticker).getNextStartedActivity();
		CutActivity cut = Robolectric.buildActivity(CutActivity.class, cutIntent).setup().get();
		View trace = cut.findViewById(R.id.cutTraceView);
		// The trace view shows the 200 px photo scaled to fit and centred; for a 400x600 view, s
		// is 2, ox is 0 and oy is 100, so the four points form a diamond about the photo's centre.
		float s = Math.min(trace.getWidth(), trace.getHeight()) / 200f;
		float ox = (trace.getWidth() - 200 * s) / 2, oy = (trace.getHeight() - 200 * s) / 2;
		touch(trace, MotionEvent.ACTION_DOWN, ox + 100 * s, oy + 40 * s);
		touch(trace, MotionEvent.ACTION_MOVE, ox + 160 * s, oy + 100 * s);
		touch(trace, MotionEvent.ACTION_MOVE, ox + 100 * s, oy + 160 * s);
		touch(trace, MotionEvent.ACTION_MOVE, ox + 40 * s, oy + 100 * s);
		touch(trace, MotionEvent.ACTION_UP, ox + 100 * s, oy + 40 * s);
		cut.onDone(null);
		Intent cutResult = shadowOf(cut).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(cut).getResultCode());
		Bitmap piece = BitmapFactory.decodeFile(cutResult.getStringExtra("path"));
		// Pixel (3, 3) lies outside the diamond and must be clear, while the centre keeps the
		// photo's red.
		assertEquals(0, Color.alpha(piece.getPixel(3, 3)));
		assertEquals(Color.RED, piece.getPixel(piece.getWidth() / 2, piece.getHeight() / 2));

		// Back in the editor the cut sits in the frame's window, under the frame.
		shadowOf(sticker).receiveResult(cutIntent, Activity.RESULT_OK, cutResult);
		idle();
		// The new cut goes to the head of the paste list.
		assertEquals(cutResult.getStringExtra("path"), pasteList.getChildAt(0).getTag());
		sticker.findViewById(R.id.imageButtonIcSave).performClick();
		idle();
		File[] saved = new File(Environment.getExternalStorageDirectory(), "Dexati/panoramaCamera").listFiles();
		assertEquals(1, saved.length);
		Bitmap shot = BitmapFactory.decodeFile(saved[0].getPath());
		StickerView canvas = (StickerView) sticker.findViewById(R.id.sticker);
		// k maps the frame's original coordinates to screen pixels, and (cx, cy) is the centre of
		// frame 3's window, where the pasted cut must show.
		float k = canvas.frameBounds.width() / ShapeBounds.ORIGINAL_WIDTH;
		float[] window = ShapeBounds.getBounds(HelpPageImages.overlayIds[2]);
		int cx = (int) (canvas.frameBounds.left + (window[0] + window[2] / 2) * k);
		int cy = (int) (canvas.frameBounds.top + (window[1] + window[3] / 2) * k);
		assertTrue(near(shot.getPixel(cx, cy), Color.RED));
		// Halfway between the frame's left edge and its window's left edge lies frame border,
		// which must show the given colour instead of the cut.
		assertTrue(near(shot.getPixel((int) (canvas.frameBounds.left + window[0] / 2 * k), cy), 0xFF1F3A93));

		// A long press asks to delete it; Yes removes it, and saving then asks for a photo.
		touch(canvas, MotionEvent.ACTION_DOWN, cx, cy);
		// Two seconds go past the long-press timeout, so the delete dialog appears without an
		// ACTION_UP.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		dialog.findViewById(R.id.buttonDialogYes).performClick();
		sticker.findViewById(R.id.imageButtonIcSave).performClick();
		// With the only cut deleted, saving stops and shows the add-a-sticker toast.
		assertEquals(sticker.getString(R.string.msg_pls_add_sticker), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void framePagerWrapsAroundAtBothEnds() throws Exception {
		FrameSelectionScreen frames = Robolectric.buildActivity(FrameSelectionScreen.class).setup().get();
		ViewPager pager = (ViewPager) frames.findViewById(R.id.pager);
		// Four frames; a step back from the first page goes to the last, and a step forward from
		// the last goes to the first.
		assertEquals(4, pager.getAdapter().getCount());
		frames.onPrevious(null);
		assertEquals(3, pager.getCurrentItem());
		frames.onNext(null);
		assertEquals(0, pager.getCurrentItem());

		// Dragging past an end (idle with no settling) wraps; settling on a page does not.
		Field field = ViewPager.class.getDeclaredField("mOnPageChangeListener");
		field.setAccessible(true);
		ViewPager.OnPageChangeListener listener = (ViewPager.OnPageChangeListener) field.get(pager);
		listener.onPageSelected(0);
		listener.onPageScrollStateChanged(ViewPager.SCROLL_STATE_SETTLING);
		listener.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
		assertEquals(0, pager.getCurrentItem());
		listener.onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
		listener.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
		assertEquals(3, pager.getCurrentItem());
	}

	@Test
	public void stickerRectFitsInsideTheFrameWindow() throws Exception {
		// Frame index 0 is picked before the editor starts, so the editor opens with frame 1.
		FrameSelection.select(org.robolectric.RuntimeEnvironment.getApplication(), 0);
		StickerActivity sticker = Robolectric.buildActivity(StickerActivity.class).setup().get();
		Method compute = StickerActivity.class.getDeclaredMethod("computeStickerRect", int.class,
				Bitmap.class, RectF.class, float.class, float.class);
		compute.setAccessible(true);
		// Frame 1's window is (30, 30, 240 x 340); the frame is drawn at twice its size at (10, 20).
		RectF frame = new RectF(10, 20, 610, 820);
		Object[] args = {HelpPageImages.overlayIds[0], null, frame, ShapeBounds.ORIGINAL_WIDTH,
				ShapeBounds.ORIGINAL_HEIGHT};
		args[1] = Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888);
		assertEquals(new RectF(70, 360, 550, 480), compute.invoke(sticker, args));
		args[1] = Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888);
		assertEquals(new RectF(225, 80, 395, 760), compute.invoke(sticker, args));
		// Before any photo, the frame's loading places the stickers in the whole window.
		args[1] = null;
		assertEquals(new RectF(70, 80, 550, 760), compute.invoke(sticker, args));

		// Cut mode opens with the bottom bar hidden.
		StickerActivity cutting = Robolectric.buildActivity(StickerActivity.class, new Intent().putExtra("iscut", true)).setup().get();
		// The "iscut" extra hides the paste bar.
		assertEquals(View.GONE, cutting.findViewById(R.id.pasteLayout).getVisibility());
	}
}
