/*
 * Edits one photo through a MirrorView: mirror path sets, photo frames, filters, text and sticker
 * overlays, and freehand drawing. The photo arrives through the static sourceBitmap, which must be
 * set before this screen starts. It is scaled to fit the screen on first layout and then handed to
 * the view. Grid taps land in onGridSelected, which uses three menu flags to decide what the tap
 * does: load mirror paths through LoadMirrorTask, refuse a ratio, or set a photo frame. Filters
 * run off the UI thread and always read sourceBitmap. Back presses close one open layer at a time
 * before the bitmaps are freed.
 */
package com.prileNex.CamerahD.app.threedmirrors.mirror;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Point;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prileNex.CamerahD.app.R;
import com.prileNex.CamerahD.app.help.ResultListener;
import com.prileNex.CamerahD.app.movinggrids.utils.GridSelectListener;
import com.prileNex.CamerahD.app.movinggrids.utils.GridThumbnailHelper;
import com.prileNex.CamerahD.app.threedmirrors.effects.EffectCatalog;
import com.prileNex.CamerahD.app.threedmirrors.effects.EffectPrefs;
import com.prileNex.CamerahD.app.threedmirrors.effects.ImageSaveTask;
import com.prileNex.CamerahD.app.view.FontProvider;
import com.dexati.adclient.AdManager;
import com.km.drawonphotolib.ColorPicker;
import com.km.drawonphotolib.brush.BrushInfo;
import com.km.drawonphotolib.brushstyles.BitmapScaler;
import com.km.drawonphotolib.brushstyles.BrushStyle;
import com.km.drawonphotolib.brushstyles.OnObjectOptionsListener;
import com.km.drawonphotolib.drawing.BrushStroke;
import com.km.drawonphotolib.drawing.DrawingObject;
import com.km.gallerywithstickerlibrary.sticker.StickerCategoryActivity;
import com.km.paths.PathScaler;
import com.km.paths.PathSegment;
import com.km.paths.PathSegmentParser;
import com.km.paths.PathSegmentSet;
import com.km.textartlib.TextArtConstants;
import com.km.textartlib.TextArtLibActivity;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Screen for applying mirror effects to a photo
 * and editing it with frames, filters, text, stickers and freehand drawing.
 */

