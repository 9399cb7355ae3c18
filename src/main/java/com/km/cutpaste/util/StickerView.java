/*
 * A custom view holding a list of StickerImage photos under a frame bitmap. fitFrame sets
 * frameBounds whenever the frame or the view size changes; drawContent clips the photos to that
 * rectangle and paints the frame on top, and is shared by onDraw and getTextureBitmap so the
 * exported picture matches the screen. Touches go either to traceOutline in cut mode or, in paste
 * mode, to the scale and gesture detectors plus a drag handler, which share the selected image and
 * the last pointer position. Deletion is handed to the listener together with this view, whose
 * removeImage completes it.
 */
package com.km.cutpaste.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.km.cutpaste.util.sticker.image.StickerImage;
import com.km.cutpaste.util.sticker.image.listener.StickerRemoveListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The cut-paste canvas: the photos placed by the user, drawn under the frame overlay (the shape
 * bitmap), which is fitted into the view at frameBounds. In paste mode a finger drags a photo,
 * two fingers resize it and a long press asks to delete it. In cut mode the finger draws an
 * outline that is reported to the listener.
 */
public class StickerView extends View implements StickerRemoveListener {

	/**
	 * Hears the requests and outlines made on the canvas.
	 */
	public interface OnActionListener {
		/**
		 * token is the long-pressed StickerImage; passing this view lets the receiver call
		 * removeImage with the same token when it decides to delete.
		 */
		void onStickerDeleteRequest(Object token, StickerRemoveListener stickerRemoveListener);

		/**
		 * Called when a cut-mode stroke lifts; fromBound is a copy of frameBounds, while
		 * resizedPath and list are this view's own path and points in view coordinates, which the
		 * next stroke resets.
		 */
		void onStickerPathChanged(RectF fromBound, Path resizedPath, List<Point> list);
	}

	/** Where the shape bitmap is drawn, in view coordinates. */
	public RectF frameBounds = new RectF();

	/**
	 * Drawing order: later entries are drawn above earlier ones, and imageAt searches from the end
	 * so the topmost wins.
	 */
	private final List<StickerImage> images = new ArrayList<StickerImage>();
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
	private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path cutPath = new Path();
	/**
	 * The touch positions of the current stroke, truncated to whole pixels, one per event
	 * including the down and the up.
	 */
	private final List<Point> cutPoints = new ArrayList<Point>();
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;
	private Bitmap shapeBitmap;
	private boolean cutMode;
	private OnActionListener listener;
	/**
	 * The image the current gesture moves or scales; cleared when that image is removed.
	 */
	private StickerImage selected;
	/**
	 * lastX and lastY hold the pointer position of the previous event, the base for drag deltas.
	 */
	private float lastX;
	private float lastY;

