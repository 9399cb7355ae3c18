/*
 * Hosts the sticker editing screen. It loads the selected overlay drawable into StickerView, keeps
 * a strip of previously cut images from the cut-images folder, and lets the user place, flip,
 * delete and save an image fitted inside the overlay's shape. New images arrive through activity
 * results: gallery or camera picks go through CutActivity, and optionally EditActivity, and come
 * back as file paths that are decoded and placed with computeStickerRect. Overlay and collage
 * decoding run in AsyncTasks, while paste-strip and edited images are decoded on the UI thread;
 * every StickerView change happens on the UI thread. overlayId picks the shape bounds, fitRect is
 * set once the overlay loads and anchors text stickers, and stickerRect holds the last placement.
 */
package com.km.cutpaste.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prileNex.CamerahD.app.BitmapManager;
import com.prileNex.CamerahD.app.Camera3D;
import com.prileNex.CamerahD.app.R;
import com.prileNex.CamerahD.app.help.HelpPageImages;
import com.prileNex.CamerahD.app.help.ResultListener;
import com.prileNex.CamerahD.app.movinggrids.utils.WaitDialog;
import com.prileNex.CamerahD.app.threedmirrors.effects.ImageSaveTask;
import com.dexati.adclient.AdManager;
import com.km.cutpaste.util.flicker.PhotoLicenseActivity;
import com.km.cutpaste.util.helper.ShapeBounds;
import com.km.cutpaste.util.helper.ThumbnailLoader;
import com.km.cutpaste.util.sticker.image.StickerImage;
import com.km.cutpaste.util.sticker.image.listener.StickerRemoveListener;
import com.km.gallerywithstickerlibrary.gallery.GalleryConstants;
import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the click handler for the layout's buttons, as a result listener and as StickerView's
 * action listener, which reports sticker delete requests and path changes back here.
 */
