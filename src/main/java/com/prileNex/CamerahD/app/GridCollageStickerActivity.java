/*
 * Builds a photo collage from the image paths passed in the launching intent, placing each image
 * as a sticker in one cell of a grid and letting the user restyle, decorate and save the result.
 * onCreate waits for the sticker view's first layout to learn its size, then loads a grid for the
 * image count, scales it to a centred square and adds one sticker per cell. Most toolbar clicks in
 * onClick hide the other panels, open or close their own panel and swap the button icons. Text,
 * sticker and photo-edit tools run as separate activities whose results come back through
 * onActivityResult. Shared fields such as selectedSticker, baseImage and textureRes tie these
 * paths together, and saving draws the whole view into a bitmap for an ImageSaveTask.
 */
package com.prileNex.CamerahD.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prileNex.CamerahD.app.help.ResultListener;
import com.prileNex.CamerahD.app.movinggrids.model.GridConfig;
import com.prileNex.CamerahD.app.movinggrids.model.GridCountList;
import com.prileNex.CamerahD.app.movinggrids.model.GridLayout;
import com.prileNex.CamerahD.app.movinggrids.utils.ColorUtils;
import com.prileNex.CamerahD.app.movinggrids.utils.GridFactory;
import com.prileNex.CamerahD.app.movinggrids.utils.GridSelectListener;
import com.prileNex.CamerahD.app.movinggrids.utils.GridThumbnailHelper;
import com.prileNex.CamerahD.app.threedmirrors.effects.EffectCatalog;
import com.prileNex.CamerahD.app.threedmirrors.effects.ImageSaveTask;
import com.prileNex.CamerahD.app.threedmirrors.mirror.FilterImageLoader;
import com.prileNex.CamerahD.app.threedmirrors.mirror.HomeFeatureLayout;
import com.prileNex.CamerahD.app.view.ControlPoint;
import com.prileNex.CamerahD.app.view.ImageSticker;
import com.prileNex.CamerahD.app.view.StickerItem;
import com.prileNex.CamerahD.app.view.StickerView;
import com.prileNex.CamerahD.app.view.selection.SelectionInfo;
import com.dexati.adclient.AdManager;
import com.km.drawonphotolib.ColorPicker;
import com.km.drawonphotolib.brush.BrushInfo;
import com.km.drawonphotolib.brushstyles.BrushStyle;
import com.km.drawonphotolib.brushstyles.OnObjectOptionsListener;
import com.km.drawonphotolib.drawing.BrushStroke;
import com.km.drawonphotolib.drawing.DrawingObject;
import com.km.cutpaste.util.EditActivity;
import com.km.gallerywithstickerlibrary.sticker.StickerCategoryActivity;
import com.km.textartlib.TextArtConstants;
import com.km.textartlib.TextArtLibActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GridCollageStickerActivity extends Activity implements View.OnClickListener,
		HomeFeatureLayout.OnItemSelectedListener, ResultListener, GridSelectListener,
		StickerView.OnCurrentSelectionListener, OnObjectOptionsListener {

	/**
	 * Hosts the colour picker's view while it is open; it is made clickable while the popup shows
	 * and set back to unclickable when the popup is picked, cancelled or closed with back.
	 */
	private RelativeLayout colorContainer;
	/**
	 * View of the colour popup that was last added to colorContainer, kept so the same view can be
	 * removed again on dismiss or back press.
	 */
	private View popupView;
	/**
	 * Grid sticker that the corner and padding bars, the filter panel and the photo editor act on.
	 * While it is null, the seek bars change the whole sticker view instead.
	 */
	private StickerItem selectedSticker;
	private SeekBar cornerSeekBar;
	private SeekBar paddingSeekBar;
	private SeekBar zoomSeekBar;
	private View textureOption;
	private LinearLayout bottomBar;
	private LinearLayout textureContainer;
	private ImageView addTextButton;
	private ImageView freehandButton;
	private ImageView editButton;
	private ImageView stickerButton;
	private ImageView borderButton;
	private ImageView changeGridButton;
	private ImageView button3D;
	private LinearLayout adjustMenu;
	private View gridOptionView;
	private View filterPanel;
	/**
	 * Its visibility decides whether freehand drawing is on after a freehand button click, so
	 * showing or hiding it also governs touch behaviour.
	 */
	View freehandBar;
	/**
	 * 100 by 100 centre crop of baseImage, used as the source for every filter preview tile.
	 */
	private Bitmap thumbnail;
	/**
	 * Selected sticker's file decoded at half the screen size on long press. Each effect is
	 * applied to this image again rather than to the sticker's current bitmap, so effects replace
	 * one another instead of stacking.
	 */
	private Bitmap baseImage;
	/**
	 * Filter loader sized to the screen that produces the bitmap put into the selected sticker;
	 * rebuilt each time the filter panel opens.
	 */
	private FilterImageLoader previewFilter;
	/**
	 * Filter loader sized 100 by 100 that renders the preview tiles; its cache is cleared before
	 * each new set of tiles.
	 */
	private FilterImageLoader thumbFilter;
	private HomeFeatureLayout filterScroller;
	/**
	 * Static and assigned again on every initViews call; it is only used here to make sure the app
	 * directory exists.
	 */
	private static File outputDir;
	/**
	 * Paths from the "arrayImage" extra; index i in this list is paired with grid cell i.
	 */
	private List<String> imagePaths;
	private StickerView stickerView;
	private GridFactory gridFactory;
	/**
	 * Drawable id of the current texture, set randomly at layout or by a texture tile, and also
	 * handed to the text tool.
	 */
	private int textureRes;
	/**
	 * Display size in pixels, used for half-screen decoding and for the preview filter size.
	 */
	private Point screenSize;
	private float density;
	/**
	 * Path of the TEMP_DIR copy that is sent to the editor and read back when the editor returns.
	 */
	private String editImagePath;
	/**
	 * One dialog reused by the effect task; its saving message is replaced in onPreExecute before
	 * it is shown.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Last brush chosen in the drawing options; it stays null until onDrawingObjectSelected runs
	 * and is then passed to each new colour popup.
	 */
	private BrushInfo brushSettings;
	private DrawingObject drawingObject;
	private ColorPicker colorPopup;
	// flag to crop image to fit center of screen
	private boolean fitToScreen = true;
	/**
	 * Request code for the text tool, matched in onActivityResult; the photo editor uses the
	 * literal 200 and stickers use 215.
	 */
	private final int textRequestCode = 214;
	private final int stickerRequestCode = 215;
	private int counter = 0;

	/**
	 * Image count taken once at start, used to pick which grid variants the change-grid panel
	 * offers.
	 */
	private int imageCount;

	private EffectCatalog.Effect selectedEffect;
	private SelectionInfo pendingSelection;

	/**
	 * Setup order matters: the view must be found before initViews, which sets its draw colour,
	 * and the grid waits for layout because the view's size is zero until then.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android accepts window features only before content is set, so this must stay above
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.grid_collage_activity_sticker);
		stickerView = (StickerView) findViewById(R.id.filmstrip_view);
		initViews();
		gridFactory = new GridFactory();
		imagePaths = getIntent().getStringArrayListExtra("arrayImage");
		imageCount = imagePaths.size();
		// Measured width and height are known only once layout has run, so grid placement is
		// deferred to the first global layout.
		stickerView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						// Removed at once so the grid is built one time only; a later layout pass,
						// such as a panel appearing, would otherwise add a second set of stickers.
						stickerView.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						int width = stickerView.getMeasuredWidth();
						int height = stickerView.getMeasuredHeight();
						layoutGridForImages(width, height);
						// Default brush uses the stored colour and takes its alpha from that
						// colour, so a translucent saved colour also gives a translucent stroke.
						BrushStroke brush = new BrushStroke();
						brush.setColor(ColorUtils.getColor(GridCollageStickerActivity.this));
						brush.setSize(15.0F);
						brush.setSpacing(15.0F);
						brush.setStyle(BrushStyle.DEFAULT_BRUSH);
						brush.setAlpha(Color.alpha(ColorUtils
								.getColor(GridCollageStickerActivity.this)));
						stickerView.setDrawingObject(brush);
						stickerView.invalidate();
					}
				});
		initStickerListeners();
		initSeekBars();
		// An interstitial is shown on entry only if the ad client reports one ready; the same
		// check runs again on final back press.
		if (AdManager.isReady(getApplication())) {
			AdManager.show();
		}
	}

	/**
	 * Picks one element uniformly from the array using a fresh Random each call; an array of 8
	 * gives an index from 0 to 7, and an empty array makes nextInt throw.
	 */
	public static int pickRandom(int[] array) {
		Random rnd = new Random();
		return array[rnd.nextInt(array.length)];
	}

	/**
	 * Requires stickerView to be set already. It creates the app and temp directories if absent,
	 * fills the texture strip, hides it, and reads the screen size and density.
	 */
	private void initViews() {
		colorContainer = (RelativeLayout) findViewById(R.id.colorRelative);
		button3D=(ImageView)findViewById(R.id.imageView3DOption);
		button3D.setImageResource(R.drawable.btn_3d_normal);
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Freehand colour comes from the "color_1" preference, white when it has never been
		// stored.
		stickerView.setDrawColor(prefs.getInt("color_1", Color.WHITE));
		adjustMenu = (LinearLayout) findViewById(R.id.bottom_adjust_menu_holder);
		gridOptionView = findViewById(R.id.grid_layout_option);
		filterPanel = findViewById(R.id.view_filter);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.msg_saving_img));
		progressDialog.setCancelable(false);
		outputDir = new File(GridConfig.APP_DIR);
		if (!outputDir.exists()) {
			outputDir.mkdirs();
		}
		File tempDir = new File(GridConfig.TEMP_DIR);
		if (!tempDir.exists()) {
			tempDir.mkdirs();
		}
		addTextButton = (ImageView) findViewById(R.id.imageViewAddText);
		freehandButton = (ImageView) findViewById(R.id.imageViewDrawFreehand);
		editButton = (ImageView) findViewById(R.id.image_view_edit);
		stickerButton = (ImageView) findViewById(R.id.imageViewSticker);
		borderButton = (ImageView) findViewById(R.id.imageViewborder);
		changeGridButton = (ImageView) findViewById(R.id.imageView_change_grid);
		textureOption = findViewById(R.id.teture_option);
		textureContainer = (LinearLayout) findViewById(R.id.containerTextures);
		populateTextures();
		textureOption.setVisibility(View.GONE);
		editButton.setImageResource(R.drawable.btn_texture_normal);
		bottomBar = (LinearLayout) findViewById(R.id.layoutbottomBar);
		freehandBar = findViewById(R.id.layouttopBarFreeHand);
		screenSize = getScreenSize(((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay());
		density = getResources().getDisplayMetrics().density;
	}

	/**
	 * Wires the three adjust sliders. Corner and padding go to the selected sticker when there is
	 * one, otherwise to the whole view, while zoom always applies to the view.
	 */
	private void initSeekBars() {
		cornerSeekBar = (SeekBar) findViewById(R.id.seekbar_adjust_corner_round);
		cornerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// A selected sticker takes a radius of its own; with no selection the view-wide
				// radius changes instead.
				if (selectedSticker != null) {
					selectedSticker.setCornerRadius(progress);
				} else {
					stickerView.setCornerRadius(progress);
				}
				stickerView.invalidate();
			}
		});
		paddingSeekBar = (SeekBar) findViewById(R.id.seekbar_adjust_padding);
		paddingSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {				
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Padding follows the same rule as corners: the selected sticker alone, or the
				// view's block padding when nothing is selected.
				if (selectedSticker != null) {
					selectedSticker.setPadding(progress);
				} else {
					stickerView.setBlockPadding(progress);
				}
				stickerView.invalidate();
			}
		});
				
		
		zoomSeekBar = (SeekBar) findViewById(R.id.seekbar_adjust_zoom);
		zoomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Maps progress to a scale around 1: progress 50 gives 1.0, 0 gives 0.5 and 100
				// gives 1.5. The float cast keeps the division from truncating to zero.
				stickerView.setScaleFactor(1 + (((float) progress - 50) / 100));
				stickerView.invalidate();
			}
		});		
	}

	private void initStickerListeners() {
		// The activity itself is registered, so the view's selection and long-press events arrive
		// in onSelectionChanged and onLongPress.
		stickerView.setOnLongClickListener(this);
	}

	/**
	 * Ends the activity when there are no paths or no grid exists for that many images. Otherwise
	 * the grid becomes a square as wide as the view, centred vertically.
	 */
	private void layoutGridForImages(float width, float height) {
		if (imagePaths == null || imagePaths.size() <= 0) {
			finish();
			return;
		}
		// Grid name is built from the count, so four images ask for "category4" under "rectangle".
		GridLayout grid = gridFactory.loadGrid(this, "rectangle", "category"
				+ imagePaths.size());
		if (grid != null && grid.points.size() > 0) {
			// Square is width by width, shifted down by half the spare height. For a 1080 by 1500
			// view the offset is 210, so cells span y 210 to 1290, matching the clip rectangle
			// below.
			grid = gridFactory.scaleGrid(grid, width, width, 0, (height - width) / 2);
			stickerView.setFrameClipRect(new RectF(0, (height - width) / 2,
					width, (height - width) / 2 + width));
			addGridStickers(imagePaths, grid.points);
			// apply some random texture to grid/stickers
			textureRes = pickRandom(GridConfig.TEXTURES);
			stickerView.setTexture(BitmapFactory.decodeResource(getResources(),
					textureRes));
			// Setting the padding bar runs its listener when the value changes; with nothing
			// selected yet this sets the view's block padding to 10.
			paddingSeekBar.setProgress(10);
		} else {
			finish();
		}
	}

	/**
	 * Rebuilds every grid sticker for the chosen variant, carrying over bitmap, state, path,
	 * transform and corner radius while giving each new cell geometry. Selection is cleared first
	 * so the sliders do not point at a sticker that is about to be replaced.
	 */
	private void relayoutStickers(int modIndex, float width, float height) {
		selectedSticker = null;
		List<StickerItem> items = stickerView.getImages();
		if (items != null && items.size() > 0) {
			GridLayout grid = gridFactory.loadGridVariant(this, "rectangle", "category"
					+ items.size(), modIndex);
			if (grid != null && grid.points.size() > 0) {				
				grid = gridFactory.scaleGrid(grid, width, width, 0, (height - width) / 2);
				stickerView.clearImages();
				// The loop stops at the shorter of the sticker list and the cell list, and after
				// clearImages any sticker without a cell is not added back.
				for (int i = 0; i < items.size() && i < grid.points.size(); i++) {
					StickerItem sticker = new StickerItem(items.get(i).getBitmap(),
							getResources());
					sticker.setState(items.get(i).getState());
					sticker.setControlPoints(getResources(), grid.points.get(i), 1000,
							1000);
					sticker.setImagePath(items.get(i).getImagePath());
					sticker.setTransform(items.get(i).getTransform());
					sticker.setCornerRadius(items.get(i).getCornerRadius());
					stickerView.addImage(sticker);
					stickerView.loadImage(this, sticker.getLoadMode(),
							sticker.getLoadCenter(), sticker.getLoadFrame());
				}
				stickerView.setFrameClipRect(new RectF(0, (height - width) / 2,
						width, (height - width) / 2 + width));
				// A new random texture is picked on every relayout, so changing the grid also
				// changes the background.
				textureRes = pickRandom(GridConfig.TEXTURES);
				stickerView.setTexture(BitmapFactory.decodeResource(
						getResources(), textureRes));
				// Seek bars are synced to the view's current padding and corner values so the
				// sliders match what is drawn after the rebuild.
				int progress = stickerView.getBlockPadding();
				paddingSeekBar.setProgress(progress);
				int cornerProgress = stickerView.getCornerRadius();
				cornerSeekBar.setProgress(cornerProgress);
				stickerView.setCornerRadius(cornerProgress);
			} else {
				finish();
			}
		}
		stickerView.invalidate();
	}

	/**
	 * Creates one sticker per image and cell pair and stops at the shorter list, so extra images
	 * or extra cells are left out.
	 */
	private void addGridStickers(List<String> images,
			List<List<ControlPoint>> gridPoints) {
		for (int i = 0; i < images.size() && i < gridPoints.size(); i++) {
			// Each image is loaded through BitmapManager.decodeSampledFile with a 500 by 500 target.
			StickerItem sticker = new StickerItem(
					BitmapManager.decodeSampledFile(new File(images.get(i)), 500, 500),
					getResources());
			sticker.setControlPoints(getResources(), gridPoints.get(i), 1000,
					1000);
			// Path is stored so the filter panel and the editor can re-read the full-quality file
			// later.
			sticker.setImagePath(imagePaths.get(i));
			stickerView.addImage(sticker);
			stickerView.loadImage(this, sticker.getLoadMode(),
					sticker.getLoadCenter(), sticker.getLoadFrame());
		}
		stickerView.invalidate();
	}

	/**
	 * Clears every selection mark before marking the new one, so at most one sticker shows as
	 * selected. A null or non-grid item leaves nothing selected, hides the filter panel and shows
	 * the view-wide corner radius.
	 */
	@Override
	public void onSelectionChanged(final Object item, SelectionInfo info) {
		stickerView.clearSelection();
		if (item instanceof StickerItem) {
			selectedSticker = (StickerItem) item;
		} else {
			selectedSticker = null;
		}
		if (selectedSticker != null) {
			selectedSticker.setSelected(true);
			cornerSeekBar.setProgress((int) selectedSticker.getCornerRadius());
		} else {
			cornerSeekBar.setProgress(stickerView.getCornerRadius());
			stickerView.setResizeMode(false);
			filterPanel.setVisibility(View.GONE);			
		}
		stickerView.invalidate();
	}

	/**
	 * Long press on a grid sticker opens the filter panel for it. Any other non-null object gets a
	 * dialog whose first option deletes that object.
	 */
	@Override
	public void onLongPress(final Object item, SelectionInfo info) {
		if (item instanceof StickerItem) {
			selectedSticker = (StickerItem) item;
			cornerSeekBar.setProgress((int) selectedSticker.getCornerRadius());
			// Decoded from the file rather than copied from the sticker, so filters start from the
			// stored photo at half screen size.
			baseImage = BitmapManager.decodeSampledFile(new File(selectedSticker.getImagePath()), screenSize.x / 2, screenSize.y / 2);
			showFilterPanel();
		} else if (item != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.title_choose_option);
			builder.setItems(R.array.Options1, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == 0) {
						stickerView.deleteObject(item);
						stickerView.invalidate();
					}
				}
			});
			builder.create().show();
		}
	}

	/**
	 * Hides the other panels and shows the filter panel. New preview and thumbnail loaders are
	 * built on each call, before loadFilterThumbnails uses them.
	 */
	private void showFilterPanel() {
		freehandBar.setVisibility(View.GONE);
		textureOption.setVisibility(View.GONE);
		gridOptionView.setVisibility(View.GONE);
		adjustMenu.setVisibility(View.GONE);
		filterPanel.setVisibility(View.VISIBLE);
		adjustMenu.setVisibility(View.GONE);
		filterScroller = (HomeFeatureLayout) findViewById(R.id.scrlView);
		filterScroller.setOnItemSelectedListener(this);
		previewFilter = new FilterImageLoader(getApplicationContext(), 0,
				screenSize.x, screenSize.y);
		thumbFilter = new FilterImageLoader(getApplicationContext(), 0, 100, 100);
		loadFilterThumbnails();
	}

	/**
	 * Requires baseImage to be set. It clears old thumbnails so the previous sticker's previews
	 * are not reused, then gives the scroller one name per catalogue effect plus the 100 by 100
	 * crop.
	 */
	private void loadFilterThumbnails() {
		previewFilter.setSourceBitmap(baseImage);
		thumbFilter.clearCache();
		ArrayList<String> filterNames = new ArrayList<String>();
		for (int i = 0; i < EffectCatalog.effectNames.length; i++) {
			filterNames.add(EffectCatalog.effectNames[i]);
		}
		thumbnail = ThumbnailUtils.extractThumbnail(baseImage, 100, 100);
		thumbFilter.setSourceBitmap(thumbnail);
		Bitmap dummyThumb = decodeResourceBitmap(R.drawable.ic_transparent,
				false);
		filterScroller.loadItems(getApplicationContext(), thumbFilter, thumbnail,
				dummyThumb, filterNames, screenSize, EffectCatalog.effects);
	}

	/**
	 * RGB_565 stores two bytes per pixel instead of four and has no alpha channel. With scaled
	 * false the bitmap keeps the resource's pixel size whatever the density. Any decode error
	 * returns null.
	 */
	private Bitmap decodeResourceBitmap(int res, boolean scaled) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDither = true;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			if (scaled) {
				options.inScaled = true;
			} else {
				options.inScaled = false;
			}
			bitmap = BitmapFactory.decodeResource(getResources(), res, options);
		} catch (Exception e) {
		}
		return bitmap;
	}

	/**
	 * Dispatches toolbar and freehand-bar clicks by view id; most branches hide the other panels
	 * and reset the other button icons before setting their own.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Brush size, undo and redo all switch drawing on first, so the view applies them to the
		// freehand layer.
		case R.id.imageViewBrushSize:
			stickerView.setFreeHandDrawMode(true);
			toggleColorPopup();
			break;
		case R.id.imageViewUndoClick:
			stickerView.setFreeHandDrawMode(true);
			stickerView.onClickUndo();
			break;
		case R.id.imageViewRedoClick:
			stickerView.setFreeHandDrawMode(true);
			stickerView.onClickRedo();
			break;
		// Closes the filter panel and freehand drawing and puts the bottom bar back if the
		// freehand bar was open.
		case R.id.imageViewDoneClick:
			filterPanel.setVisibility(View.GONE);
			stickerView.setFreeHandDrawMode(false);
			if (freehandBar.isShown()) {
				bottomBar.setVisibility(View.VISIBLE);
				freehandBar.setVisibility(View.GONE);
			}
			addTextButton.setImageResource(R.drawable.btn_addtext_normal);
			freehandButton.setImageResource(R.drawable.btn_frehanddraw_normal);
			editButton.setImageResource(R.drawable.btn_texture_normal);
			stickerButton.setImageResource(R.drawable.btn_stickers_normal);
			borderButton.setImageResource(R.drawable.btn_adjust_normal);
			changeGridButton.setImageResource(R.drawable.btn_change_grid_normal);
			break;
		// Closes every panel and resets the icons before capture. With no stickers it shows a
		// message and returns without saving.
		case R.id.image_view_save:
			freehandBar.setVisibility(View.GONE);
			textureOption.setVisibility(View.GONE);
			gridOptionView.setVisibility(View.GONE);
			adjustMenu.setVisibility(View.GONE);
			addTextButton.setImageResource(R.drawable.btn_addtext_normal);
			freehandButton.setImageResource(R.drawable.btn_frehanddraw_normal);
			editButton.setImageResource(R.drawable.btn_texture_normal);
			stickerButton.setImageResource(R.drawable.btn_stickers_normal);
			borderButton.setImageResource(R.drawable.btn_adjust_normal);
			changeGridButton.setImageResource(R.drawable.btn_change_grid_normal);
			button3D.setImageResource(R.drawable.btn_3d_normal);
			if (stickerView.getImages().size() > 0) {
				stickerView.setFreeHandDrawMode(false);
				// isSaving is true only while the bitmap is drawn, and selection is cleared first,
				// so the capture can be drawn without selection decoration.
				stickerView.isSaving = true;
				stickerView.clearSelection();
				Bitmap collage = captureCollage();
				stickerView.isSaving = false;
				try {
					saveCollage(collage);
				} catch (FileNotFoundException e) {
					Toast.makeText(this, R.string.msg_save_collage_error,
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this,
						getString(R.string.toast_msg_save_clicked),
						Toast.LENGTH_LONG).show();
				return;
			}
			break;
		// Toggles the grid variant panel: if shown it slides down and hides when the animation
		// ends, otherwise it is filled with thumbnails for imageCount and slides up.
		case R.id.imageView_change_grid:
			filterPanel.setVisibility(View.GONE);
			stickerView.setFreeHandDrawMode(false);
			gridOptionView.clearAnimation();
			textureOption.setVisibility(View.GONE);
			freehandBar.setVisibility(View.GONE);
			adjustMenu.setVisibility(View.GONE);
			if (gridOptionView.isShown()) {
				Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(),
						R.anim.grid_collage_top_to_bottom_anim);
				myAnim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						gridOptionView.setVisibility(View.GONE);
					}
				});
				gridOptionView.startAnimation(myAnim);
				addTextButton.setImageResource(R.drawable.btn_addtext_normal);
				freehandButton.setImageResource(R.drawable.btn_frehanddraw_normal);
				editButton.setImageResource(R.drawable.btn_texture_normal);
				stickerButton.setImageResource(R.drawable.btn_stickers_normal);
				borderButton.setImageResource(R.drawable.btn_adjust_normal);
				changeGridButton
						.setImageResource(R.drawable.btn_change_grid_normal);
			} else {
				addTextButton.setImageResource(R.drawable.btn_addtext_normal);
				freehandButton.setImageResource(R.drawable.btn_frehanddraw_normal);
				editButton.setImageResource(R.drawable.btn_texture_normal);
				stickerButton.setImageResource(R.drawable.btn_stickers_normal);
				borderButton.setImageResource(R.drawable.btn_adjust_normal);
				changeGridButton
						.setImageResource(R.drawable.btn_change_grid_selected);
				// This listener is separate from the activity's own onGridSelected; a variant pick
				// here relayouts the stickers at the view's current size.
				GridThumbnailHelper.showGridThumbnails(this,
						(LinearLayout) findViewById(R.id.linearLayout_grid_thumbnail),
						new GridSelectListener() {
							@Override
							public void onGridSelected(int modIndex) {
								relayoutStickers(modIndex,
										stickerView.getWidth(),
										stickerView.getHeight());
							}
						}, GridCountList.forCount(imageCount));
				// Animation starts before the panel is made visible, so it slides in from its
				// start position.
				Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(),
						R.anim.grid_collage_bottom_to_up_anim);
				gridOptionView.startAnimation(myAnim);
				gridOptionView.setVisibility(View.VISIBLE);
			}
			button3D.setImageResource(R.drawable.btn_3d_normal);
			break;
		// Opens the text tool with the current texture id; the text image comes back under
		// textRequestCode.
		case R.id.imageViewAddText:
			filterPanel.setVisibility(View.GONE);
			freehandBar.setVisibility(View.GONE);
			textureOption.setVisibility(View.GONE);
			gridOptionView.setVisibility(View.GONE);
			adjustMenu.setVisibility(View.GONE);
			stickerView.setFreeHandDrawMode(false);
			addTextButton.setImageResource(R.drawable.btn_addtext_normal);
			freehandButton.setImageResource(R.drawable.btn_frehanddraw_normal);
			editButton.setImageResource(R.drawable.btn_texture_normal);
			stickerButton.setImageResource(R.drawable.btn_stickers_normal);
			borderButton.setImageResource(R.drawable.btn_adjust_normal);
			changeGridButton.setImageResource(R.drawable.btn_change_grid_normal);
			addTextButton.setImageResource(R.drawable.btn_addtext_selected);
			freehandButton.setImageResource(R.drawable.btn_frehanddraw_normal);
			editButton.setImageResource(R.drawable.btn_texture_normal);
			stickerButton.setImageResource(R.drawable.btn_stickers_normal);
			borderButton.setImageResource(R.drawable.btn_adjust_normal);
			changeGridButton.setImageResource(R.drawable.btn_change_grid_normal);
			button3D.setImageResource(R.drawable.btn_3d_normal);
			Intent intent = new Intent(this, TextArtLibActivity.class);
			intent.putExtra(TextArtConstants.EXTRA_OPTION, false);
			intent.putExtra(TextArtConstants.EXTRA_TEXTURE, textureRes);
			startActivityForResult(intent, textRequestCode);
			break;
		// Toggles the freehand bar. Opening it also toggles the colour popup, and the line at the
		// end sets draw mode from the bar's final visibility.
		case R.id.imageViewDrawFreehand:
			filterPanel.setVisibility(View.GONE);
			textureOption.setVisibility(View.GONE);			
			if (freehandBar.isShown()) {
				gridOptionView.setVisibility(View.GONE);
				adjustMenu.setVisibility(View.GONE);
				freehandBar.setVisibility(View.GONE);
				freehandBar.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
						R.anim.grid_collage_bottom_to_up_anim));
				addTextButton.setImageResource(R.drawable.btn_addtext_normal);
				freehandButton.setImageResource(R.drawable.btn_frehanddraw_normal);
				editButton.setImageResource(R.drawable.btn_texture_normal);
				stickerButton.setImageResource(R.drawable.btn_stickers_normal);
				borderButton.setImageResource(R.drawable.btn_adjust_normal);
				changeGridButton
						.setImageResource(R.drawable.btn_change_grid_normal);
			} else {
				toggleColorPopup();
				gridOptionView.setVisibility(View.GONE);
				adjustMenu.setVisibility(View.GONE);
				freehandBar.setVisibility(View.VISIBLE);
				freehandBar.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
						R.anim.grid_collage_bottom_to_up_anim));
				addTextButton.setImageResource(R.drawable.btn_addtext_normal);
				freehandButton
						.setImageResource(R.drawable.btn_frehanddraw_selected);
				editButton.setImageResource(R.drawable.btn_texture_normal);
				stickerButton.setImageResource(R.drawable.btn_stickers_normal);
				borderButton.setImageResource(R.drawable.btn_adjust_normal);
				changeGridButton
						.setImageResource(R.drawable.btn_change_grid_normal);
			}
			button3D.setImageResource(R.drawable.btn_3d_normal); 
			// Drawing is on only while the freehand bar is open.
			stickerView.setFreeHandDrawMode(freehandBar.getVisibility() == View.VISIBLE);
			break;
		// Toggles the texture strip. Closing hides the tiles when the animation starts and the
		// strip when it ends; opening shows the tiles before the strip.
		case R.id.image_view_edit:
			filterPanel.setVisibility(View.GONE);
			stickerView.setFreeHandDrawMode(false);
			freehandBar.setVisibility(View.GONE);
			gridOptionView.setVisibility(View.GONE);
			adjustMenu.setVisibility(View.GONE);
			if (textureOption.isShown()) {
				Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(),
						R.anim.grid_collage_top_to_bottom_anim);
				myAnim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						hideViewTree(textureContainer);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						textureOption.setVisibility(View.GONE);
					}
				});
				textureOption.startAnimation(myAnim);
				addTextButton.setImageResource(R.drawable.btn_addtext_normal);
				freehandButton.setImageResource(R.drawable.btn_frehanddraw_normal);
				editButton.setImageResource(R.drawable.btn_texture_normal);
				stickerButton.setImageResource(R.drawable.btn_stickers_normal);
				borderButton.setImageResource(R.drawable.btn_adjust_normal);
				changeGridButton
						.setImageResource(R.drawable.btn_change_grid_normal);
			} else {
				textureOption.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
						R.anim.grid_collage_bottom_to_up_anim));
				showViewTree(textureContainer);
				textureOption.setVisibility(View.VISIBLE);
				addTextButton.setImageResource(R.drawable.btn_addtext_normal);
				freehandButton.setImageResource(R.drawable.btn_frehanddraw_normal);
				editButton.setImageResource(R.drawable.btn_texture_selected);
				stickerButton.setImageResource(R.drawable.btn_stickers_normal);
				borderButton.setImageResource(R.drawable.btn_adjust_normal);
				changeGridButton
						.setImageResource(R.drawable.btn_change_grid_normal);
			}
			button3D.setImageResource(R.drawable.btn_3d_normal);
			break;
		// Closes every panel, marks the sticker button selected and opens the sticker picker,
		// whose chosen paths return under stickerRequestCode.
		case R.id.imageViewSticker:
			filterPanel.setVisibility(View.GONE);
			stickerView.setFreeHandDrawMode(false);
			textureOption.clearAnimation();
			textureOption.setVisibility(View.GONE);
			freehandBar.setVisibility(View.GONE);
			gridOptionView.setVisibility(View.GONE);
			adjustMenu.setVisibility(View.GONE);
			button3D.setImageResource(R.drawable.btn_3d_normal);
			Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.grid_collage_top_to_bottom_anim);
			myAnim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {

				}
			});
			addTextButton.setImageResource(R.drawable.btn_addtext_normal);
			freehandButton.setImageResource(R.drawable.btn_frehanddraw_normal);
			editButton.setImageResource(R.drawable.btn_texture_normal);
			stickerButton.setImageResource(R.drawable.btn_stickers_normal);
			borderButton.setImageResource(R.drawable.btn_adjust_normal);
			changeGridButton.setImageResource(R.drawable.btn_change_grid_normal);
			addTextButton.setImageResource(R.drawable.btn_addtext_normal);
			freehandButton.setImageResource(R.drawable.btn_frehanddraw_normal);
			editButton.setImageResource(R.drawable.btn_texture_normal);
			stickerButton
					.setImageResource(R.drawable.btn_stickers_selected);
			borderButton.setImageResource(R.drawable.btn_adjust_normal);
			changeGridButton.setImageResource(R.drawable.btn_change_grid_normal);
			Intent stickerIntent = new Intent(this, StickerCategoryActivity.class);
			startActivityForResult(stickerIntent, stickerRequestCode);
			break;
		// Toggles the adjust slider menu, sliding it down and hiding it when it ends if shown, or
		// sliding it up and showing it otherwise.
		case R.id.imageViewborder:
			filterPanel.setVisibility(View.GONE);
			freehandBar.setVisibility(View.GONE);
			textureOption.setVisibility(View.GONE);
			stickerView.setFreeHandDrawMode(false);
			addTextButton.setImageResource(R.drawable.btn_addtext_normal);
			freehandButton.setImageResource(R.drawable.btn_frehanddraw_normal);
			editButton.setImageResource(R.drawable.btn_texture_normal);
			stickerButton.setImageResource(R.drawable.btn_stickers_normal);
			borderButton.setImageResource(R.drawable.btn_adjust_selected);
			changeGridButton.setImageResource(R.drawable.btn_change_grid_normal);
			button3D.setImageResource(R.drawable.btn_3d_normal);
			gridOptionView.setVisibility(View.GONE);
			if (adjustMenu.isShown()) {
				Animation myAnim1 = AnimationUtils.loadAnimation(getApplicationContext(),
						R.anim.grid_collage_top_to_bottom_anim);
				myAnim1.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						adjustMenu.setVisibility(View.GONE);
					}
				});
				adjustMenu.startAnimation(myAnim1);
				addTextButton.setImageResource(R.drawable.btn_addtext_normal);
				freehandButton.setImageResource(R.drawable.btn_frehanddraw_normal);
				editButton.setImageResource(R.drawable.btn_texture_normal);
				stickerButton.setImageResource(R.drawable.btn_stickers_normal);
				borderButton.setImageResource(R.drawable.btn_adjust_normal);
				changeGridButton
						.setImageResource(R.drawable.btn_change_grid_normal);
			} else {
				addTextButton.setImageResource(R.drawable.btn_addtext_normal);
				freehandButton.setImageResource(R.drawable.btn_frehanddraw_normal);
				editButton.setImageResource(R.drawable.btn_texture_normal);
				stickerButton.setImageResource(R.drawable.btn_stickers_normal);
				borderButton.setImageResource(R.drawable.btn_adjust_selected);
				changeGridButton
						.setImageResource(R.drawable.btn_change_grid_normal);
				Animation myAnim1 = AnimationUtils.loadAnimation(getApplicationContext(),
						R.anim.grid_collage_bottom_to_up_anim);
				adjustMenu.startAnimation(myAnim1);
				adjustMenu.setVisibility(View.VISIBLE);
			}
			break;
		// 3D toggle changes only the view's mode and this icon; the open panels are left as they
		// are.
		case R.id.imageView3DOption:
			if(stickerView.is3DEnabled()){
				stickerView.set3DEnabled(false);
				button3D.setImageResource(R.drawable.btn_3d_normal);
			}else{
				stickerView.set3DEnabled(true);
				button3D.setImageResource(R.drawable.btn_3d_selected);
			}
			break;
		default:
			break;
		}
	}

    public void toggleColorPopup() {

        // A popup is built on every call with the stored color and the last brush settings. The
        // settings stay null until onDrawingObjectSelected runs.
        colorPopup = new ColorPicker(this,
                ColorUtils.getColor(this), true, new ColorPicker.OnColorPickedListener() {

            @Override
            public void onColorSelected(ColorPicker popup, int color) {
                // Picked colour is stored through ColorUtils, the same source onCreate reads for
                // the first brush colour.
                ColorUtils.setColor(GridCollageStickerActivity.this, color);
                colorContainer.setClickable(false);

            }

            @Override
            public void onCancel(ColorPicker popup) {

                colorContainer.setClickable(false);

            }
        }, this, brushSettings);
        if (colorPopup.isShowing()) {
            colorContainer.removeView(popupView);
            colorPopup.dismiss();
        } else {
            // View is kept in popupView so back press or a second toggle can remove this exact
            // view from the container.
            popupView = colorPopup.getView();
            colorContainer.addView(popupView);
            colorPopup.show();
            colorContainer.setClickable(true);
        }
    }

    /**
     * Draws the whole sticker view into a new ARGB_8888 bitmap of the view's size; a 1080 by 1500
     * view needs 1080 × 1500 × 4 = 6,480,000 bytes.
     */
    private Bitmap captureCollage() {
		Bitmap collageBitmap = Bitmap.createBitmap(stickerView.getWidth(),
				stickerView.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(collageBitmap);
		stickerView.draw(c);
		return collageBitmap;
	}
	
	/**
	 * Writing happens in ImageSaveTask, started here with the captured bitmap.
	 */
	private void saveCollage(Bitmap collageBitmap) throws FileNotFoundException {
		new ImageSaveTask(this, collageBitmap).execute();
	}

    /**
     * Adds one tile per texture to the strip. Each tile's id is its index plus 1000, and the click
     * handler subtracts 1000 to find the texture, so tile 2 has id 1002.
     */
    private void populateTextures() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < GridConfig.TEXTURES.length; i++) {
            RelativeLayout layout = (RelativeLayout) inflater.inflate(
                    R.layout.grid_collage_layout_category, null);
            layout.setId(i + 1000);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int which = v.getId() - 1000;
                    textureRes = GridConfig.TEXTURES[which];
                    Bitmap defaultTexture = BitmapFactory.decodeResource(getResources(), textureRes);
                    stickerView.setTexture(defaultTexture);
                    stickerView.invalidate();
                }
            });
            ImageView imgView = (ImageView) layout
                    .findViewById(R.id.imageViewCategoryIcon);
            imgView.setBackgroundResource(GridConfig.TEXTURES[i]);
            textureContainer.addView(layout);
        }
    }

	/**
	 * getSize is tried first, and the older width and height getters are used where that method is
	 * missing.
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Deprecated
	private static Point getScreenSize(Display display) {
		Point screenSize = new Point();
		try {
			display.getSize(screenSize);
		} catch (NoSuchMethodError e) {
			// older platforms lack getSize
			screenSize.x = display.getWidth();
			screenSize.y = display.getHeight();
		}
		return screenSize;
	}

	// Handling the back pressed

	@Override
	public void onBackPressed() {
		// Back closes the innermost open element first: colour popup, then freehand bar, texture
		// strip, grid panel and adjust menu. Only when none is open does it leave.
		addTextButton.setImageResource(R.drawable.btn_addtext_normal);
		editButton.setImageResource(R.drawable.btn_texture_normal);
		stickerButton.setImageResource(R.drawable.btn_stickers_normal);
		borderButton.setImageResource(R.drawable.btn_adjust_normal);
		if(colorPopup!=null && colorPopup.isShowing()){
                colorContainer.removeView(popupView);
                colorContainer.setClickable(false);
                colorPopup.dismiss();
		}else if (freehandBar.isShown()) {
			stickerView.setFreeHandDrawMode(false);
			freehandBar.setVisibility(View.GONE);
			freehandButton.setImageResource(R.drawable.btn_frehanddraw_normal);
		}else if (textureOption.isShown()) {
			textureOption.setVisibility(View.GONE);
		} else if (gridOptionView.isShown()) {
			gridOptionView.setVisibility(View.GONE);
			changeGridButton.setImageResource(R.drawable.btn_change_grid_normal);
		} else if (adjustMenu.isShown()) {
			adjustMenu.setVisibility(View.GONE);
		} else {
			if (AdManager.isReady(getApplication())) {
				AdManager.show();
			}
			// TEMP_DIR holds the copies made for the photo editor; it is removed as the activity
			// finishes and recreated by initViews on the next launch.
			deleteRecursive(new File(GridConfig.TEMP_DIR));
			finish();
		}
	}
	/**
	 * Deletes children before their directory, because File.delete does not remove a directory
	 * that still has entries; the argument itself is deleted last.
	 */
	void deleteRecursive(File fileOrDirectory) {
	    if (fileOrDirectory.isDirectory())
	        for (File child : fileOrDirectory.listFiles())
	            deleteRecursive(child);

	    fileOrDirectory.delete();
	}

	/**
	 * Decodes the drawable with id res and adds it as a free sticker centred in the view, through
	 * the same steps addStickerFromFile uses for files.
	 */
	@Override
	public void onGridSelected(int res) {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), res);
		ImageSticker sticker = new ImageSticker(bitmap, getResources());
		stickerView.addSticker(sticker);
		int[] center = new int[2];
		center[0] = stickerView.getWidth() / 2;
		center[1] = stickerView.getHeight() / 2;
		stickerView.loadSticker(this, true, center);
		stickerView.invalidate();
	}

	/**
	 *
	 * Handling the result recived from loading & editing image
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Height defaults to 300 and width is set per branch. Request 200 is the photo editor, 214
		// the text tool and 215 the sticker picker. Any non-OK result marks this activity
		// cancelled and resets the text and sticker icons.
		int targetHeight = 300;
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 200:
				int targetWidth;
				if (fitToScreen) {
					targetWidth = 300;
				} else {
					targetWidth = screenSize.x / 2;
					targetHeight = screenSize.y / 2;
				}
				if (fitToScreen) {
					// Edited temp copy is decoded at 300 by 300 and swapped into the selected
					// sticker, whose path now points at the copy so later edits start from it.
					Bitmap freshImage = BitmapManager.decodeSampledFile(new File(editImagePath),
							targetWidth, targetHeight);
					for (Object item : stickerView.getImages()) {
						if (item.equals(selectedSticker)) {
							selectedSticker.setBitmap(freshImage);
							selectedSticker.setImagePath(editImagePath);
						}
					}

				} else {
					stickerView.invalidate();
					editImagePath = null;
					pendingSelection = null;
				}
				break;
			case textRequestCode:
				if (resultCode == RESULT_OK && data != null) {
					// Text tool returns a file path under "textimgurl"; a missing path adds
					// nothing.
					String path = data.getStringExtra("textimgurl");
					if(path!=null){
						addStickerFromFile(path);
					}
					addTextButton.setImageResource(R.drawable.btn_addtext_normal);
				}
				break;
			case stickerRequestCode:
				// Sticker picker returns its chosen paths under "StickerpathList", and each is
				// added centred.
				ArrayList<String> fileNames = data
						.getStringArrayListExtra("StickerpathList");
				addStickersFromPaths(fileNames);
				break;
			default:
				break;
			}
		} else {
			setResult(RESULT_CANCELED);
			addTextButton.setImageResource(R.drawable.btn_addtext_normal);
			stickerButton.setImageResource(R.drawable.btn_stickers_normal);
		}
	}

	@Override
	public void onResult(String result) {

	}

	/**
	 * Requires a selected grid sticker. The copy keeps the source file name, and a failed copy
	 * shows a message without starting the editor, whose result returns under request code 200.
	 */
	public void showEditImageOptions(View v) {
		// The editor writes back to the file it is given, so it gets a copy in TEMP_DIR and the
		// user's own photo stays untouched.
		File source = new File(selectedSticker.getImagePath());
		editImagePath = new File(GridConfig.TEMP_DIR, source.getName()).getPath();
		try {
			FileInputStream in = new FileInputStream(source);
			FileOutputStream out = new FileOutputStream(editImagePath);
			BitmapManager.copyStream(in, out);
			in.close();
			out.close();
		} catch (IOException e) {
			Toast.makeText(this, R.string.msg_load_bitmap_error, Toast.LENGTH_SHORT).show();
			return;
		}
		startActivityForResult(new Intent(this, EditActivity.class).putExtra("editimagepath",
				editImagePath), 200);
	}

	/**
	 * Called when a filter tile is tapped; the effect is stored and then applied off the main
	 * thread.
	 */
	@Override
	public void onItemSelected(int pos) {
		// pos indexes effects directly, so it must be within that array.
		selectedEffect = EffectCatalog.effects[pos];
		applyEffectAsync();
	}

	/**
	 * Progress dialog is shown on the main thread. The background step resets the preview source
	 * to baseImage and puts the filtered bitmap into the selected sticker. The view is redrawn
	 * only after the dialog closes.
	 */
	private void applyEffectAsync() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				progressDialog.setMessage(GridCollageStickerActivity.this.getResources().getString(R.string.msg_apply_effect));
				progressDialog.show();
			}

			@Override
			protected Void doInBackground(Void... params) {
				if (baseImage != null) {
					// Resetting the source on each run is what keeps effects from stacking: the
					// second effect starts from baseImage, not from the first effect's output.
					previewFilter.setSourceBitmap(baseImage);
					if (selectedSticker != null && selectedSticker instanceof StickerItem) {
						selectedSticker.setBitmap(previewFilter.applyFilter(selectedEffect));
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				progressDialog.dismiss();
				stickerView.invalidate();
			}
		}.execute();
	}

	/**
	 * Leaving the filter panel opens the adjust menu, so the sliders come up next for the same
	 * sticker.
	 */
	public void onClickEffectDone(View view) {
		adjustMenu.setVisibility(View.VISIBLE);
		filterPanel.setVisibility(View.GONE);
	}

    /**
     * Decodes the file at full size and adds it as a free sticker centred in the view; a file that
     * cannot be decoded is skipped with no message.
     */
    private void addStickerFromFile(String path) {

        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            ImageSticker sticker = new ImageSticker(bitmap, getResources());
            stickerView.addSticker(sticker);
            int[] center = new int[2];
            center[0] = stickerView.getWidth() / 2;
            center[1] = stickerView.getHeight() / 2;
            stickerView.loadSticker(this, true, center);
            stickerView.invalidate();
        }
    }

	/**
	 * Loads each path synchronously, adds it centred, and redraws once at the end; paths that give
	 * no bitmap are skipped and a null list does nothing.
	 */
	private void addStickersFromPaths(ArrayList<String> paths) {
		if (paths != null) {
			for (int i = 0; i < paths.size(); i++) {
				
				Bitmap bitmap = ImageLoader.getInstance().loadImageSync(paths.get(i));
				if (bitmap != null) {
					ImageSticker sticker = new ImageSticker(bitmap,
							getResources());
					stickerView.addSticker(sticker);
					int[] center = new int[2];
					center[0] = stickerView.getWidth() / 2;
					center[1] = stickerView.getHeight() / 2;
					stickerView.loadSticker(this, true, center);
				}
			}
			stickerView.invalidate();
		}
	}

    /**
     * obj must be a DrawingObject for the cast. The brush goes to the view at once and is copied
     * into brushSettings for the next colour popup, with spacing truncated to an int, so 15.7
     * becomes 15.
     */
    @Override
    public void onDrawingObjectSelected(Object obj) {
        if (obj != null) {
            stickerView.setDrawingObject(obj);
            drawingObject = (DrawingObject)obj;
            int color = drawingObject.getColor();
            int size = drawingObject.getSize();
            int alpha = drawingObject.getAlpha();
            int softness = drawingObject.getSoftness();
            int spacing = (int) drawingObject.getSpacing();
            brushSettings = new BrushInfo();
            brushSettings.setColor(color);
            brushSettings.setSize(size);
            brushSettings.setOpacity(alpha);
            brushSettings.setSoftness(softness);
            brushSettings.setSpacing(spacing);
        }
    }

	/**
	 * Sets every view in the tree to GONE depth-first, children before their parent; a plain view
	 * is just hidden.
	 */
	private void hideViewTree(View v) {
		if (v instanceof ViewGroup) {
			int childcount = ((ViewGroup) v).getChildCount();
			for (int i = 0; i < childcount; i++) {
				hideViewTree(((ViewGroup) v).getChildAt(i));
			}
			v.setVisibility(View.GONE);
		} else {
			v.setVisibility(View.GONE);
		}
	}

	/**
	 * Mirror of hideViewTree, making every view in the tree VISIBLE; used when the texture strip
	 * opens after its tiles were hidden on close.
	 */
	private void showViewTree(View v) {
		if (v instanceof ViewGroup) {
			int childcount = ((ViewGroup) v).getChildCount();
			for (int i = 0; i < childcount; i++) {
				showViewTree(((ViewGroup) v).getChildAt(i));
			}
			v.setVisibility(View.VISIBLE);
		} else {
			v.setVisibility(View.VISIBLE);
		}
	}
}
