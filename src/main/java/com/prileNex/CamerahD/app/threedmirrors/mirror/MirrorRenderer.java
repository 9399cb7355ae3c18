/*
 * Renders a photo into a mirror layout in two passes. First the photo, scaled to cover the bounds
 * and shifted by the drag, is clipped to the background shape or to the bounds. Then the same
 * photo is drawn into every other path in pathList through a flip matrix, at the stored opacity.
 * reflection chooses that flip from the kind, the side, the four-way quarter and the axis. onTouch
 * adds up drag offsets that the next draw uses; after release, draw does nothing.
 */
package com.prileNex.CamerahD.app.threedmirrors.mirror;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.km.paths.PathSegment;
import com.prileNex.CamerahD.app.threedmirrors.mirror.MirrorModes.FourMirrorMode;
import com.prileNex.CamerahD.app.threedmirrors.mirror.MirrorTypes.MirrorSide;

import java.util.List;

/**
 * Draws the photo into a mirror's path segments: the background segment shows the photo, every
 * other segment its reflection, at the opacity stored in MirrorPreferences. The photo fills the
 * bounds and a drag moves it.
 */
public class MirrorRenderer {

	public enum MirrorKind {
		/** Each segment mirrors the photo about its edge on the MirrorSide. */
		MIRROR_TYPE_TWO,
		/** Each segment shows the photo reflected into its quarter from the FourMirrorMode quarter. */
		MIRROR_TYPE_FOUR,
		/** As MIRROR_TYPE_TWO, and also upside down. */
		MIRROR_TYPE_TWO_TILD
	}

	private Bitmap bitmap;
	private MirrorKind kind;
	private PathSegment clipShape;
	private List<Path> pathList;
	private RectF bounds;
	private MirrorSide mirrorSide = MirrorSide.LEFT_MIRROR;
	private FourMirrorMode fourMirrorMode = FourMirrorMode.TOP_LEFT;
	private ReflectionType reflectionType = ReflectionType.HORIZONTAL;
	/** Opacity of the reflections in percent. */
	private int effect;
	/**
	 * offsetX/Y hold the total drag in pixels; lastX/Y hold the previous touch point that the next
	 * move is measured from.
	 */
	private float offsetX, offsetY, lastX, lastY;
	private Paint reflectionPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public MirrorRenderer(Context context, Bitmap bitmap, MirrorKind kind, int width, int height, PathSegment clipShape) {
		this.bitmap = bitmap;
		this.kind = kind;
		this.clipShape = clipShape;
		bounds = new RectF(0, 0, width, height);
		// The opacity is read only once, here; later changes to the stored value reach this
		// renderer only through setEffect.
		effect = MirrorPreferences.getValue(context);
	}

	public void draw(Canvas canvas) {
		if (bitmap == null || bitmap.isRecycled())
			return;
		// The photo covers the bounds, centred, moved by the drag.
		float scale = Math.max(bounds.width() / bitmap.getWidth(), bounds.height() / bitmap.getHeight());
		// Example: 1000x500 bounds and a 500x500 photo give scale max(2, 1) = 2, so the photo
		// becomes 1000x1000 and is shifted up 250 px to centre it.
		float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
		RectF photo = new RectF(0, 0, w, h);
		photo.offset(bounds.centerX() - w / 2f + offsetX, bounds.centerY() - h / 2f + offsetY);

		canvas.save();
		if (clipShape != null)
			canvas.clipPath(clipShape.getPath());
		else
			canvas.clipRect(bounds);
		canvas.drawBitmap(bitmap, null, photo, null);
		canvas.restore();

		// Without a path list only the plain photo is drawn; setPathList must be called before
		// reflections appear.
		if (pathList == null)
			return;
		// Turns percent into a 0 to 255 alpha by integer division: 100 gives 255 and 50 gives 127.
		reflectionPaint.setAlpha(effect * 255 / 100);
		for (Path path : pathList) {
			// The background segment is matched by reference, so it is skipped only when pathList
			// holds the very Path object that clipShape returns.
			if (clipShape != null && path == clipShape.getPath())
				continue;
			canvas.save();
			canvas.clipPath(path);
			// The clip is set before concat, so the clip stays in screen space while the photo is
			// drawn flipped.
			canvas.concat(reflection(path));
			canvas.drawBitmap(bitmap, null, photo, reflectionPaint);
			canvas.restore();
		}
	}

