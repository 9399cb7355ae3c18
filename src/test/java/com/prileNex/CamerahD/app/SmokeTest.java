package com.prileNex.CamerahD.app;

import static org.junit.Assert.*;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
  @Test public void works() {
    assertEquals("Camera HD", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
    new Canvas(b).drawColor(Color.RED);
    assertEquals(Color.RED, b.getPixel(1, 1));
    assertNotNull(new android.support.v4.view.ViewPager(RuntimeEnvironment.getApplication()));
  }
}
