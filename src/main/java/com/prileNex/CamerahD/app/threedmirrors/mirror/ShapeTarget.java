/*
 * Gives a movable item a hit test and read access to its placement. ShapeCallback carries a
 * proposed placement between TouchController and the item: the controller fills one from the item,
 * derives a new one from the fingers, and the item's applyEdit decides whether to take it. The
 * three flags say which of uniform scale, separate x/y scale and angle a pinch may change.
 */
package com.prileNex.CamerahD.app.threedmirrors.mirror;

/**
 * Something on the mirror screen that the user can move, scale and rotate by touch.
 */
public abstract class ShapeTarget {

	public abstract boolean contains(float x, float y);

	public abstract float getCenterX();

	public abstract float getCenterY();

	public abstract float getScaleX();

	public abstract float getScaleY();

	/** The angle in radians. */
	public abstract float getRotation();

	/**
	 * A target's centre, scale and angle, and which of scale, scale x/y and angle may change.
	 */
	public static class ShapeCallback {

		private float centerX, centerY, scale, scaleX, scaleY, angle;
		private boolean scaleOn, scaleXYOn, angleOn;

		/**
		 * Overwrites every field, so one instance can be refilled at each gesture step.
		 */
		public void onShape(float centerX, float centerY, boolean scaleOn, float scale,
				boolean scaleXYOn, float scaleX, float scaleY, boolean angleOn, float angle) {
			this.centerX = centerX;
			this.centerY = centerY;
			this.scaleOn = scaleOn;
			this.scale = scale;
			this.scaleXYOn = scaleXYOn;
			this.scaleX = scaleX;
			this.scaleY = scaleY;
			this.angleOn = angleOn;
			this.angle = angle;
		}

		public float getCenterX() {
			return centerX;
		}

		public float getCenterY() {
			return centerY;
		}

		public float getScale() {
			return scale;
		}

		public float getScaleX() {
			return scaleX;
		}

		public float getScaleY() {
			return scaleY;
		}

		public float getAngle() {
			return angle;
		}

		public boolean isScaleOn() {
			return scaleOn;
		}

		public boolean isScaleXYOn() {
			return scaleXYOn;
		}

		public boolean isAngleOn() {
			return angleOn;
		}
	}
}
