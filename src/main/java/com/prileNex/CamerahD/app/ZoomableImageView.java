/*
 * Draws its drawable itself at one uniform scale plus a translation and never uses ImageView's own
 * drawing. resetZoom picks the scale that covers the view. moveTo clamps a target offset so that
 * no gap shows. onDraw then moves linearly from the position shown to that target over duration
 * and redraws until it arrives.
 */
package com.prileNex.CamerahD.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that zooms its picture to fill the view and pans it, animated, never past the
 * picture's edges.
 */
public class ZoomableImageView extends ImageView {
	/**
	 * Milliseconds an animated reset takes.
	 */
	private static final float RESET_DURATION = 300;

	private float scale = 1f;
	// The translation shown now, and the move in progress: from, to, start time and length.
	private float x, y;
	private float fromX, fromY, toX, toY;
	private long startTime;
	private float duration;

	public ZoomableImageView(Context context) {
		super(context);
	}

	public ZoomableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetZoom(false, true, true);
	}

	/**
	 * Zooms back to the scale at which the picture just fills the view, centring it on the axes
	 * asked for, animated or at once.
	 */
	public void resetZoom(boolean animate, boolean centerHorizontal, boolean centerVertical) {
		Drawable d = getDrawable();
		// The larger ratio covers the view: a 1000 x 1000 picture in a 1080 x 1920 view gets 1.92,
		// so it is 1920 wide and centred at x -420.
		scale = Math.max((float) getWidth() / d.getIntrinsicWidth(),
				(float) getHeight() / d.getIntrinsicHeight());
		// An axis that is not centred keeps its last target.
		moveTo(centerHorizontal ? (getWidth() - d.getIntrinsicWidth() * scale) / 2 : toX,
				centerVertical ? (getHeight() - d.getIntrinsicHeight() * scale) / 2 : toY,
				animate ? RESET_DURATION : 0);
	}

	/**
	 * Moves the picture by dx, dy of its own pixels over durationMs, stopping at its edges. A new
	 * call takes over from wherever the last move has got to.
	 */
	public void panBy(float dx, float dy, float durationMs) {
		// Adds to the target rather than the shown position, so quick pans accumulate.
		moveTo(toX + dx * scale, toY + dy * scale, durationMs);
	}

	private void moveTo(float tx, float ty, float durationMs) {
		Drawable d = getDrawable();
		fromX = x;
		fromY = y;
		// Keeps the offset between view minus picture size and 0; in the example above x stays
		// within -840 to 0.
		toX = Math.max(getWidth() - d.getIntrinsicWidth() * scale, Math.min(0, tx));
		toY = Math.max(getHeight() - d.getIntrinsicHeight() * scale, Math.min(0, ty));
		startTime = SystemClock.uptimeMillis();
		duration = durationMs;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		// A zero duration gives t = 1, a jump straight to the target.
		float t = duration > 0 ? Math.min(1f, (SystemClock.uptimeMillis() - startTime) / duration) : 1f;
		x = fromX + (toX - fromX) * t;
		y = fromY + (toY - fromY) * t;
		canvas.save();
		canvas.translate(x, y);
		canvas.scale(scale, scale);
		d.draw(canvas);
		canvas.restore();
		if (t < 1f) {
			invalidate();
		}
	}
}
