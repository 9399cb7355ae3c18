/*
 * Tracks one touch stream at a time and reports edits through Callback. At each down, and each
 * time a finger is added or lifted, it takes a snapshot of the touch (start) and of the target's
 * state (startShape). Every move then builds a fresh ShapeCallback from that snapshot plus the
 * finger motion since it, so edits are not added on top of earlier moves. The target is chosen
 * once at ACTION_DOWN and kept until up or cancel.
 */
package com.prileNex.CamerahD.app.threedmirrors.mirror;

import android.view.MotionEvent;

import com.prileNex.CamerahD.app.threedmirrors.mirror.ShapeTarget.ShapeCallback;

/**
 * Turns touches into edits of the target under the finger: one finger drags it, two fingers
 * drag, pinch-scale and rotate it, and a touch that ends where it began is a tap.
 */
public class TouchController {

	/** How far, in pixels, a finger may wander and the touch still be a tap. */
	private static final float TAP_SLOP = 10f;

	private final Callback callback;
	/**
	 * current is the event being handled now; start and startShape are the base of the present
	 * step, reset whenever the finger count changes.
	 */
	private final TouchInfo current = new TouchInfo();
	private final TouchInfo start = new TouchInfo();
	private final ShapeCallback startShape = new ShapeCallback();
	/**
	 * The target found at ACTION_DOWN, or null; it is held as Object, so only the Callback knows
	 * its type.
	 */
	private Object target;
	private boolean moved;
	private float downX, downY;

	public TouchController(Callback callback) {
		this.callback = callback;
	}

	public boolean handleTouch(MotionEvent event) {
		// current is refreshed before the switch, so every case, and the callback, see the fingers
		// as they are after this event.
		current.set(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = current.getX();
			downY = current.getY();
			moved = false;
			target = callback.findTargetAt(current);
			startStep();
			// Called even when findTargetAt returned null, with null as the target.
			callback.moveTarget(target, current);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// A second finger makes it a gesture, not a tap; the edit goes on from here.
			moved = true;
			// Taking a new base keeps the centre from jumping: with two fingers getX is their
			// midpoint, which is not where the single finger was.
			startStep();
			break;
		case MotionEvent.ACTION_MOVE:
			// Example: a finger drifting 6 px right and 6 px down has moved about 8.5 px and is
			// still a tap; 8 px each way is about 11.3 px and ends the tap.
			if (Math.hypot(current.getX() - downX, current.getY() - downY) > TAP_SLOP)
				moved = true;
			// The result of applyTargetEdit is ignored; the base is not changed, so the next move
			// is still measured from the same start.
			if (moved && target != null)
				callback.applyTargetEdit(target, nextShape(), current);
			break;
		case MotionEvent.ACTION_UP:
			if (!moved)
				callback.notifyTap(target, current);
			target = null;
			// Passing null tells the view that the touch has ended.
			callback.moveTarget(null, current);
			break;
		case MotionEvent.ACTION_CANCEL:
			target = null;
			callback.moveTarget(null, current);
			break;
		}
		return true;
	}

	/** Takes the touch and the target's state as the base the next moves are measured from. */
	private void startStep() {
		start.update(current);
		if (target != null)
			callback.reportTargetState(target, startShape);
	}

	private ShapeCallback nextShape() {
		float scale = startShape.getScale(), scaleX = startShape.getScaleX(), scaleY = startShape.getScaleY();
		float angle = startShape.getAngle();
		// Scale and angle change only while both the base and the current touch have two fingers;
		// otherwise only the centre moves.
		if (current.getPointerCount() == 2 && start.getPointerCount() == 2) {
			float[] now = spread(current), then = spread(start);
			// Uniform scale wins when both scale flags are on. Example: fingers 100 px apart at
			// the base and 150 px apart now give a factor of 1.5 for scale, scaleX and scaleY.
			if (startShape.isScaleOn() && then[0] > 0) {
				float factor = now[0] / then[0];
				scale *= factor;
				scaleX *= factor;
				scaleY *= factor;
			} else if (startShape.isScaleXYOn() && then[1] > 0 && then[2] > 0) {
				scaleX *= now[1] / then[1];
				scaleY *= now[2] / then[2];
				scale = (scaleX + scaleY) / 2f;
			}
			// atan2 gives radians, the same unit as getAngle and BitmapSticker's angle.
			if (startShape.isAngleOn())
				angle += now[3] - then[3];
		}
		ShapeCallback shape = new ShapeCallback();
		// The centre moves by the same amount as the fingers' midpoint (or the single finger) has
		// moved since the base.
		shape.onShape(startShape.getCenterX() + current.getX() - start.getX(),
				startShape.getCenterY() + current.getY() - start.getY(),
				startShape.isScaleOn(), scale, startShape.isScaleXYOn(), scaleX, scaleY,
				startShape.isAngleOn(), angle);
		return shape;
	}

	/** The distance between two fingers, its x and y parts and its angle. */
	private static float[] spread(TouchInfo info) {
		float dx = info.getXs()[1] - info.getXs()[0];
		float dy = info.getYs()[1] - info.getYs()[0];
		return new float[] { (float) Math.hypot(dx, dy), Math.abs(dx), Math.abs(dy), (float) Math.atan2(dy, dx) };
	}

	/**
	 * What the controller asks of the view whose targets it moves.
	 */
	public interface Callback {

		Object findTargetAt(TouchInfo touchInfo);

		/** A touch began on target (null: on nothing) or ended (target null). */
		void moveTarget(Object target, TouchInfo touchInfo);

		void reportTargetState(Object target, ShapeCallback shape);

		boolean applyTargetEdit(Object target, ShapeCallback shape, TouchInfo touchInfo);

		void notifyTap(Object target, TouchInfo touchInfo);
	}

	/**
	 * Up to two fingers of a touch: their positions and sizes.
	 */
	public static class TouchInfo {

		private boolean active;
		private int pointerCount;
		private float[] xs = new float[2], ys = new float[2], radii = new float[2];

		/** Reads the fingers still down after event. */
		void set(MotionEvent event) {
			int action = event.getActionMasked();
			// On ACTION_POINTER_UP the lifted finger is still in the event, so its index is
			// skipped; pointers after the second are ignored.
			int lifted = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
			pointerCount = 0;
			for (int i = 0; i < event.getPointerCount() && pointerCount < 2; i++) {
				if (i == lifted)
					continue;
				xs[pointerCount] = event.getX(i);
				ys[pointerCount] = event.getY(i);
				radii[pointerCount] = event.getSize(i);
				pointerCount++;
			}
			// False only for the final up or a cancel.
			active = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
		}

		public void update(TouchInfo other) {
			active = other.active;
			pointerCount = other.pointerCount;
			// The arrays are cloned because set writes into them in place; sharing them would let
			// start change whenever current is refilled.
			xs = other.xs.clone();
			ys = other.ys.clone();
			radii = other.radii.clone();
		}

		public boolean isActive() {
			return active;
		}

		/** The x of the finger, or the midpoint of two. */
		public float getX() {
			return pointerCount == 2 ? (xs[0] + xs[1]) / 2f : xs[0];
		}

		public float getY() {
			return pointerCount == 2 ? (ys[0] + ys[1]) / 2f : ys[0];
		}

		public float[] getXs() {
			return xs;
		}

		public float[] getYs() {
			return ys;
		}

		public float[] getRadii() {
			return radii;
		}

		public int getPointerCount() {
			return pointerCount;
		}
	}
}
