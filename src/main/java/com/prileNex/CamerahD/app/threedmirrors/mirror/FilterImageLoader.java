/*
 * Renders image effects from one source bitmap into ImageViews, doing the work off the UI thread
 * and caching the results in memory. load shows a cached result at once or pushes a request onto a
 * stack it shares with a single worker thread. The worker pops the newest request, renders it
 * through applyFilter and stores the result in a map of weak references. If the view's tag still
 * equals that effect, it posts a DisplayTask to the view's activity. setSourceBitmap must run
 * before any rendering, since applyFilter returns null without a source, and clearCache empties
 * the map and the cache directory on a background task.
 */
package com.prileNex.CamerahD.app.threedmirrors.mirror;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.prileNex.CamerahD.app.filters.FilterEffects;
import com.prileNex.CamerahD.app.threedmirrors.effects.EffectCatalog.Effect;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

public class FilterImageLoader {

    private static final String TAG = FilterImageLoader.class.getSimpleName();

    /**
     * Maps each effect to its last rendered bitmap through a weak reference, so the garbage
     * collector may drop an entry's bitmap while its key stays. A key whose value refers to null
     * means a render was tried but its bitmap is gone or was never produced.
     */
    private ConcurrentHashMap<Effect, WeakReference<Bitmap>> bitmapCache = new ConcurrentHashMap<Effect, WeakReference<Bitmap>>();

    /**
     * Resource shown by DisplayTask when a render yields null; 0 means the view keeps whatever it
     * showed before.
     */
    final int            placeholderResId;
    int width;
    int height;
    /**
     * Directory that clearCache empties; nothing in this class writes files into it.
     */
    private  File cacheDir;

    /**
     * Input for every effect, read by the worker thread and replaced through setSourceBitmap.
     */
    Bitmap sourceBitmap;
    int defaultMode = 1;

