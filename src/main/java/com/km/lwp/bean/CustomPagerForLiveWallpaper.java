package com.km.lwp.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.prileNex.CamerahD.app.R;
import com.km.drawonphotolib.brushstyles.BitmapScaler;

public class CustomPagerForLiveWallpaper extends View {

	int width;
	int height;
	Context context;
	private String imageSource;

	Bitmap bitmap;

	int offsetX, offsetY;
	Drawable frame;

	public CustomPagerForLiveWallpaper(Context context) {
		super(context);

		this.context = context;
		paint = new Paint();

	}

	public void prepare() {

	}

	public CustomPagerForLiveWallpaper(Context context, AttributeSet attrs) {

		super(context, attrs);
		this.context = context;
		paint = new Paint();

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap != null) {

			frame.draw(canvas);

			// The frame is drawn first, so the image, inset by 10 px, covers its middle and leaves
			// a 10 px border visible.
			canvas.drawBitmap(bitmap, null, destRect, paint);

		}

	}

	public void setImageResource(String imageSource) {
		this.imageSource = imageSource;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		width = w;
		height = h;

		prepare();

		if (imageSource.contains("drawable://")) {
			int res = WallpaperRegistry.getDrawableResId(imageSource);

			BitmapFactory.Options options = new BitmapFactory.Options();
			// An inSampleSize of 4 decodes a quarter of the width and height, one sixteenth of the
			// pixels.
			options.inSampleSize = 4;
			bitmap = BitmapFactory.decodeResource(getResources(), res,
					options);
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap = BitmapScaler.createScaledBitmap(bitmap, w, h, BitmapScaler.ScalingLogic.FIT);
				// Centring offsets: a 300x400 bitmap fitted in a 480x400 view gives offsetX 90 and
				// offsetY 0, so destRect below spans 100,10 to 380,390.
				offsetX = (w - bitmap.getWidth()) / 2;
				offsetY = (h - bitmap.getHeight()) / 2;

				frame = getResources().getDrawable(R.drawable.bg_frames_small);

				destRect = new Rect(offsetX + 10, offsetY + 10, offsetX
						+ bitmap.getWidth() - 10, offsetY + bitmap.getHeight()
						- 10);
				frame.setBounds(offsetX, offsetY, offsetX + bitmap.getWidth(),
						offsetY + bitmap.getHeight());

			}
		}
		invalidate();
	}

	Paint paint;
	Rect destRect;
}