	public StickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pathPaint.setStyle(Paint.Style.STROKE);
		pathPaint.setStrokeWidth(4);
		pathPaint.setColor(0xFFFF4081);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public void onLongPress(MotionEvent e) {
				// Nothing happens when no image lies under the finger or no listener is set.
				StickerImage image = imageAt(e.getX(), e.getY());
				if (image != null && listener != null) {
					listener.onStickerDeleteRequest(image, StickerView.this);
				}
			}
		});
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						if (selected != null) {
							// The scale factor is relative to the previous scale event, so
							// applying it to the current bounds each time accumulates the pinch.
							selected.scaleBy(detector.getScaleFactor());
							invalidate();
						}
						return true;
					}
				});
	}

	public void setOnActionListener(OnActionListener listener) {
		this.listener = listener;
	}

	public void setMode(boolean isCut) {
		cutMode = isCut;
	}

	public void setShapeBitmap(Bitmap bitmap) {
		shapeBitmap = bitmap;
		// If the view has no size yet, fitFrame returns early and onSizeChanged fits the frame
		// later.
		fitFrame();
	}

	/**
	 * Puts every photo at rect, unmirrored unless flipped says so.
	 */
	public void positionImages(Context context, boolean flipped, RectF rect) {
		for (StickerImage image : images) {
			// Every photo gets the same rectangle, so they end up stacked on each other.
			image.setPosition(rect, flipped);
		}
	}

	public void addImage(StickerImage image) {
		images.add(image);
		invalidate();
	}

	@Override
	public void removeImage(Object token) {
		// An unknown token leaves the list unchanged.
		images.remove(token);
		if (selected == token) {
			selected = null;
		}
		invalidate();
	}

	public void removeAllImages() {
		images.clear();
		selected = null;
		invalidate();
	}

	public boolean hasStickers() {
		return !images.isEmpty();
	}

	public void flip() {
		for (StickerImage image : images) {
			image.flip();
		}
		invalidate();
	}

	/**
	 * The canvas content at the frame's own pixel size (the view's size when no frame is set).
	 */
	public Bitmap getTextureBitmap() {
		RectF area = shapeBitmap != null ? frameBounds : new RectF(0, 0, getWidth(), getHeight());
		// The ratio of the frame's pixel width to its on-screen width: a 600-pixel frame shown 300
		// wide gives 2, so a 300x400 frameBounds becomes a 600x800 texture. The height uses the
		// same scale because fitFrame keeps the aspect ratio.
		float scale = shapeBitmap != null ? shapeBitmap.getWidth() / area.width() : 1;
		Bitmap texture = Bitmap.createBitmap(Math.round(area.width() * scale),
				Math.round(area.height() * scale), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(texture);
		canvas.scale(scale, scale);
		// Scaling then translating maps frameBounds' top-left to the texture origin.
		canvas.translate(-area.left, -area.top);
		drawContent(canvas);
		return texture;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitFrame();
	}

	/** Fits the shape bitmap inside the view, centred, keeping its aspect ratio. */
	private void fitFrame() {
		if (shapeBitmap == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// The smaller ratio fits both sides: a 300x400 frame in a 1080x1920 view gives min(3.6,
		// 4.8) = 3.6, so 1080x1440, placed 240 pixels down.
		float scale = Math.min(getWidth() * 1f / shapeBitmap.getWidth(),
				getHeight() * 1f / shapeBitmap.getHeight());
		float width = shapeBitmap.getWidth() * scale;
		float height = shapeBitmap.getHeight() * scale;
		frameBounds.set((getWidth() - width) / 2, (getHeight() - height) / 2,
				(getWidth() + width) / 2, (getHeight() + height) / 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawContent(canvas);
		// The outline is drawn only on screen, never into getTextureBitmap's result.
		if (cutMode) {
			canvas.drawPath(cutPath, pathPaint);
		}
	}

	/** The photos, kept inside the frame, then the frame over them. */
	private void drawContent(Canvas canvas) {
		// save and restore keep the clip to the photos, so the frame drawn afterwards is not
		// clipped.
		canvas.save();
		if (shapeBitmap != null) {
			canvas.clipRect(frameBounds);
		}
		for (StickerImage image : images) {
			image.draw(canvas);
		}
		canvas.restore();
		if (shapeBitmap != null) {
			canvas.drawBitmap(shapeBitmap, null, frameBounds, paint);
		}
	}

	private StickerImage imageAt(float x, float y) {
		for (int i = images.size() - 1; i >= 0; i--) {
			if (images.get(i).contains(x, y)) {
				return images.get(i);
			}
		}
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		if (cutMode) {
			traceOutline(event.getActionMasked(), x, y);
			return true;
		}
		// Both detectors see every event before the drag handling, so pinch and long press work
		// alongside dragging.
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// The photo under the finger, else the top one, follows the gesture.
				selected = imageAt(x, y);
				if (selected == null && !images.isEmpty()) {
					selected = images.get(images.size() - 1);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Dragging only with one pointer keeps a pinch from also moving the photo.
				if (selected != null && event.getPointerCount() == 1) {
					selected.moveBy(x - lastX, y - lastY);
					invalidate();
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// Carry on from the finger that stays down.
				int index = event.getActionIndex() == 0 ? 1 : 0;
				x = event.getX(index);
				y = event.getY(index);
				break;
		}
		// Updated on every event, including the down, so the first move's delta starts from where
		// the finger landed.
		lastX = x;
		lastY = y;
		return true;
	}

	private void traceOutline(int action, float x, float y) {
		if (action == MotionEvent.ACTION_DOWN) {
			cutPath.reset();
			cutPoints.clear();
			// Each down starts a fresh stroke, dropping the earlier outline and its points.
			cutPath.moveTo(x, y);
		} else {
			cutPath.lineTo(x, y);
		}
		cutPoints.add(new Point((int) x, (int) y));
		if (action == MotionEvent.ACTION_UP) {
			// Closing joins the last point back to the first so the outline encloses an area.
			cutPath.close();
			if (listener != null) {
				listener.onStickerPathChanged(new RectF(frameBounds), cutPath, cutPoints);
			}
		}
		invalidate();
	}
}
