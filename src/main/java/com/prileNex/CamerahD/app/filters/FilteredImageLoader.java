package com.prileNex.CamerahD.app.filters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.prileNex.CamerahD.app.threedmirrors.effects.EffectCatalog.Effect;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

public class FilteredImageLoader {

    private static final String logTag = FilteredImageLoader.class.getSimpleName();

    /**
     * Cache for storing references to filtered bitmaps. 
     */
    private ConcurrentHashMap<Effect,WeakReference<Bitmap>> bitmapCache = new ConcurrentHashMap<Effect,WeakReference<Bitmap>>();

    int size, quality;
    
    int flag = 1;

    /**
     * Drawable id which is shown when filtering yields no bitmap.
     */
    final int placeholderRes;

    /**
     * Queue for pending filter requests.
     */
    FilterQueue queue = new FilterQueue();
    
    /**
     * Thread which runs off the filtering tasks, one task is done by one method call (applyFilter).
     */
    WorkerThread worker = new WorkerThread();

    Bitmap sourceBitmap;
    /**
     * Directory used for cached files. 
     */
    private File cacheDir;



    /**
     * Creates new loader.
     *
     * @param placeholderRes Drawable shown when filtering yields no bitmap.
     */
    public FilteredImageLoader(Context context, int placeholderRes, int size, int quality) {
        this.size = size;
        this.quality = quality;

          // One step below normal priority, so the UI thread is favoured when both compete for the
          // CPU.
          worker.setPriority(Thread.NORM_PRIORITY - 1);

        // Determine the cache directory under the sdcard 
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = new File(Environment.getExternalStorageDirectory(),
                    "/dexati/filters/cache");
        } else {
            cacheDir = context.getCacheDir();
        }