@TargetApi(12)
public class PhotoMirrorEffectScreen extends Activity implements
		ResultListener, GridSelectListener, HomeFeatureLayout.OnItemSelectedListener, MirrorView.TouchListener, OnObjectOptionsListener
{	
	/**
	 * Non-cancelable dialog shown while a filter is applied; it is built once in initViews and
	 * reused by every applyEffect run.
	 */
	private ProgressDialog applyDialog;
	/**
	 * Static, so the caller sets it before launching this screen. It is replaced by a screen-fit
	 * copy on first layout, read by every filter and thumbnail, and recycled and nulled in
	 * onDestroy and on the final back press.
	 */
	public static Bitmap sourceBitmap;	
	
	/**
	 * The three flags record which submenu currently fills the shared mirror menu. onGridSelected
	 * reads them to route a grid tap, so each button handler resets them before showing its own
	 * grid.
	 */
	private boolean threeDMenuOpen;
	private boolean ratioMenuOpen = false;
	private boolean frameMenuOpen = false;
	private MirrorView mirrorView;
	private ImageView btnText, btnThreeD,btnFrame, btnEffects, btnStickers;
	/**
	 * Raw display width and height in the current orientation; used as the output size of the
	 * full-size filter loader.
	 */
	private Point screenSize;
	/**
	 * Written in onItemSelected just before applyEffect reads it on the background thread.
	 */
	private EffectCatalog.Effect selectedEffect;
	private HomeFeatureLayout featureLayout;
	/**
	 * imageLoader renders filters at screen size and thumbLoader renders 100x100 previews;
	 * showEffectsMenu creates both again each time the effects menu opens.
	 */
	private FilterImageLoader imageLoader, thumbLoader;
	/**
	 * 100x100 copy of sourceBitmap for effect previews; the previous one is recycled before a new
	 * one is made.
	 */
	private Bitmap thumbnail;
	
	private RelativeLayout drawingScreen;
	private LinearLayout bottomLayout,twoDMirrorsLayout, threeDMirrorsLayout, ratioLayout, textureLayout;
	private View freeHandBar, mirrorMenuLayout, filterOverlay, colorView;
	private RelativeLayout colorContainer;
	private Point displaySize;
	/**
	 * Scales parsed path segments to the mirror view's current width and height in
	 * loadMirrorPaths.
	 */
	private PathScaler toolHelper;
	/**
	 * Copied from the last drawing object chosen in the color picker and bundled into brushInfo,
	 * which the next ColorPicker receives.
	 */
	private int brushColor, brushSize, brushSpacing, brushSoftness, brushOpacity;
	public ColorPicker colorPicker;
	private BrushInfo brushInfo;	
	private DrawingObject drawingSettings;
	/**
	 * Last mirror chosen while the 3D menu was open; zero means none yet, so onClick3DMirrors
	 * falls back to its default drawable.
	 */
	private int savedResId;
	/**
	 * Orientation-aware bounds set by computeScreenSizes and used as the FIT box when sourceBitmap
	 * is scaled.
	 */
	private int screenWidth, screenHeight;
	/**
	 * Set to null by LoadMirrorTask before being passed to the view, and recycled on the final
	 * back press.
	 */
	private Bitmap maskBitmap;
	/**
	 * Sorted names of fonts whose path is not empty, built by loadFonts from the merged
	 * name-to-path map.
	 */
	private ArrayList<String> fontNames;
	private HashMap<String, String> fontPaths;
	private String[] fontNameArray, fontPathArray;
	/**
	 * Current grid choice. LoadMirrorTask maps a preview drawable id to a raw path resource and a
	 * frame drawable. When the frames menu is open, onGridSelected decodes the id as a frame
	 * bitmap.
	 */
	private int mirrorResId;	
	/**
	 * Segments of the current mirror. loadMirrorPaths replaces the list and updatePathSegments
	 * sorts it by order; the last entry after sorting becomes the background clip.
	 */
	private List<PathSegment> pathSegments = new ArrayList<PathSegment>();
		
	/**
	 * Passed to setTwoMirrorType in loadMirrorPaths; LoadMirrorTask sets it before each load.
	 */
	MirrorTypes.MirrorSide mirrorSide = MirrorTypes.MirrorSide.LEFT_MIRROR;
	MirrorModes.FourMirrorMode fourMirrorMode = null;
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	
		// The layout must be set first because initViews looks up every view by id.
		setContentView(R.layout.activity_editeffect_screen);		
		// Taken before initViews; showEffectsMenu reads it later to size the filter loader.
		screenSize = getScreenSize(this);				
		initViews();
		
		// An ad is shown on opening only when the ad manager reports it is ready.
		if (AdManager.isReady(getApplication()))
		{
			AdManager.showAd();
		}
	}
	
	/*
	 * method to init ui views
	 */
	private void initViews() 
	{			
		// Goes through getDisplaySize so older platforms without Display.getSize still get a size.
		displaySize = getDisplaySize(((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay());
				
		drawingScreen = (RelativeLayout) findViewById(R.id.parent_drawing_screen);
		
		btnThreeD = (ImageView) findViewById(R.id.imagrView_3DMirror);
		btnFrame = (ImageView) findViewById(R.id.imagrView_Frame);
		btnText = (ImageView) findViewById(R.id.imagrView_Text);
		btnStickers = (ImageView) findViewById(R.id.imagrView_Stickers);
		btnEffects = (ImageView) findViewById(R.id.imageView_Filter);
		
		twoDMirrorsLayout = (LinearLayout) findViewById(R.id.layout_twodmirrors);
		threeDMirrorsLayout = (LinearLayout) findViewById(R.id.layout_threedmirrors);
		ratioLayout = (LinearLayout) findViewById(R.id.layout_ratio);
		filterOverlay = findViewById(R.id.view_filter);
		
		// Built once; every loadMirrorPaths call reuses it to fit the path segments to the view.
		toolHelper = new PathScaler(PhotoMirrorEffectScreen.this);
		
		applyDialog = new ProgressDialog(this);
		applyDialog.setMessage(getResources().getString( R.string.msg_apply_effect));
		applyDialog.setCancelable(false);
		
		// Must run before the layout listener below, which scales sourceBitmap into screenWidth by
		// screenHeight.
		computeScreenSizes(getResources());
		mirrorMenuLayout = findViewById(R.id.mirrorEffectMenuLayout);
		// Writes a fixed value of 80 to the mirror preferences each time the screen is set up,
		// replacing any value saved earlier.
		MirrorPreferences.saveValue(getBaseContext(), String.valueOf(80));
		mirrorView = (MirrorView) findViewById(R.id.mirrorView);
		
		
		// Runs once after the drawing screen's first layout and installs the starting brush on the
		// mirror view.
		drawingScreen.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() 
		{
			@Override
			public void onGlobalLayout() 
			{
				// The listener removes itself first, so later layout passes do not reset the
				// user's brush.
				drawingScreen.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							
				BrushStroke brush = new BrushStroke();
				// The color comes from the color saved by the picker, so a color chosen in an
				// earlier session is kept.
				brush.setColor(EffectPrefs.getColor(PhotoMirrorEffectScreen.this));
				brush.setSize(15.0F);
				brush.setSpacing(15.0F);
				brush.setStyle(BrushStyle.DEFAULT_BRUSH);
				// Color.RED has alpha 255, so the starting brush is fully opaque.
				brush.setAlpha(Color.alpha(Color.RED));
				mirrorView.setDrawingObject(brush);
				mirrorView.invalidate();
								
			}
		});
		
		// Taps on stickers and text in the view come back through onTap.
		mirrorView.setOnTapListener(this);
		bottomLayout = (LinearLayout) findViewById(R.id.layout_bottom_main);
		
		freeHandBar = findViewById(R.id.layouttopBarFreeHand);
		textureLayout = (LinearLayout) findViewById(R.id.textureLayout);
		

		// The screen starts in mirror mode with freehand drawing off; each tool button switches
		// these two modes again.
		mirrorView.setFreeHandDrawMode(false);
		mirrorView.setMirrorMode(true);
		
		// Waits for the mirror view's first layout, so the scaled photo is handed to a view that
		// has been measured.
		mirrorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout()
			{
				Log.e("Inside", "View Tree Observer");
				mirrorView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				
				
				/*
				 * Scale the bitmap to fit the screen bounds
				 */
				
				sourceBitmap = BitmapScaler.createScaledBitmap(sourceBitmap, screenWidth, screenHeight, BitmapScaler.ScalingLogic.FIT);				
				// A null result means the photo could not be loaded or scaled, and the screen
				// cannot work without it, so it shows an error and closes.
				if (sourceBitmap != null)
				{
					mirrorView.setOriginalBitmap(sourceBitmap);
				}
				else
				{
					Toast.makeText(PhotoMirrorEffectScreen.this, R.string.msg_load_bitmap_error, Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		});
		
		// Fills the texture strip with mirror grid thumbnails; taps on them call onGridSelected.
		GridThumbnailHelper.loadGrid(this, textureLayout, this, MirrorResources.mirrorGrids);
		
		// The first LoadMirrorTask maps this default to the first mirror path set, the left side
		// and the first inner frame.
		mirrorResId = R.drawable.mirror_1_pre;
		
		threeDMirrorsLayout.setVisibility(View.VISIBLE);
		ratioLayout.setVisibility(View.GONE);			
		new LoadMirrorTask(this).execute();
		
		/*
		 * Load fonts
		 */
		loadFonts();
		
	}

	/**
	 * Returns the display size through Display.getSize, or through the older getWidth and
	 * getHeight when getSize does not exist on the running platform.
	 */
	@SuppressLint("NewApi")
	@Deprecated
	private static Point getDisplaySize(final Display display)
	{
		final Point point = new Point();
		try
		{
			// getSize exists only from API level 13, and this class targets 12, so the catch below
			// covers older devices.
			display.getSize(point);
		}
		catch (NoSuchMethodError e)
		{
			point.x = display.getWidth();
			point.y = display.getHeight();
		}
		return point;
	}
	
	/*
	 * Show or hide the mirror menu
	 */
	public void onClickMirrors(View v)
	{
		/*Change Buttons ImageView Resource*/
		btnText.setImageResource(R.drawable.btn_text_normal);
		btnThreeD.setImageResource(R.drawable.btn_threedmioors_normal);
		btnStickers.setImageResource(R.drawable.mirror_btn_stickers_normal);
		btnEffects.setImageResource(R.drawable.btn_effects_normal);
		filterOverlay.setVisibility(View.GONE);
		btnFrame.setImageResource(R.drawable.btn_frames_normal);
		// Returns the view to mirror mode so touches work on the mirror rather than on drawing.
		mirrorView.setFreeHandDrawMode(false);
		mirrorView.setMirrorMode(true);
			
		/*if the menu is open without a sub-menu*/
		if(mirrorMenuLayout.isShown() && !threeDMenuOpen && !ratioMenuOpen && !frameMenuOpen)
		{
			// Closing clears all three flags so the next grid tap does not use a stale submenu.
			mirrorMenuLayout.setVisibility(View.GONE);
			threeDMenuOpen = false;
			ratioMenuOpen = false;
			frameMenuOpen = false;			
		}
		else
		{
			// Opening from here leaves every flag false. A grid tap then takes the first branch of
			// onGridSelected and loads mirror paths without updating savedResId.
			threeDMenuOpen = false;
			ratioMenuOpen = false;
			frameMenuOpen = false;
			
			mirrorMenuLayout.setVisibility(View.GONE);
			textureLayout = (LinearLayout) findViewById(R.id.textureLayout);		
			mirrorMenuLayout.setVisibility(View.VISIBLE);	
		}		
	}
	
	/*
	 * Freehand draw option
	 */
	public void onClickDraw(View v)
	{
		filterOverlay.setVisibility(View.GONE);
		btnThreeD.setImageResource(R.drawable.btn_threedmioors_normal);
		btnText.setImageResource(R.drawable.btn_text_normal);
		btnStickers.setImageResource(R.drawable.mirror_btn_stickers_normal);
		btnEffects.setImageResource(R.drawable.btn_effects_normal);
		btnFrame.setImageResource(R.drawable.btn_frames_normal);
		mirrorMenuLayout.setVisibility(View.GONE);
		// Freehand on and mirror mode off, so touches draw strokes instead of moving the mirror.
		mirrorView.setFreeHandDrawMode(true);
		mirrorView.setMirrorMode(false);
		freeHandBar.setVisibility(View.VISIBLE);
		// The freehand toolbar slides in from the bottom each time draw is chosen.
		freeHandBar.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.bottom_to_up_anim));	
		// A new color picker opens on every draw click; its result is stored in EffectPrefs.
		showColorPicker();	
	}
	
	/*
	 * 3D mirror effect / mirrors option
	 */
	public void onClick3DMirrors(View v)
	{
		filterOverlay.setVisibility(View.GONE);
		mirrorMenuLayout.setVisibility(View.GONE);
		btnText.setImageResource(R.drawable.btn_text_normal);
		btnStickers.setImageResource(R.drawable.mirror_btn_stickers_normal);
		btnEffects.setImageResource(R.drawable.btn_effects_normal);
		btnFrame.setImageResource(R.drawable.btn_frames_normal);
		freeHandBar.setVisibility(View.GONE);
		
		// The save button is made visible again whenever the 3D menu is used.
		findViewById(R.id.imageview_photomirrorsave).setVisibility(View.VISIBLE);
		mirrorView.setFreeHandDrawMode(false);
		mirrorView.setMirrorMode(true);
		
		/*3D mirrors menu already open: close it*/
		if(mirrorMenuLayout.isShown() && threeDMenuOpen && !ratioMenuOpen)
		{
			mirrorMenuLayout.setVisibility(View.GONE);			
			btnThreeD.setImageResource(R.drawable.btn_threedmioors_normal);
			threeDMenuOpen = false;
			ratioMenuOpen = false;
			frameMenuOpen = false;
		}
		else
		{
			// Only threeDMenuOpen is set, so later grid taps store their id in savedResId and
			// reload the mirror paths.
			btnThreeD.setImageResource(R.drawable.btn_threedmioors_selected);
			threeDMenuOpen = true;
			ratioMenuOpen = false;
			frameMenuOpen = false;
			
			mirrorMenuLayout.setVisibility(View.GONE);
			textureLayout = (LinearLayout) findViewById(R.id.textureLayout);		
			mirrorMenuLayout.setVisibility(View.VISIBLE);
			
			// The grid is reloaded because the frames menu puts frame thumbnails into the same
			// texture strip.
			GridThumbnailHelper.loadGrid(this, textureLayout, this, MirrorResources.mirrorGrids);
			// No mirror chosen yet gives the default inner-frame drawable; otherwise the last 3D
			// choice is restored. No LoadMirrorTask is started here, so nothing is redrawn until a
			// grid tap.
			if(savedResId == 0)
			{
				mirrorResId = R.drawable.mirrors_1_inner;
			}
			else
			{
				mirrorResId = savedResId;
			}
			
			// The 3D mirrors are always shown square, and onGridSelected keeps 1:1 when a ratio is
			// tapped in this state.
			mirrorView.setAspectRatio(1, 1);
		}	
	}
	
	
	/**
	 * Hides the freehand bar and the mirror menu, marks the effects button, then rebuilds the
	 * effects list. The menu flags are not touched and keep their earlier values.
	 */
	public void onClickFilters(View v)
	{
		if(freeHandBar.isShown())
		{
			freeHandBar.setVisibility(View.GONE);
		}
		
		btnText.setImageResource(R.drawable.btn_text_normal);
		btnStickers.setImageResource(R.drawable.mirror_btn_stickers_normal);
		btnFrame.setImageResource(R.drawable.btn_frames_normal);
		btnThreeD.setImageResource(R.drawable.btn_threedmioors_normal);		
		mirrorMenuLayout.setVisibility(View.GONE);
		
		btnEffects.setImageResource(R.drawable.btn_effects_selected);
		showEffectsMenu();
	}
	/**
	 * Toggles the frames submenu. When opened, only frameMenuOpen is true and the grid shows frame
	 * thumbnails, so a tap decodes the chosen drawable as a photo frame.
	 */
	public void onClickFrames(View v)
	{
		if(freeHandBar.isShown())
		{
			freeHandBar.setVisibility(View.GONE);
		}
		filterOverlay.setVisibility(View.GONE);
		btnText.setImageResource(R.drawable.btn_text_normal);
		btnStickers.setImageResource(R.drawable.mirror_btn_stickers_normal);
		btnEffects.setImageResource(R.drawable.btn_effects_normal);
		btnThreeD.setImageResource(R.drawable.btn_threedmioors_normal);
		
		findViewById(R.id.imageview_photomirrorsave).setVisibility(View.VISIBLE);
		
		mirrorView.setFreeHandDrawMode(false);
		mirrorView.setMirrorMode(true);
		
		/*Frames menu already open: close it*/
		if(mirrorMenuLayout.isShown() && !threeDMenuOpen && !ratioMenuOpen && frameMenuOpen)
		{
			mirrorMenuLayout.setVisibility(View.GONE);			
			btnFrame.setImageResource(R.drawable.btn_frames_normal);
			ratioMenuOpen = false;
			frameMenuOpen = false;
		}
		else
		{
			btnFrame.setImageResource(R.drawable.btn_frames_selected);
			frameMenuOpen = true;
			ratioMenuOpen = false;
			threeDMenuOpen = false;
			
			mirrorMenuLayout.setVisibility(View.GONE);
			textureLayout = (LinearLayout) findViewById(R.id.textureLayout);		
			mirrorMenuLayout.setVisibility(View.VISIBLE);
			
			// Replaces the strip's contents with frame thumbnails; onClick3DMirrors reloads the
			// mirror grids.
			GridThumbnailHelper.loadGrid(this, textureLayout, this, MirrorResources.frameGrids);
		}
	}
	
	/**
	 * Turns off both freehand and mirror mode, then opens the text art screen with request code 0.
	 * A rendered text image path comes back through onActivityResult and is added by addTextImage.
	 */
	public void onClickText(View v)
	{
		if(freeHandBar.isShown())
		{
			freeHandBar.setVisibility(View.GONE);
		}
		mirrorView.setFreeHandDrawMode(false);
		mirrorView.setMirrorMode(false);
		filterOverlay.setVisibility(View.GONE);
		btnThreeD.setImageResource(R.drawable.btn_threedmioors_normal);
		btnText.setImageResource(R.drawable.btn_text_selected);
		btnStickers.setImageResource(R.drawable.mirror_btn_stickers_normal);
		btnEffects.setImageResource(R.drawable.btn_effects_normal);
		btnFrame.setImageResource(R.drawable.btn_frames_normal);
		mirrorMenuLayout.setVisibility(View.GONE);	
		Intent textImg = new Intent(this, TextArtLibActivity.class);
		textImg.putExtra(TextArtConstants.EXTRA_FLAG, false);
		startActivityForResult(textImg, 0);
		
	}
	
	/**
	 * Turns off both view modes and opens the sticker picker with request code 1; the chosen
	 * sticker paths come back in the StickerpathList extra.
	 */
	public void onClickStickers(View v)
	{
		if(freeHandBar.isShown())
		{
			freeHandBar.setVisibility(View.GONE);
		}	
		filterOverlay.setVisibility(View.GONE);
		btnThreeD.setImageResource(R.drawable.btn_threedmioors_normal);
		btnText.setImageResource(R.drawable.btn_text_normal);
		btnStickers.setImageResource(R.drawable.mirror_btn_stickers_selected);
		btnFrame.setImageResource(R.drawable.btn_frames_normal);
		btnEffects.setImageResource(R.drawable.btn_effects_normal);
		mirrorMenuLayout.setVisibility(View.GONE);	
		mirrorView.setFreeHandDrawMode(false);
		mirrorView.setMirrorMode(false);
		
		startActivityForResult(new Intent(this, StickerCategoryActivity.class), 1);
		
	}
	
	/**
	 * Toggles the ratio submenu. It does not clear threeDMenuOpen, so after the 3D menu a grid tap
	 * has ratio and 3D both true, and onGridSelected answers with 1:1 and a not-applicable
	 * message.
	 */
	public void onClickRatio(View v)
	{
		if(freeHandBar.isShown())
		{
			freeHandBar.setVisibility(View.GONE);
		}
		
		mirrorView.setFreeHandDrawMode(false);
		mirrorView.setMirrorMode(true);
		filterOverlay.setVisibility(View.GONE);
		btnText.setImageResource(R.drawable.btn_text_normal);
		btnThreeD.setImageResource(R.drawable.btn_threedmioors_normal);
		btnStickers.setImageResource(R.drawable.mirror_btn_stickers_normal);
		btnFrame.setImageResource(R.drawable.btn_frames_normal);
		btnEffects.setImageResource(R.drawable.btn_effects_normal);
				
		/*Ratio menu already open: close it*/
		if(mirrorMenuLayout.isShown() && ratioMenuOpen)
		{
			mirrorMenuLayout.setVisibility(View.GONE);			
			ratioMenuOpen = false;
			frameMenuOpen = false;
		}
		else
		{
			// With the ratio flag set but 3D false, a grid tap only updates mirrorResId, because
			// no branch of onGridSelected matches.
			ratioMenuOpen = true;
			frameMenuOpen = false;
			mirrorMenuLayout.setVisibility(View.GONE);
			textureLayout = (LinearLayout) findViewById(R.id.textureLayout);		
			mirrorMenuLayout.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Only hides the filter overlay; the chosen effect was already applied when its item was
	 * tapped.
	 */
	public void onClickEffectDone(View v)
	{
		btnEffects.setImageResource(R.drawable.btn_effects_normal);
		filterOverlay.setVisibility(View.GONE);
	}
	
	/**
	 * Shared click handler for the back, save and freehand toolbar buttons, chosen by view id.
	 */
	public void onClick(View v)
	{
		switch (v.getId()) 
		{
		case R.id.imageview_back : 
			onBackPressed();
			break;
		// Saves the view's composed final bitmap, not sourceBitmap; the save runs in
		// ImageSaveTask, and any FileNotFoundException is only printed.
		case R.id.imageview_photomirrorsave : 
			try
			{
				saveBitmap(mirrorView.getFinalBitmap());
			}
			catch (FileNotFoundException e) 
			{
				e.printStackTrace();
			}			
			// An ad is shown after each save request if one is ready.
			if (AdManager.isReady(getApplication())){ AdManager.showAd(); }
			break;
		// The brush size button only switches freehand drawing on.
		case R.id.imageViewBrushSize:
			mirrorView.setFreeHandDrawMode(true);
			break;
		case R.id.imageViewColorbtn:
			mirrorView.setFreeHandDrawMode(true);
			showColorPicker();
			break;
		// Undo and redo go to the view, and freehand mode is forced on so their effect stays in
		// drawing mode.
		case R.id.imageViewUndoClick:
			mirrorView.setFreeHandDrawMode(true);
			mirrorView.onClickUndo();
			break;
		case R.id.imageViewRedoClick:
			mirrorView.setFreeHandDrawMode(true);
			mirrorView.onClickRedo();
			break;
		// Leaves freehand mode and hides its bar; mirror mode is not switched back on here.
		case R.id.imageViewDoneClick:
			mirrorView.setFreeHandDrawMode(false);
			if(freeHandBar.isShown())
			{
				freeHandBar.setVisibility(View.GONE);
			}
			break;
		default :
			break;		
		}
	}

	/**
	 * Starts the save task and returns before the file is written.
	 */
	private void saveBitmap(Bitmap bmp) throws FileNotFoundException 	
	{		
		new ImageSaveTask(this, bmp).execute();
	}

	/**
	 * Callback required by ResultListener; the message is ignored.
	 */
	@Override
	public void onResult(String message) 
	{				
	}
	
	@Override
	public void onStart() 
	{
		super.onStart();			       
	}

	@Override
	public void onStop() 
	{		
		super.onStop();		
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Results are used only when the activity returned RESULT_OK with data; a cancel or a
		// missing intent adds nothing.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null)
		{
			switch (requestCode) 
			{
			case 0:
				// Request code 0 comes from the text art screen and carries the file path of the
				// rendered text image.
				String textimgurl = data.getStringExtra("textimgurl");
				if (textimgurl != null)
				{
					addTextImage(textimgurl);
				}
				break;
			case 1:
				// Request code 1 comes from the sticker picker. Each path is loaded synchronously
				// on the UI thread, and a path that loads to null is skipped.
				ArrayList<String> stickerList = data.getStringArrayListExtra("StickerpathList");
				if (stickerList != null)
				{
					for (int i = 0; i < stickerList.size(); i++)
					{
						Bitmap bmp = ImageLoader.getInstance().loadImageSync(stickerList.get(i));
						if (bmp != null)
						{
							BitmapSticker drawable = new BitmapSticker(bmp, getResources());
							 mirrorView.addDrawable(drawable);
							 // Centers the sticker horizontally and places its top at one third of
							 // the view height minus one third of its own height. For a 1080x1920
							 // view and a 300x300 sticker, x = 540 - 150 = 390 and y = 640 - 100 =
							 // 540.
							 int imageX = (mirrorView.getWidth()/2)-(bmp.getWidth() / 2);
					         int imageY = (mirrorView.getHeight()/3)-(bmp.getHeight()/3);
					         int[] loc = {imageX, imageY};
					         mirrorView.applyTextures(this, true, loc);
						}						
					}
					
					// One redraw after all stickers are added, rather than one per sticker.
					mirrorView.invalidate();
				}
				break;
			}
		}
	}
	
	/**
	 * Adds the rendered text image as a sticker. Both view modes are turned off first.
	 */
	private void addTextImage(String textimgurl){
		mirrorView.setFreeHandDrawMode(false);
		mirrorView.setMirrorMode(false);
        // decodeFile returns null for a missing or unreadable file, and then nothing is added.
        Bitmap textBitmap  = BitmapFactory.decodeFile(textimgurl);            
        
        if(textBitmap != null){
            BitmapSticker sticker = new BitmapSticker(textBitmap, getResources());
            mirrorView.addDrawable(sticker);
            // Same placement as stickers, with integer division. For a 720x1280 view and a 400x120
            // image, x = 360 - 200 = 160 and y = 426 - 40 = 386.
            int imageX = (mirrorView.getWidth()/2)-(textBitmap.getWidth() / 2);
            int imageY = (mirrorView.getHeight()/3)-(textBitmap.getHeight() / 3);
            int[] loc = {imageX,imageY};            
            mirrorView.applyTextures(this, true, loc);
            mirrorView.invalidate();
         }   
	}
	
	/*
	 * method to compute screen size
	 */
	private void computeScreenSizes(Resources res) 
	{
		// Takes the longer metric as the width in landscape and the shorter one in portrait, so
		// the sizes follow the orientation whichever way the metrics are reported.
		DisplayMetrics metrics = res.getDisplayMetrics();
		
		// For metrics of 1080 and 1920 in portrait this gives 1080 wide by 1920 high; in landscape
		// it gives 1920 by 1080.
		screenWidth = (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ?
				Math.max(metrics.widthPixels, metrics.heightPixels) : Math.min(metrics.widthPixels, metrics.heightPixels);
				
		screenHeight = (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ?
				Math.min(metrics.widthPixels, metrics.heightPixels) : Math.max(metrics.widthPixels, metrics.heightPixels);		
				
	}
	
	/**
	 * Applies default reflection to the image. 
	 * @param v The button tapped.
	 */
	public void applyDefaultReflection(View v) 
	{
		// Clears any mask and returns the view to the plain left-side two-mirror reflection.
		mirrorView.setMaskBitmap(null);		
		mirrorView.setTwoMirrorType(MirrorTypes.MirrorSide.LEFT_MIRROR);
	}
		
	
	@Override
	protected void onDestroy() 
	{	
		// The cached mask and texture live in static fields of MirrorResources, so they are
		// recycled and nulled here so that later screens see null rather than a recycled bitmap.
		if (MirrorResources.cachedMaskBitmap != null) 
		{
			MirrorResources.cachedMaskBitmap.recycle();
			MirrorResources.cachedMaskBitmap = null;
		}
		
		if (MirrorResources.cachedTextureBitmap != null) 
		{
			MirrorResources.cachedTextureBitmap.recycle();
			MirrorResources.cachedTextureBitmap = null;
		}
		
		// sourceBitmap is static, so it is freed here too; a new screen needs a fresh bitmap set
		// before it starts.
		if (sourceBitmap != null) 
		{
			sourceBitmap.recycle();
			sourceBitmap = null;
		}
		
		// The view's own bitmaps are released before the activity is torn down.
		mirrorView.recycleBitmaps();		
		super.onDestroy();
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed()
	{
		//Set click able false
		if(colorPicker!=null && colorPicker.isShowing())
		{
			// The picker's view is taken out of its container, and the container stops taking
			// clicks before the dialog is dismissed.
			colorContainer.setClickable(false);
			colorContainer.removeView(colorView);
			colorPicker.dismiss();
		}
		else if(colorPicker!=null)
		{
			colorPicker.close();
		}
		
		// Back closes one layer per press: the mirror menu first, then the freehand bar, then the
		// filter overlay. The screen frees its bitmaps and finishes only when none of them is
		// showing.
		if(mirrorMenuLayout.isShown())
		{
			mirrorMenuLayout.setVisibility(View.GONE);
			btnThreeD.setImageResource(R.drawable.btn_threedmioors_normal);
			findViewById(R.id.imageview_photomirrorsave).setVisibility(View.VISIBLE);
		}
		else if(freeHandBar.isShown())
		{
			freeHandBar.setVisibility(View.GONE);
			mirrorView.setFreeHandDrawMode(false);
		}
		else if(filterOverlay.isShown())
		{
			filterOverlay.setVisibility(View.GONE);
			
		}

		else
		{
			//show an ad if one is ready
			if (AdManager.isReady(getApplication()))
			{
				AdManager.showAd();
			}

			// The isRecycled check matters because other paths can free this static bitmap first.
			if(sourceBitmap != null && !sourceBitmap.isRecycled()){
				sourceBitmap.recycle();
				sourceBitmap = null;
			}

			if(maskBitmap!=null){
				maskBitmap.recycle();
				maskBitmap = null;
			}

			super.onBackPressed();
		}
	}

	
	/**
	 * Loads the available fonts and sorts their names 
	 */
	private void loadFonts()
	{
		// Merges the font map from FontProvider with the name and path arrays from resources, then
		// keeps the names that have a usable path.
		fontNames = new ArrayList<String>();
		fontPaths = FontProvider.getFontMap();

		fontNameArray = getResources().getStringArray(R.array.font_names);
		fontPathArray = getResources().getStringArray(R.array.font_path);

		// Names and paths are paired by index, so font_path needs at least as many entries as
		// font_names, or the loop throws. A name that is already in the map gets the array's path.
		for (int i = 0; i < fontNameArray.length; i++){
			fontPaths.put(fontNameArray[i], fontPathArray[i]);
		}

		for(String fontName : fontPaths.keySet())
		{
			// Names mapped to a null or empty path are left out of the list.
			if(!TextUtils.isEmpty(fontPaths.get(fontName)))
			{
				fontNames.add(fontName);
			}
		}

		// Sorts by plain String order, which is case-sensitive.
		Collections.sort(fontNames);
	}
	
	/**
	 * A null target, meaning a tap on empty space, does nothing. For a BitmapSticker or a
	 * StickerObject, a dialog offers the Options1 list, and choosing item 0 removes that object
	 * from the view.
	 */
	@Override
	public void onTap(final Object target, TouchController.TouchInfo touchInfo) 
	{		
		if (target != null)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);          	  
			builder.setTitle(getResources().getString(R.string.title_choose_option));
			if (target instanceof BitmapSticker)
			{
				builder.setItems(getResources().getStringArray(R.array.Options1), new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						if(which==0)
						{							
							mirrorView.removeDrawable(target);
							// The redraw is requested only when the removed sticker is also a
							// ShapeTarget.
							if (target instanceof ShapeTarget){
								mirrorView.invalidate();
							}
						}
					}
				});
			}
			else if (target instanceof StickerObject)
			{
				builder.setItems(getResources().getStringArray(R.array.Options1), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						if(which==0)
						{							
							mirrorView.removeDrawable(target);
							if (target instanceof StickerObject)
							{
								mirrorView.invalidate();
							}
						}
					}
				});
			}
			
			// A target of another type gets a dialog with a title and no items.
			builder.create().show();
		}
	}
	
	 /**
	  * mirrorResId is always updated first. With neither ratio nor frames open, the mirror paths
	  * are reloaded, and the choice is kept in savedResId when the 3D menu is open. With ratio and
	  * 3D both open, the view stays 1:1 with a message. With frames open, the id is decoded as the
	  * photo frame. Ratio alone does nothing more.
	  */
	 @Override
	 	public void onGridSelected(int resId)
	 	{
	 		mirrorResId = resId;		
	 		
	 		if (!ratioMenuOpen && !frameMenuOpen)
	 		{
		 		if(threeDMenuOpen)
		 		{
		 			savedResId = resId;		 			
		 		}		 
		 		
		 		new LoadMirrorTask(this).execute();
	 		}
	 		else if(ratioMenuOpen && threeDMenuOpen)
	 		{
	 			// The 3D mirrors only support square output, so the ratio tap is refused and 1:1
	 			// is restored.
	 			mirrorView.setAspectRatio(1, 1);	 
	 			Toast.makeText(this, R.string.msg_ratio_not_applicable, Toast.LENGTH_SHORT).show();
	 		}
	 		else if(frameMenuOpen)
	 		{
	 			// Decoded at the screen density's default scaling; a decode failure passes null to
	 			// the view.
	 			mirrorView.setPhotoFrame(BitmapFactory.decodeResource(getResources(), mirrorResId));
	 		}	 		
	 	}
	 	
	 	/**
		 * Method to show the color picker
		 */	 	
	 	public void showColorPicker() 
	 	{	 	
	 		// A new picker is built on each call with the saved color and the current brushInfo;
	 		// brushInfo stays null until a drawing object has been selected. A picked color is
	 		// saved to EffectPrefs, where the starting brush reads it.
	 		colorPicker = new ColorPicker(this,EffectPrefs.getColor(this), true, new ColorPicker.OnColorPickedListener() {

	 			@Override
	 			public void onColorSelected(ColorPicker dialog, int color)
	 			{
	 				EffectPrefs.saveColor(PhotoMirrorEffectScreen.this, color);
	 				
	 				colorContainer.setClickable(false);
	 			}
	 			
	 			@Override
	 			public void onCancel(ColorPicker dialog) 
	 			{
		 				colorContainer.setClickable(false);
		 			}
	 			}, PhotoMirrorEffectScreen.this, brushInfo);
	 			// If the picker is showing, its view is removed and it is dismissed; otherwise its
	 			// view is placed in the color container, which is made clickable and shown.
	 			if(colorPicker.isShowing()){
	 				colorContainer.removeView(colorView);
	 				colorPicker.dismiss();
	 			}else{

	 				colorView = colorPicker.getView();
	 				colorContainer = (RelativeLayout)findViewById(R.id.colorRelative);
	 				//Enable click on the container
	 				colorContainer.setClickable(true);
	 				colorContainer.addView(colorView);
	 				colorPicker.show();
	 			}
	 	}
	 	
		/**
		 * Installs the brush chosen in the picker on the view and copies its settings into a new
		 * BrushInfo, which the next showColorPicker call passes back to the picker.
		 */
		@Override
		public void onDrawingObjectSelected(Object drawingObject) 
		{	
			if(drawingObject!=null)
			{	
				mirrorView.setDrawingObject(drawingObject);
				
				// The object is cast, so it must be a DrawingObject or this throws
				// ClassCastException.
				drawingSettings = (DrawingObject)drawingObject;
				brushColor = drawingSettings.getColor();
				brushSize = drawingSettings.getSize();
				// Spacing is truncated to an int; for example, 15.7 becomes 15.
				brushSpacing = (int)drawingSettings.getSpacing();
				brushSoftness = drawingSettings.getSoftness();
				brushOpacity = drawingSettings.getOpacity();
				brushInfo = new BrushInfo();
				brushInfo.setColor(brushColor);
				brushInfo.setSize(brushSize);
				brushInfo.setSpacing(brushSpacing);
				brushInfo.setSoftness(brushSoftness);
				brushInfo.setOpacity(brushOpacity);
				
			}
			// The color container stops taking clicks even when the object is null.
			colorContainer.setClickable(false);
		}
		
		/*
		 * method to show effect menu
		 */
		private void showEffectsMenu() 
		{			
			// Swaps the mirror menu for the filter overlay and registers this screen for item
			// taps.
			mirrorMenuLayout.setVisibility(View.GONE);
			filterOverlay.setVisibility(View.VISIBLE);
			featureLayout = (HomeFeatureLayout) findViewById(R.id.scrlView);
			featureLayout.setOnItemSelectedListener(this);
			
			// Both loaders are created again each time the menu opens: one at screen size for real
			// results and one at 100x100 for previews.
			imageLoader = new FilterImageLoader(getApplicationContext(), 0, screenSize.x, screenSize.y);
			thumbLoader = new FilterImageLoader(getApplicationContext(), 0, 100, 100);
			loadEffectThumbnails();
		}
		
		private void loadEffectThumbnails()
		{
			// Clears the cached previews and recycles the old thumbnail, so previews are rebuilt
			// from the current sourceBitmap.
			thumbLoader.clearCache();
			
			if (thumbnail != null)
			{
				thumbnail.recycle();
				thumbnail = null;
			}
			
			ArrayList<String> values = new ArrayList<String>();
			for (int i = 0; i < EffectCatalog.effectNames.length; i++)
			{
				values.add(EffectCatalog.effectNames[i]);
			}			
			// extractThumbnail center-crops and scales the source to exactly 100x100.
			thumbnail = ThumbnailUtils.extractThumbnail(sourceBitmap, 100, 100);
			thumbLoader.setSourceBitmap(thumbnail);
			// The transparent background is decoded at its own pixel size and passed as the plain
			// item image.
			Bitmap normal = loadBitmapResource(R.drawable.bg_transparent, false);														
			featureLayout.loadItems(getApplicationContext(), thumbLoader, thumbnail, normal, values, screenSize, EffectCatalog.effects);
																	
		}
				
		/**
		 * position indexes EffectCatalog.effects, the same array handed to loadItems next to
		 * effectNames.
		 */
		@Override
		public void onItemSelected(int position) 
		{						
			selectedEffect = EffectCatalog.effects[position];
			applyEffect();			
		}
		
		/**
		 * Filters sourceBitmap off the UI thread behind applyDialog. The result goes only to the
		 * view, and sourceBitmap is not reassigned, so each new filter reads sourceBitmap again.
		 */
		private void applyEffect()
		{
			new AsyncTask<Void, Void, Bitmap>()
			{
				
				@Override
				protected void onPreExecute()
				{
					applyDialog.setMessage(getResources().getString(R.string.msg_apply_effect));
					applyDialog.show();
				}

				@Override
				protected Bitmap doInBackground(Void... params) 
				{
					Bitmap bitmap = null;
					
					// A source already freed by onDestroy or back yields null, which the post step
					// treats as an error.
					if (sourceBitmap != null)
					{
						imageLoader.setSourceBitmap(sourceBitmap);
						bitmap = imageLoader.applyFilter(selectedEffect);
					}
					
					return bitmap;
				}
					
				@Override
				protected void onPostExecute(Bitmap result)
				{
					applyDialog.dismiss();
					
					if (result != null)
					{
						// On success the view gets the filtered image as its new original, and
						// cycleMirrorType is then called on it.
						mirrorView.setOriginalBitmap(result);
						mirrorView.cycleMirrorType();
						System.gc();
					}
					else
					{
						Toast.makeText(PhotoMirrorEffectScreen.this, R.string.msg_effect_result_error, Toast.LENGTH_SHORT).show();
						// A failed filter shows an error and closes the whole screen.
						finish();
					}								
				}
			}.execute();
		}
				
		/**
		 * Loads a non-sampled, dithered bitmap
		 * 
		 * @param resid Resource id
		 * @param scaled Specifies whether the bitmap should be scaled to the screen density
		 * @return The bitmap or null, if some error occurs
		 */
		private Bitmap loadBitmapResource(final int resid, final boolean scaled) 
		{
			// With scaled false, the bitmap is decoded at the resource's own pixel size. Dithering
			// is always on, and RGB_565 uses 2 bytes per pixel with no alpha. Any decoding
			// exception yields null.
			try 
			{
				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inDither = true;
				options.inPreferredConfig = Bitmap.Config.RGB_565; 
				
				if (scaled) 
				{
					options.inScaled = true;
				} 
				else 
				{
					options.inScaled = false;
				}
				
				return BitmapFactory.decodeResource(getResources(), resid, options);
			} 
			catch (final Exception e) 
			{
				return null;
			}
		}
		
		/**
		 * Returns the raw metrics in the current orientation, unlike computeScreenSizes, which
		 * orders the two sides by orientation.
		 */
		private Point getScreenSize(Context context)
		{
			DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
			return new Point(displayMetrics.widthPixels, displayMetrics.heightPixels);
		}
		
		/**
		 * Sorts the path segments, sets the path list again and sets the background clip  
		 */
		private void updatePathSegments()
		{
			// Sorts the segments ascending by getOrder, builds a matching Path list, and hands
			// both lists and the background clip to the view.
			Collections.sort(pathSegments, new Comparator() 
			{

				@Override
				public int compare(Object lhs, Object rhs) 
				{
					return compareSegments((PathSegment) lhs, (PathSegment) rhs);
				}

				public int compareSegments(PathSegment lhs, PathSegment rhs) 
				{
					// Orders are compared by subtraction, so the sort holds as long as the
					// difference of any two orders fits in an int.
					return lhs.getOrder() - rhs.getOrder();
				}
			});

			// pathList keeps the same order as the sorted segments, so index i of both lists
			// refers to the same segment.
			List<Path> pathList = new ArrayList<Path>(); 
			for (int i = 0; i < pathSegments.size(); i++) 
			{
				pathList.add(pathSegments.get(i).getPath());
			}
			
			mirrorView.setPathSegmentList(pathSegments);			
			// The segment with the highest order becomes the background clip; the list must hold
			// at least one segment, or get(size - 1) throws.
			mirrorView.setBackgroundClip(pathSegments.get(pathSegments.size() - 1));				
			mirrorView.setPathList(pathList);			
		}
				
		/**
		 * Loads the path segments of the mirror to be applied
		 * @param resId---Mirror to be applied
		 */
		
		private void loadMirrorPaths(int resId)
		{
			// getResourceName returns the full package:type/entry name, which getIdentifier
			// resolves back to that same raw resource for the parser.
			String resourceName = getResources().getResourceName(resId);		
			PathSegmentSet segmentList = PathSegmentParser.parse(this, getResources().getIdentifier(resourceName, "drawable", getPackageName()));
			
			// The old list is emptied before the parsed segments replace it.
			pathSegments.clear();
			
			pathSegments = segmentList.getSegments();			
			// Scales the parsed segments to the view's current width and height, so the view must
			// already be laid out for the paths to fit.
			pathSegments = toolHelper.scale(mirrorView.getWidth(), mirrorView.getHeight(), pathSegments);
			
			updatePathSegments();			
			// Uses the mirrorSide that LoadMirrorTask set just before this call.
			mirrorView.setTwoMirrorType(mirrorSide);		
		}
		
		/**
		 * Async task for loading mirror effect
		 */
		public class LoadMirrorTask extends AsyncTask<Bitmap, Void, Bitmap> 
		{

			/**
			 * The loading progress dialog
			 */
			private ProgressDialog loadDialog;
			
			/**
			 * Each task owns its own non-cancelable loading dialog, built from the given context.
			 */
			public LoadMirrorTask(Context context) 
			{
				loadDialog = new ProgressDialog(context);
				loadDialog.setMessage(getResources().getString(R.string.msg_loading));
				loadDialog.setCancelable(false);				
			}
			
			@Override
			protected void onPreExecute()
			{
				loadDialog.show();
				super.onPreExecute();
			}

			@Override
			protected Bitmap doInBackground(Bitmap... params)
			{
				// Parsing the paths and setting the frame touch the view, so the work is posted to
				// the UI thread and the background step itself does nothing more.
				runOnUiThread(new Runnable() 
				{
					
					@Override
					public void run() 
					{	
						// Odd-numbered previews load the left side with an inner frame, and
						// even-numbered ones the right side with an outer frame. An id matching
						// none of the twelve previews loads nothing.
						if(mirrorResId == R.drawable.mirror_1_pre)
						{
							// mirrorSide is set first because loadMirrorPaths reads it at its end.
							mirrorSide = MirrorTypes.MirrorSide.LEFT_MIRROR;
							loadMirrorPaths(R.raw.mirrors_1);					
							mirrorView.setFrame(R.drawable.mirrors_1_inner);							
						}
						
						else if(mirrorResId == R.drawable.mirror_2_pre)
						{					
							mirrorSide = MirrorTypes.MirrorSide.RIGHT_MIRROR;
							loadMirrorPaths(R.raw.mirrors_2);							
							mirrorView.setFrame(R.drawable.mirrors_2_outer);
						}					
						
						else if(mirrorResId == R.drawable.mirror_3_pre)
						{					
							mirrorSide = MirrorTypes.MirrorSide.LEFT_MIRROR;
							loadMirrorPaths(R.raw.mirrors_3);							
							mirrorView.setFrame(R.drawable.mirrors_3_inner);
						}
						else if(mirrorResId == R.drawable.mirror_4_pre)
						{					
							mirrorSide = MirrorTypes.MirrorSide.RIGHT_MIRROR;
							loadMirrorPaths(R.raw.mirrors_4);							
							mirrorView.setFrame(R.drawable.mirrors_4_outer);
						}
						else if(mirrorResId == R.drawable.mirror_5_pre)
						{					
							mirrorSide = MirrorTypes.MirrorSide.LEFT_MIRROR;
							loadMirrorPaths(R.raw.mirrors_5);
							
							mirrorView.setFrame(R.drawable.mirrors_5_inner);
							
						}
						else if(mirrorResId == R.drawable.mirror_6_pre)
						{					
							mirrorSide = MirrorTypes.MirrorSide.RIGHT_MIRROR;
							loadMirrorPaths(R.raw.mirrors_6);							
							mirrorView.setFrame(R.drawable.mirrors_6_outer);
						}
						else if(mirrorResId == R.drawable.mirror_7_pre)
						{					
							mirrorSide = MirrorTypes.MirrorSide.LEFT_MIRROR;
							loadMirrorPaths(R.raw.mirrors_7);						
							mirrorView.setFrame(R.drawable.mirrors_7_inner);
						}
						else if(mirrorResId == R.drawable.mirror_8_pre)
						{					
							mirrorSide = MirrorTypes.MirrorSide.RIGHT_MIRROR;
							loadMirrorPaths(R.raw.mirrors_8);							
							mirrorView.setFrame(R.drawable.mirrors_8_outer);
						}
						else if(mirrorResId == R.drawable.mirror_9_pre)
						{					
							mirrorSide = MirrorTypes.MirrorSide.LEFT_MIRROR;
							loadMirrorPaths(R.raw.mirrors_9);							
							mirrorView.setFrame(R.drawable.mirrors_9_inner);
						}
						else if(mirrorResId == R.drawable.mirror_10_pre)
						{					
							mirrorSide = MirrorTypes.MirrorSide.RIGHT_MIRROR;
							loadMirrorPaths(R.raw.mirrors_10);							
							mirrorView.setFrame(R.drawable.mirrors_10_outer);
						}
						else if(mirrorResId == R.drawable.mirror_11_pre)
						{					
							mirrorSide = MirrorTypes.MirrorSide.LEFT_MIRROR;
							loadMirrorPaths(R.raw.mirrors_11);
							
							mirrorView.setFrame(R.drawable.mirrors_11_inner);
							
						}
						else if(mirrorResId == R.drawable.mirror_12_pre)
						{					
							mirrorSide = MirrorTypes.MirrorSide.RIGHT_MIRROR;
							loadMirrorPaths(R.raw.mirrors_12);							
							mirrorView.setFrame(R.drawable.mirrors_12_outer);
						}						
					}
				});				
				// The returned null is only passed on to super in onPostExecute.
				return null;
			}
			@Override
			protected void onPostExecute(Bitmap result) 
			{				
				// Every load clears the texture and the mask, so a new mirror starts without
				// overlays from the previous one.
				maskBitmap = null;
				mirrorView.setTexture(null);
				mirrorView.setMaskBitmap(maskBitmap);
				mirrorView.invalidate();		
				loadDialog.dismiss();
				super.onPostExecute(result);
			}
		}
}