    /**
     * The worker is only configured here, not started; enqueue starts it on the first request.
     */
    public FilterImageLoader(Context context, int placeholderResId, int width, int height) {
        this.width = width;
        this.height = height;

        // Priority must be set while the thread is still NEW, before enqueue calls start.
        worker.setPriority(Thread.NORM_PRIORITY - 1);

        // Uses the shared external storage directory when it is mounted, otherwise the app's
        // private cache directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = new File(Environment.getExternalStorageDirectory(), "/dexati/filters/cache");
        } else {
            cacheDir = context.getCacheDir();
        }
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        this.placeholderResId = placeholderResId;
    }

    /**
     * Hides the placeholder and shows a live cached bitmap right away; otherwise queues a render.
     * For an effect with no map entry yet, e.g. the first load of Sepia, the placeholder becomes
     * visible. For an effect whose entry exists but holds no bitmap, it is hidden while the render
     * runs again. The view's tag must already hold this effect, because the worker compares
     * against it.
     */
    public void load(Effect filter, String name, Context context, ImageView imageView, View placeholderView) {
        WeakReference<Bitmap> ref = bitmapCache.get(filter);
        Bitmap bitmap = ref != null ? ref.get() : null;
        if (bitmap == null) {
            if (placeholderView != null) {
                // ref is only non-null when the map has a key for filter, so this tests whether a
                // render for this effect was tried before.
                if (ref != null && bitmapCache.containsKey(filter)) {
                    placeholderView.setVisibility(View.GONE);
                } else {
                    placeholderView.setVisibility(View.VISIBLE);
                }
            }
            enqueue(filter, name, context, imageView, placeholderView);
        } else {
            if (placeholderView != null) {
                placeholderView.setVisibility(View.GONE);
            }
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * One pending render: the effect, the view to show it in and the optional placeholder to hide.
     */
    private class ImageRequest {
        public Effect filter;
        public ImageView imageView;
        public String name;
        public View placeholderView;

        public ImageRequest(Effect filter, String name, ImageView imageView, View placeholderView) {
            this.filter = filter;
            this.imageView = imageView;
            this.name = name;
            this.placeholderView = placeholderView;
        }
    }

    /**
     * The stack is both the pending work and the monitor that enqueue notifies and the worker
     * waits on.
     */
    class RequestQueue {
        private Stack<ImageRequest> requests = new Stack<ImageRequest>();

        /**
         * Drops every pending request aimed at this view, so a view that is reused only receives
         * its latest effect.
         */
        public void removeRequestsFor(ImageView imageView) {
            try {
                // i advances only when nothing was removed, because remove shifts the following
                // elements down one slot. The lock keeps the worker from popping meanwhile.
                synchronized (requests) {
                    for (int i = 0; i < requests.size();) {
                        if (requests.get(i).imageView == imageView) {
                            requests.remove(i);
                        } else {
                            i++;
                        }
                    }
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    // Takes the newest request off the stack, renders the effect and posts it to the UI thread
    class WorkerThread extends Thread {

        @Override
        public void run() {
            try {
                // Runs until the thread is interrupted or an error escapes the loop.
                while (true) {
                    // Checked under the lock that enqueue notifies under, so a request pushed just
                    // before the wait is not missed.
                    synchronized (requestQueue.requests) {
                        // A plain if, not a loop, is enough here because the size is checked again
                        // under the lock before popping.
                        if (requestQueue.requests.size() == 0) {
                            requestQueue.requests.wait();
                        }
                    }

                    if (requestQueue.requests.size() != 0) {
                        ImageRequest imageRequest;
                        synchronized (requestQueue.requests) {
                            // removeRequestsFor may have emptied the stack since the check above.
                            if (requestQueue.requests.size() == 0) {
                                continue;
                            }
                            // pop takes the most recent push, so with a list loading views A, B
                            // and C in that order, C is rendered first.
                            imageRequest = requestQueue.requests.pop();
                        }

                        // An OutOfMemoryError in one filter leaves the worker serving the rest.
                        Bitmap bitmap = null;
                        try {
                            // applyFilter catches ordinary exceptions itself and returns null, so
                            // only an OutOfMemoryError reaches this catch.
                            bitmap = applyFilter(imageRequest.filter);
                        } catch (OutOfMemoryError oom) {
                            oom.printStackTrace();
                            System.gc();
                        }
                        // Even a null result is stored, which makes later load calls hide the
                        // placeholder and render again.
                        bitmapCache.put(imageRequest.filter, new WeakReference<Bitmap>(bitmap));
                        // Guards against stale work: if the view was re-tagged to Sepia while Blur
                        // was rendering, the Blur result is cached but not shown. The tag must be
                        // a non-null Effect; anything else throws out of run and ends the worker.
                        if (((Effect) imageRequest.imageView.getTag()).equals(imageRequest.filter)) {
                            DisplayTask displayTask = new DisplayTask(bitmap, imageRequest.imageView,
                                    imageRequest.placeholderView);
                            ((Activity) imageRequest.imageView.getContext()).runOnUiThread(displayTask);
                        }
                    }

                    // interrupted() also clears the flag; an interrupt that arrives during wait
                    // instead throws InterruptedException, which ends run quietly.
                    if (Thread.interrupted()) {
                        break;
                    }
                }
            } catch (OutOfMemoryError oom) {
                oom.printStackTrace();
                System.gc();
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Shared by enqueue on the caller's thread and by the worker; every access to the stack after
     * the first size check goes through its monitor.
     */
    RequestQueue requestQueue = new RequestQueue();
    WorkerThread worker = new WorkerThread();

    /**
     * Replaces any pending request for the same view, pushes the new one and wakes the worker.
     */
    private void enqueue(Effect filter, String name, Context context, ImageView imageView, View placeholderView) {
        requestQueue.removeRequestsFor(imageView);

        ImageRequest imageRequest = new ImageRequest(filter, name, imageView, placeholderView);
        synchronized (requestQueue.requests) {
            requestQueue.requests.push(imageRequest);
            // Pushing and notifying under the same lock the worker waits on keeps a wakeup from
            // being lost.
            requestQueue.requests.notifyAll();
        }
        // The worker starts on the first enqueue only. Once run ends, through interrupt or an
        // OutOfMemoryError outside filtering, its state is TERMINATED, so it is never started
        // again and later requests stay queued.
        if (worker.getState() == Thread.State.NEW) {
            worker.start();
        }
    }

    /**
     * Runs the clearing off the calling thread, so a load started right after it may still find
     * old entries.
     */
    public void clearCache() {
        new ClearCacheTask().execute();
    }

    /**
     * Runs on the UI thread to hide the placeholder and put the rendered bitmap, or the fallback
     * resource, into the view.
     */
    class DisplayTask implements Runnable {

        Bitmap    bitmap;
        ImageView imageView;
        View      placeholderView;

        public DisplayTask(Bitmap bitmap, ImageView imageView, View placeholderView) {
            this.bitmap = bitmap;
            this.imageView = imageView;
            this.placeholderView = placeholderView;
        }

        @Override
        public void run() {
            try {
                if (placeholderView != null) {
                    placeholderView.setVisibility(View.GONE);
                }

                // With a null bitmap and placeholderResId of 0, the view is left unchanged.
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                } else if (placeholderResId != 0) {
                    imageView.setImageResource(placeholderResId);
                }
            } catch (OutOfMemoryError err) {
                // On OutOfMemoryError the reference is dropped but the bitmap is not recycled: it
                // is the cached result or, for Original, the source bitmap itself.
                bitmap = null;
                System.gc();
                err.printStackTrace();
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
    }

    /**
     * Clearing the map means the next load of any effect shows its placeholder as visible and
     * renders again.
     */
    public class ClearCacheTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            bitmapCache.clear();
            // listFiles returns null if the directory is missing or cannot be read. Only direct
            // children are deleted, and a subdirectory that still has contents is not removed.
            File[] files = cacheDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
            return null;
        }
    }

	// Returns the source bitmap with the given effect applied, or null when no source is set
	public Bitmap applyFilter(Effect filter) {
		// Stays null when no source is set, when no branch matches the effect, or when a filter
		// throws.
		Bitmap thumbnailBitmap = null;
		// Only Exception is caught here; an OutOfMemoryError is an Error and goes on to the
		// worker's own catch.
		try{
			if (sourceBitmap != null) {
		
				// Original returns the source bitmap itself, so its cache entry and the displayed
				// image share that object with the caller. Every other branch passes the source to
				// a FilterEffects method with fixed parameters.
				if (filter == Effect.Original)
					thumbnailBitmap = sourceBitmap;
				
				else if (filter == Effect.Sepia)
					thumbnailBitmap = FilterEffects.applySepia(sourceBitmap);
				else if (filter == Effect.Saturate)
					thumbnailBitmap = FilterEffects.applySaturation(sourceBitmap, -70);
				else if (filter == Effect.Contrast)
					thumbnailBitmap = FilterEffects.applyContrast(sourceBitmap, 70);
				else if (filter == Effect.Sharpen)
					thumbnailBitmap = FilterEffects.applySharpen(sourceBitmap);
				else if (filter == Effect.Blur)
					thumbnailBitmap = FilterEffects.applyBlur(sourceBitmap, 5);
				else if (filter == Effect.Gama)
					thumbnailBitmap = FilterEffects.applyGamma(sourceBitmap, 15);
				else if (filter == Effect.Posterize)
					thumbnailBitmap = FilterEffects.applyPosterize(sourceBitmap,8);
				else if (filter == Effect.Invert)
					thumbnailBitmap = FilterEffects.applyInvert(sourceBitmap);
				else if (filter == Effect.Alpha)
					thumbnailBitmap = FilterEffects.applyAlpha(sourceBitmap, 10);
				else if (filter == Effect.Brighten)
					thumbnailBitmap = FilterEffects.applyBrightness(sourceBitmap, 30);
				else if (filter == Effect.BoostRed)
					thumbnailBitmap = FilterEffects.applyBoostRed(sourceBitmap);
				else if (filter == Effect.Adjust)
					thumbnailBitmap = FilterEffects.applyAdjust(sourceBitmap);
				else if (filter == Effect.Slumber)
					thumbnailBitmap = FilterEffects.applyColorShift(sourceBitmap,0,0,-30 );
				else if (filter == Effect.Perpeta)
					thumbnailBitmap = FilterEffects.applyColorShift(sourceBitmap,28 ,22, -16 ); 
				else if (filter == Effect.Greenish)
					thumbnailBitmap = FilterEffects.applyColorShift(sourceBitmap, -14, 24, -15 );
				else 
					if (filter == Effect.Expose)
					thumbnailBitmap = FilterEffects.applyExposure(sourceBitmap, 10);
				else if (filter == Effect.Lomo)
					thumbnailBitmap = FilterEffects.applyLomo(sourceBitmap);
				else if (filter == Effect.EarlyBird)
					thumbnailBitmap = FilterEffects.applyEarlyBird(sourceBitmap);
				else if (filter == Effect.EarlyBird2)
					thumbnailBitmap = FilterEffects.applyEarlyBird2(sourceBitmap);
				else 
					if (filter == Effect.Anna1)
					thumbnailBitmap = FilterEffects.applyAnna1(sourceBitmap);
				else if (filter == Effect.Anna2)
					thumbnailBitmap = FilterEffects.applyAnna2(sourceBitmap);
				else 
					if (filter == Effect.Sepia2)
					thumbnailBitmap = FilterEffects.applySepia2(sourceBitmap);
				else 
					if (filter == Effect.Bluegreen)
					thumbnailBitmap = FilterEffects.applyBluegreen(sourceBitmap);
				else 
					if (filter == Effect.Pop1)
					thumbnailBitmap = FilterEffects.applyPop1(sourceBitmap);
				else if (filter == Effect.Pop2)
					thumbnailBitmap = FilterEffects.applyPop2(sourceBitmap);
				else if (filter == Effect.RedScale)
					thumbnailBitmap = FilterEffects.applyRedScale(sourceBitmap);
				else if (filter == Effect.Gray)
					thumbnailBitmap = FilterEffects.applyGray(sourceBitmap);
				else if (filter == Effect.Toster)
					thumbnailBitmap = FilterEffects.applyToster(sourceBitmap);
				
				else if (filter == Effect.DXeffect1)
					thumbnailBitmap = FilterEffects.applyDxEffect1(sourceBitmap); 
				else if (filter == Effect.DXeffect2)
					thumbnailBitmap = FilterEffects.applyDxEffect2(sourceBitmap);
	
				else if (filter == Effect.DXeffect3)
					thumbnailBitmap = FilterEffects.applyDxEffect3(sourceBitmap);
				else if (filter == Effect.DXeffect4)
					thumbnailBitmap = FilterEffects.applyDxEffect4(sourceBitmap);
			
				else if (filter == Effect.DXeffect5)
					thumbnailBitmap = FilterEffects.applyDxEffect5(sourceBitmap);
				else if (filter == Effect.DXeffect6)
					thumbnailBitmap = FilterEffects.applyDxEffect6(sourceBitmap);
			
				else if (filter == Effect.DXeffect7)
					thumbnailBitmap = FilterEffects.applyDxEffect7(sourceBitmap);
				else if (filter == Effect.DXeffect8)
					thumbnailBitmap = FilterEffects.applyDxEffect8(sourceBitmap);
			
				else if (filter == Effect.DXeffect9)
					thumbnailBitmap = FilterEffects.applyDxEffect9(sourceBitmap);
				else if (filter == Effect.DXeffect10)
					thumbnailBitmap = FilterEffects.applyDxEffect10(sourceBitmap);
			
				else if (filter == Effect.DXeffect11)
					thumbnailBitmap = FilterEffects.applyDxEffect11(sourceBitmap);
				else if (filter == Effect.DXeffect12)
					thumbnailBitmap = FilterEffects.applyDxEffect12(sourceBitmap);
			
				else if (filter == Effect.DXeffect13)
					thumbnailBitmap = FilterEffects.applyDxEffect13(sourceBitmap);
				else if (filter == Effect.DXeffect14)
					thumbnailBitmap = FilterEffects.applyDxEffect14(sourceBitmap);
				else if (filter == Effect.DXeffect15)
					thumbnailBitmap = FilterEffects.applyDxEffect15(sourceBitmap);
				else if (filter == Effect.DXeffect16)
					thumbnailBitmap = FilterEffects.applyDxEffect16(sourceBitmap);
				else if (filter == Effect.DXeffect17)
					thumbnailBitmap = FilterEffects.applyDxEffect17(sourceBitmap);
				else if (filter == Effect.DXeffect18)
					thumbnailBitmap = FilterEffects.applyDxEffect18(sourceBitmap);
				else if (filter == Effect.DXeffect19)
					thumbnailBitmap = FilterEffects.applyDxEffect19(sourceBitmap);
				else if (filter == Effect.DXeffect20)
					thumbnailBitmap = FilterEffects.applyDxEffect20(sourceBitmap);
				else if (filter == Effect.DXeffect21)
					thumbnailBitmap = FilterEffects.applyDxEffect21(sourceBitmap);
				else if (filter == Effect.DXeffect22)
					thumbnailBitmap = FilterEffects.applyDxEffect22(sourceBitmap);
				else if (filter == Effect.DXeffect23)
					thumbnailBitmap = FilterEffects.applyDxEffect23(sourceBitmap);
				else if (filter == Effect.DXeffect24)
				thumbnailBitmap = FilterEffects.applyDxEffect24(sourceBitmap);
				else if (filter == Effect.DXeffect25)
				thumbnailBitmap = FilterEffects.applyDxEffect25(sourceBitmap);
				else if (filter == Effect.DXeffect26)
				thumbnailBitmap = FilterEffects.applyDxEffect26(sourceBitmap);
				else if (filter == Effect.DXeffect27)
				thumbnailBitmap = FilterEffects.applyDxEffect27(sourceBitmap);
				else if (filter == Effect.DXeffect28)
				thumbnailBitmap = FilterEffects.applyDxEffect28(sourceBitmap);
				else if (filter == Effect.DXeffect29)
				thumbnailBitmap = FilterEffects.applyDxEffect29(sourceBitmap);
				else if (filter == Effect.DXeffect30)
				thumbnailBitmap = FilterEffects.applyDxEffect30(sourceBitmap);
				else if (filter == Effect.DXeffect31)
				thumbnailBitmap = FilterEffects.applyDxEffect31(sourceBitmap);
				else if (filter == Effect.DXeffect32)
				thumbnailBitmap = FilterEffects.applyDxEffect32(sourceBitmap);
				else if (filter == Effect.DXeffect33)
				thumbnailBitmap = FilterEffects.applyDxEffect33(sourceBitmap);
				else if (filter == Effect.DXeffect34)
				thumbnailBitmap = FilterEffects.applyDxEffect34(sourceBitmap);
				else if (filter == Effect.DXeffect35)
				thumbnailBitmap = FilterEffects.applyDxEffect35(sourceBitmap);
				else if (filter == Effect.DXeffect36)
				thumbnailBitmap = FilterEffects.applyDxEffect36(sourceBitmap);
				else if (filter == Effect.DXeffect37)
				thumbnailBitmap = FilterEffects.applyDxEffect37(sourceBitmap);
				else if (filter == Effect.DXeffect38)
				thumbnailBitmap = FilterEffects.applyDxEffect38(sourceBitmap);
				else if (filter == Effect.DXeffect39)
				thumbnailBitmap = FilterEffects.applyDxEffect39(sourceBitmap);
			}
		}
		catch(Exception e)
		{
			 // The failure is only printed; the caller receives null and shows the placeholder
			 // resource.
			 e.printStackTrace();
		}
		return thumbnailBitmap;
	}


	/**
	 * Cached results of the previous source are not cleared, so load keeps showing them while they
	 * are still alive unless clearCache runs after a new source is set.
	 */
	public void setSourceBitmap(Bitmap sourceBitmap)
	{
		this.sourceBitmap = sourceBitmap;
	}
}
