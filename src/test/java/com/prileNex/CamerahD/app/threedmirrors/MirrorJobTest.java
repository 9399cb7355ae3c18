/*
 * Drives the 3D mirror feature from start to finish. CropImage is started with a generated
 * red-and-blue photo, the intent it launches opens PhotoMirrorEffectScreen, and each test reads
 * pixels of MirrorView's final bitmap to check mirrors, frames, stickers, text, effects, drawing
 * and saving. AsyncTasks are routed to one single-thread executor, so settle can wait until both
 * that executor and the main looper are quiet. Positions are given in the mirror files' 1000
 * square and mapped to view pixels by px. Colours are judged by loose thresholds because scaling
 * blends pixels.
 */
package com.prileNex.CamerahD.app.threedmirrors;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.prileNex.CamerahD.app.R;
import com.prileNex.CamerahD.app.threedmirrors.crop.CropImage;
import com.prileNex.CamerahD.app.threedmirrors.effects.EffectCatalog;
import com.prileNex.CamerahD.app.threedmirrors.mirror.MirrorView;
import com.prileNex.CamerahD.app.threedmirrors.mirror.PhotoMirrorEffectScreen;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The 3D mirror job from the crop screen on: crop, mirrors, frames, stickers and text, effects,
 * drawing and save.
 */
@RunWith(RobolectricTestRunner.class)
public class MirrorJobTest {

	/** Runs the AsyncTasks, one at a time as Android does, where settle can see them. */
	private static final ThreadPoolExecutor TASKS = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

	/**
	 * Both fields are set by open; px, pixel and the one-view touch helper read mirror, so open
	 * must run before any of them.
	 */
	private PhotoMirrorEffectScreen screen;
	private MirrorView mirror;

	@Before
	public void runTasksInSight() {
		// overrideExecutor is static, so every test routes its tasks to TASKS again before it
		// starts.
		ShadowPausedAsyncTask.overrideExecutor(TASKS);
	}

