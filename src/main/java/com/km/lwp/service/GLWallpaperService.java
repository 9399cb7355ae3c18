/*
 * Each engine keeps its surface holder, a visibility flag and a slide index. draw paints
 * WallpaperLoader.wallpaperBitmaps at index modulo the list size, stretched to the canvas, and
 * while visible posts showNext to advance the index and draw again after the configured interval.
 * load fills the list on every surface change and again whenever WallpaperSettings flags a reload.
 * The handler runs on the main looper.
 */
package com.km.lwp.service;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.km.lwp.WallpaperLoader;
import com.km.lwp.WallpaperSettings;
import com.km.lwp.bean.WallpaperRegistry;

import java.util.Collections;

/**
 * Live wallpaper that shows the wallpapers of WallpaperLoader one after another, each scaled to
 * the surface and drawn with a Canvas, moving to the next every WallpaperSettings interval while
 * visible.
 */
public class GLWallpaperService extends WallpaperService {

	@Override
	public Engine onCreateEngine() {
		return new WallpaperEngine();
	}

	class WallpaperEngine extends Engine {

		private final Handler handler = new Handler(Looper.getMainLooper());
		private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		private final Runnable showNext = new Runnable() {
			@Override
			public void run() {
				// index only grows; the modulo in draw turns it into a position in the list.
				index++;
				draw();
			}
		};
		private SurfaceHolder holder;
		private boolean visible;
		private int index;

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			this.holder = holder;
			load();
			draw();
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			this.visible = visible;
			if (visible) {
				draw();
			} else {
				// A hidden wallpaper stops cycling; draw starts it again when it becomes visible.
				handler.removeCallbacks(showNext);
			}
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			// A null holder makes draw return without locking a canvas.
			this.holder = null;
			handler.removeCallbacks(showNext);
		}

		/**
		 * Loads the cropped wallpapers for the current display rotation and starts from the first.
		 */
		private void load() {
			// WallpaperMainActivity fills the list; a service started on its own takes the presets.
			if (WallpaperRegistry.croppedPaths.isEmpty()) {
				Collections.addAll(WallpaperRegistry.croppedPaths, WallpaperRegistry.presetCroppedUris);
			}
			// getRotation gives quarter turns from 0 to 3; times 90 gives degrees, so ROTATION_270
			// (3) gives 270.
			WallpaperRegistry.rotation = 90 * ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay().getRotation();
			WallpaperLoader.load(GLWallpaperService.this, false);
			index = 0;
		}

		private void draw() {
			// Dropping any pending post first keeps a single showNext scheduled, however draw is
			// reached.
			handler.removeCallbacks(showNext);
			if (WallpaperSettings.isReload(GLWallpaperService.this)) {
				// The flag is cleared before loading, so one reload request loads once.
				WallpaperSettings.setReload(GLWallpaperService.this, false);
				load();
			}
			if (holder == null || WallpaperLoader.wallpaperBitmaps.isEmpty()) {
				return;
			}
			Canvas canvas = holder.lockCanvas();
			if (canvas != null) {
				canvas.drawBitmap(WallpaperLoader.wallpaperBitmaps.get(index
						% WallpaperLoader.wallpaperBitmaps.size()), null,
						new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), paint);
				holder.unlockCanvasAndPost(canvas);
			}
			// Only a visible engine schedules the next slide.
			if (visible) {
				handler.postDelayed(showNext, WallpaperSettings.getInterval(GLWallpaperService.this));
			}
		}
	}
}
