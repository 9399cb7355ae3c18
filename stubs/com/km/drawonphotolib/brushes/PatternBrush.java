package com.km.drawonphotolib.brushes;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.km.drawonphotolib.brushstyles.BrushStyle;
import com.km.drawonphotolib.drawing.DrawingObject;

/**
 * Stands in for the maker's drawing library: a line filled with a checker pattern of the colour,
 * its squares sized from the drawing area.
 */
public class PatternBrush extends DrawingObject {

	private final int cell;
	private Bitmap tile;

	public PatternBrush(int width, int height) {
		super(BrushStyle.PATTERN);
		cell = Math.max(4, Math.min(width, height) / 50);
	}

	@Override
	protected void drawStroke(Canvas canvas, Paint paint) {
		if (tile == null) {
			tile = Bitmap.createBitmap(cell * 2, cell * 2, Bitmap.Config.ARGB_8888);
			tile.eraseColor(getColor() & 0x00FFFFFF | 0x55000000);
			Canvas tileCanvas = new Canvas(tile);
			Paint fill = new Paint();
			fill.setColor(getColor() | 0xFF000000);
			tileCanvas.drawRect(0, 0, cell, cell, fill);
			tileCanvas.drawRect(cell, cell, cell * 2, cell * 2, fill);
		}
		paint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
		canvas.drawPath(path, paint);
	}
}
