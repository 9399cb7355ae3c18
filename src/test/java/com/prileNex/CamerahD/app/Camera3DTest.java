/*
 * Drives the Camera3D activity end to end with a shadowed camera that hands back queued JPEG
 * frames instead of real captures. A test queues frames and clicks Capture, and the shadow's
 * takePicture pops the next frame into the activity's JPEG callback. The panorama test joins two
 * shots and follows the viewer intent into Photo3DViewer. The sticker test checks that a single
 * shot is returned as the activity result. A frame must be queued before every Capture click,
 * because the queue is read with remove().
 */
package com.prileNex.CamerahD.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.ImageView;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Queue;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Camera3DTest.FrameCamera.class)
public class Camera3DTest {

  /** Robolectric's camera, whose pictures are the JPEG frames the test queued. */
  @Implements(Camera.class)
  public static class FrameCamera extends ShadowCamera {
    /**
     * Static, so the shadow that Robolectric creates for each Camera and the test share one queue;
     * it is first-in, first-out, so frames are used in the order they were queued.
     */
    static final Queue<byte[]> frames = new ArrayDeque<>();
    @RealObject Camera camera;

    @Implementation
    protected void takePicture(Camera.ShutterCallback s, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
      // Only the JPEG callback is called, synchronously; the shutter and raw callbacks are
      // ignored, and remove() throws NoSuchElementException when no frame is queued.
      jpeg.onPictureTaken(frames.remove(), camera);
    }
  }

  /** A landscape 400x300 sensor frame of one colour, as JPEG. */
  private static void queueFrame(int color) {
    Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
    b.eraseColor(color);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // JPEG at quality 95 is lossy, which is why the later colour checks allow a tolerance.
    b.compress(Bitmap.CompressFormat.JPEG, 95, out);
    FrameCamera.frames.add(out.toByteArray());
  }

  /**
   * Also used by the other tests in this package; an IOException is rethrown as an AssertionError,
   * so callers need no throws clause.
   */
  static Bitmap decode(String path) {
    try (FileInputStream in = new FileInputStream(path)) {
      return BitmapFactory.decodeStream(in);
    } catch (IOException e) {
      throw new AssertionError(e);
    }
  }

  /**
   * Compares the blue, green and red bytes (shifts 0, 8 and 16), each within 12 levels, to absorb
   * JPEG error; the alpha byte at shift 24 is never compared.
   */
  private static void assertColor(int expected, int actual) {
    for (int shift = 0; shift < 24; shift += 8) {
      assertEquals(expected >> shift & 255, actual >> shift & 255, 12);
    }
  }

  @Test
  public void shotsJoinIntoAPanoramaOpenedInTheViewer() {
    // Runs AsyncTask work inline on the calling thread, so the panorama is built during the Done
    // click instead of on a background executor.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    Camera3D camera = Robolectric.buildActivity(Camera3D.class).setup().get();
    queueFrame(0xff3080c0);
    queueFrame(0xffc08030);

    // A single capture is not enough: Done shows the take-two-shots toast and starts no activity.
    camera.findViewById(R.id.buttonCapture).performClick();
    camera.findViewById(R.id.buttonDone).performClick();
    assertEquals(camera.getString(R.string.msg_take_two_shots), ShadowToast.getTextOfLatestToast());
    assertNull(shadowOf(camera).getNextStartedActivity());

    camera.findViewById(R.id.buttonCapture).performClick();
    ImageView stripView = camera.findViewById(R.id.imageViewStrip);
    // The first shot leaves a preview strip whose width depends on the screen, so the test only
    // bounds it between 50 and 150 and computes the later geometry from it.
    int strip = ((BitmapDrawable) stripView.getDrawable()).getBitmap().getWidth();
    assertTrue(strip > 50 && strip < 150);
    camera.findViewById(R.id.buttonDone).performClick();
    // Idling the main looper delivers the posted result that starts the viewer.
    shadowOf(Looper.getMainLooper()).idle();

    Intent viewer = shadowOf(camera).getNextStartedActivity();
    assertEquals(Photo3DViewer.class.getName(), viewer.getComponent().getClassName());
    String path = viewer.getStringExtra("imgPath");
    assertTrue(path.matches(".*/Dexati/panoramaCamera/\\d+\\.jpg"));
    // Upright frames are 300 wide: the second covers the first's right strip.
    Bitmap panorama = decode(path);
    // Two 300-wide upright frames overlapping by the strip width give 600 − strip; a strip of 99,
    // for example, gives 501. Sampling 5 pixels either side of x = 300 − strip finds the seam
    // between the two colours.
    assertEquals(600 - strip, panorama.getWidth());
    assertEquals(400, panorama.getHeight());
    assertColor(0xff3080c0, panorama.getPixel(300 - strip - 5, 200));
    assertColor(0xffc08030, panorama.getPixel(300 - strip + 5, 200));
    // The camera activity finishes itself after handing off to the viewer.
    assertTrue(camera.isFinishing());

    // Building the viewer from that same intent shows that the saved path loads into its
    // ImageView.
    Photo3DViewer shown = Robolectric.buildActivity(Photo3DViewer.class, viewer).setup().get();
    assertNotNull(((ImageView) shown.findViewById(R.id.imageView)).getDrawable());
  }

  @Test
  public void fromStickerOneShotIsReturned() {
    // With isFromSticker set, a single capture ends the activity without Done, and the url extra
    // names the saved 1.jpeg at the full 300-pixel frame width.
    Intent intent = new Intent().putExtra("isFromSticker", true);
    Camera3D camera = Robolectric.buildActivity(Camera3D.class, intent).setup().get();
    queueFrame(0xff3080c0);
    camera.findViewById(R.id.buttonCapture).performClick();

    assertTrue(camera.isFinishing());
    assertEquals(Camera3D.RESULT_OK, shadowOf(camera).getResultCode());
    String url = shadowOf(camera).getResultIntent().getStringExtra("url");
    assertEquals("1.jpeg", new File(url).getName());
    assertEquals(300, decode(url).getWidth());
  }
}
