/*
 * Home screen that launches the app's features and routes the two gallery results. onCreate sets
 * up the shared image loader once, starts the ad manager, and fills a bottom strip of promoted
 * apps from parallel arrays. The gallery flows use request codes: 1 for picking a single photo for
 * the 3D mirror, which then goes to the crop screen, and 2 for picking several photos, which then
 * go to the grid collage screen. Back shows an exit ad when one is loaded and closes the screen
 * otherwise.
 */
package com.prileNex.CamerahD.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.prileNex.CamerahD.app.help.FrameSelectionScreen;
import com.prileNex.CamerahD.app.threedmirrors.crop.CropImage;
import com.prileNex.CamerahD.app.threedmirrors.effects.MirrorSettings;
import com.dexati.adclient.AdManager;
import com.dexati.adclient.MoreApps;
import com.km.gallerywithstickerlibrary.gallery.GalleryConstants;
import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.km.gallerywithstickerlibrary.multiselection.GalleryMultiSelectionActivity;
import com.km.lwp.WallpaperMainActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class MainActivity extends Activity {

    static int clickCount = 0;
    private ArrayList<String> selectedImages;
    static int tapCount = 0;
    /**
     * featureKeys, featureTitles, featurePackages and the featureIcons array in onCreate are
     * parallel: index i in each describes the same entry, so all four need the same length (11)
     * and order.
     */
    private static String[] featureKeys = {"callerlocation", "cutpaste", "namemeaning", "quotes", "faceswap",
            "nameart", "bikeframes", "ghostinphoto", "carframes", "crazyhair", "repeatphoto"};
    private static String[] featureTitles =
            {"Caller Location", "Cut Paste Photos", "Name Meaning", "Picture Quotes", "Face Swap", "Name Art",
                    "Bike Frames", "Ghost in Photo", "Car Frames", "Crazy Hair", "Repeat Photos"};

    private static String[] featurePackages = {"com.mah.calldetailscreen", "com.km.cutpaste.util",
            "com.km.namemeaning", "com.km.picturequotes", "com.km.faceswap", "com.km.nameart", "com.km.bikeframes",
            "com.prankdesk.ghostinphotoprank", "com.km.carframes", "com.km.crazyhairbooth", "com.km.photowindow"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen);
        // The loader is a process-wide singleton that may already have been initialised by an
        // earlier instance of this screen or by another screen; it is initialised only when it is
        // not.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        AdManager.init(getApplication());
        LinearLayout adViewBottom = (LinearLayout) findViewById(R.id.adViewBottom);
        // Icons must follow the order of featureKeys; for example index 4 is the face swap icon,
        // matching key "faceswap".
        Integer[] featureIcons =
                {R.drawable.callerlocation, R.drawable.cutpaste, R.drawable.namemeaning, R.drawable.quotes,
                        R.drawable.faceswap, R.drawable.nameart, R.drawable.bikeframes, R.drawable.ghostinphoto,
                        R.drawable.carframes, R.drawable.crazyhair, R.drawable.repeatphoto};
        MoreApps.load(getApplication(), adViewBottom, 6, featureKeys,
                featureTitles, featurePackages, featureIcons);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed picks are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            //if an image was chosen for the 3D mirror
            if (requestCode == 1) {
                final String path = data.getStringExtra("path");
                if (path != null) {
                    try {
                        //Prepare intent
                        Intent intentCrop = new Intent(MainActivity.this, CropImage.class);
                        if (path != null) {
                            intentCrop.putExtra("isCutSelected", true);
                            intentCrop.putExtra("image-path", path);
                        }
                        intentCrop.putExtra("squareCrop", "squareCrop");
                        startActivity(intentCrop);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //if Moving grids 2D
            } else if (requestCode == 2) {
                selectedImages = new ArrayList<String>();
                if (data != null) {
                    //getting array of selected images for moving grid 2D
                    selectedImages =
                            data.getStringArrayListExtra("arrayImage");
                    //Calling Moving grid 2D screen
                    if (selectedImages != null) {
                        //Prepare intent
                        Intent intentSticker =
                                new Intent(MainActivity.this, GridCollageStickerActivity.class);
                        //pass array list to Moving grids 2D screen
                        intentSticker.putExtra(
                                "arrayImage", selectedImages);

                        //Start activity
                        startActivity(intentSticker);
                    }
                } else {
                    // Marks this screen's own result as cancelled, which only matters if it was
                    // itself started for a result.
                    setResult(RESULT_CANCELED);
                }

            }
        }
    }

    /**
     * Opens the 3D capture screen.
     */
    public void onCreate3D(View v) {
        startActivity(new Intent().setClass(MainActivity.this, Camera3D.class));
    }

    /**
     * Opens the gallery of saved 3D photos.
     */
    public void onView3D(View v) {
        startActivity(new Intent().setClass(MainActivity.this, CreationGallery.class));
    }

    /**
     * Create Moving grids 2D activity
     *
     * @param v
     */
    public void onCreateMovingGrids(View v) {
        //Prepare intent which is triggered if a image is selected
        Intent intent = new Intent().setClass(MainActivity.this, GalleryMultiSelectionActivity.class);
        // The title tells the user to select 3 to 5 photos, matching the min and max limits set
        // below.
        intent.putExtra(GalleryConstants.EXTRA_TITLE, getString(R.string.msg_select_3_to_5_photos));
        intent.putExtra(GalleryConstants.EXTRA_DONE_BTN_RES_ID, R.drawable.selector_done_btn);
        intent.putExtra(GalleryConstants.EXTRA_ENABLE_MULTI_SELECTION, true);
        //Minimum number of images for the moving grid is 3
        intent.putExtra(GalleryConstants.EXTRA_SELECTION_LIMIT_MIN, 3);
        //Maximum number of images for the moving grid is 5
        intent.putExtra(GalleryConstants.EXTRA_SELECTION_LIMIT_MAX, 5);
        //Start Gallery activity
        startActivityForResult(intent, 2);
    }

    /**
     * Open 3D Mirror screen
     *
     * @param v
     */
    public void onCreate3DMirror(View v) {
        // Static mirror flags are cleared before a new pick so state from an earlier mirror
        // session does not carry over.
        MirrorSettings.effectApplied = false;
        MirrorSettings.mirrorApplied = false;
        //Create intent to select a single photo
        Intent intent = new Intent(MainActivity.this, GalleryTabActivity.class);
        //Enable Text on the title bar
        intent.putExtra(GalleryConstants.EXTRA_TITLE, getString(R.string.msg_choose_img));
        //Enable Bottom Tab Panel
        intent.putExtra(GalleryConstants.EXTRA_TABS_ENABLE, true);
        //Enable Stickers tab
        intent.putExtra(GalleryConstants.EXTRA_ENABLE_STICKERS, true);
        //Specify Search icon
        intent.putExtra(GalleryConstants.EXTRA_ID_SEARCH_ICON, R.drawable.ic_search);
        //Specify bg resource for selected tab
        intent.putExtra(GalleryConstants.EXTRA_ID_TAB_SELECTABLE_BG_RESOURCE,
                R.drawable.tab_selectbackground_selected);
        //Specify bg resource for sub tabs
        intent.putExtra(GalleryConstants.EXTRA_ID_TAB_BG_RESOURCE, R.drawable.bg_subtabs);
        //Do not enable camera button
        intent.putExtra(GalleryConstants.EXTRA_ENABLE_CAMERA, false);
        //Start activity
        startActivityForResult(intent, 1);
    }

    /**
     * Show the help screen
     *
     * @param view
     */
    public void showHelp(View view) {
        // Opens the help screen.
        Intent intent = new Intent(MainActivity.this, FrameSelectionScreen.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // With an exit ad loaded, super is not called, so back does not finish this screen here;
        // it finishes normally when no exit ad is loaded.
        if (AdManager.isExitAdLoaded(getApplication())) {
            AdManager.showExitAd(this);
        } else {
            super.onBackPressed();

        }
    }

    public void onClickWallpaper(View view) {
        // Opens the live wallpaper screen.
        startActivity(new Intent().setClass(MainActivity.this, WallpaperMainActivity.class));
    }
}
