/*
 * Tests the grid collage screen with three single-colour photos, saved as PNGs and passed in the
 * arrayImage extra. start() only builds the controller, so a test can stop short of setup; the
 * helpers read the StickerView, render it, send taps and wait for background work. The first test
 * covers saving and editing a cell through EditActivity. The second runs the seek bars, selection,
 * panning, effects, grid change and freehand drawing in that order, because each step checks state
 * left by the one before.
 */
package com.prileNex.CamerahD.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.km.cutpaste.util.EditActivity;
import com.prileNex.CamerahD.app.movinggrids.model.GridConfig;
import com.prileNex.CamerahD.app.view.StickerItem;
import com.prileNex.CamerahD.app.view.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GridCollageStickerActivityTest {

	/**
	 * The cells follow this order: index 0 is red, 1 is green and 2 is blue.
	 */
	private static final int[] PHOTO_COLORS = { Color.RED, Color.GREEN, Color.BLUE };

	private ActivityController<GridCollageStickerActivity> start() throws Exception {
		ArrayList<String> paths = new ArrayList<String>();
		for (int color : PHOTO_COLORS) {
			Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
			photo.eraseColor(color);
			// Each file is named by the colour's int value, so the three photos never overwrite
			// one another.
			File file = new File(Environment.getExternalStorageDirectory(), color + ".png");
			FileOutputStream out = new FileOutputStream(file);
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			paths.add(file.getPath());
		}
		Intent intent = new Intent().putStringArrayListExtra("arrayImage", paths);
		// Returned unbuilt so the caller decides how far to drive the lifecycle.
		return Robolectric.buildActivity(GridCollageStickerActivity.class, intent);
	}

	private static StickerView view(GridCollageStickerActivity activity) {
		return (StickerView) activity.findViewById(R.id.filmstrip_view);
	}

	/**
	 * Draws the view into an off-screen bitmap of its own size, so pixel checks see what the view
	 * would show.
	 */
	private static Bitmap render(StickerView view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Passes when the summed red, green and blue differences are under 60, which leaves room for
	 * compression and blending; alpha is ignored, and the failure message is the actual colour in
	 * hex.
	 */
	private static void assertColor(int expected, int actual) {
		assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual))
				+ Math.abs(Color.green(expected) - Color.green(actual))
				+ Math.abs(Color.blue(expected) - Color.blue(actual)) < 60);
	}

	/**
	 * Sends one event with equal down and event times; a tap is a down followed by an up, and a
	 * long press needs the looper advanced between them.
	 */
	private static void touch(StickerView view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Runs the main looper until the background work it waits on has finished. */
	private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
		// Polls up to 200 times, 50 ms apart (about 10 seconds), idling the main looper each time
		// so results posted from background threads are delivered; the final assert fails if the
		// condition never held.
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	@Test
	public void photosAreLaidInTheGridAndSaved() throws Exception {
		// This activity stops after resume and skips setup's postCreate and visible steps; a Save
		// click in that state only shows the save-clicked toast.
		GridCollageStickerActivity empty = start().create().start().resume().get();
		empty.findViewById(R.id.image_view_save).performClick();
		assertEquals(empty.getString(R.string.toast_msg_save_clicked), ShadowToast.getTextOfLatestToast());

		GridCollageStickerActivity activity = start().setup().get();
		StickerView view = view(activity);
		// Each photo becomes one cell.
		assertEquals(3, view.getImages().size());
		final File dir = new File(Environment.getExternalStorageDirectory(), "Dexati/panoramaCamera");
		activity.findViewById(R.id.image_view_save).performClick();
		// The save completes asynchronously, so the test waits until exactly one file is in the
		// folder and the saved toast has appeared.
		waitFor(() -> dir.list() != null && dir.list().length == 1
				&& ShadowToast.getTextOfLatestToast().equals(activity.getString(R.string.msg_image_saved)));
		Bitmap saved = BitmapFactory.decodeFile(new File(dir, dir.list()[0]).getPath());
		// The grid is a w-by-w square centred vertically, so top is half the spare height; a
		// 720x1000 view, for example, gives top = 140, and the cell centres are red (w/4,
		// top+w/2), green (3w/4, top+w/4) and blue (3w/4, top+3w/4).
		int w = view.getWidth(), top = (view.getHeight() - w) / 2;
		// The first grid for three photos: one on the left half, two stacked on the right.
		assertColor(Color.RED, saved.getPixel(w / 4, top + w / 2));
		assertColor(Color.GREEN, saved.getPixel(3 * w / 4, top + w / 4));
		assertColor(Color.BLUE, saved.getPixel(3 * w / 4, top + 3 * w / 4));
		// The padding between the cells shows the texture.
		int gap = saved.getPixel(w / 2, top + w / 2);
		for (int color : PHOTO_COLORS) {
			assertNotEquals(color, gap & 0xFFF0F0F0);
		}

		// Edit on the blue cell opens the editor on a copy; what is erased there shows in the cell.
		File photo = new File(view.getImages().get(2).getImagePath());
		// The original bytes are kept to prove the editor works on a copy and the source photo is
		// unchanged.
		byte[] original = Files.readAllBytes(photo.toPath());
		// A press held for a second on the blue cell, followed by Edit, must open EditActivity for
		// that cell.
		touch(view, MotionEvent.ACTION_DOWN, 3 * w / 4, top + 3 * w / 4);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		touch(view, MotionEvent.ACTION_UP, 3 * w / 4, top + 3 * w / 4);
		activity.findViewById(R.id.buttonEditImage).performClick();
		ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(EditActivity.class.getName(), edit.intent.getComponent().getClassName());
		// The result is later delivered against request code 200.
		assertEquals(200, edit.requestCode);
		String copy = edit.intent.getStringExtra("editimagepath");
		// The editor receives a copy under GridConfig.TEMP_DIR, not the photo itself.
		assertEquals(GridConfig.TEMP_DIR, new File(copy).getParent());
		EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit.intent).setup().get();
		View trace = editor.findViewById(R.id.editTraceView);
		int y = trace.getHeight() / 2;
		// A horizontal stroke across the middle of the trace view marks the line to erase.
		trace.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, y, 0));
		trace.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, trace.getWidth(), y, 0));
		editor.onSave(null);
		// Passes the editor's result intent back to the collage as if EditActivity had returned,
		// so the cell reloads from the edited copy.
		shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
		Bitmap cell = view.getImages().get(2).getBitmap();
		// The cell centre, on the erased line, is now transparent while a corner stays blue.
		assertEquals(0, Color.alpha(cell.getPixel(cell.getWidth() / 2, cell.getHeight() / 2)));
		assertColor(Color.BLUE, cell.getPixel(2, 2));
		assertArrayEquals(original, Files.readAllBytes(photo.toPath()));
	}

	@Test
	public void barsEffectsGridChangeAndDrawing() throws Exception {
		final GridCollageStickerActivity activity = start().setup().get();
		StickerView view = view(activity);
		List<StickerItem> cells = view.getImages();
		int w = view.getWidth(), top = (view.getHeight() - w) / 2;
		SeekBar corner = (SeekBar) activity.findViewById(R.id.seekbar_adjust_corner_round);
		SeekBar padding = (SeekBar) activity.findViewById(R.id.seekbar_adjust_padding);
		SeekBar zoom = (SeekBar) activity.findViewById(R.id.seekbar_adjust_zoom);

		// With nothing selected the bars act on every cell.
		corner.setProgress(20);
		// Progress 80 gives a scale of 1.3 on every cell and, later, 30 gives 0.8, which fits 0.5
		// + progress / 100; the scale is read from the first transform entry.
		zoom.setProgress(80);
		assertEquals(20, view.getCornerRadius());
		for (StickerItem cell : cells) {
			assertEquals(1.3f, cell.getTransform()[0], 0.001f);
		}
		// A tap selects the red cell: the bars now act on it alone.
		touch(view, MotionEvent.ACTION_DOWN, w / 4, top + w / 2);
		touch(view, MotionEvent.ACTION_UP, w / 4, top + w / 2);
		// With red selected, corner 40 goes to that cell alone while the view's own radius stays
		// 20, and padding progress 40 reads back from the view as 10.
		corner.setProgress(40);
		padding.setProgress(40);
		zoom.setProgress(30);
		assertEquals(40, cells.get(0).getCornerRadius(), 0);
		assertEquals(0, cells.get(1).getCornerRadius(), 0);
		assertEquals(20, view.getCornerRadius());
		assertEquals(10, view.getBlockPadding());
		assertEquals(0.8f, cells.get(0).getTransform()[0], 0.001f);
		assertEquals(1.3f, cells.get(1).getTransform()[0], 0.001f);
		Bitmap shown = render(view);
		// 25 dp from the left edge, the shrunken, rounded red photo no longer covers the pixel,
		// while 25 dp right of the centre line is still green.
		int pad = (int) (25 * activity.getResources().getDisplayMetrics().density);
		assertNotEquals(Color.RED, shown.getPixel(pad, top + w / 2));
		assertColor(Color.GREEN, shown.getPixel(w / 2 + pad, top + w / 4));

		// A drag pans the red photo inside its cell.
		touch(view, MotionEvent.ACTION_DOWN, w / 4, top + w / 2);
		// A 30-pixel drag to the right must leave a positive second transform entry, the pan that
		// is later checked to survive a grid change.
		MotionEvent move = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, w / 4 + 30, top + w / 2, 0);
		view.dispatchTouchEvent(move);
		touch(view, MotionEvent.ACTION_UP, w / 4 + 30, top + w / 2);
		float[] panned = cells.get(0).getTransform();
		assertTrue(panned[1] > 0);

		// A long press on the green cell opens the effects; Invert changes that photo only.
		Bitmap red = cells.get(0).getBitmap(), blue = cells.get(2).getBitmap();
		touch(view, MotionEvent.ACTION_DOWN, 3 * w / 4, top + w / 4);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		touch(view, MotionEvent.ACTION_UP, 3 * w / 4, top + w / 4);
		assertTrue(activity.findViewById(R.id.view_filter).isShown());
		// Inverting pure green 0xFF00FF00 gives 0xFFFF00FF, which is magenta, so the wait ends
		// once item 8 has been applied to the green cell.
		activity.onItemSelected(8);
		waitFor(() -> cells.get(1).getBitmap().getPixel(5, 5) == Color.MAGENTA);
		assertSame(red, cells.get(0).getBitmap());
		assertSame(blue, cells.get(2).getBitmap());
		Bitmap inverted = cells.get(1).getBitmap();

		// Another grid keeps every cell's photo, path, pan, zoom and corner.
		activity.findViewById(R.id.imageView_change_grid).performClick();
		ViewGroup thumbs = (ViewGroup) activity.findViewById(R.id.linearLayout_grid_thumbnail);
		assertTrue(thumbs.getChildCount() >= 4);
		// Thumbnail 2 is a three-column layout, as the load frames below show: the middle column
		// starts at w/3 and is w tall.
		thumbs.getChildAt(2).performClick();
		List<StickerItem> columns = view.getImages();
		assertEquals(3, columns.size());
		// Cells keep their order and objects, so the same bitmaps, path, pan and corner carry over
		// to the new grid.
		assertSame(red, columns.get(0).getBitmap());
		assertSame(inverted, columns.get(1).getBitmap());
		assertEquals(cells.get(2).getImagePath(), columns.get(2).getImagePath());
		assertArrayEquals(panned, columns.get(0).getTransform(), 0);
		assertEquals(40, columns.get(0).getCornerRadius(), 0);
		RectF middle = columns.get(1).getLoadFrame();
		assertEquals(w / 3f, middle.left, 1);
		assertEquals(w, middle.height(), 1);

		// Freehand: a white stroke over the blue column, undone and redone.
		activity.findViewById(R.id.imageViewDrawFreehand).performClick();
		// x = 5w/6 is the centre of the third, blue column, and the stroke runs 80 pixels down
		// through y.
		int x = 5 * w / 6, y = top + w / 2;
		touch(view, MotionEvent.ACTION_DOWN, x, y - 40);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
		touch(view, MotionEvent.ACTION_UP, x, y + 40);
		assertColor(Color.WHITE, render(view).getPixel(x, y));
		// Freehand opened the brush picker: the Brush button closes it and opens it again.
		ViewGroup colors = (ViewGroup) activity.findViewById(R.id.colorRelative);
		// colorRelative holds one child while the brush picker is open; the Brush button toggles
		// it.
		assertEquals(1, colors.getChildCount());
		activity.findViewById(R.id.imageViewBrushSize).performClick();
		assertEquals(0, colors.getChildCount());
		activity.findViewById(R.id.imageViewBrushSize).performClick();
		assertEquals(1, colors.getChildCount());
		// Undo removes the stroke, so blue shows again; redo puts the white back.
		activity.findViewById(R.id.imageViewUndoClick).performClick();
		assertColor(Color.BLUE, render(view).getPixel(x, y));
		activity.findViewById(R.id.imageViewRedoClick).performClick();
		assertColor(Color.WHITE, render(view).getPixel(x, y));
		// Freehand pressed again closes its bar: a drag over the red column draws nothing.
		activity.findViewById(R.id.imageViewDrawFreehand).performClick();
		touch(view, MotionEvent.ACTION_DOWN, w / 6, y - 40);
		touch(view, MotionEvent.ACTION_UP, w / 6, y + 40);
		// The red photo still shows at the centre of the first column, so the drag drew nothing.
		assertColor(Color.RED, render(view).getPixel(w / 6, y));
	}
}