        // Make sure the cache path exists
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        // Store status drawable
        this.placeholderRes = placeholderRes;
    }

    /**
     * This method is called to the filtering task, which will start in background thread and
     * eventually will call applyFilter.
     *
     * @param filterType Type of filter to use.
     * @param options Options of filter.
     * @param context Running context (activity).
     * @param target View in UI thread which should the displayed at.
     * @param placeholder Progress indicator which is should be show/hide according filter state.
     */
    public void displayFilteredImage(Effect filterType, String options, Context context,
    		ImageView target, View placeholder) {
        // First try to load result from memory cache
        WeakReference<Bitmap> cached = bitmapCache.get(filterType);
        Bitmap bitmap = null;
        if (cached != null)
            bitmap = cached.get();
            
        // If resource was not found in cache then fetch it asynchronously
        if (bitmap == null) {
            // Show placeholder while image is filtered
            if (placeholder != null) {
            	// The cache keeps a key even when filtering returned null or the bitmap was
            	// collected, so a non-null entry means this effect was already processed once. It
            	// is re-queued without the progress indicator; only an effect never seen before
            	// shows the placeholder.
            	if (cached!=null && bitmapCache.containsKey(filterType))
            		placeholder.setVisibility(View.GONE);
            	else
            		placeholder.setVisibility(View.VISIBLE);
            }

            // Create and queue image filter/loading task
            enqueue(filterType, options, context, target, placeholder);
        } else {
            if (placeholder != null)
                placeholder.setVisibility(View.GONE);

            // Set loaded bitmap into given image view
            target.setImageBitmap(bitmap);
        }
    }

    /**
     * Queue pending filtering request.
     * 
     * @param filterType Type of filter to use.
     * @param options Options of filter.
     * @param context Running context (activity).
     * @param target View in UI thread which should the processed bitmap be set.
     * @param placeholder Progress indicator which is should be show/hide according filter state.
     */
    private void enqueue(Effect filterType, String options, Context context,
                         ImageView target, View placeholder) {
        // Remove previous pending requests for given target if found	
    	queue.removePendingFor(target);
    	
    	// Prepare new request and store it to the queue
        FilterRequest requestListEntry = new FilterRequest(filterType, options, target, placeholder);
        // Push and notify must hold the stack's own monitor, because the worker waits on this
        // object and wait/notifyAll outside it throw IllegalMonitorStateException.
        synchronized (this.queue.requests) {
            this.queue.requests.push(requestListEntry);
            this.queue.requests.notifyAll();
        }
        // The worker starts lazily on the first request. A Thread can be started only once, so the
        // state check keeps later calls from throwing IllegalThreadStateException.
        if (worker.getState() == Thread.State.NEW) {
            worker.start();
        }
    }

    /**
     * Re-initializes image cache.
     */
    public void clearCache() {
        // Runs on an AsyncTask because it deletes files and clearCache may be called from the UI
        // thread.
        new ClearCacheTask().execute();
    }
    
    /**
     * Runs on the worker thread. Returns null when no source bitmap is set, when the effect has no
     * branch, or when a filter throws. Original returns the source instance itself, so recycling
     * that result also recycles the source.
     */
    public Bitmap applyFilter(Effect filterType, String options) {
        Bitmap filtered = null;

        if (sourceBitmap != null) {
            try {
                if (filterType == Effect.Original) { // Original.
                    filtered = sourceBitmap;
                } else if (filterType == Effect.Sepia) { // Sepia.
                    filtered = FilterEffects.applySepia(sourceBitmap);
                } else if (filterType == Effect.Saturate) { // Saturate
                    filtered =  FilterEffects.applySaturation(sourceBitmap,-70);
                } else if (filterType == Effect.Contrast) { // Contrast
                    filtered = FilterEffects.applyContrast(sourceBitmap,70);
                } else if (filterType == Effect.Sharpen) { // Sharpen
                    filtered =  FilterEffects.applySharpen(sourceBitmap);
                } else if (filterType == Effect.Blur) { // Blur
                    filtered = FilterEffects.applyBlur(sourceBitmap,5);
                } else if (filterType == Effect.Gama) { // Gama
                    filtered = FilterEffects.applyGamma(sourceBitmap,15);
                }  else if (filterType == Effect.Posterize) { // Posterize
                    filtered =  FilterEffects.applyPosterize(sourceBitmap,8);
                } else if (filterType == Effect.Invert) { // invert
                    filtered = FilterEffects.applyInvert(sourceBitmap);
                } else if (filterType == Effect.Alpha) { // Alpha
                    filtered =  FilterEffects.applyAlpha(sourceBitmap, 10);
                } else if (filterType == Effect.Brighten) { // Brighten
                    filtered = FilterEffects.applyBrightness(sourceBitmap,30);
                } else if (filterType == Effect.BoostRed) { // BoostRed
                    filtered = FilterEffects.applyBoostRed(sourceBitmap);
                } else if (filterType == Effect.Adjust) { // Adjust
                    filtered = FilterEffects.applyAdjust(sourceBitmap);
                }  else if (filterType == Effect.Slumber) { // Slumber
                    // The three applyColorShift arguments are fixed per-effect offsets. Slumber,
                    // Perpeta and Greenish differ only in these values.
                    filtered =  FilterEffects.applyColorShift(sourceBitmap,0, 0, -30);
                } else if (filterType == Effect.Perpeta) { // Perpeta
                    filtered = FilterEffects.applyColorShift(sourceBitmap, 28, 22, -16);
                } else if (filterType == Effect.Greenish) { // Greenish
                    filtered = FilterEffects.applyColorShift(sourceBitmap, -14, 24, -15);
                }  else if (filterType == Effect.Expose) { // Expose
                    filtered =  FilterEffects.applyExposure(sourceBitmap, 10);
                }  else if (filterType == Effect.Lomo) { // Lomo
                    filtered = FilterEffects.applyLomo(sourceBitmap);
                } else if (filterType == Effect.EarlyBird) { // EarlyBird
                    filtered = FilterEffects.applyEarlyBird(sourceBitmap);
                }  else if (filterType == Effect.EarlyBird2) { // EarlyBird2
                    filtered =  FilterEffects.applyEarlyBird2(sourceBitmap);
                }  else if (filterType == Effect.Anna1) { // Anna1
                    filtered =  FilterEffects.applyAnna1(sourceBitmap);
                }  else if (filterType == Effect.Anna2) { // Anna2
                    filtered =  FilterEffects.applyAnna2(sourceBitmap);
                }  else if (filterType == Effect.Sepia2) { // Sepia2
                    filtered =  FilterEffects.applySepia2(sourceBitmap);
                }  else if (filterType == Effect.Bluegreen) { // Bluegreen
                    filtered =  FilterEffects.applyBluegreen(sourceBitmap);
                }  else if (filterType == Effect.Pop1) { // Pop1
                    filtered =  FilterEffects.applyPop1(sourceBitmap);
                }  else if (filterType == Effect.Pop2) { // Pop2
                    filtered =   FilterEffects.applyPop2(sourceBitmap);
                }  else if (filterType == Effect.RedScale) { // RedScale
                    filtered =   FilterEffects.applyRedScale(sourceBitmap);
                }  else if (filterType == Effect.Gray) { // Gray
                    filtered =  FilterEffects.applyGray(sourceBitmap);
                }  else if (filterType == Effect.Toster) { // Toster
                    filtered =  FilterEffects.applyToster(sourceBitmap);
                }  else if (filterType == Effect.DXeffect1) { // DXeffect1
                    filtered =  FilterEffects.applyDxEffect1(sourceBitmap);
                }  else if (filterType == Effect.DXeffect2) { // DXeffect2
                    filtered =  FilterEffects.applyDxEffect2(sourceBitmap);
                }  else if (filterType == Effect.DXeffect3) { // DXeffect3
                    filtered =  FilterEffects.applyDxEffect3(sourceBitmap);
                }  else if (filterType == Effect.DXeffect4) { // DXeffect4
                    filtered =  FilterEffects.applyDxEffect4(sourceBitmap);
                }  else if (filterType == Effect.DXeffect5) { // DXeffect5
                    filtered =  FilterEffects.applyDxEffect5(sourceBitmap);
                }  else if (filterType == Effect.DXeffect6) { // DXeffect6
                    filtered =  FilterEffects.applyDxEffect6(sourceBitmap);
                }  else if (filterType == Effect.DXeffect7) { // DXeffect7
                    filtered =  FilterEffects.applyDxEffect7(sourceBitmap);
                }  else if (filterType == Effect.DXeffect8) { // DXeffect8
                    filtered =  FilterEffects.applyDxEffect8(sourceBitmap);
                }  else if (filterType == Effect.DXeffect9) { // DXeffect9
                    filtered =  FilterEffects.applyDxEffect9(sourceBitmap);
                }  else if (filterType == Effect.DXeffect10) { // DXeffect10
                    filtered =  FilterEffects.applyDxEffect10(sourceBitmap);
                }  else if (filterType == Effect.DXeffect11) { // DXeffect11
                    filtered =  FilterEffects.applyDxEffect11(sourceBitmap);
                }  else if (filterType == Effect.DXeffect12) { // DXeffect12
                    filtered =  FilterEffects.applyDxEffect12(sourceBitmap);
                }  else if (filterType == Effect.DXeffect13) { // DXeffect13
                    filtered =  FilterEffects.applyDxEffect13(sourceBitmap);
                }  else if (filterType == Effect.DXeffect14) { // DXeffect14
                    filtered =  FilterEffects.applyDxEffect14(sourceBitmap);
                }  else if (filterType == Effect.DXeffect15) { // DXeffect15
                    filtered =  FilterEffects.applyDxEffect15(sourceBitmap);
                }  else if (filterType == Effect.DXeffect16) { // DXeffect16
                    filtered =  FilterEffects.applyDxEffect16(sourceBitmap);
                }  else if (filterType == Effect.DXeffect17) { // DXeffect17
                    filtered =  FilterEffects.applyDxEffect17(sourceBitmap);
                }  else if (filterType == Effect.DXeffect18) { // DXeffect18
                    filtered =  FilterEffects.applyDxEffect18(sourceBitmap);
                }  else if (filterType == Effect.DXeffect19) { // DXeffect19
                    filtered =  FilterEffects.applyDxEffect19(sourceBitmap);
                }  else if (filterType == Effect.DXeffect20) { // DXeffect20
                    filtered =  FilterEffects.applyDxEffect20(sourceBitmap);
                }  else if (filterType == Effect.DXeffect21) { // DXeffect21
                    filtered =  FilterEffects.applyDxEffect21(sourceBitmap);
                }  else if (filterType == Effect.DXeffect22) { // DXeffect22
                    filtered =  FilterEffects.applyDxEffect22(sourceBitmap);
                }  else if (filterType == Effect.DXeffect23) { // DXeffect23
                    filtered =  FilterEffects.applyDxEffect23(sourceBitmap);
                }  else if (filterType == Effect.DXeffect24) { // DXeffect24
                    filtered =  FilterEffects.applyDxEffect24(sourceBitmap);
                }  else if (filterType == Effect.DXeffect25) { // DXeffect25
                    filtered =  FilterEffects.applyDxEffect25(sourceBitmap);
                }  else if (filterType == Effect.DXeffect26) { // DXeffect26
                    filtered =  FilterEffects.applyDxEffect26(sourceBitmap);
                }  else if (filterType == Effect.DXeffect27) { // DXeffect27
                    filtered =  FilterEffects.applyDxEffect27(sourceBitmap);
                }  else if (filterType == Effect.DXeffect28) { // DXeffect28
                    filtered =  FilterEffects.applyDxEffect28(sourceBitmap);
                }  else if (filterType == Effect.DXeffect29) { // DXeffect29
                    filtered =  FilterEffects.applyDxEffect29(sourceBitmap);
                }  else if (filterType == Effect.DXeffect30) { // DXeffect30
                    filtered =  FilterEffects.applyDxEffect30(sourceBitmap);
                }  else if (filterType == Effect.DXeffect31) { // DXeffect31
                    filtered =  FilterEffects.applyDxEffect31(sourceBitmap);
                }  else if (filterType == Effect.DXeffect32) { // DXeffect32
                    filtered =  FilterEffects.applyDxEffect32(sourceBitmap);
                }  else if (filterType == Effect.DXeffect33) { // DXeffect33
                    filtered =  FilterEffects.applyDxEffect33(sourceBitmap);
                }  else if (filterType == Effect.DXeffect34) { // DXeffect34
                    filtered =  FilterEffects.applyDxEffect34(sourceBitmap);
                }  else if (filterType == Effect.DXeffect35) { // DXeffect35
                    filtered =  FilterEffects.applyDxEffect35(sourceBitmap);
                }  else if (filterType == Effect.DXeffect36) { // DXeffect36
                    filtered =  FilterEffects.applyDxEffect36(sourceBitmap);
                }  else if (filterType == Effect.DXeffect37) { // DXeffect37
                    filtered =  FilterEffects.applyDxEffect37(sourceBitmap);
                }  else if (filterType == Effect.DXeffect38) { // DXeffect38
                    filtered =  FilterEffects.applyDxEffect38(sourceBitmap);
                }  else if (filterType == Effect.DXeffect39) { // DXeffect39
                    filtered =  FilterEffects.applyDxEffect39(sourceBitmap);
                }
            } catch (Exception e) {
                // Any Exception from a filter yields null, which the display task turns into
                // placeholderRes. Errors such as OutOfMemoryError are not caught here and reach
                // the worker loop.
                e.printStackTrace();
            }
        }

        return filtered;
    }



    /**
     * Replacing the source does not touch bitmapCache, which is keyed only by effect. Results from
     * the old source keep being shown until clearCache runs.
     */
    public void setSourceBitmap(Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;
	}

	/**
     * Async task for clearing image cache.
     */
    public class ClearCacheTask extends AsyncTask<Void,Void,Void> {
        /**
         * Task's main method which is running at background thread.
         * @param params Not used.
         * @return Not used.
         */
        @Override
        protected Void doInBackground(Void... params) {
            // Clear cache directory
            bitmapCache.clear();
            File[] files = cacheDir.listFiles();
            // listFiles returns null when the directory is missing or unreadable.
            if (files != null) {
                for (File f : files) {
                    // File.delete does not remove non-empty directories, so only plain files and
                    // empty folders are cleared.
                    f.delete();
                }
            }
            return null;
        }
    }

    /**
     * This task is executed in UI thread and it's invoked from WorkerThread when
     * image filtering request is completed.
     */
    class BitmapDisplayTask implements Runnable {

        Bitmap bitmap;
        ImageView imageView;
        View placeholderView;

        public BitmapDisplayTask(Bitmap bitmap, ImageView imageView, View placeholderView) {
            this.bitmap = bitmap;
            this.imageView = imageView;
            this.placeholderView = placeholderView;
        }

        /**
         * Main component of the task, which will put filtered bitmap to the image view.
         */
        @Override
        public void run() {
            try {
                // The indicator is hidden first, so it disappears even if setting the image fails.
                if (placeholderView != null)
                    placeholderView.setVisibility(View.GONE);

                // Show bitmap in image view (or status image on fail)
                if (this.bitmap != null)
                    imageView.setImageBitmap(bitmap);
                else {
                    // Show status bitmap if appropriate resource identifier was defined
                    if (placeholderRes != 0)
                        imageView.setImageResource(placeholderRes);
                }
            } catch (OutOfMemoryError ee) {
                // The bitmap may be the instance held weakly in bitmapCache or, for Original, the
                // source bitmap, so it is only let go here, not recycled.
                this.bitmap = null;
                System.gc();
                ee.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    	
    /**
     * Queue element that describes image filtering task.
     */
    private class FilterRequest {
    	public Effect filterType;
    	public String options;
        public ImageView target;
        public View placeholder;
    	
    	/**
    	 * Creates new queue element.
    	 *
    	 * @param filterType Type of filter to use.
         * @param options Options of filter.
    	 * @param target View in UI thread which should the processed bitmap be set.
    	 * @param placeholder Progress indicator which is should be show/hide according filter state.
    	 */
    	public FilterRequest(Effect filterType, String options,
    			ImageView target, View placeholder) {
            this.filterType = filterType;
            this.target = target;
            this.options = options;
            this.placeholder = placeholder;
    	}
    }
    	
    /**
     * Queue data structure for storing filter requests. 
     */
    class FilterQueue {
    	/**
    	 * Stack where new requests are pushed and the current request is popped.
    	 */
    	private Stack<FilterRequest> requests = new Stack<FilterRequest>();
    	
    	/**
    	 * Removes all pending filter requests for given target.
    	 * 
    	 * @param target The target ImageView object.
    	 */
    	public void removePendingFor(ImageView target) {
    		int i = 0; 
    		try {
                // The lock keeps the worker from popping while the indexes are walked.
                synchronized (requests) {
                    while (i < requests.size()) {
                    	FilterRequest request = requests.get(i);
                    	// Matching is by identity. The index advances only when nothing was
                    	// removed, since remove(i) shifts later items down. For targets [A, A, B]
                    	// and target A, i stays 0 twice and B is kept.
                    	if (request.target == target)
                    		requests.remove(i); // Remove pending request for given target
                    	else
                    		i++;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    	}
    	
    }

    /**
     * This thread takes a filter request from queue and process it. Filtering task is using
     * method 'applyFilter' of the enclosing FilteredImageLoader. After filtering
     * is complete the BitmapDisplayTask is created for UI thread.
     */
    class WorkerThread extends Thread {
    	/**
    	 * Main thread method.
    	 */
        @Override
        public void run() {
            // Main loop of worker thread
            try {
                // Loops until interrupted. An OutOfMemoryError while filtering is caught inside
                // the loop, so the thread goes on with the next request.
                do {
                    // The size is checked under the lock that enqueue notifies under, so a request
                    // pushed just before the wait is not missed. After wait returns, on notifyAll
                    // or spuriously, the size is checked again so an empty stack is never popped.
                    synchronized (queue.requests) {
                    	// Requests queue is empty, so lock the thread
                    	if (queue.requests.size() == 0) {
                    		queue.requests.wait();
                    	}
                    }

                    // If there is requests then take the next otherwise loop back to wait state
                    if (queue.requests.size() != 0) {
                        FilterRequest request;
                        // Take the most recently queued request.
                        synchronized (queue.requests) {
                        	// removePendingFor may have emptied the stack since the check above.
                        	if (queue.requests.size() == 0)
                        		continue;
                        	// Because the stack is LIFO, the newest request is served first and
                        	// older ones wait behind it.
                        	request = queue.requests.pop();
                        }
                        
                        // 1) Apply filters.
                        // 2) Store filtered bitmap to cache and, if the target still shows this
                        //  filter, hand it to a display task on the UI thread.
                        Bitmap filtered = null;
                        try {
                            filtered = applyFilter(request.filterType, request.options);
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                            System.gc();
                        }

                        // The result is cached even when null, which displayFilteredImage reads as
                        // already processed. The weak reference lets the collector reclaim the
                        // bitmap, after which the next request filters again.
                        bitmapCache.put(request.filterType, new WeakReference<Bitmap>(filtered));

                        // Each target's tag must hold an Effect before display. A view that has
                        // since been tagged with another effect skips this stale result, which is
                        // still cached. A null or non-Effect tag throws here, and no catch handles
                        // it, so the worker thread ends.
                        if (((Effect)request.target.getTag()).equals(request.filterType)) {
	                        // The target's context must be an Activity, since the view is only
	                        // updated through runOnUiThread.
	                        BitmapDisplayTask displayTask = new BitmapDisplayTask(filtered, request.target, request.placeholder);
	                        ((Activity)request.target.getContext()).runOnUiThread(displayTask);
                        }
                    }
                } while(!Thread.interrupted());
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                System.gc();
            } catch (InterruptedException e) {
                // Do nothing
            }
        }
    }


}
