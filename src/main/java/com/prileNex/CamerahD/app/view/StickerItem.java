/*
 * Draws one collage cell. Its corner points give a polygon that is inset by the padding and
 * rounded at each corner, and the photo is drawn clipped to that shape. load records the centre,
 * frame and fill mode, and draw works out the photo's scale from them each time. Zoom and pan are
 * then applied, with the pan stored as fractions of the frame, so the same transform suits a cell
 * of another size. Nothing is drawn before load is called, and contains tests the raw polygon, not
 * the inset shape.
 */
package com.prileNex.CamerahD.app.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * One photo of the collage grid, shown inside its cell's polygon. The photo covers the cell and
 * can be panned and zoomed inside it; the cell has its own corner radius and padding, drawn as at
 * least the collage-wide values.
 */
public class StickerItem {

	/** The edit state carried over when the grid changes: the cell's own padding. */
	public static class State {
		/**
		 * In dp; getShape multiplies it by the screen density.
		 */
		int padding;
	}

	private Bitmap bitmap;
	private String imagePath;
	private final float density;
	private List<ControlPoint> points = new ArrayList<ControlPoint>();
	private float cornerRadius;
	/**
	 * setState keeps the caller's object, not a copy, so setPadding then changes that same State.
	 */
	private State state = new State();
	private float zoom = 1, panX, panY;
	private boolean selected;
	private boolean loadFill = true;
	private int[] loadCenter;
	private RectF loadFrame;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	public StickerItem(Bitmap bitmap, Resources res) {
		this.bitmap = bitmap;
		this.density = res.getDisplayMetrics().density;
	}

	/**
	 * Sets the cell's polygon. The points come already scaled into view pixels; gridWidth and
	 * gridHeight name the space the grid files are written in.
	 */
	public void setControlPoints(Resources res, List<ControlPoint> points,
			int gridWidth, int gridHeight) {
		this.points = points;
	}

	/** The photo covers its cell. */
	public boolean getLoadMode() {
		return true;
	}

	public int[] getLoadCenter() {
		RectF frame = getLoadFrame();
		return new int[] { (int) frame.centerX(), (int) frame.centerY() };
	}

	/** The bounds of the cell. */
	public RectF getLoadFrame() {
		// Starts as an empty rectangle at the first point, so union grows it to the polygon's
		// bounding box; an empty points list makes get(0) throw.
		RectF frame = new RectF(points.get(0).x, points.get(0).y, points.get(0).x,
				points.get(0).y);
		for (ControlPoint p : points) {
			frame.union(p.x, p.y);
		}
		return frame;
	}

	/**
	 * Places the photo: centred on center, scaled to cover frame (fill) or to fit inside it.
	 */
	public void load(boolean fill, int[] center, RectF frame) {
		loadFill = fill;
		loadCenter = center;
		loadFrame = frame;
	}

	/** The cell's polygon shrunk by padding and rounded by the corner radius, in pixels. */
	Path getShape(int blockPadding, int blockCornerRadius) {
		// The larger of the cell's value and the collage's value wins, both in dp. Example: cell
		// padding 4, collage padding 8 and density 2 give 16 px.
		float pad = Math.max(state.padding, blockPadding) * density;
		float radius = Math.max(cornerRadius, blockCornerRadius) * density;
		List<float[]> inset = inset(pad);
		Path path = new Path();
		int n = inset.size();
		// Each corner v becomes a line to the point radius before v, then a quadratic curve with v
		// as its control point to the point radius after v; the next pass's lineTo draws the
		// straight edge between corners.
		for (int i = 0; i < n; i++) {
			float[] v = inset.get(i);
			float[] a = toward(v, inset.get((i + n - 1) % n), radius);
			float[] b = toward(v, inset.get((i + 1) % n), radius);
			if (i == 0) {
				path.moveTo(a[0], a[1]);
			} else {
				path.lineTo(a[0], a[1]);
			}
			path.quadTo(v[0], v[1], b[0], b[1]);
		}
		path.close();
		return path;
	}

	/** The point at distance r from v towards w, at most half way. */
	private static float[] toward(float[] v, float[] w, float r) {
		float len = (float) Math.hypot(w[0] - v[0], w[1] - v[1]);
		// Capping t at half the edge keeps the cuts of two neighbouring corners from crossing; a
		// zero-length edge returns v itself.
		float t = len == 0 ? 0 : Math.min(r / len, 0.5f);
		return new float[] { v[0] + (w[0] - v[0]) * t, v[1] + (w[1] - v[1]) * t };
	}