public class StickerActivity extends Activity implements View.OnClickListener,
        ResultListener, StickerView.OnActionListener {

    private StickerView stickerView;
    RelativeLayout pasteListLayout;
    private LinearLayout cutImagesContainer;
    /**
     * Updated wherever the click handlers show or hide pasteListLayout.
     */
    private boolean isPasteListVisible = false;

    /**
     * Filled once in initViews and used as the target size when paste-strip and edited images are
     * decoded.
     */
    private Point screenSize;

    ArrayList<String> imagePaths;
    /**
     * Stays empty until applySticker fits the overlay into the view. addStickerFromFile then maps
     * text stickers into it.
     */
    private RectF fitRect = new RectF();
    /**
     * Replaced in addStickerFromFile by the new bitmap's own bounds before they are mapped into
     * fitRect.
     */
    private RectF sourceRect = new RectF();
    /**
     * The rectangle most recently passed to stickerView.positionImages.
     */
    private RectF stickerRect;

    private ImageButton flipButton;
    private TextView flipText;
    private ImageButton saveButton;
    private ImageView pasteButton;
    private RelativeLayout infoLayout;
    private TextView infoText;
    private LinearLayout topLayout;
    private LinearLayout bottomLayout;
    private LinearLayout instructionLayout;
    private LinearLayout pasteLayout;
    private LinearLayout saveLayout;

    private String licence;
    private ImageView licenceImage;

    private boolean isCut;
    private boolean isCollage;
    /**
     * Loads 150x150 thumbnails for the paste strip. Its cache is cleared in onDestroy.
     */
    public ThumbnailLoader stickerHelper;
    private int overlayId;
    private int backgroundId;
    /**
     * Side output of decodeSampledFile: the EXIF angle, 0, 90, 180 or 270, applied to the last
     * decoded file.
     */
    private int rotation;

    /**
     * A result for this request carries a "textimgurl" path that is added as an extra sticker
     * instead of replacing the current image.
     */
    private final int textRequestCode = 1100;

    private String cutPath = null;

    public WaitDialog waitDialog;

    enum ShapeMode {
        FREE_FORM,
        SQUARE,
        CIRCLE,
        HEART,
        STAR
    }

    /**
     * Static, so one value is shared by every instance of the activity. It starts as FREE_FORM.
     */
    public static ShapeMode shapeMode = ShapeMode.FREE_FORM;
    /**
     * When true, a gallery pick (request 100) is sent to CutActivity first. When false, the picked
     * path goes straight to CollageTask.
     */
    boolean cutAfterPick = true;

    private final int galleryRequestCode = 1001;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);

        initViews();

        // The stored index selects matching entries from both HelpPageImages arrays. overlayId
        // is later used as a drawable id and as the ShapeBounds key.
        int arrIndex = FrameSelection.getSelectedIndex(this);
        overlayId = HelpPageImages.overlayIds[arrIndex];
        backgroundId = HelpPageImages.backgroundIds[arrIndex];

        final Intent intent = getIntent();
        if (intent != null) {
            try {
                cutPath = intent.getStringExtra("cutPath");
                isCut = intent.getBooleanExtra("iscut", false);
                isCollage = intent.getBooleanExtra("iscollage", false);
                licence = intent.getStringExtra("licence");
                if (licence != null) {
                    licenceImage.setVisibility(View.VISIBLE);
                } else {
                    licenceImage.setVisibility(View.GONE);
                }

                // Collage mode skips the overlay load, so fitRect stays empty in that mode.
                if (!isCollage) {
                    stickerView.setMode(isCut);
                    loadResourceSticker(overlayId);
                }
            } catch (Exception ex) {
                Toast.makeText(this, R.string.msg_load_photo_error,
                        Toast.LENGTH_LONG).show();
                finish();
                return;
            }
        }

        // These run even when the intent is null, with isCut false, so the screen then opens in
        // paste mode.
        setupCutOrPasteMode();
        loadPastePictures();

        if (AdManager.isAdLoaded(getApplication())) {
            AdManager.showAd();
        }
    }

    /**
     * Binds every view the rest of the activity uses and registers this activity as StickerView's
     * action listener. It must run before any other method touches these fields.
     */
    private void initViews() {
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE))
                .getDefaultDisplay();
        screenSize = getDisplaySize(display);

        stickerHelper = new ThumbnailLoader(this, 150, 150);
        stickerView = (StickerView)findViewById(R.id.sticker);
        licenceImage = (ImageView)findViewById(R.id.imgShowLicence);
        flipButton = (ImageButton)findViewById(R.id.imageButtonIcFlip);
        flipText = (TextView)findViewById(R.id.txtButtonFlip);
        topLayout = (LinearLayout)findViewById(R.id.linearLayout1);
        pasteLayout = (LinearLayout)findViewById(R.id.pasteLayout);
        pasteListLayout = (RelativeLayout)findViewById(R.id.layoutPasteList);
        instructionLayout = (LinearLayout)findViewById(R.id.layoutInstruction);
        saveLayout = (LinearLayout)findViewById(R.id.savepastelayout);
        bottomLayout = (LinearLayout)findViewById(R.id.pasteLayout);

        stickerView.setOnActionListener(this);

        saveButton = (ImageButton)findViewById(R.id.imageButtonIcSave);
        pasteButton = (ImageView)findViewById(R.id.imageButtonIcPaste);
        cutImagesContainer = (LinearLayout)findViewById(R.id.containerCutImages);
        infoLayout = (RelativeLayout)findViewById(R.id.relativeLayoutActivityStickerInfo);
        infoText = (TextView)findViewById(R.id.textViewActivityStickerInfoSticker);

        // Hidden by default. onCreate shows it only when the intent carries a licence.
        licenceImage.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageButtonIcSave:
                pasteListLayout.setVisibility(View.GONE);
                isPasteListVisible = false;

                // Collage mode saves the view's texture bitmap. The other modes save a snapshot of
                // the whole view as drawn. In either case nothing is saved unless the view holds
                // at least one sticker.
                if (isCollage) {
                    if (stickerView.hasStickers()) {
                        Bitmap bmp = stickerView.getTextureBitmap();
                        new ImageSaveTask(this, bmp).execute();
                    } else {
                        Toast.makeText(this, getString(R.string.msg_pls_add_sticker),
                                Toast.LENGTH_SHORT).show();
                    }

                } else {
                    if (stickerView.hasStickers()) {
                        Bitmap bmp = captureStickerView();
                        new ImageSaveTask(this, bmp).execute();
                    } else {
                        Toast.makeText(this, getString(R.string.msg_pls_add_sticker),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.imageButtonActivityStickerCloseNotification:
                infoLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.imgShowLicence:
                if (licence != null) {
                    Intent lintent = new Intent(this, PhotoLicenseActivity.class);
                    lintent.putExtra("license", licence);
                    startActivity(lintent);
                }
                break;
            case R.id.imageButtonIcFlip:
                stickerView.flip();
                break;
            // Toggles the strip, keeping isPasteListVisible in step with the new visibility.
            case R.id.imageButtonIcPaste:
                if (pasteListLayout.getVisibility() == View.VISIBLE) {
                    pasteListLayout.setVisibility(View.GONE);
                    isPasteListVisible = false;
                } else {
                    pasteListLayout.setVisibility(View.VISIBLE);
                    isPasteListVisible = true;
                }
                break;

            // Resets cutAfterPick so the picked image is routed through CutActivity (request 100,
            // then 20) rather than straight into CollageTask.
            case R.id.imageButtonAddImage:
                cutAfterPick = true;
                Intent intent = new Intent(this, GalleryTabActivity.class);
                intent.putExtra(GalleryConstants.EXTRA_TITLE,
                        getResources().getString(R.string.choose_image));
                intent.putExtra(GalleryConstants.EXTRA_SHOW_SEARCH, true);
                intent.putExtra(GalleryConstants.EXTRA_SHOW_STICKERS, true);
                intent.putExtra(GalleryConstants.EXTRA_SEARCH_ICON,
                        R.drawable.ic_search);
                intent.putExtra(GalleryConstants.EXTRA_TAB_SELECTED_BACKGROUND,
                        R.drawable.tab_selectbackground_selected);
                intent.putExtra(GalleryConstants.EXTRA_SUBTAB_BACKGROUND,
                        R.drawable.bg_subtabs);
                intent.putExtra(GalleryConstants.EXTRA_MULTI_SELECT, false);
                startActivityForResult(intent, 100);

                break;
            // The camera screen answers on request 40, and onActivityResult forwards its url to
            // CutActivity.
            case R.id.imageButtonIcCamera:
                Intent cutIntent = new Intent(StickerActivity.this, Camera3D.class);
                cutIntent.putExtra("isInstruction", true);
                cutIntent.putExtra("isFromSticker", true);
                startActivityForResult(cutIntent, 40);
                break;
        }
    }

    /**
     * Decodes the overlay drawable off the UI thread behind a spinner. It then installs the
     * drawable as the view's shape bitmap, derives fitRect and places the initial sticker window.
     * A zero id or a failed decode yields null, which shows an error and finishes the activity.
     */
    private void loadResourceSticker(final int resId) {
        new AsyncTask<Integer, Integer, Bitmap>() {

            ProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {
                progressDialog = new ProgressDialog(StickerActivity.this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(getResources().getString(R.string.msg_loading));
                progressDialog.show();
            }

            @Override
            protected Bitmap doInBackground(Integer... params) {

                try {
                    // Resource id 0 means no drawable, so nothing is decoded and null is returned.
                    if (params[0] != 0) {
                        return decodeSampledResource(params[0]);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                applySticker(result);
            }

            protected void applySticker(Bitmap result) {
                // Dismissed first so the spinner closes on both the success and the failure path.
                progressDialog.dismiss();
                if (result != null) {
                    stickerView.setShapeBitmap(result);
                    stickerView.invalidate();

                    // Fit the bitmap to the view's width, keeping its aspect ratio, and centre it
                    // vertically. Example: a 1000x500 bitmap in a 1080x1920 view gives aspectRatio
                    // 2, newHeight 540 and top 690, so fitRect is (0, 690, 1080, 1230).
                    float aspectRatio = (result.getWidth() * 1.0f / result.getHeight()) * 1.0f;
                    float newHeight = (stickerView.getWidth() * 1.0f / aspectRatio);
                    float newWidth = stickerView.getWidth();
                    RectF rect = new RectF();

                    rect.top = (stickerView.getHeight() - newHeight) / 2;
                    rect.bottom = (stickerView.getHeight() - newHeight) / 2;

                    // A tall bitmap would overflow when fitted by width, so it is fitted to the
                    // view's height and centred horizontally. Example: a 500x1000 bitmap in a
                    // 1080x1920 view gives aspectRatio 0.5 and newHeight 2160, which is too tall,
                    // so newHeight becomes 1920, newWidth 960 and left 60, giving fitRect (60, 0,
                    // 1020, 1920).
                    if (newHeight > stickerView.getHeight() * 1.0f) {
                        newHeight = stickerView.getHeight();
                        newWidth = (stickerView.getHeight() * 1.0f) * aspectRatio;
                        rect.left = (stickerView.getWidth() - newWidth) / 2;
                        rect.right = (stickerView.getWidth() - newWidth) / 2;
                        rect.top = 0;
                        rect.bottom = 0;
                    }

                    fitRect.set(rect.left, rect.top, rect.left + newWidth, rect.top
                            + newHeight);

                    pasteListLayout.setVisibility(View.GONE);
                    try {
                        // No bitmap is passed, so the result is the overlay's shape window scaled
                        // and moved into fitRect.
                        stickerRect = computeStickerRect(overlayId, null, fitRect,
                                ShapeBounds.ORIGINAL_WIDTH, ShapeBounds.ORIGINAL_HEIGHT);
                        stickerView.positionImages(getBaseContext(), false, stickerRect);
                        stickerView.invalidate();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    Toast.makeText(StickerActivity.this, R.string.msg_load_photo_error2,
                            Toast.LENGTH_LONG).show();

                    finish();
                }
            }

        }.execute(resId);
    }

    /**
     * Do necessary setup for Cut or Paste mode.
     */
    private void setupCutOrPasteMode() {
        // Cut mode hides the bottom bar and the save controls. Paste mode reveals the paste and
        // save buttons. Only the message text is set in both branches.
        if (isCut) {
            bottomLayout.setVisibility(View.GONE);
            saveLayout.setVisibility(View.GONE);
            infoText.setText(getString(R.string.label_screen_1_cut_message));
        } else {
            infoText.setText(getString(R.string.label_screen_1_paste_message));
            pasteButton.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lists the regular files of the cut-images folder in the background, sorts them with
     * PasteItemComparator and appends one thumbnail view per file to the strip. The spinner cannot
     * be cancelled, so the user waits until the list is built. A missing folder yields an empty
     * list and no thumbnails.
     */
    private void loadPastePictures() {
        new AsyncTask<String, Integer, ArrayList<PasteItem>>() {
            ProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {
                progressDialog = new ProgressDialog(StickerActivity.this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getResources().getString(R.string.msg_loading));
                progressDialog.show();
            }

            @Override
            protected ArrayList<PasteItem> doInBackground(String... params) {
                ArrayList<PasteItem> list = new ArrayList<PasteItem>();
                File saveFolder = new File(Constants.CUT_IMAGES_PATH);
                if (saveFolder.exists()) {
                    File files[] = saveFolder.listFiles();
                    int count = files.length;
                    for (int i = 0; i < count; i++) {
                        // Subfolders are skipped, so only files become paste items.
                        if (files[i].isFile()) {
                            PasteItem pitem = new PasteItem();
                            pitem.setLastModified(files[i].lastModified());
                            pitem.setPath(files[i].getAbsolutePath());
                            list.add(pitem);
                        }
                    }
                }
                Collections.sort(list, new PasteItemComparator());
                return list;
            }

            @Override
            protected void onPostExecute(ArrayList<PasteItem> result) {
                if (result != null) {
                    populatePasteList(result);
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                super.onPostExecute(result);
            }
        }.execute();
    }

    /**
     * Reads the file twice: first for its dimensions only, then to decode it at a power-of-two
     * sample size. That size is the largest one that keeps both sides at least as long as the
     * screen's shorter side. The bitmap is then turned upright by its EXIF angle. It throws
     * IOException if the file cannot be opened.
     */
    private Bitmap decodeSampledFile(String filePath) throws IOException {
        Display display = getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        File imagepath = new File(filePath);

        // Decode image size
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        FileInputStream fis = new FileInputStream(imagepath);
        BitmapFactory.decodeStream(fis, null, options);
        fis.close();

        int orientation = 0;
        // Reset on each call so that a file without EXIF data, or with unreadable EXIF, is not
        // turned by the previous file's angle.
        rotation = 0;

        try {
            ExifInterface exif = new ExifInterface(filePath);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            // Only the three plain rotations are mapped. Any other orientation value leaves
            // rotation at 0.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotation = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotation = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotation = 270;
            }
        } catch (IOException ioe) {

        }

        // Example: a 4000x3000 photo on a 1080x1920 screen gives requiredSize 1080. One halving
        // gives 2000x1500, and the next would give 1000x750, which is below 1080, so scale stays
        // 2.
        int requiredSize = screenWidth < screenHeight ? screenWidth : screenHeight;

        int scale = 1;
        int width = options.outWidth;
        int height = options.outHeight;
        while (width / 2 >= requiredSize && height / 2 >= requiredSize) {
            width /= 2;
            height /= 2;
            scale *= 2;
        }

        // Decode with inSampleSize
        options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        fis = new FileInputStream(imagepath);
        Bitmap bitmap = BitmapFactory.decodeStream(fis, null, options);
        fis.close();
        if (rotation != 0) {
            // create a matrix object
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);

            // create a new bitmap from the original using the matrix to
            // transform the result
            Bitmap rotatedBmp = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // The rotated copy is a separate bitmap, so the unrotated one is recycled to free its
            // pixels immediately.
            bitmap.recycle();
            bitmap = rotatedBmp;
        }

        return bitmap;
    }

    /**
     * Uses the same bounds-only pass and power-of-two sampling as decodeSampledFile, applied to a
     * drawable resource and with no rotation step.
     */
    private Bitmap decodeSampledResource(int drawableId) {
        Display display = getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();

        // Decode image size
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), drawableId, options);

        int requiredSize = screenWidth < screenHeight ? screenWidth : screenHeight;

        int scale = 1;
        int width = options.outWidth;
        int height = options.outHeight;
        while (width / 2 >= requiredSize && height / 2 >= requiredSize) {
            width /= 2;
            height /= 2;
            scale *= 2;
        }

        // Decode with inSampleSize
        options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), drawableId, options);
        return bitmap;
    }

    /**
     * Display.getSize is missing on the oldest platform versions. There the NoSuchMethodError is
     * caught and the older width and height getters fill the point instead.
     */
    @Deprecated
    @SuppressLint("NewApi")
    private static Point getDisplaySize(final Display display) {
        final Point point = new Point();
        try {
            display.getSize(point);
        } catch (java.lang.NoSuchMethodError ignore) {
            point.x = display.getWidth();
            point.y = display.getHeight();
        }
        return point;
    }

    /**
     * Routes each child result by request code. Gallery (100) and camera (40) results go to
     * CutActivity (20). A cut result either opens EditActivity (30) or is placed in the view. Text
     * results (textRequestCode) are added as extra stickers. Each accepted image is also re-listed
     * in the paste strip.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {

            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    // A single picked path is cut first when cutAfterPick is set. Otherwise it
                    // goes straight into a one-item CollageTask.
                    case 100:
                        imagePaths = new ArrayList<String>();
                        if (resultCode == RESULT_OK && data != null) {
                            final String path = data.getStringExtra("path");
                            if (cutAfterPick) {
                                Intent cutIntent = new Intent(StickerActivity.this,
                                        CutActivity.class);
                                cutIntent.putExtra("result return", true);
                                cutIntent.putExtra("isCutSelected", true);
                                cutIntent.putExtra("iscut", true);
                                cutIntent.putExtra("url", path);

                                if (data.getStringExtra("licence") != null) {
                                    cutIntent.putExtra("licence",
                                            data.getStringExtra("licence"));
                                }
                                StickerActivity.this.startActivityForResult(cutIntent, 20);
                            } else {
                                imagePaths.add(path);
                                if (imagePaths != null) {
                                    CollageTask task = new CollageTask();
                                    task.execute();
                                }
                            }
                        }
                        break;
                    // The text image is stacked on the current stickers rather than replacing
                    // them.
                    case textRequestCode:
                        if (resultCode == RESULT_OK && data != null) {
                            String imgUrl = data.getStringExtra("textimgurl");
                            if (imgUrl != null) {
                                addStickerFromFile(imgUrl);
                            }
                        }
                        break;
                    // The url and any licence are forwarded unchanged, with the same "result
                    // return" and "iscut" extras as the gallery route but without "isCutSelected".
                    case 40:
                        String url = data.getStringExtra("url");

                        Intent cutIntent = new Intent(StickerActivity.this, CutActivity.class);
                        cutIntent.putExtra("result return", true);
                        cutIntent.putExtra("iscut", true);
                        cutIntent.putExtra("url", url);
                        if (data.getStringExtra("licence") != null) {
                            cutIntent.putExtra("licence", data.getStringExtra("licence"));
                        }
                        StickerActivity.this.startActivityForResult(cutIntent, 20);
                        break;

                    // A cut image is either sent on for advanced editing or shown at once. A
                    // result with no single path may instead carry a whole "image_list" for
                    // CollageTask.
                    case 20:
                        imagePaths = new ArrayList<String>();

                        String path = data.getStringExtra("path");
                        if (path != null) {
                            boolean isAdvanceSelected = data.getBooleanExtra(
                                    "open advance edit", false);
                            // The edited file comes back on request 30, which places it with
                            // addImageFromPath.
                            if (isAdvanceSelected) {
                                Intent editIntent = new Intent(StickerActivity.this,
                                        EditActivity.class);
                                editIntent.putExtra("editimagepath", path);
                                editIntent.putExtra("result return", true);
                                StickerActivity.this.startActivityForResult(editIntent, 30);
                            } else {
                                // The strip is rebuilt so the newly saved cut image appears among
                                // the paste choices.
                                reloadPasteList(path);
                                imagePaths.add(path);

                                if (imagePaths != null) {
                                    CollageTask task = new CollageTask();
                                    task.execute();
                                }
                            }
                        } else {
                            imagePaths = data.getStringArrayListExtra("image_list");
                            if (imagePaths != null) {
                                CollageTask task = new CollageTask();
                                task.execute();
                            }
                        }
                        break;
                    // An edited path is decoded and placed directly on the UI thread. A result
                    // carrying an image list goes through CollageTask instead.
                    case 30:
                        imagePaths = new ArrayList<String>();
                        path = data.getStringExtra("path");

                        if (path != null) {
                            reloadPasteList(path);
                            imagePaths.add(path);

                            if (imagePaths != null) {
                                addImageFromPath(path);
                            }
                        } else {
                            imagePaths = data.getStringArrayListExtra("image_list");

                            if (imagePaths != null) {
                                CollageTask task = new CollageTask();
                                task.execute();
                            }
                        }
                        break;
                    default:
                        break;
                }
            } else {
                // A cancelled or failed child result is passed on as this activity's own
                // RESULT_CANCELED.
                setResult(RESULT_CANCELED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Decodes the file on the UI thread at roughly screen size, replaces every image in the view
     * with it and places it in the overlay's shape window. The view's current frameBounds serve as
     * the frame. The flip controls are revealed because there is now an image to flip.
     */
    public void addImageFromPath(final String path) {
        flipButton.setVisibility(View.VISIBLE);
        flipText.setVisibility(View.VISIBLE);

        Bitmap bmp = BitmapManager.decodeSampledFile(new File(path), screenSize.x, screenSize.y);

        Resources res = getResources();
        StickerImage image = new StickerImage(
                bmp, res);
        stickerView.removeAllImages();
        stickerView.addImage(image);
        stickerRect = computeStickerRect(overlayId, bmp, new RectF(
                stickerView.frameBounds), ShapeBounds.ORIGINAL_WIDTH, ShapeBounds.ORIGINAL_HEIGHT);
        stickerView.positionImages(getBaseContext(), false, stickerRect);
        stickerView.invalidate();
    }

    /**
     * Renders the view's current drawing into a new ARGB_8888 bitmap of the view's own size, so
     * the saved image has the on-screen dimensions.
     */
    private Bitmap captureStickerView() {
        Bitmap bmp = Bitmap.createBitmap(stickerView.getWidth(),
                stickerView.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        stickerView.draw(canvas);
        return bmp;
    }

    @Override
    protected void onDestroy() {
        if (stickerHelper != null) {
            stickerHelper.clearCache();
        }
        super.onDestroy();
    }

    @Override
    public void onResult(String sourceUrl) {

    }

    @Override
    public void onStickerDeleteRequest(final Object token,
            final StickerRemoveListener stickerRemoveListener) {
        if (token != null) {
            showDeleteDialog(token, stickerRemoveListener);
        }
    }

    private void showDeleteDialog(final Object token,
            final StickerRemoveListener stickerRemoveListener) {
        // The button listeners are attached after show(). Both buttons close the dialog, and only
        // Yes removes the image.
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.layout_dialog,
                null, false);
        dlgBuilder.setView(dialogView);
        Button btnYes = (Button)dialogView.findViewById(R.id.buttonDialogYes);
        Button btnNo = (Button)dialogView.findViewById(R.id.buttonDialogNo);
        final AlertDialog dialog = dlgBuilder.create();
        dialog.show();

        btnYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                stickerView.removeImage(token);
                dialog.dismiss();
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onStickerPathChanged(final RectF fromBound,
            final Path resizedPath,
            final List<Point> list) {
    }

    /**
     * Appends one inflated item per paste entry, in list order. Each item's id is its index and
     * its tag holds the file path its click handler reads. Because items are only appended,
     * callers must clear the container first to avoid duplicates, as reloadPasteList does.
     */
    private void populatePasteList(final ArrayList<PasteItem> list) {
        LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        int listSize = list.size();
        for (int i = 0; i < listSize; i++) {
            RelativeLayout layoutCategoryItem = (RelativeLayout)inflater.inflate(
                    R.layout.layout_paste_item, null);
            layoutCategoryItem.setId(i);
            layoutCategoryItem.setTag(list.get(i).getPath());
            layoutCategoryItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Picking an item closes the strip and reveals the flip controls before the
                    // image is loaded.
                    flipButton.setVisibility(View.VISIBLE);
                    flipText.setVisibility(View.VISIBLE);
                    pasteListLayout.setVisibility(View.GONE);
                    isPasteListVisible = false;

                    String path = (String)v.getTag();
                    // An empty path, or a file that fails to decode, leaves the current sticker in
                    // place.
                    if (!TextUtils.isEmpty(path)) {

                        Bitmap bmp = BitmapManager.decodeSampledFile(new File(path), screenSize.x,
                                screenSize.y);

                        Resources res = getResources();
                        if (bmp != null) {
                            StickerImage image = new StickerImage(
                                    bmp, res);
                            stickerView.removeAllImages();
                            stickerView.addImage(image);
                            stickerRect = computeStickerRect(overlayId, bmp,
                                    new RectF(stickerView.frameBounds), ShapeBounds.ORIGINAL_WIDTH,
                                    ShapeBounds.ORIGINAL_HEIGHT);
                            stickerView.positionImages(getBaseContext(), false, stickerRect);
                            stickerView.invalidate();
                        }
                    }
                }
            });
            ImageView ivCategoryIcon = (ImageView)layoutCategoryItem.findViewById(R.id.imageViewCategoryIcon);
            stickerHelper.loadThumbnail(list.get(i).getPath(), ivCategoryIcon);
            cutImagesContainer.addView(layoutCategoryItem);
        }
    }

    /**
     * Computes the sticker rect, so that it fits the area required for the
     * shape and keeps the sticker bitmap's aspect ratio.
     */
    private RectF computeStickerRect(int pathResId, Bitmap stickerBitmap,
            RectF frameBound,
            float originalWidth, float originalHeight) {

        // The bounds are read as left, top, width and height in the overlay's original
        // coordinates. They are scaled by frame width over originalWidth and then offset to the
        // frame. Example: bounds (100, 200, 400, 300), originalWidth 1000 and a 500-wide frame at
        // (0, 100) give scale 0.5 and a window of (50, 200, 250, 350).
        float[] bounds = ShapeBounds.getBounds(pathResId);
        RectF stickerBound = new RectF(bounds[0], bounds[1], bounds[0]
                + bounds[2],
                bounds[1] + bounds[3]);

        // One factor scales both axes, so the shape window keeps its proportions.
        float scale = frameBound.width() / originalWidth;

        Matrix m = new Matrix();
        m.postScale(scale, scale);
        m.mapRect(stickerBound);

        stickerBound.offset(frameBound.left, frameBound.top);
        // With no bitmap yet, the whole window is the sticker's place.
        if (stickerBitmap == null)
            return stickerBound;
        float bitmapWidth = stickerBitmap.getWidth();
        float bitmapHeight = stickerBitmap.getHeight();

        // The bitmap is first fitted to the window's height and shrunk to the width only if it is
        // too wide. Continuing the example, an 800x400 bitmap gets height 150 and width 300. Since
        // 300 exceeds the 200-wide window, it becomes 200x100, centred on (150, 275).
        float fittedHeight = stickerBound.height();
        float fittedWidth = bitmapWidth / bitmapHeight * fittedHeight;

        if (fittedWidth > stickerBound.width()) {
            fittedWidth = stickerBound.width();
            fittedHeight = bitmapHeight / bitmapWidth * fittedWidth;
        }

        RectF rectF = new RectF(0f, 0f, fittedWidth, fittedHeight);

        rectF.offsetTo(stickerBound.centerX() - rectF.centerX(), stickerBound.centerY()
                - rectF.centerY());

        Log.d("rect bmp ", rectF.toString());

        return rectF;
    }

    /**
     * Decodes each path in imagePaths off the UI thread and posts it to the UI thread, where it
     * replaces the view's images and is placed in the overlay's shape window. The result is 1 on
     * success and 0 if a decode throws. On 0, an error toast is shown and the activity finishes.
     */
    class CollageTask extends AsyncTask<Void, Void, Integer> {
        /**
         * Written by the background loop and read by the runnables it posts to the UI thread.
         */
        Bitmap bitmap = null;

        @Override
        protected Integer doInBackground(Void... params) {
            return buildCollage(params);

        }

        @Override
        protected void onPreExecute() {
            flipButton.setVisibility(View.VISIBLE);
            flipText.setVisibility(View.VISIBLE);
            // Stored in the activity field so showCollageResult can dismiss it.
            waitDialog = new WaitDialog(StickerActivity.this);
            waitDialog.show(getResources().getString(R.string.msg_plz_wait));
        }

        @Override
        protected void onPostExecute(Integer result) {
            showCollageResult(result);
        }

        protected Integer buildCollage(Void... params) {
            // A null imagePaths counts as success with nothing to add.
            if (imagePaths != null) {
                try {
                    for (int count = 0; count < imagePaths.size(); count++) {
                        if (count < imagePaths.size()) {
                            bitmap = decodeSampledFile(imagePaths.get(count));
                        }
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (bitmap != null) {
                                    StickerImage image = new StickerImage(
                                            bitmap, getResources());
                                    stickerView.removeAllImages();
                                    stickerView.addImage(image);
                                    stickerRect = computeStickerRect(overlayId, bitmap,
                                            new RectF(stickerView.frameBounds), ShapeBounds.ORIGINAL_WIDTH,
                                            ShapeBounds.ORIGINAL_HEIGHT);
                                    stickerView.positionImages(getBaseContext(), false, stickerRect);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.v("ERROR", e.toString());
                    // The first failing file stops the loop. Images already posted stay in the
                    // view until the activity finishes.
                    return 0;
                }
            }
            return 1;
        }

        protected void showCollageResult(Integer result) {
            if (waitDialog != null)
                waitDialog.dismiss();
            // Any result but 0 just redraws the view with the images posted by the loop.
            if (result == 0) {
                Toast.makeText(StickerActivity.this, R.string.msg_create_collage_error,
                        Toast.LENGTH_SHORT).show();
                finish();
            } else
                stickerView.invalidate();
        }
    }

    /**
     * Unlike the other loaders, this adds the image on top of the existing ones instead of
     * clearing the view first. The bitmap is scaled into fitRect with ScaleToFit.CENTER, keeping
     * its aspect ratio. Example: a 100x100 bitmap and fitRect (0, 690, 1080, 1230) give scale 5.4
     * and a 540x540 rect at (270, 690, 810, 1230). A file that fails to decode adds nothing.
     */
    private void addStickerFromFile(final String imgUrl) {
        Resources res = getResources();
        Bitmap bitmap = BitmapFactory.decodeFile(imgUrl);
        if (bitmap != null) {
            StickerImage image = new StickerImage(
                    bitmap, res);
            stickerView.addImage(image);
            sourceRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            Matrix m = new Matrix();
            m.setRectToRect(sourceRect, fitRect, Matrix.ScaleToFit.CENTER);

            stickerRect = new RectF(sourceRect);
            m.mapRect(stickerRect);

            stickerView.positionImages(getBaseContext(), false, stickerRect);
            stickerView.invalidate();
        }
    }

    public void onClickMagnifyingSetting(View v) {

    }

    /**
     * Reload image paste list.
     */
    private void reloadPasteList(final String path) {
        // The strip is emptied first because populatePasteList only appends. The whole folder is
        // then listed again, so the new cut image appears alongside the older ones.
        cutImagesContainer.removeAllViews();
        loadPastePictures();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open paste list. Only when the list is hidden does back show a
        // loaded ad and leave the activity.
        if (pasteListLayout.getVisibility() == View.VISIBLE) {
            pasteListLayout.setVisibility(View.GONE);
        } else {
            if (AdManager.isAdLoaded(getApplication())) {
                AdManager.showAd();
            }

            super.onBackPressed();
        }
    }

    /**
     * Hides the instruction panel and reveals the toolbars and the paste list. It takes a View so
     * a layout can bind it as a click handler.
     */
    public void gotIt(View view) {
        topLayout.setVisibility(View.VISIBLE);
        pasteLayout.setVisibility(View.VISIBLE);
        pasteListLayout.setVisibility(View.VISIBLE);
        instructionLayout.setVisibility(View.GONE);
    }

    /**
     * False until the first onResume, so the instruction panel stays up when the screen is first
     * shown.
     */
    private boolean resumed = false;

    @Override
    protected void onResume() {
        // Every resume after the first, such as returning from CutActivity or EditActivity, skips
        // the instruction panel just as gotIt does.
        if (resumed) {
            topLayout.setVisibility(View.VISIBLE);
            pasteLayout.setVisibility(View.VISIBLE);
            pasteListLayout.setVisibility(View.VISIBLE);
            instructionLayout.setVisibility(View.GONE);

        }
        resumed = true;

        super.onResume();
    }
}
