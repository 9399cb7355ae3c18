/*
 * Draws its text rotated by a stored angle about the view's centre; calling setRotationAngle
 * stores a new angle and asks for a redraw, so each call changes the tilt on the next frame.
 */
package com.prileNex.CamerahD.app;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class AnimTextView extends TextView {

    private float rotationAngle;

    public AnimTextView(Context context) {
        super(context);
    }

    public AnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // save/restore keeps the rotation from leaking into later drawing on the same canvas; the
        // pivot is the view's centre, so the text turns in place rather than around the top-left
        // corner.
        canvas.rotate(rotationAngle, getWidth() / 2, getHeight() / 2);
        super.onDraw(canvas);
        canvas.restore();
    }

    public void setRotationAngle(float rotationAngle) {
        this.rotationAngle = rotationAngle;
        invalidate();
    }
}