	/** The polygon with every edge moved inwards by pad. */
	private List<float[]> inset(float pad) {
		int n = points.size();
		float area = 0;
		// The shoelace sum gives twice the signed area; its sign gives the winding, and so which
		// side of each edge is inside.
		for (int i = 0; i < n; i++) {
			ControlPoint p = points.get(i), q = points.get((i + 1) % n);
			area += p.x * q.y - q.x * p.y;
		}
		float side = area > 0 ? 1 : -1;
		List<float[]> result = new ArrayList<float[]>();
		for (int i = 0; i < n; i++) {
			ControlPoint prev = points.get((i + n - 1) % n), p = points.get(i), next = points
					.get((i + 1) % n);
			// Example: the square (0,0), (10,0), (10,10), (0,10) has area sum 200 > 0; with pad 2,
			// corner (0,0) gets normals (2,0) and (0,2), and the moved edges meet at (2,2).
			float[] n1 = normal(prev, p, pad * side), n2 = normal(p, next, pad * side);
			// Where the two moved edges meet: prev+n1 + t*(p-prev) = p+n2 + u*(next-p).
			float d1x = p.x - prev.x, d1y = p.y - prev.y, d2x = next.x - p.x, d2y = next.y - p.y;
			float cross = d1x * d2y - d1y * d2x;
			float ax = prev.x + n1[0], ay = prev.y + n1[1];
			float bx = p.x + n2[0], by = p.y + n2[1];
			// Parallel edges have no single meeting point, so the moved start of the next edge is
			// used.
			if (cross == 0) {
				result.add(new float[] { bx, by });
			} else {
				float t = ((bx - ax) * d2y - (by - ay) * d2x) / cross;
				result.add(new float[] { ax + t * d1x, ay + t * d1y });
			}
		}
		return result;
	}

	/** The inward normal of edge a-b, pad long (for a counter-clockwise area sign). */
	private static float[] normal(ControlPoint a, ControlPoint b, float pad) {
		float dx = b.x - a.x, dy = b.y - a.y;
		float len = (float) Math.hypot(dx, dy);
		// A zero-length edge has no direction, so it adds no offset.
		if (len == 0) {
			return new float[] { 0, 0 };
		}
		return new float[] { -dy / len * pad, dx / len * pad };
	}

	/**
	 * Draws the photo clipped to the cell's shape; in 3D the cell casts a shadow and has a lit
	 * edge.
	 */
	void draw(Canvas canvas, int blockPadding, int blockCornerRadius, boolean threeD) {
		if (bitmap == null || loadFrame == null) {
			return;
		}
		Path shape = getShape(blockPadding, blockCornerRadius);
		// 6 dp, used as the shadow's offset and, halved, as the width of the edge line.
		float depth = 6 * density;
		if (threeD) {
			Path shadow = new Path(shape);
			// The shadow is drawn first, so the photo covers all of it except the part pushed down
			// and to the right.
			shadow.offset(depth, depth);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0x99000000);
			canvas.drawPath(shadow, paint);
		}
		float scaleX = loadFrame.width() / bitmap.getWidth();
		float scaleY = loadFrame.height() / bitmap.getHeight();
		// Fill takes the larger ratio and covers the frame; fit takes the smaller and lies inside
		// it. Example: a 400x200 frame and an 800x800 bitmap give 0.5 and 0.25, so fill uses 0.5
		// and fit 0.25, each times zoom.
		float scale = (loadFill ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY)) * zoom;
		Matrix matrix = new Matrix();
		matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
		matrix.postScale(scale, scale);
		// Example: panX 0.1 on a 400 px wide frame moves the photo 40 px to the right.
		matrix.postTranslate(loadCenter[0] + panX * loadFrame.width(), loadCenter[1] + panY
				* loadFrame.height());
		canvas.save();
		canvas.clipPath(shape);
		// The colour is reset because drawBitmap uses the paint's alpha, and in 3D the shadow left
		// the paint translucent.
		paint.setColor(Color.BLACK);
		canvas.drawBitmap(bitmap, matrix, paint);
		canvas.restore();
		if (threeD) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(depth / 2);
			paint.setColor(0x88FFFFFF);
			canvas.drawPath(shape, paint);
		}
	}

	/** Whether (x, y) lies inside the cell's polygon. */
	public boolean contains(float x, float y) {
		boolean inside = false;
		for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
			ControlPoint a = points.get(i), b = points.get(j);
			// Even-odd ray test: counts the edges a ray going right from the point crosses. The
			// first condition also keeps b.y - a.y from being zero in the division.
			if ((a.y > y) != (b.y > y) && x < (b.x - a.x) * (y - a.y) / (b.y - a.y) + a.x) {
				inside = !inside;
			}
		}
		return inside;
	}

	/** Moves the photo inside the cell by (dx, dy) pixels. */
	public void pan(float dx, float dy) {
		// Before load there is no frame to measure against, so the pan is ignored.
		if (loadFrame != null) {
			panX += dx / loadFrame.width();
			panY += dy / loadFrame.height();
		}
	}

	public float getZoom() {
		return zoom;
	}

	public void setZoom(float zoom) {
		this.zoom = zoom;
	}

	/** Zoom and pan, the pan as fractions of the cell's size, so they fit any cell. */
	public float[] getTransform() {
		return new float[] { zoom, panX, panY };
	}

	public void setTransform(float[] transform) {
		zoom = transform[0];
		panX = transform[1];
		panY = transform[2];
	}

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}

	public void setPadding(int padding) {
		state.padding = padding;
	}

	public float getCornerRadius() {
		return cornerRadius;
	}

	public void setCornerRadius(float cornerRadius) {
		this.cornerRadius = cornerRadius;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
