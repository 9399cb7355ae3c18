/*
 * Covers the creations gallery and the photo viewer, using JPEGs written into the panoramaCamera
 * folder on external storage. photo() gives each file a timestamp name and the same last-modified
 * time, so ordering or titling by either gives the same result. The first test shows the empty
 * warning, then the grid once files appear, newest first, and the viewer intent on a click. The
 * second confirms deletion through the dialog and shows that hiding the help lasts across viewer
 * instances.
 */
package com.prileNex.CamerahD.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CreationsTest {

  /**
   * The file name and the last-modified time use the same millis value.
   */
  private static File photo(long millis) throws Exception {
    File dir = new File(Environment.getExternalStorageDirectory(), "Dexati/panoramaCamera");
    dir.mkdirs();
    File file = new File(dir, millis + ".jpg");
    Bitmap b = Bitmap.createBitmap(120, 60, Bitmap.Config.ARGB_8888);
    b.eraseColor(0xff3080c0);
    try (FileOutputStream out = new FileOutputStream(file)) {
      b.compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
    file.setLastModified(millis);
    return file;
  }

  @Test
  public void galleryListsNewestFirstOrWarns() throws Exception {
    // Kept as a controller so this same screen can be paused and resumed once files exist.
    ActivityController<CreationGallery> emptyScreen = Robolectric.buildActivity(CreationGallery.class).setup();
    CreationGallery empty = emptyScreen.get();
    assertEquals(View.VISIBLE, empty.findViewById(R.id.textWarn).getVisibility());
    assertEquals(View.GONE, empty.findViewById(R.id.gridView).getVisibility());

    File older = photo(1500000000000L);
    File newer = photo(1600000000000L);
    // A non-JPEG file in the folder must not be listed, so the count stays at the two photos.
    new File(older.getParent(), "note.txt").createNewFile();
    // Back on the screen that was empty, the grid shows again.
    emptyScreen.pause().resume();
    assertEquals(View.VISIBLE, empty.findViewById(R.id.gridView).getVisibility());
    CreationGallery gallery = Robolectric.buildActivity(CreationGallery.class).setup().get();
    GridView grid = gallery.findViewById(R.id.gridView);
    assertEquals(View.GONE, gallery.findViewById(R.id.textWarn).getVisibility());
    assertEquals(2, grid.getAdapter().getCount());
    ImageItem first = (ImageItem) grid.getAdapter().getItem(0);
    assertEquals(newer.getAbsolutePath(), first.getPath());
    // The title is the modified time formatted as month, day, 12-hour time and AM/PM marker in the
    // default locale and time zone, so the expected text is built the same way rather than written
    // out.
    assertEquals(new SimpleDateFormat("MMM dd hh:mm aaa").format(new Date(1600000000000L)), first.getTitle());
    assertEquals(older.getAbsolutePath(), ((ImageItem) grid.getAdapter().getItem(1)).getPath());

    // Position 1 holds the older photo, and clicking it opens the viewer with that file's path in
    // imgPath.
    shadowOf(grid).performItemClick(1);
    Intent viewer = shadowOf(gallery).getNextStartedActivity();
    assertEquals(Photo3DViewer.class.getName(), viewer.getComponent().getClassName());
    assertEquals(older.getAbsolutePath(), viewer.getStringExtra("imgPath"));
  }

  @Test
  public void viewerHidesHelpAndDeletesAfterConfirming() throws Exception {
    File file = photo(1500000000000L);
    // The gallery is set up first so that, after the only photo is deleted, resuming it shows the
    // empty warning.
    ActivityController<CreationGallery> gallery = Robolectric.buildActivity(CreationGallery.class).setup();
    Intent intent = new Intent().putExtra("imgPath", file.getAbsolutePath());
    Photo3DViewer viewer = Robolectric.buildActivity(Photo3DViewer.class, intent).setup().get();
    View help = viewer.findViewById(R.id.layoutPreview);
    assertEquals(View.VISIBLE, help.getVisibility());
    viewer.findViewById(R.id.buttonNeverShowAgain).performClick();
    assertEquals(View.GONE, help.getVisibility());

    // The negative button must keep the file and leave the viewer open; the second confirmation,
    // with the positive button, deletes the file and finishes the viewer.
    viewer.onDelete(null);
    AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    // Idling lets the dialog's click handling run before the checks.
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(file.exists());
    assertFalse(viewer.isFinishing());
    viewer.onDelete(null);
    ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(file.exists());
    assertTrue(viewer.isFinishing());

    gallery.pause().resume();
    assertEquals(View.VISIBLE, gallery.get().findViewById(R.id.textWarn).getVisibility());
    // Hidden for good: the next viewer shows no help.
    Photo3DViewer next = Robolectric.buildActivity(Photo3DViewer.class, new Intent().putExtra("imgPath", photo(1L).getAbsolutePath())).setup().get();
    assertEquals(View.GONE, next.findViewById(R.id.layoutPreview).getVisibility());
  }
}
