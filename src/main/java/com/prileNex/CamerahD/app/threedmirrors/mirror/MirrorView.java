/*
 * A drawing surface that runs in one of three touch modes. In freehand mode it records brush
 * strokes with undo and redo. In mirror mode it forwards touches to a MirrorRenderer. Otherwise a
 * TouchController picks, moves and edits stickers through this view's callback methods. onDraw
 * paints in a fixed order: the renderer clipped to the last frame rectangle, then the fitted
 * background frame with its stickers, then completed strokes, the stroke in progress, and touch
 * guides. The bitmap, path list and clip shape only reach the renderer when a set*MirrorType call
 * or cycleMirrorType runs, so set them first.
 */
package com.prileNex.CamerahD.app.threedmirrors.mirror;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.prileNex.CamerahD.app.threedmirrors.mirror.MirrorModes.FourMirrorMode;
import com.prileNex.CamerahD.app.threedmirrors.mirror.MirrorRenderer.MirrorKind;
import com.prileNex.CamerahD.app.threedmirrors.mirror.ShapeTarget.ShapeCallback;
import com.prileNex.CamerahD.app.threedmirrors.mirror.TouchController.TouchInfo;
import com.prileNex.CamerahD.app.threedmirrors.mirror.MirrorTypes.MirrorSide;
import com.km.drawonphotolib.brushes.BlurBrush;
import com.km.drawonphotolib.brushes.CalligraphyBrush;
import com.km.drawonphotolib.brushes.ChalkBrush;
import com.km.drawonphotolib.brushes.CrayonBrush;
import com.km.drawonphotolib.brushes.DashedBrush;
import com.km.drawonphotolib.brushes.DottedBrush;
import com.km.drawonphotolib.drawing.DrawingObject;
import com.km.drawonphotolib.brushes.GlowBrush;
import com.km.drawonphotolib.brushes.HighlighterBrush;
import com.km.drawonphotolib.brushes.LineBrush;
import com.km.drawonphotolib.brushes.MarkerBrush;
import com.km.drawonphotolib.brushes.NeonBrush;
import com.km.drawonphotolib.brushes.PatternBrush;
import com.km.drawonphotolib.brushes.PenBrush;
import com.km.drawonphotolib.brushes.PencilBrush;
import com.km.drawonphotolib.brushes.ShadowBrush;
import com.km.drawonphotolib.brushes.SketchBrush;
import com.km.drawonphotolib.brushes.StampBrush;
import com.km.drawonphotolib.brushes.TextureBrush;
import com.km.drawonphotolib.brushstyles.BrushStyle;
import com.km.paths.PathSegment;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi") public class MirrorView extends View implements TouchController.Callback{

	private Context context;
	private MirrorRenderer mirrorRenderer;
	private List<Path> pathList;
	private List<PathSegment> pathSegments;
	private Bitmap originalBitmap;
	private Bitmap textureBitmap;
	private Bitmap maskBitmap;
	private Paint maskPaint;
	private DrawingObject currentStroke;
	public Path currentPath;
	public ArrayList<DrawingObject> strokes;
	private PathSegment clipShape;
	public Paint brushPaint;
	private ArrayList<DrawingObject> redoStack;
	
	private ArrayList<Object> drawables = new ArrayList<Object>();
	/**
	 * The controller calls back into findTargetAt, moveTarget, reportTargetState, applyTargetEdit
	 * and notifyTap.
	 */
	private TouchController touchController = new TouchController(this);
	private TouchInfo touchInfo = new TouchInfo();
	private TouchListener tapListener;
	private boolean showGuide = true; 
	private Paint guidePaint = new Paint();
	/**
	 * Static, so every MirrorView shares it. reportTargetState reads bit value 1 and bit value 2
	 * from it.
	 */
	public static int mirrorFlags = 1;
	private Bitmap backgroundBitmap;
	public RectF bounds = new RectF();

	private int drawColor = Color.WHITE;
	private int brushSize = 10;
	private int brushColor;
	private float brushSpacing;
	private int brushSoftness;
	private int brushStyle;
	Bitmap overlayBitmap;

	private float aspectRatio=1.0F;
	private MirrorSide mirrorType=MirrorSide.LEFT_MIRROR;
	private RectF squareRect=null;
	public boolean flipped=false; 

	public MirrorView(Context context, AttributeSet attrs, int defStyle,
			int defStyleRes) {
		super(context, attrs, defStyle);
		init(context);
	}

	public MirrorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public MirrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MirrorView(Context context) {
		super(context);
		init(context);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);



	}

	public void init(Context context) {

		// Forces software rendering on API 11 and above. Older platforms lack setLayerType.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		this.context=context;
		brushPaint = new Paint();
		brushPaint.setStrokeWidth(brushSize);
		brushPaint.setAntiAlias(true);
		brushPaint.setDither(true);
		brushPaint.setStyle(Paint.Style.STROKE);
		brushPaint.setStrokeJoin(Paint.Join.ROUND);
		brushPaint.setStrokeCap(Paint.Cap.ROUND);
		brushPaint.setColor(drawColor);
		currentPath = new Path();
		redoStack = new ArrayList<DrawingObject>();
		strokes = new ArrayList<DrawingObject>();
		// completedStrokes is declared further down but set by a field initializer, and those run
		// before any constructor body, so it is not null here.
		completedStrokes.clear();

		maskPaint = new Paint();
		maskPaint.setStrokeWidth(12);
		maskPaint.setStyle(Paint.Style.STROKE);
		maskPaint.setColor(Color.WHITE);
		maskPaint.setStrokeCap(Paint.Cap.SQUARE);
		maskPaint.setAntiAlias(true);
		maskPaint.setDither(true);


		invalidate();

	}

	@Override
	protected void onDraw(Canvas canvas) {

		if(mirrorRenderer != null)
		{
			canvas.save();
			updateSquareRect();
			// frameRect is only set in the background branch below, so it comes from the previous
			// draw. On the first draw, or with no background, the renderer is not clipped.
			if(frameRect!=null)
				canvas.clipRect(frameRect);
			mirrorRenderer.draw(canvas);	
			canvas.restore();
		}

		int size = drawables.size();
		if(backgroundBitmap !=null && !backgroundBitmap.isRecycled())
		{
			// Fit the frame inside the view while keeping its aspect ratio.
			float drawH=(backgroundBitmap.getHeight()*1.0f) / (backgroundBitmap.getWidth()*1.0f);
			// imageW holds the frame's drawn height and drawW its width. With the full view width,
			// imageW is width divided by the bitmap's height/width ratio. If that is taller than
			// the view, the height is pinned to the view height and the width becomes height times
			// width/height. For example, an 800x800 bitmap in a 1080x1920 view gives ratio 1 and
			// imageW 1080, which fits, so bounds run from 0 to 1080 across and from 420 to 1500
			// down.
			float imageW=getWidth()*1.0f/drawH;
			float drawW=getWidth();
			if(imageW>getHeight()*1.0f)
			{	
				drawH=(backgroundBitmap.getWidth()*1.0f) / (backgroundBitmap.getHeight()*1.0f);
				imageW=getHeight();
				drawW=getHeight()*1.0f*drawH;
			}

			bounds.top = ((getHeight() - imageW)/2f);
			bounds.bottom = bounds.top + imageW;
			bounds.left = (getWidth() - drawW)/2f;
			bounds.right = bounds.left + drawW;
			
			// Kept for the mirror clip on the next draw and for clipping the stickers just below.
			frameRect = new Rect((int) bounds.left, (int) bounds.top, (int) (drawW+bounds.left), (int) (imageW+bounds.top));

			canvas.drawBitmap(backgroundBitmap, null, frameRect, null);
			if(photoFrame!=null)
					canvas.drawBitmap(photoFrame, null, frameRect, null);
			// The canvas is not saved or restored around this clip, so completed strokes, the
			// current stroke and the guide drawn later are also limited to frameRect.
			canvas.clipRect(frameRect);
				for ( int i = 0; i < size; i++) {
					// A failing sticker is logged and skipped, so the rest still draw.
					try{
					if(drawables.get(i) instanceof BitmapSticker)
						((BitmapSticker) drawables.get(i)).draw(canvas);
					}catch(Exception e){
						Log.v("KM",  "Error drawing");
					}
			}
		}

	
		for (DrawingObject s : completedStrokes) {
			s.draw(canvas);
		}

		if(currentStroke != null){
			currentStroke.draw(canvas);
		}

		if (showGuide)
			drawGuide(canvas);

		super.onDraw(canvas);

	}

	private List<DrawingObject> completedStrokes = new ArrayList<DrawingObject>();

	private void drawGuide(Canvas canvas) {
		// Draws nothing unless the last update from the touch controller left touchInfo active.
		if (touchInfo.isActive()) {
			guidePaint.setColor(0xFF00FF00);
			guidePaint.setStrokeWidth(1.0f);
			guidePaint.setStyle(Paint.Style.STROKE);
			guidePaint.setAntiAlias(true);
			float[] xs = touchInfo.getXs();
			float[] ys = touchInfo.getYs();
			float[] radii = touchInfo.getRadii();
			// At most two pointers get circles. Each radius is scaled by 40, so a reported 0.5
			// gives a 20 px circle.
			int pointerCount = Math.min(touchInfo.getPointerCount(), 2);
			for (int i = 0; i < pointerCount; ++i) {
				float x = xs[i];
				float y = ys[i];
				float radius = radii[i];
				radius *= 20.0f * 2f;
				canvas.drawCircle(x, y, radius, guidePaint); 
			}
			if (pointerCount == 2) {
				guidePaint.setStrokeWidth(2.0f);
				canvas.drawLine(xs[0], ys[0], xs[1], ys[1], guidePaint);
			}
		}
	}

	public Rect frameRect;
	/**
	 * Builds a rectangle as wide as the view and width * aspectRatio tall, centred in the view.
	 * For example, setAspectRatio(4, 3) in a 1080x1920 view gives 1080x1440, and offsetTo((540 -
	 * 540), (960 - 720)) moves it to top 240. squareRect stays null until this first runs, from
	 * onDraw or a set*MirrorType call.
	 */
	public void updateSquareRect() {

		frameWidth=960;
		frameHeight=960;

		RectF rect=new RectF(0,0,getWidth(),getWidth()*aspectRatio);

		RectF parentRect=new RectF(0, 0, getWidth(), getHeight());

		rect.offsetTo(parentRect.centerX()-rect.centerX(), parentRect.centerY()-rect.centerY());

		squareRect=new RectF(rect);

	}

	private int frameWidth,frameHeight;
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Freehand mode is checked before mirror mode, so it wins when both flags are set.
		if(freeHandMode)
		{
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				
				// The brush class comes from brushStyle, which setDrawingObject copies. Dotted
				// brushes also take spacing, and glow, neon, blur, shadow and stamp brushes take
				// softness. Pattern and texture brushes are sized to the view. If no style
				// matches, currentStroke keeps whatever it held before.
				if(brushStyle == BrushStyle.PEN){
					currentStroke= new PenBrush();
					currentStroke.setColor(brushColor);
					currentStroke.setStrokeWidth(brushSize);
					currentStroke.onTouch(event);
				}else if(brushStyle == BrushStyle.MARKER){
					currentStroke = new  MarkerBrush();
					currentStroke.setColor(brushColor);
					currentStroke.setStrokeWidth(brushSize);
					currentStroke.onTouch(event);
				}else if(brushStyle == BrushStyle.PENCIL){
					currentStroke = new PencilBrush();
					currentStroke.setColor(brushColor);
					currentStroke.setStrokeWidth(brushSize);
					currentStroke.onTouch(event);
				}else if(brushStyle == BrushStyle.HIGHLIGHTER){
					currentStroke = new HighlighterBrush();
					currentStroke.setColor(brushColor);
					currentStroke.setStrokeWidth(brushSize);
					currentStroke.onTouch(event);
				}else if(brushStyle == BrushStyle.PATTERN){
					currentStroke = new PatternBrush(getWidth(),getHeight());
					currentStroke.setColor(brushColor);
					currentStroke.setStrokeWidth(brushSize);
					currentStroke.onTouch(event);
				}else if(brushStyle == BrushStyle.TEXTURE){
					currentStroke = new TextureBrush(getWidth(),getHeight());
					currentStroke.setColor(brushColor);
					currentStroke.setStrokeWidth(brushSize);
					currentStroke.onTouch(event);
				}else if(brushStyle == BrushStyle.DOTTED){
					currentStroke = new DottedBrush();
					currentStroke.setColor(brushColor);
					currentStroke.setStrokeWidth(brushSize);
					currentStroke.setSpacing(brushSpacing);
					currentStroke.onTouch(event);
				}else if(brushStyle == BrushStyle.LINE){
					currentStroke = new LineBrush();
					currentStroke.setColor(brushColor);
					currentStroke.setStrokeWidth(brushSize);
					currentStroke.onTouch(event);
				}else if(brushStyle == BrushStyle.DASHED){
					currentStroke = new DashedBrush();
					currentStroke.setColor(brushColor);
					currentStroke.setStrokeWidth(brushSize);
					currentStroke.onTouch(event);
				}else if(brushStyle == BrushStyle.CALLIGRAPHY){
					currentStroke = new CalligraphyBrush();
					currentStroke.setColor(brushColor);
					currentStroke.setStrokeWidth(brushSize);
					currentStroke.onTouch(event);
				}else if(brushStyle == BrushStyle.SKETCH){
					currentStroke = new SketchBrush();
					currentStroke.setColor(brushColor);
					currentStroke.setStrokeWidth(brushSize);
					currentStroke.onTouch(event);
				}else if(brushStyle == BrushStyle.CRAYON){
					currentStroke = new CrayonBrush();
					currentStroke.setColor(brushColor);
					currentStroke.setStrokeWidth(brushSize);
					currentStroke.onTouch(event);
				}else if(brushStyle == BrushStyle.CHALK){
					currentStroke = new ChalkBrush();
					currentStroke.setColor(brushColor);
					currentStroke.setStrokeWidth(brushSize);
					currentStroke.onTouch(event);
				}else if(brushStyle == BrushStyle.GLOW){
					currentStroke = new GlowBrush();
					currentStroke.setColor(brushColor);
					currentStroke.setStrokeWidth(brushSize);
					currentStroke.setSoftness(brushSoftness);
					currentStroke.onTouch(event);
				}else if(brushStyle == BrushStyle.NEON){
					currentStroke = new NeonBrush();
					currentStroke.setColor(brushColor);
					currentStroke.setStrokeWidth(brushSize);
					currentStroke.setSoftness(brushSoftness);
					currentStroke.onTouch(event);
				}else if(brushStyle == BrushStyle.BLUR){
					currentStroke = new BlurBrush();
					currentStroke.setColor(brushColor);
					currentStroke.setStrokeWidth(brushSize);
					currentStroke.setSoftness(brushSoftness);
					currentStroke.onTouch(event);
				}else if(brushStyle == BrushStyle.SHADOW){
					currentStroke = new ShadowBrush();
					currentStroke.setColor(brushColor);
					currentStroke.setStrokeWidth(brushSize);
					currentStroke.setSoftness(brushSoftness);
					currentStroke.onTouch(event);
				}else if(brushStyle == BrushStyle.STAMP){
					currentStroke = new StampBrush(context);
					currentStroke.setColor(brushColor);
					currentStroke.setStrokeWidth(brushSize);
					currentStroke.setSoftness(brushSoftness);
					currentStroke.setStrokeCap(Paint.Cap.ROUND);
					currentStroke.onTouch(event);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if(currentStroke!=null)
					currentStroke.onTouch(event);
				break;
			case MotionEvent.ACTION_UP:
				if(currentStroke!=null){
					// The stroke is listed before its final touch, but it is the same object, so
					// the up point still lands in it. Nulling it makes the next ACTION_DOWN start
					// a fresh stroke. A new stroke drops what undo had set aside for redo.
					completedStrokes.add(currentStroke);
					redoStack.clear();
					currentStroke.onTouch(event);
					currentStroke = null;
				}
				break;
			
			default:
				break;
			}

			// Every freehand event, move included, triggers a full redraw.
			invalidate();
		}
		else if(mirrorMode)
		{
			// Only touches inside squareRect reach the renderer. true is returned either way, so
			// the view keeps receiving the rest of the gesture.
			if(mirrorRenderer!=null && squareRect!=null)
			{
				if(squareRect.contains(event.getX(), event.getY()))
				{
					mirrorRenderer.onTouch(event);
					Log.e("log", "on touch view");
					invalidate();
				}
			}
			return true;
		}
		else
			return touchController.handleTouch(event);

		// Only the freehand branch gets here, so freehand always consumes the event.
		return true;
	}
	public interface OnButtonClickListener {
	}

	private boolean mirrorMode;
	private boolean freeHandMode;
	
	/**
	 * Moves the newest stroke onto redoStack. For example, with strokes [A, B], undo leaves [A]
	 * and redo [B], and redo restores [A, B]. Lifting a new stroke empties redoStack.
	 */
	public void onClickUndo(){
		if(completedStrokes.size() > 0){
			redoStack.add(completedStrokes.remove(completedStrokes.size()-1));
			invalidate();
		}
	}

	public void onClickRedo(){
		if(redoStack.size() > 0){
			completedStrokes.add(redoStack.remove(redoStack.size()-1));
			invalidate();
		}
	}

	
	public void setFreeHandDrawMode(boolean freeHand) {

		freeHandMode=freeHand;	
	}

	/**
	 * Builds a four-mirror renderer on the first call, using the current originalBitmap, clipShape
	 * and view size. getWidth and getHeight are 0 before layout. Later calls reuse the renderer
	 * and only update paths, bounds and mode.
	 */
	public void setFourMirrorType(FourMirrorMode mode) {

		updateSquareRect();
		if(mirrorRenderer==null)
		{
			mirrorRenderer=new MirrorRenderer(getContext(), originalBitmap, MirrorRenderer.MirrorKind.MIRROR_TYPE_FOUR,getWidth(),getHeight(),clipShape);
			mirrorRenderer.setPathList(pathList);
			mirrorRenderer.setBounds(squareRect);
			mirrorRenderer.setFourMirrorMode(mode);
		}
		else
		{	
		
			mirrorRenderer.setPathList(pathList);
			mirrorRenderer.setBounds(squareRect);
			mirrorRenderer.setFourMirrorMode(mode);
		}
		invalidate();
	}

	/**
	 * Same pattern as setFourMirrorType, but a reused renderer also gets the current clipShape.
	 * The chosen side is also remembered in mirrorType.
	 */
	public void setTwoMirrorType(MirrorSide side) {

		updateSquareRect();
		if(mirrorRenderer==null)
		{
			mirrorRenderer=new MirrorRenderer(getContext(), originalBitmap, MirrorRenderer.MirrorKind.MIRROR_TYPE_TWO,getWidth(),getHeight(),clipShape);
			mirrorRenderer.setPathList(pathList);
			mirrorRenderer.setBounds(squareRect);
			mirrorRenderer.setMirrorSide(side);
		}
		else
		{			
			mirrorRenderer.setPathList(pathList);
			mirrorRenderer.setBounds(squareRect);
			mirrorRenderer.setClipShape(clipShape);
			mirrorRenderer.setMirrorSide(side);
		}
		mirrorType=side;
		invalidate();
	}

	/**
	 * Rebuilds the renderer with the same kind, so it picks up the current bitmap, clip shape and
	 * view size, and keeps the side or four-mirror mode. Any kind other than two or four becomes
	 * MIRROR_TYPE_TWO_TILD. A renderer must already exist, and squareRect is reused without
	 * recomputing.
	 */
	public void cycleMirrorType() {
		MirrorKind kind=mirrorRenderer.getMirrorKind();
		if(kind==MirrorKind.MIRROR_TYPE_TWO)
		{
			MirrorSide sideOfMirror=mirrorRenderer.getMirrorSide();		
			mirrorRenderer=new MirrorRenderer(getContext(), originalBitmap, MirrorRenderer.MirrorKind.MIRROR_TYPE_TWO, getWidth(), getHeight(), clipShape);
			mirrorRenderer.setPathList(pathList);
			mirrorRenderer.setBounds(squareRect);
			mirrorRenderer.setMirrorSide(sideOfMirror);
		}
		else if(kind==MirrorKind.MIRROR_TYPE_FOUR)
		{
			FourMirrorMode mode=mirrorRenderer.getFourMirrorMode();
			mirrorRenderer=new MirrorRenderer(getContext(), originalBitmap, MirrorRenderer.MirrorKind.MIRROR_TYPE_FOUR, getWidth(), getHeight(), clipShape);
			mirrorRenderer.setPathList(pathList);
			mirrorRenderer.setBounds(squareRect);
			mirrorRenderer.setFourMirrorMode(mode);
		}
		else 
		{				
			mirrorRenderer=new MirrorRenderer(getContext(), originalBitmap, MirrorRenderer.MirrorKind.MIRROR_TYPE_TWO_TILD, getWidth(), getHeight(), clipShape);
			mirrorRenderer.setPathList(pathList);
			mirrorRenderer.setBounds(squareRect);
			mirrorRenderer.setMirrorKind(MirrorKind.MIRROR_TYPE_TWO_TILD);
		}

		invalidate();
	}

	public Bitmap getOriginalBitmap() {
		return originalBitmap;
	}

	/**
	 * This and the following two-mirror getters and setters delegate straight to the renderer, so
	 * a set*MirrorType call must come first.
	 */
	public void setTwoMirrorReflectionType(ReflectionType reflectionType) {
		mirrorRenderer.setReflectionType(reflectionType);

	}

	public ReflectionType getTwoMirrorReflectionType() {

		return mirrorRenderer.getReflectionType();
	}

	public int getTwoMirrorEffect() {		
		return mirrorRenderer.getEffect();
	}

	public void setTwoMirrorEffect(int effectIndex) {
		mirrorRenderer.setEffect(effectIndex);
	}

	public MirrorSide getTwoMirrorType() {
		return mirrorRenderer.getMirrorSide();
	}

	/**
	 * Renders the whole view, stickers, strokes and guide included, into a new ARGB_8888 bitmap.
	 * The view must be laid out, because Bitmap.createBitmap throws on a zero width or height.
	 */
	public Bitmap getFinalBitmap() {
		Bitmap btmp=Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c=new Canvas(btmp);
		this.draw(c);

		return btmp;
	}

	@Override
	public void notifyTap(Object obj, TouchInfo touchInfo) {
		// A listener must be registered through setOnTapListener before the controller reports a
		// tap.
		tapListener.onTap(obj, touchInfo);

	}

	private Bitmap photoFrame;

	public void setPhotoFrame(Bitmap frame) {
		photoFrame = frame;
		invalidate();
	}
	
	/**
	 * Recycles and nulls the frame, photo frame, overlay and mask bitmaps. originalBitmap and
	 * textureBitmap are left alone. The renderer must exist, since it is released unconditionally.
	 */
	public void recycleBitmaps()
	{
		if(backgroundBitmap!=null && !backgroundBitmap.isRecycled())
		{
			backgroundBitmap.recycle();
			backgroundBitmap=null;
		}
		if(photoFrame!=null && !photoFrame.isRecycled())
		{
			photoFrame.recycle();
			photoFrame=null;
		}
		if(overlayBitmap!=null && !overlayBitmap.isRecycled())
		{
			overlayBitmap.recycle();
			overlayBitmap=null;
		}
		if(maskBitmap!=null && !maskBitmap.isRecycled())
		{
			maskBitmap.recycle();
			maskBitmap=null;
		}
		mirrorRenderer.release();
	}

	public void addDrawable(Object obj) {
		drawables.add(obj);
	}

	/**
	 * With all set, only the last drawable is textured, so the list must not be empty. Otherwise
	 * the list is walked to the first flipped item, or to the last item, and the one before it
	 * gets the textures, or that item itself at index 0. For example, [s0, s1, s2] with none
	 * flipped textures s1.
	 */
	public void applyTextures(Context context, boolean all, int[] resIds) {

		Resources res = context.getResources();
		final int size = drawables.size();
		if(all){	
			if(drawables.get(size-1) instanceof BitmapSticker)
				((BitmapSticker)drawables.get(size-1)).applyTextures(res, resIds);
			
		}else{
			for (int i = 0; i < drawables.size(); i++) {
				if(drawables.get(i) instanceof BitmapSticker) {
					if (((BitmapSticker)drawables.get(i)).isFlipped() || drawables.size() == i+1) {
						if(i == 0) {
							((BitmapSticker)drawables.get(i)).applyTextures(res, resIds);
							break;
						}
						((BitmapSticker)drawables.get(i-1)).applyTextures(res, resIds);
						break;
					}
				}else {
					if (((StickerObject)drawables.get(i)).isFlipped() || drawables.size() == i+1) {
						if(i == 0) {
							((BitmapSticker)drawables.get(i)).applyTextures(res, resIds);
							break;
						}
						((BitmapSticker)drawables.get(i-1)).applyTextures(res, resIds);
						break;
					}
				}
			}
		}
	}



	public void setOnTapListener(TouchListener tapListener) {
		this.tapListener = tapListener;
	}

	public void setOnButtonClickListener(OnButtonClickListener onDeletePressed) {
	}
	@Override
	public Object findTargetAt(TouchInfo ti) {
		float tx = ti.getX();
		float ty = ti.getY();
         
		final int size = drawables.size();
		for ( int i = size-1; i >= 0; i--) {
			Object obj = drawables.get(i);
			if(obj instanceof StickerObject) {
				if (((StickerObject)obj).contains(tx,ty)) {
					return obj;
				}
			}
		}
		
		for ( int i = size-1; i >= 0; i--) {
			Object obj = drawables.get(i);
			if(obj instanceof ShapeTarget) {
				if (((ShapeTarget)obj).contains(tx,ty)) {
					return obj;
				}
			}
		}
		
		for ( int i = size-1; i >= 0; i--) {
			Object obj = drawables.get(i);
			if(obj instanceof BitmapSticker) {
				if (((BitmapSticker)obj).contains(tx,ty)) {
					return obj;
				}
			}
		}

		return null;
	}

	@Override
	public void moveTarget(Object target, TouchInfo ti) {
		// The touch info is stored so drawGuide can show the current pointers.
		touchInfo.update(ti);
		if (target != null) {
			// Moving the target to the end draws it last, on top, and makes it the first one found
			// by findTargetAt.
			drawables.remove(target);
			drawables.add(target);
		}
		invalidate();	
	}

	@Override
	public void reportTargetState(Object target, ShapeCallback callback) {
		// Exactly one of the third and fifth arguments is true, chosen by bit value 2 of
		// mirrorFlags. The eighth comes from bit value 1. The fourth is the mean scale, so scales
		// 1.0 and 2.0 give 1.5. Anything that is neither sticker type is cast to ShapeTarget.
		if(target instanceof StickerObject) {
			StickerObject stkObj = (StickerObject) target;
			callback.onShape(stkObj.getCenterX(),
					stkObj.getCenterY(), 
					(mirrorFlags & 2) ==0, 
					(stkObj.getScaleX() + stkObj.getScaleY()) / 2f, 
					(mirrorFlags & 2) != 0, 
					stkObj.getScaleX(), 
					stkObj.getScaleY(), 
					(mirrorFlags & 1) !=0, 
					stkObj.getRotation());
		}else if(target instanceof BitmapSticker) {
			BitmapSticker stkObj = (BitmapSticker) target;
			callback.onShape(stkObj.getCenterX(),
					stkObj.getCenterY(), 
					(mirrorFlags & 2) ==0, 
					(stkObj.getScaleX() + stkObj.getScaleY()) / 2f, 
					(mirrorFlags & 2) != 0, 
					stkObj.getScaleX(), 
					stkObj.getScaleY(), 
					(mirrorFlags & 1) !=0, 
					stkObj.getRotation()); 
		}else{
			ShapeTarget stkObj = (ShapeTarget) target;
			callback.onShape(stkObj.getCenterX(),
					stkObj.getCenterY(), 
					(mirrorFlags & 2) ==0, 
					(stkObj.getScaleX() + stkObj.getScaleY()) / 2f, 
					(mirrorFlags & 2) != 0, 
					stkObj.getScaleX(), 
					stkObj.getScaleY(), 
					(mirrorFlags & 1) !=0, 
					stkObj.getRotation()); 
		}
	}

	@Override
	public boolean applyTargetEdit(Object target, ShapeCallback callback,
			TouchInfo ti) {
		touchInfo.update(ti);
		boolean result = false;
		// Only BitmapSticker targets accept edits. Others return false and cause no redraw.
		if(target instanceof BitmapSticker) {
			BitmapSticker stkObj = (BitmapSticker) target;
			result = stkObj.applyEdit(callback);
		}
		if (result) 
			invalidate();
		return result;
	}

	public Bitmap getBitmap() {
		return originalBitmap;
	}

	/**
	 * Always returns 0. An existing renderer keeps the bitmap it was built with until
	 * cycleMirrorType rebuilds it.
	 */
	public int setOriginalBitmap(Bitmap bitmap) {
		originalBitmap = bitmap;
		invalidate();
		return 0;
	}

	public void removeDrawable(Object obj) {
		drawables.remove(obj);
		invalidate();
	}

	public void setMaskBitmap(Bitmap bitmap) {

		maskBitmap=bitmap;
		invalidate();
	}

	public Bitmap getMaskBitmap() {

		return maskBitmap;
	}

	public void setTexture(Bitmap bitmap) {

		textureBitmap=bitmap;
	}

	public Bitmap getTexture() {

		return textureBitmap;
	}

	public void setMirrorMode(boolean mirrorMode) {

		this.mirrorMode=mirrorMode;
	}

	public void setBrushSize(int size){
		brushSize = size;
		brushPaint.setStrokeWidth(brushSize);
		invalidate();
	}

	public void setDrawColor(int color){
		drawColor = color;
		brushPaint.setColor(drawColor);
		invalidate();
	}
	
	/**
	 * The object must be a DrawingObject. It becomes currentStroke, so it is drawn until the next
	 * touch down replaces it, and its settings become the defaults for new strokes.
	 */
	public void setDrawingObject(Object object){
		currentStroke = (DrawingObject) object;
		brushColor =  currentStroke.getColor();
		brushSize =  currentStroke.getStrokeWidth();
		brushSpacing = currentStroke.getSpacing();
		brushSoftness = currentStroke.getSoftness();
		brushStyle =  currentStroke.getStyle(); 
	}

	public void setAspectRatio(int width, int height) {

		// The float casts avoid integer division. 4 and 3 give 1.333, and a height of 0 gives an
		// infinite ratio.
		aspectRatio = ((float)width/(float)height);

	}

	public void setFrame(int frameRes) {

		// onDraw fits this bitmap into the view and draws stickers and the photo frame over it.
		backgroundBitmap = BitmapFactory.decodeResource(getResources(), frameRes);
		invalidate();
	}

	private Paint clipPaint=new Paint();
	private Xfermode maskXfermode=new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

	public void setPathList(List<Path> pathList) {

		this.pathList=pathList;
		// The list must not be null, since its size is logged. It reaches the renderer only on the
		// next set*MirrorType or cycleMirrorType call.
		Log.v("test", "changeframe "+ pathList.size());
		invalidate();
	}

	public void setPathSegmentList(List<PathSegment> list) {

		pathSegments=list;
	}

	public void setBackgroundClip(PathSegment shape) {

		// Used when a renderer is next built, or by the next setTwoMirrorType call.
		clipShape=shape;

	}

	public interface TouchListener {
		public void onTap(Object obj, TouchInfo ti);
	}

	



}
