/*
 * Supplies one page per entry in HelpPageImages.overlayIds; each page inflates viewpager_item and
 * shows a bitmap built by composePage. composePage draws the overlay, scales the frame rectangle
 * that ShapeBounds gives for that overlay to the bitmap's size, and fits the matching background
 * inside that rectangle. The background is drawn centered on top.
 */
package com.prileNex.CamerahD.app.help;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prileNex.CamerahD.app.R;
import com.km.cutpaste.util.helper.ShapeBounds;

public class HelpPagerAdapter extends PagerAdapter {
    
    private LayoutInflater inflater;
    private Context context;

    public HelpPagerAdapter(Context ctx) {
        super();
        context = ctx;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
    }
    
    @Override
    public int getCount() {
        return HelpPageImages.overlayIds.length;
    }
    
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The position indexes both id arrays, so backgroundIds needs at least as many entries as
        // overlayIds.
        View item = inflater.inflate(R.layout.viewpager_item, container, false);
        ImageView view = (ImageView) item.findViewById(R.id.imageView_ViewPagerItem);
        view.setImageBitmap(composePage(context,HelpPageImages.overlayIds[position],
        		HelpPageImages.backgroundIds[position],ShapeBounds.ORIGINAL_WIDTH,ShapeBounds.ORIGINAL_WIDTH / ShapeBounds.ORIGINAL_HEIGHT));
        ((ViewPager) container).addView(item);

        return item;
    }


    /**
     * The page root is cast to RelativeLayout here and in isViewFromObject, so viewpager_item must
     * have one as its root.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((RelativeLayout) object);
    }
    
    private Bitmap composePage(Context context, int overlayDrawableId, int backgroundDrawableId, float frameToScreenWidthRatio, float frameToScreenAspectRatio) {
        Bitmap background = BitmapFactory.decodeResource(context.getResources(), backgroundDrawableId);
        Bitmap overlayBitmap = BitmapFactory.decodeResource(context.getResources(), overlayDrawableId);

        // The overlay is copied into a new ARGB bitmap of its own size, which the canvas draws on,
        // and is then recycled.
        Bitmap framedBitmap = Bitmap.createBitmap(overlayBitmap.getWidth(), overlayBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(framedBitmap);
        canvas.drawBitmap(overlayBitmap, 0, 0, null);
        overlayBitmap.recycle();

        // Bounds come as left, top, width, height. scaleRatio rescales them from the reference
        // width given as frameToScreenWidthRatio to this bitmap's width; a 1000 px canvas with a
        // 500 reference doubles them.
        float[] bounds = ShapeBounds.getBounds(overlayDrawableId);
        RectF frameTotalBounds = new RectF(bounds[0], bounds[1], bounds[0] + bounds[2], bounds[1] + bounds[3]);
        float scaleRatio = canvas.getWidth() / frameToScreenWidthRatio;
        
        Matrix scaleOverlayMatrix = new Matrix();
        scaleOverlayMatrix.postScale(scaleRatio, scaleRatio);
        scaleOverlayMatrix.mapRect(frameTotalBounds);

        float bmWidth = background.getWidth();
        float bmHeight = background.getHeight();
        // Fits the background to the frame height first and falls back to the width if too wide,
        // keeping its aspect ratio: a 400x300 frame with an 800x400 image gives 600 wide, too
        // wide, so 400 by 200.
        float maxWidth = frameTotalBounds.height() * (bmWidth / bmHeight);
        float maxHeight = frameTotalBounds.height();
        
        if(maxWidth > frameTotalBounds.width()){
            maxWidth = frameTotalBounds.width();
            maxHeight = maxWidth * (bmHeight/ bmWidth);
        }        
        
        RectF backgroundBounds = new RectF(0,0,maxWidth, maxHeight);
        // Centers the fitted rectangle on the frame; the background is drawn after the overlay, so
        // it covers the overlay there.
        backgroundBounds.offsetTo(frameTotalBounds.centerX() - backgroundBounds.centerX(), frameTotalBounds.centerY() - backgroundBounds.centerY());

        canvas.drawBitmap(background, null,
                backgroundBounds, null);

        return framedBitmap;
    }

}
