package com.km.drawonphotolib.brushes;

import java.util.Random;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;

import com.km.drawonphotolib.brushstyles.BrushStyle;
import com.km.drawonphotolib.drawing.DrawingObject;

/**
 * Stands in for the maker's drawing library: a line filled with a grainy texture of lighter and
 * darker shades of the colour, its tile sized from the drawing area.
 */
public class TextureBrush extends DrawingObject {

	private final int size;
	private Bitmap tile;

	public TextureBrush(int width, int height) {
		super(BrushStyle.TEXTURE);
		size = Math.max(16, Math.min(width, height) / 10);
	}

	@Override
	protected void drawStroke(Canvas canvas, Paint paint) {
		if (tile == null) {
			int color = getColor();
			int[] pixels = new int[size * size];
			Random random = new Random(size);
			for (int i = 0; i < pixels.length; i++) {
				float shade = 0.45f + 0.55f * random.nextFloat();
				pixels[i] = Color.rgb((int) (Color.red(color) * shade),
						(int) (Color.green(color) * shade), (int) (Color.blue(color) * shade));
			}
			tile = Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
		}
		paint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
		canvas.drawPath(path, paint);
	}
}
