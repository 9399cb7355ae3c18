/*
 * Exercises BitmapManager under Robolectric in four ways: saving a camera frame as a numbered JPEG
 * while getting back an overlay strip, choosing a decode sample size, decoding repeatedly without
 * leaking file descriptors, and trimming a black border from a stored image. In the first test the
 * two saveBitmap calls add to the same path list in call order, so the list is checked only after
 * both.
 */
package com.prileNex.CamerahD.app;

import static org.junit.Assert.*;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Camera;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BitmapManagerTest {
  /**
   * JUnit builds a fresh test instance for each test method, so each test gets a new manager and
   * no manager state carries from one test to the next.
   */
  private final BitmapManager manager = new BitmapManager(RuntimeEnvironment.getApplication());

  @Test
  public void saveBitmapKeepsTheFrameAndReturnsItsRightStrip() {
    // 300x200, red on the left half, blue on the right
    Bitmap frame = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
    frame.eraseColor(Color.RED);
    Canvas canvas = new Canvas(frame);
    canvas.clipRect(150, 0, 300, 200);
    canvas.drawColor(Color.BLUE);
    // The picture size comes from Robolectric's shadow camera and is only passed through to
    // saveBitmap.
    Camera.Size size = Camera.open().getParameters().getPictureSize();
    int portrait = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    // The frame is twice the 150-wide preview: the strip is 33% of it.
    Bitmap strip = manager.saveBitmap(frame, Camera.CameraInfo.CAMERA_FACING_BACK, 0, 0, 0,
        new Point(150, 100), 1, size, portrait);
    // The strip width is 33% of the 300-pixel frame, 300 × 0.33 = 99, and it keeps the frame's
    // full 200-pixel height.
    assertEquals(99, strip.getWidth());
    assertEquals(200, strip.getHeight());
    // The right strip starts at frame x = 300 − 99 = 201, so strip x = 50 is frame x ≈ 251, inside
    // the blue half; the pixel carries the AppConfig overlay alpha rather than full opacity.
    int px = strip.getPixel(50, 100);
    assertEquals(AppConfig.overlayAlpha, Color.alpha(px));
    assertTrue(Color.blue(px) > 200 && Color.red(px) < 50);

    // The front-facing camera gives red at the same strip position, so its frame is mirrored
    // before the strip is cut.
    Bitmap mirrored = manager.saveBitmap(frame, Camera.CameraInfo.CAMERA_FACING_FRONT, 0, 0, 0,
        new Point(150, 100), 2, size, portrait);
    assertTrue(Color.red(mirrored.getPixel(50, 100)) > 200);

    // The index arguments 1 and 2 become the file names 1.jpeg and 2.jpeg, listed in save order.
    List<String> paths = manager.getFilePaths();
    assertEquals(2, paths.size());
    assertEquals("1.jpeg", new File(paths.get(0)).getName());
    assertEquals("2.jpeg", new File(paths.get(1)).getName());
    // Each saved file holds the full 300-wide frame, not the strip; the front-camera file has blue
    // at its left edge, so the mirroring is saved too.
    Bitmap saved = Camera3DTest.decode(paths.get(0));
    assertEquals(300, saved.getWidth());
    assertTrue(Color.red(saved.getPixel(10, 100)) > 200);
    assertTrue(Color.blue(Camera3DTest.decode(paths.get(1)).getPixel(10, 100)) > 200);
  }

  /**
   * Sets only outWidth and outHeight, the fields a bounds-only decode would fill, so
   * calculateInSampleSize can be checked without any image data.
   */
  private static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.outWidth = width;
    options.outHeight = height;
    return BitmapManager.calculateInSampleSize(options, reqWidth, reqHeight);
  }

  @Test
  public void calculateInSampleSize() {
    // An image already smaller than the request needs no subsampling, so the factor is 1;
    // 4000x3000 and its portrait twin both give 2, so orientation does not change the factor.
    assertEquals(1, sampleSize(800, 600, 1500, 1500));
    assertEquals(2, sampleSize(4000, 3000, 1500, 1500));
    assertEquals(2, sampleSize(3000, 4000, 1500, 1500));
    // round(1000 / 500) = 2 leaves 1.5M pixels: raised to 4 to get under 2 x 500 x 500.
    assertEquals(4, sampleSize(6000, 1000, 500, 500));
  }

  @Test
  public void decodeClosesTheFilesItOpens() throws Exception {
    File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "small.png");
    try (FileOutputStream out = new FileOutputStream(file)) {
      Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    // Counts the process's open descriptors through /proc/self/fd before and after thirty decodes;
    // a leak of one per call would add 30, and the margin under 10 allows for unrelated
    // descriptors.
    File fds = new File("/proc/self/fd");
    int open = fds.list().length;
    for (int i = 0; i < 30; i++)
      assertNotNull(manager.loadBitmap(file.getPath(), 20, 20));
    assertTrue(fds.list().length - open < 10);
  }

  @Test
  public void cropAndSaveCutsTheBlackBorder() throws Exception {
    // Draws a 150x80 gray rectangle from (20,10) to (170,90) inside a black frame; cropAndSave
    // must return exactly that rectangle, gray at both corners, and overwrite the file with it.
    Bitmap bordered = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
    bordered.eraseColor(Color.BLACK);
    Canvas canvas = new Canvas(bordered);
    canvas.clipRect(20, 10, 170, 90);
    canvas.drawColor(0xff808080);
    File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bordered.png");
    try (FileOutputStream out = new FileOutputStream(file)) {
      bordered.compress(Bitmap.CompressFormat.PNG, 100, out);
    }

    Bitmap cropped = manager.cropAndSave(file.getAbsolutePath());
    assertEquals(150, cropped.getWidth());
    assertEquals(80, cropped.getHeight());
    assertEquals(0xff808080, cropped.getPixel(0, 0));
    assertEquals(0xff808080, cropped.getPixel(149, 79));
    Bitmap saved = Camera3DTest.decode(file.getAbsolutePath());
    assertEquals(150, saved.getWidth());
    assertEquals(80, saved.getHeight());
  }
}
