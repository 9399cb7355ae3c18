/*
 * Draws a photo collage and turns touches into edits on it. The lists of grid cells, stickers and
 * strokes are the shared state: onDraw paints them bottom to top, and onTouchEvent changes them in
 * one of two modes. In freehand mode each gesture becomes a stroke built by newStroke from the
 * current brush. Otherwise a press picks a target through findTargetAt, and later pointer events
 * move, pan, zoom or rotate it, with a delayed runnable reporting long presses. The owner must
 * call setFrameClipRect before setTexture, and addImage or addSticker before the matching load
 * call.
 */
package com.prileNex.CamerahD.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.km.drawonphotolib.brushes.BlurBrush;
import com.km.drawonphotolib.brushes.CalligraphyBrush;
import com.km.drawonphotolib.brushes.ChalkBrush;
import com.km.drawonphotolib.brushes.CrayonBrush;
import com.km.drawonphotolib.brushes.DashedBrush;
import com.km.drawonphotolib.brushes.DottedBrush;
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
import com.km.drawonphotolib.drawing.DrawingObject;
import com.prileNex.CamerahD.app.view.selection.SelectionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The collage canvas: a texture, the grid's photos clipped to the frame square, free stickers and
 * freehand strokes on top. A touch selects the cell or sticker under it, drags move (or pan a
 * cell's photo), two fingers pinch (and turn a sticker), a long press is reported.
 */
public class StickerView extends View {

	/** Told which object a touch selected (null for none) and which one was long-pressed. */
	public interface OnCurrentSelectionListener {
		void onSelectionChanged(Object item, SelectionInfo info);

		void onLongPress(Object item, SelectionInfo info);
	}

	/** Set while the collage is drawn for saving: no selection marks then. */
	public boolean isSaving;

	/**
	 * Not final, since clearImages swaps in a new list; later entries draw over earlier ones, and
	 * each is clipped to the frame.
	 */
	private List<StickerItem> images = new ArrayList<StickerItem>();
	/**
	 * Drawn in list order, so the last sticker is on top; findTargetAt walks it backwards for that
	 * reason.
	 */
	private final List<ImageSticker> stickers = new ArrayList<ImageSticker>();
	/**
	 * Finished strokes in the order they were drawn; undo takes from the end and redo puts back
	 * onto the end, so both lists act as stacks.
	 */
	private final List<DrawingObject> strokes = new ArrayList<DrawingObject>();
	private final List<DrawingObject> redoStrokes = new ArrayList<DrawingObject>();
	/**
	 * The stroke still being drawn; it is painted after the finished ones and becomes one of them
	 * on ACTION_UP.
	 */
	private DrawingObject currentStroke;
	/**
	 * Template only: its style and settings are copied into each new stroke, and it is never drawn
	 * itself.
	 */
	private DrawingObject brush;
	private int drawColor;
	private OnCurrentSelectionListener listener;
	private RectF frameClipRect;
	private final Paint texturePaint = new Paint();
	private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int cornerRadius;
	private int blockPadding;
	private boolean freeHandMode;
	private boolean resizeMode;
	private boolean threeDEnabled;

	/**
	 * The target picked on the last ACTION_DOWN, kept for every later pointer event of that
	 * gesture; null when the press hit nothing.
	 */
	private Object touched;
	/**
	 * down* is where the gesture started and feeds the slop test; last* is the previous
	 * single-finger position that per-event drag deltas are measured from.
	 */
	private float downX, downY, lastX, lastY;
	/**
	 * Captured when the second finger lands; every pinch move is computed from these, not by
	 * adding up steps, so rounding error does not grow.
	 */
	private float startDistance, startAngle, startScale, startRotation;
	/**
	 * Posted on ACTION_DOWN and removed by a second finger, a drag past touch slop, or the gesture
	 * ending, so it only fires for a still, one-finger press.
	 */
	private final Runnable longPress = new Runnable() {
		@Override
		public void run() {
			if (listener != null) {
				listener.onLongPress(touched, new SelectionInfo(downX, downY));
			}
		}
	};

	public StickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		markPaint.setStyle(Paint.Style.STROKE);
		markPaint.setColor(0xFF00B0FF);
		// The selection outline is 3 dp wide, for example 6 px at density 2.
		markPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The clip is saved and restored around the texture and cells only, so stickers and
		// strokes may spill past the frame square.
		canvas.save();
		if (frameClipRect != null) {
			canvas.clipRect(frameClipRect);
		}
		if (texturePaint.getShader() != null) {
			canvas.drawPaint(texturePaint);
		}
		for (StickerItem item : images) {
			item.draw(canvas, blockPadding, cornerRadius, threeDEnabled);
		}
		canvas.restore();
		for (ImageSticker sticker : stickers) {
			sticker.draw(canvas);
		}
		for (DrawingObject stroke : strokes) {
			stroke.draw(canvas);
		}
		if (currentStroke != null) {
			currentStroke.draw(canvas);
		}
		// Selection outlines come last so strokes never cover them; they are skipped while saving
		// so they do not show up in the saved image.
		if (!isSaving) {
			for (StickerItem item : images) {
				if (item.isSelected()) {
					canvas.drawPath(item.getShape(blockPadding, cornerRadius), markPaint);
				}
			}
			for (ImageSticker sticker : stickers) {
				if (sticker.isSelected()) {
					sticker.drawSelection(canvas, markPaint);
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		// In freehand mode every event is consumed and nothing is selected or moved; only the
		// current stroke gets the events.
		if (freeHandMode) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				currentStroke = newStroke();
				if (currentStroke != null) {
					currentStroke.onTouch(event);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (currentStroke != null) {
					currentStroke.onTouch(event);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (currentStroke != null) {
					currentStroke.onTouch(event);
					strokes.add(currentStroke);
					// A new stroke makes the undone strokes unreachable, as in a usual undo
					// history.
					redoStrokes.clear();
					currentStroke = null;
				}
				break;
			default:
				break;
			}
			invalidate();
			return true;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			downY = lastY = y;
			touched = findTargetAt(x, y);
			if (listener != null) {
				// The listener is told even when nothing was hit, with touched as null.
				listener.onSelectionChanged(touched, new SelectionInfo(x, y));
			}
			if (touched instanceof ImageSticker) {
				((ImageSticker) touched).setSelected(true);
			} else if (touched instanceof StickerItem) {
				// A touched cell turns on resizeMode, which later drags and pinches need before
				// they pan or zoom the cell's photo.
				resizeMode = true;
			}
			postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			removeCallbacks(longPress);
			// Only the second finger starts a pinch; a third finger leaves the captured start
			// values as they are.
			if (event.getPointerCount() == 2) {
				startDistance = distance(event);
				startAngle = angle(event);
				if (touched instanceof ImageSticker) {
					startScale = ((ImageSticker) touched).getScale();
					startRotation = ((ImageSticker) touched).getAngle();
				} else if (touched instanceof StickerItem) {
					startScale = ((StickerItem) touched).getZoom();
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() >= 2 && startDistance > 0) {
				// Example: fingers 100 px apart at start and 150 px now give factor 1.5, so a
				// start scale of 2 becomes 3; if the finger line turns from 30° to 75°, the
				// sticker turns by 45°.
				float factor = distance(event) / startDistance;
				if (touched instanceof ImageSticker) {
					((ImageSticker) touched).setScale(startScale * factor);
					((ImageSticker) touched).setAngle(startRotation + angle(event) - startAngle);
				} else if (touched instanceof StickerItem && resizeMode) {
					((StickerItem) touched).setZoom(startScale * factor);
				}
			} else if (event.getPointerCount() == 1) {
				// Long press is cancelled by total movement from the down point, not by one step,
				// so a slow drift still counts once it passes slop.
				if (Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext())
						.getScaledTouchSlop()) {
					removeCallbacks(longPress);
				}
				if (touched instanceof ImageSticker) {
					((ImageSticker) touched).move(x - lastX, y - lastY);
				} else if (touched instanceof StickerItem && resizeMode) {
					((StickerItem) touched).pan(x - lastX, y - lastY);
				}
				// Deltas are applied per event, so last* must advance every time, or the same
				// movement would be applied again.
				lastX = x;
				lastY = y;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Zero start distance turns off pinch handling until a new second finger lands.
			startDistance = 0;
			// last* jumps to the finger that stays (index 1 if index 0 lifted, else index 0), so
			// the next one-finger move has no jump.
			lastX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
			lastY = event.getY(event.getActionIndex() == 0 ? 1 : 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(longPress);
			startDistance = 0;
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}

	/**
	 * Pointers 0 and 1 are read, so this needs at least two pointers in the event.
	 */
	private static float distance(MotionEvent event) {
		return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
	}

	/**
	 * atan2 gives an angle in (-180, 180] degrees, with y growing downward as on screen.
	 */
	private static float angle(MotionEvent event) {
		return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1)
				- event.getX(0)));
	}

	/** The topmost sticker under (x, y), else the grid cell, else null. */
	private Object findTargetAt(float x, float y) {
		// Stickers are checked before cells, so a sticker over a cell always wins the touch.
		for (int i = stickers.size() - 1; i >= 0; i--) {
			if (stickers.get(i).contains(x, y)) {
				return stickers.get(i);
			}
		}
		for (StickerItem item : images) {
			if (item.contains(x, y)) {
				return item;
			}
		}
		return null;
	}

	/** A fresh stroke of the brush's style, carrying its settings in the draw colour. */
	private DrawingObject newStroke() {
		// With no brush set, freehand gestures make no stroke and draw nothing.
		if (brush == null) {
			return null;
		}
		DrawingObject stroke;
		switch (brush.getStyle()) {
		case BrushStyle.MARKER: stroke = new MarkerBrush(); break;
		case BrushStyle.PENCIL: stroke = new PencilBrush(); break;
		case BrushStyle.HIGHLIGHTER: stroke = new HighlighterBrush(); break;
		// Pattern and texture strokes take the view size, so they should be made after layout,
		// when getWidth and getHeight are non-zero.
		case BrushStyle.PATTERN: stroke = new PatternBrush(getWidth(), getHeight()); break;
		case BrushStyle.TEXTURE: stroke = new TextureBrush(getWidth(), getHeight()); break;
		case BrushStyle.DOTTED: stroke = new DottedBrush(); break;
		case BrushStyle.LINE: stroke = new LineBrush(); break;
		case BrushStyle.DASHED: stroke = new DashedBrush(); break;
		case BrushStyle.CALLIGRAPHY: stroke = new CalligraphyBrush(); break;
		case BrushStyle.SKETCH: stroke = new SketchBrush(); break;
		case BrushStyle.CRAYON: stroke = new CrayonBrush(); break;
		case BrushStyle.CHALK: stroke = new ChalkBrush(); break;
		case BrushStyle.GLOW: stroke = new GlowBrush(); break;
		case BrushStyle.NEON: stroke = new NeonBrush(); break;
		case BrushStyle.BLUR: stroke = new BlurBrush(); break;
		case BrushStyle.SHADOW: stroke = new ShadowBrush(); break;
		case BrushStyle.STAMP: stroke = new StampBrush(getContext()); break;
		// Any style not listed falls back to a pen stroke.
		default: stroke = new PenBrush(); break;
		}
		// The colour comes from drawColor, not from the brush, so setDrawColor can override the
		// brush's own colour.
		stroke.setColor(drawColor);
		stroke.setSize(brush.getSize());
		stroke.setSpacing(brush.getSpacing());
		stroke.setSoftness(brush.getSoftness());
		stroke.setAlpha(brush.getAlpha());
		return stroke;
	}

	/** The brush new strokes copy; its colour becomes the draw colour. */
	public void setDrawingObject(Object object) {
		brush = (DrawingObject) object;
		// Later setDrawColor calls override this colour until another brush is set.
		drawColor = brush.getColor();
	}

	public void setDrawColor(int color) {
		drawColor = color;
	}

	public void setFreeHandDrawMode(boolean freeHand) {
		freeHandMode = freeHand;
	}

	/** Moves the newest stroke to the redo list. */
	public void onClickUndo() {
		// Does nothing when there is nothing to undo; redo does the same when its list is empty.
		if (strokes.size() > 0) {
			redoStrokes.add(strokes.remove(strokes.size() - 1));
			invalidate();
		}
	}

	public void onClickRedo() {
		if (redoStrokes.size() > 0) {
			strokes.add(redoStrokes.remove(redoStrokes.size() - 1));
			invalidate();
		}
	}

	/**
	 * An overload, not the View listener: it gets both selection and long-press callbacks.
	 */
	public void setOnLongClickListener(OnCurrentSelectionListener listener) {
		this.listener = listener;
	}

	/**
	 * Does not invalidate, so outlines stay on screen until the next redraw.
	 */
	public void clearSelection() {
		for (StickerItem item : images) {
			item.setSelected(false);
		}
		for (ImageSticker sticker : stickers) {
			sticker.setSelected(false);
		}
	}

	public void setResizeMode(boolean resizeMode) {
		this.resizeMode = resizeMode;
	}

	/** The texture, repeated over the frame from its top left corner. */
	public void setTexture(Bitmap texture) {
		// Repeat tiling in both directions fills any frame size with copies of the texture.
		BitmapShader shader = new BitmapShader(texture, Shader.TileMode.REPEAT,
				Shader.TileMode.REPEAT);
		// The frame rect must already be set for this offset, otherwise tiles start at the view's
		// corner and the pattern will not line up with the frame.
		if (frameClipRect != null) {
			Matrix matrix = new Matrix();
			matrix.setTranslate(frameClipRect.left, frameClipRect.top);
			shader.setLocalMatrix(matrix);
		}
		texturePaint.setShader(shader);
	}

	public void setFrameClipRect(RectF rect) {
		// The rect is kept by reference, so later changes to it move the clip on the next draw.
		frameClipRect = rect;
	}

	/** The corner radius every cell has at least. */
	public void setCornerRadius(int radius) {
		cornerRadius = radius;
	}

	public int getCornerRadius() {
		return cornerRadius;
	}

	/** The padding every cell has at least. */
	public void setBlockPadding(int padding) {
		blockPadding = padding;
	}

	public int getBlockPadding() {
		return blockPadding;
	}

	/** Zooms the selected cell's photo, or every photo when no cell is selected. */
	public void setScaleFactor(float factor) {
		boolean anySelected = false;
		// Every selected cell is zoomed, not just the first one found.
		for (StickerItem item : images) {
			if (item.isSelected()) {
				item.setZoom(factor);
				anySelected = true;
			}
		}
		if (!anySelected) {
			for (StickerItem item : images) {
				item.setZoom(factor);
			}
		}
	}

	public boolean is3DEnabled() {
		return threeDEnabled;
	}

	public void set3DEnabled(boolean enabled) {
		threeDEnabled = enabled;
		invalidate();
	}

	public List<StickerItem> getImages() {
		// The live list is returned, so changes made through it show on the next draw.
		return images;
	}

	/** Starts a new list, so a list got before stays as it was. */
	public void clearImages() {
		images = new ArrayList<StickerItem>();
	}

	public void addImage(StickerItem item) {
		images.add(item);
	}

	/** Places the newest grid photo in its cell. */
	public void loadImage(Context context, boolean fill, int[] center, RectF frame) {
		// Works on the last added cell, so addImage must come first; an empty list throws
		// IndexOutOfBoundsException.
		images.get(images.size() - 1).load(fill, center, frame);
	}

	public void addSticker(ImageSticker sticker) {
		stickers.add(sticker);
	}

	/** Places the newest sticker at center; with fit, no wider than half the view. */
	public void loadSticker(Context context, boolean fit, int[] center) {
		// The view width is 0 before layout, so calling this too early gives the fit limit no real
		// size.
		stickers.get(stickers.size() - 1).load(fit, center, getWidth());
	}

	public void deleteObject(Object object) {
		// Only stickers are removed; any other object leaves the lists unchanged.
		stickers.remove(object);
	}
}