	/**
	 * The flip that shows the reflection in the segment path.
	 */
	private Matrix reflection(Path path) {
		RectF segment = new RectF();
		path.computeBounds(segment, true);
		Matrix matrix = new Matrix();
		if (kind == MirrorKind.MIRROR_TYPE_FOUR) {
			boolean keptLeft = fourMirrorMode == FourMirrorMode.TOP_LEFT || fourMirrorMode == FourMirrorMode.BOTTOM_LEFT;
			boolean keptTop = fourMirrorMode == FourMirrorMode.TOP_LEFT || fourMirrorMode == FourMirrorMode.TOP_RIGHT;
			// A segment on the same side of the centre as the kept quarter keeps that axis (1);
			// otherwise it is flipped about the bounds' centre. With TOP_LEFT, a bottom-right
			// segment gets (-1, -1).
			float flipX = (segment.centerX() < bounds.centerX()) == keptLeft ? 1 : -1;
			float flipY = (segment.centerY() < bounds.centerY()) == keptTop ? 1 : -1;
			matrix.setScale(flipX, flipY, bounds.centerX(), bounds.centerY());
			return matrix;
		}
		boolean left = mirrorSide == MirrorSide.LEFT_MIRROR;
		// HORIZONTAL flips about the segment's left edge (LEFT_MIRROR) or right edge; VERTICAL
		// flips about its top edge (LEFT_MIRROR) or bottom edge.
		if (reflectionType == ReflectionType.HORIZONTAL)
			matrix.setScale(-1, 1, left ? segment.left : segment.right, 0);
		else
			matrix.setScale(1, -1, 0, left ? segment.top : segment.bottom);
		// postScale comes after the mirror flip, turning the result 180 degrees about the
		// segment's centre.
		if (kind == MirrorKind.MIRROR_TYPE_TWO_TILD)
			matrix.postScale(-1, -1, segment.centerX(), segment.centerY());
		return matrix;
	}

	/**
	 * Drags the photo under the mirror.
	 */
	public void onTouch(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only the first pointer's coordinates are read, so other fingers do not affect the
			// drag.
			offsetX += event.getX() - lastX;
			offsetY += event.getY() - lastY;
			lastX = event.getX();
			lastY = event.getY();
			break;
		}
	}

	public void release() {
		if (bitmap != null && !bitmap.isRecycled())
			bitmap.recycle();
		// The field is cleared after recycling, so draw returns early and a second release does
		// nothing.
		bitmap = null;
	}

	public void setPathList(List<Path> pathList) {
		this.pathList = pathList;
	}

	public void setBounds(RectF bounds) {
		// A copy is kept, so later changes to the caller's RectF do not move the mirror.
		this.bounds = new RectF(bounds);
	}

	public void setClipShape(PathSegment clipShape) {
		this.clipShape = clipShape;
	}

	public void setMirrorSide(MirrorSide side) {
		mirrorSide = side;
	}

	public MirrorSide getMirrorSide() {
		return mirrorSide;
	}

	public void setFourMirrorMode(FourMirrorMode mode) {
		fourMirrorMode = mode;
	}

	public FourMirrorMode getFourMirrorMode() {
		return fourMirrorMode;
	}

	public MirrorKind getMirrorKind() {
		return kind;
	}

	public void setMirrorKind(MirrorKind kind) {
		this.kind = kind;
	}

	public void setReflectionType(ReflectionType reflectionType) {
		this.reflectionType = reflectionType;
	}

	public ReflectionType getReflectionType() {
		return reflectionType;
	}

	public int getEffect() {
		return effect;
	}

	public void setEffect(int effect) {
		this.effect = effect;
	}
}