	@Test
	public void cropsSquareShowsItMirroredAndSaves() throws Exception {
		// A file that does not exist must close the crop screen and show the load-error toast.
		Activity bad = Robolectric.buildActivity(CropImage.class, cropIntent(new File("/none.jpg"))).setup().get();
		assertTrue(bad.isFinishing());
		assertEquals(bad.getString(R.string.msg_crop_load_error), ShadowToast.getTextOfLatestToast());

		// 300x200, red left of x=200, blue right of it; the box starts as the centred 200 square.
		CropImage crop = Robolectric.buildActivity(CropImage.class, cropIntent(photo(300, 200, 200))).setup().get();
		View box = crop.findViewById(R.id.cropView);
		// The photo is fitted into the crop view with its aspect ratio kept: s is the smaller of
		// the two ratios, and ox and oy centre the photo, so photo point (x,y) lies at (ox + x*s,
		// oy + y*s).
		float s = Math.min(box.getWidth() / 300f, box.getHeight() / 200f);
		float ox = (box.getWidth() - 300 * s) / 2, oy = (box.getHeight() - 200 * s) / 2;
		// the top left corner pulled in 30 px: 170 square at (80,30); then dragged right past the edge
		drag(box, ox + 50 * s, oy, ox + 80 * s, oy + 30 * s);
		// The box spans x 80 to 250 when this drag starts. Moved 100 to the right it would pass
		// x=300, so the test expects it to stop at the edge and span x 130 to 300, y 30 to 200.
		drag(box, ox + 200 * s, oy + 100 * s, ox + 300 * s, oy + 100 * s);
		crop.findViewById(R.id.button_crop_done).performClick();
		assertTrue(crop.isFinishing());
		Intent next = shadowOf(crop).getNextStartedActivity();
		assertEquals(PhotoMirrorEffectScreen.class.getName(), next.getComponent().getClassName());
		Bitmap square = PhotoMirrorEffectScreen.sourceBitmap;
		assertEquals(170, square.getWidth());
		assertEquals(170, square.getHeight());
		// The red part of the photo ends at x=200, which is 200 - 130 = 70 in the crop: x 60 is
		// red and x 80 is blue.
		assertEquals(Color.RED, square.getPixel(60, 100));
		assertEquals(Color.BLUE, square.getPixel(80, 100));

		open(next);
		// Mirror 1 keeps the photo (red up to 41%) and shows its left half mirrored on the right.
		assertTrue(isRed(px(300, 500)));
		// In file units the red ends near 70 / 170 * 1000 = 412, so x 450 is blue, and x 700 shows
		// the mirror of x 300, which is red.
		assertTrue(isBlue(px(450, 500)));
		assertTrue(isRed(px(700, 500)));

		screen.findViewById(R.id.imageview_photomirrorsave).performClick();
		settle();
		// Exactly one file is expected, so the folder must be empty before this save.
		File[] saved = new File(Environment.getExternalStorageDirectory(), "Dexati/panoramaCamera").listFiles();
		assertEquals(1, saved.length);
		assertEquals(mirror.getWidth(), BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
	}

	@Test
	public void eachMirrorReflectsOnItsSideAndFramesGoOnTop() throws Exception {
		openWithPhoto();
		ViewGroup thumbs = (ViewGroup) screen.findViewById(R.id.textureLayout);
		// A null view is passed because the handler does not look at it here; the row fills with
		// 12 mirror thumbnails.
		screen.onClick3DMirrors(null);
		assertEquals(12, thumbs.getChildCount());
		// Mirror 2 reflects about the right edge of its left half: the right half's blue shows there.
		thumbs.getChildAt(1).performClick();
		// A mirror loads in the background, so settle must run before pixels are read.
		settle();
		assertTrue(isBlue(px(300, 500)));
		assertTrue(isBlue(px(700, 500)));
		// Mirror 11 reflects only in its lower right quarter.
		thumbs.getChildAt(10).performClick();
		settle();
		assertTrue(isBlue(px(700, 300)));
		assertTrue(isRed(px(700, 700)));
		assertTrue(isRed(px(300, 700)));

		// A drag, even near the bottom of the centred square, moves the photo under the mirror:
		// 300 file units right brings red to 700.
		screen.onClick3DMirrors(null);
		float s = Math.min(mirror.getWidth(), mirror.getHeight()) / 1000f;
		// low is 980 of the 1000 units down the centred square, converted to view pixels; the drag
		// is 300 units long, which is 300*s pixels.
		float low = (mirror.getHeight() - 1000 * s) / 2 + 980 * s;
		drag(mirror, mirror.getWidth() / 2f, low, mirror.getWidth() / 2f + 300 * s, low);
		// The red part, which ended at 500, now ends at 800, so (700,300) changes from blue to
		// red.
		assertTrue(isRed(px(700, 300)));

		screen.onClickFrames(null);
		assertEquals(3, thumbs.getChildCount());
		thumbs.getChildAt(0).performClick();
		// The frame is drawn over the mirror, so its colour at the left edge (x 20) must match
		// exactly, with no blending.
		assertEquals(0xFFFFC107, px(20, 500));
		// Frames opened over the 3D menu close with a second press.
		screen.onClickFrames(null);
		assertEquals(View.GONE, screen.findViewById(R.id.mirrorEffectMenuLayout).getVisibility());
	}

	@Test
	public void stickersMovePinchRotateAndTapToDelete() throws Exception {
		openWithPhoto();
		int w = mirror.getWidth(), h = mirror.getHeight();
		// ImageLoader is a singleton that lasts from one test to the next in the same JVM, so it
		// is initialised only once.
		if (!ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
		screen.onClickStickers(null);
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		ArrayList<String> list = new ArrayList<String>(Arrays.asList("file://" + solid(30, 30, Color.MAGENTA)));
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("StickerpathList", list));
		assertEquals(Color.MAGENTA, pixel(w / 2, h / 3));

		screen.onClickText(null);
		pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		// Text comes back as a plain file path under "textimgurl", not as a URI.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("textimgurl", solid(60, 20, Color.GREEN)));
		// centred across, its top at a third of the height less a third of its own
		float cx = w / 2, cy = h / 3 - 20 / 3 + 10;
		assertEquals(Color.GREEN, pixel(cx, cy));

		// The text lies on top of the sticker, so this drag moves only the text, by (60,80), and
		// the magenta sticker shows again at the old point.
		drag(mirror, cx, cy, cx + 60, cy + 80);
		assertEquals(Color.MAGENTA, pixel(cx, cy));
		cx += 60;
		cy += 80;
		// x + 25 is still inside the text, whose half width is 30.
		assertEquals(Color.GREEN, pixel(cx + 25, cy));
		// A drag must not be taken as a tap, so no Delete question appears.
		assertFalse(asked());

		// Two fingers 20 px apart across, moved to 60 px apart upright: three times the size, turned 90 degrees.
		touch(MotionEvent.ACTION_DOWN, cx - 10, cy);
		// The pointer index is shifted into the action, so this event adds the second finger,
		// index 1.
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 10, cy, cx + 10, cy);
		touch(MotionEvent.ACTION_MOVE, cx, cy - 30, cx, cy + 30);
		touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy - 30, cx, cy + 30);
		touch(MotionEvent.ACTION_UP, cx, cy - 30);
		assertEquals(Color.GREEN, pixel(cx, cy + 80));
		// At three times its size the 60x20 text is 180x60, and turned upright it is 60 wide and
		// 180 tall around the same centre. So cy + 80 lies inside (half height 90) and cx + 80
		// lies outside (half width 30).
		assertNotEquals(Color.GREEN, pixel(cx + 80, cy));
		assertFalse(asked());

