/*
 * Shows one saved photo, given by the "imgPath" extra, and pans it as the device tilts. onCreate
 * loads the image scaled to half the screen size and records its width and height; the
 * accelerometer listener is registered in onResume and removed in onPause, and each reading either
 * pans the image against the tilt or, when the device is near level, resets the zoom. A help
 * overlay with an animated image is shown unless the user has asked never to see it again. Buttons
 * delete the file after a confirmation or share it through a chooser, and ads are shown on create,
 * on back and after a delete.
 */
package com.prileNex.CamerahD.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dexati.adclient.AdManager;

import java.io.File;

/**
 * Shows a saved 3D photo that pans as the device tilts
 */
public class Photo3DViewer extends Activity
        implements SensorEventListener, View.OnClickListener {

    String imagePath;
    ZoomableImageView imageView;
    private Matrix baseMatrix;
    private int zoomScale, imageHeight;
    /**
     * imageWidth and imageHeight come from the loaded bitmap and set how far each reading pans the
     * image.
     */
    private int imageWidth;
    SensorManager sensorManager;
    Sensor accelerometer;

    private View3D gifView = null;
    private Point screenSize;
    private RelativeLayout helpLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sketchscreen);
        baseMatrix = new Matrix();
        // The path comes from the gallery's click handler.
        imagePath = getIntent().getStringExtra("imgPath");
        imageView = (ZoomableImageView) findViewById(R.id.imageView);

        //To capture inclined move
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        // On a device without an accelerometer, accelerometer stays null.
        if (sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).size() != 0) {
            // The first accelerometer reported is used.
            accelerometer = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
        }

        //Screen size used to scale the image
        screenSize = getScreenSize(((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay());
        //Using image loader to load a scaled image
        BitmapManager bitmapManager = new BitmapManager(getBaseContext());
        // Half the screen width and height are passed as the load size so the decoded bitmap stays
        // small.
        Bitmap bm = bitmapManager.loadBitmap(imagePath, screenSize.x / 2, screenSize.y / 2);
        imageWidth = bm.getWidth();
        imageHeight = bm.getHeight();
        imageView.setImageBitmap(bm);

        //Help Screen

        helpLayout = (RelativeLayout) findViewById(R.id.layoutPreview);
        // The overlay stays visible until the user dismisses it; only "never show again" stores a
        // preference.
        if (!HelpPrefs.isHelpHidden(getBaseContext())) {
            gifView = (View3D) findViewById(R.id.gifview);
            gifView.setGif(R.raw.help, View3D.ScaleMode.FIT_CENTER);
        } else {
            helpLayout.setVisibility(View.GONE);
        }

        //if AD is loaded display AD
        if (AdManager.isAdLoaded(getApplication())) {
            AdManager.showAd();
        }
    }

    @Override
    public void onBackPressed() {
        //displays AD if already loaded
        if (AdManager.isAdLoaded(getApplication())) {
            AdManager.showAd();
        }
        super.onBackPressed();
    }

    public void onClick(View view) {
        // All three buttons close the overlay; only buttonNeverShowAgain also records the choice,
        // so the other two bring it back on the next open.
        switch (view.getId()) {
            case R.id.imageButtonClose:
                helpLayout.setVisibility(View.GONE);
                break;
            case R.id.buttonNeverShowAgain:
                helpLayout.setVisibility(View.GONE);
                HelpPrefs.hideHelp(getBaseContext());
                break;
            case R.id.buttonOkGotIt:
                helpLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Gets the size of the display
     *
     * @param display
     * @return
     */
    @Deprecated
    @SuppressLint("NewApi")
    private static Point getScreenSize(Display display) {
        Point point = new Point();
        try {
            // Display.getSize is missing on older platforms, where the call throws
            // NoSuchMethodError and the deprecated getWidth/getHeight are used instead.
            display.getSize(point);
        } catch (NoSuchMethodError ignore) {
            point.x = display.getWidth();
            point.y = display.getHeight();
        }
        return point;
    }

    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps readings flowing only while the
        // screen is in front; SENSOR_DELAY_GAME gives a fast update rate for smooth panning.
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
    }

    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    /**
     * Delete the image file
     *
     * @param v
     */
    public void onDelete(View v) {
        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.title_confirm_del_file).setMessage(R.string.msg_confirm_del_file)
                .setPositiveButton(R.string.msg_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // delete returns false when the file could not be removed; then no toast
                        // appears, but the screen still closes.
                        if (new File(imagePath).delete()) {
                            Toast.makeText(Photo3DViewer.this,
                                    R.string.msg_panaroma_deleted, Toast.LENGTH_SHORT).show();
                        }
                        //Displays an AD if already loaded
                        if (AdManager.isAdLoaded(getApplication())) {
                            AdManager.showAd();
                        }
                        // Finishing returns to the gallery, whose onResume reloads the list, so a
                        // deleted photo is gone.
                        finish();
                    }

                }).setNegativeButton(R.string.msg_no, null).show();
    }

    /**
     * Share the image file
     *
     * @param view
     */
    public void onShare(View view) {
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("image/png");
            sharingIntent
                    .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
            startActivity(Intent.createChooser(sharingIntent, "My Sketch Photo"));
        } catch (Exception e) {
            // Any failure, such as no app able to receive the share, is only logged.
            Log.v("KM", "Error sharing photo");
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        //Movement values
        int orientation = (int) event.values[0];
        Log.e("sensor", "x  " + orientation + " y " + (int) event.values[1] + " z" + (int) event.values[2]);

        final Matrix matrix = new Matrix();
        baseMatrix.set(matrix);
        matrix.postTranslate(event.values[0] * imageWidth, 1);
        matrix.postScale(zoomScale, zoomScale);

        // Truncation to 0 means the device is near level on the x axis (under 1 m/s² either way),
        // and the image snaps back to its reset state.
        if (orientation == 0) {
            imageView.resetZoom(true, true, true);
            imageView.invalidate();
        } else {
            //Pan the image against the tilt of the device
            imageView.panBy(imageWidth * 0.02f * (event.values[0] * -1.0f),
                    imageHeight * 0.02f * (event.values[1] * -1.0f), 300f);

        }

    }
}