		// A tap on nothing asks nothing; a tap on the text offers Delete.
		drag(mirror, 5, 5, 5, 5);
		assertFalse(asked());
		// A 3 px move still counts as a tap, which offers the Delete dialog; item 0 is Delete.
		drag(mirror, cx, cy, cx + 3, cy);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(0);
		assertNotEquals(Color.GREEN, pixel(cx, cy + 80));
	}

	@Test
	public void effectsReachTheMirrorAndDrawingUndoes() throws Exception {
		openWithPhoto();
		screen.onClickFilters(null);
		settle();
		ViewGroup strip = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.scrlView)).getChildAt(0);
		assertEquals(EffectCatalog.effects.length, strip.getChildCount());
		int invert = Arrays.asList(EffectCatalog.effects).indexOf(EffectCatalog.Effect.Invert);
		// Each button's id equals its index in the strip, so findViewById(invert) finds the Invert
		// button inside its cell.
		strip.getChildAt(invert).findViewById(invert).performClick();
		settle();
		int inverted = px(300, 500);
		// Inverting pure red (255,0,0) gives (0,255,255), so red must be low and green and blue
		// high.
		assertTrue(Color.red(inverted) < 60 && Color.green(inverted) > 200 && Color.blue(inverted) > 200);
		// Each effect starts again from the photo: Original undoes Invert.
		strip.getChildAt(0).findViewById(0).performClick();
		settle();
		assertTrue(isRed(px(300, 500)));
		screen.onClickEffectDone(null);

		screen.onClickDraw(null);
		ViewGroup colors = (ViewGroup) screen.findViewById(R.id.colorRelative);
		// Picking a swatch sets green as the brush colour and closes the picker.
		swatch(colors, Color.GREEN).performClick();
		// The Colour button opens the picker and a second press closes it.
		screen.findViewById(R.id.imageViewColorbtn).performClick();
		// The picker panel is the only child of colorRelative, so one child means it is open.
		assertEquals(1, colors.getChildCount());
		screen.findViewById(R.id.imageViewColorbtn).performClick();
		assertEquals(0, colors.getChildCount());
		float y = mirror.getHeight() / 2f;
		touch(MotionEvent.ACTION_DOWN, 40, y);
		touch(MotionEvent.ACTION_MOVE, 150, y);
		touch(MotionEvent.ACTION_UP, 280, y);
		// The stroke runs from x 40 to x 280 along one row and passes through x 150.
		assertEquals(Color.GREEN, pixel(150, y));
		screen.findViewById(R.id.imageViewUndoClick).performClick();
		assertNotEquals(Color.GREEN, pixel(150, y));
		screen.findViewById(R.id.imageViewRedoClick).performClick();
		assertEquals(Color.GREEN, pixel(150, y));
	}

	/** Whether a question (not a progress spinner) has been shown. */
	private static boolean asked() {
		// ProgressDialog extends AlertDialog, so it has to be excluded for a progress spinner not
		// to count as a question.
		return ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
	}

	private void openWithPhoto() throws Exception {
		CropImage crop = Robolectric.buildActivity(CropImage.class, cropIntent(photo(200, 200, 100))).setup().get();
		crop.findViewById(R.id.button_crop_done).performClick();
		open(shadowOf(crop).getNextStartedActivity());
	}

	private void open(Intent intent) throws Exception {
		screen = Robolectric.buildActivity(PhotoMirrorEffectScreen.class, intent).setup().get();
		mirror = (MirrorView) screen.findViewById(R.id.mirrorView);
		settle();
	}

	/** Lets the screen's background tasks finish and their results land. */
	private static void settle() throws InterruptedException {
		// Each pass idles the main looper and counts passes in a row in which the executor has no
		// running or queued task. Three quiet passes, 10 ms apart, end the wait; any work posted
		// in between resets the count to 0.
		for (int quiet = 0; quiet < 3; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
			quiet = TASKS.getActiveCount() == 0 && TASKS.getQueue().isEmpty() ? quiet + 1 : 0;
		}
	}

	/** The colour picker's swatch of color. */
	private static View swatch(View v, int color) {
		// Searches depth first and returns the first view whose background is a ColorDrawable of
		// that colour, or null if there is none.
		if (v.getBackground() instanceof ColorDrawable && ((ColorDrawable) v.getBackground()).getColor() == color)
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = swatch(((ViewGroup) v).getChildAt(i), color);
			if (found != null)
				return found;
		}
		return null;
	}

	private static Intent cropIntent(File photo) {
		// The test expects a square crop box when the squareCrop extra is present.
		return new Intent().putExtra("image-path", photo.getPath()).putExtra("squareCrop", "squareCrop");
	}

	/** A photo red left of redWidth, blue right of it. */
	private static File photo(int w, int h, int redWidth) throws Exception {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		c.drawColor(Color.BLUE);
		Paint red = new Paint();
		red.setColor(Color.RED);
		// The photo is blue everywhere except the columns 0 to redWidth, which are painted red.
		c.drawRect(0, 0, redWidth, h, red);
		return save(b, "photo.png");
	}

	private static String solid(int w, int h, int color) throws Exception {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		// The file name includes the colour, so two colours give two files, while the same colour
		// overwrites the earlier file.
		return save(b, "solid" + color + ".png").getPath();
	}

	private static File save(Bitmap b, String name) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), name);
		FileOutputStream out = new FileOutputStream(f);
		// PNG is lossless, so every pixel reads back with the exact colour written, as the
		// assertEquals checks on colour require.
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}

	/** The mirror view's pixel at a point of the mirror files' 1000 x 1000 square. */
	private int px(float fx, float fy) {
		// s fits the 1000 square to the shorter side of the view and the square is centred. For a
		// 1080x1920 view, s = 1.08, the top offset is 420, and px(500,500) reads view pixel
		// (540,960).
		float s = Math.min(mirror.getWidth(), mirror.getHeight()) / 1000f;
		return pixel((mirror.getWidth() - 1000 * s) / 2 + fx * s, (mirror.getHeight() - 1000 * s) / 2 + fy * s);
	}

	private int pixel(float x, float y) {
		// The coordinates are cut to whole pixels by truncation.
		return mirror.getFinalBitmap().getPixel((int) x, (int) y);
	}

	private static boolean isRed(int c) {
		return Color.red(c) > 150 && Color.blue(c) < 100;
	}

	private static boolean isBlue(int c) {
		return Color.blue(c) > 150 && Color.red(c) < 100;
	}

	private static void drag(View v, float x0, float y0, float x1, float y1) {
		// There is one move, straight to the end point, so the view sees a single jump instead of
		// a path.
		touch(v, MotionEvent.ACTION_DOWN, x0, y0);
		touch(v, MotionEvent.ACTION_MOVE, x1, y1);
		touch(v, MotionEvent.ACTION_UP, x1, y1);
	}

	private void touch(int action, float... xy) {
		touch(mirror, action, xy);
	}

	private static void touch(View v, int action, float... xy) {
		// Coordinates come in x,y pairs, one pair per finger, and each pointer's id is its index,
		// 0 to n-1.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Times, meta state, buttons, device, edge flags, source and flags are all 0, and the x
		// and y precision are 1.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}
}
