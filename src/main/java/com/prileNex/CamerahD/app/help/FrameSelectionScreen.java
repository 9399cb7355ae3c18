/*
 * Shows a swipeable pager of framed sample images that wraps around at both ends; tapping a page
 * records that page with FrameSelection and opens StickerActivity. The touch listener and
 * onPageScrolled share the scrolling flag to tell taps from swipes. The page-change listener keeps
 * the selected page and the last scroll state for wrapping. After each pause the adapter is
 * rebuilt and the saved page restored, and an ad is shown at creation, on back and on next or
 * previous when AdManager reports ready.
 */
package com.prileNex.CamerahD.app.help;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.prileNex.CamerahD.app.R;
import com.dexati.adclient.AdManager;
import com.km.cutpaste.util.FrameSelection;
import com.km.cutpaste.util.StickerActivity;

public class FrameSelectionScreen extends Activity {
    
    HelpPagerAdapter adapter;
    private ViewPager viewPager;
	boolean paused;
	int currentPage;
	private int selectedPage;
	private int scrollState;
	private boolean scrolling;
    
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_selection);
        viewPager = (ViewPager) findViewById(R.id.pager);
    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			selectedPage = position;
			
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// onSettled runs before scrollState is updated, so isSettling sees the previous state;
			// the wrap happens only when idle follows a state other than settling.
			onSettled(state);
			scrollState = state;
			
		}

		private void onSettled(int state) {
			if(state == ViewPager.SCROLL_STATE_IDLE){
				wrapIfNotSettling();
			}
			
		}

		private void wrapIfNotSettling() {
			if(!isSettling()){
				wrapAround();
			}
			
		}

		private boolean isSettling() {
			return scrollState == ViewPager.SCROLL_STATE_SETTLING;
		}

		private void wrapAround() {
			int maxIndex = viewPager.getAdapter().getCount()-1;
			if(selectedPage == 0){
				// Jumps without animation to the opposite end, so the first page leads to the last
				// and the last to the first.
				viewPager.setCurrentItem(maxIndex, false);
			}else if(selectedPage == maxIndex){
				viewPager.setCurrentItem(0, false);
			}
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			
			scrolling = true;
		}

	});
    	viewPager.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				
				case MotionEvent.ACTION_DOWN:
					// A new touch clears the flag; any onPageScrolled callback before the release
					// marks the gesture as a swipe.
					scrolling = false;
					// Returning false lets the ViewPager still handle the drag.
					return false;
				
				case MotionEvent.ACTION_UP:
					// Only a release with no scrolling counts as a tap, which runs the click
					// listener and so opens the sticker editor.
					if(!scrolling){
						v.performClick();
						scrolling = false;
						break;
					}

				}
				return false;
			}
    		
    	});
		viewPager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                openStickerEditor();
				
			}
		});
    	setupAdapter();
        if (AdManager.isReady(getApplication())) AdManager.show();
    	}



	@Override
	public void onBackPressed() {
	    
	    if (AdManager.isReady(getApplication())) AdManager.show();
	    super.onBackPressed();
	    
	}
	
	
	public void openStickerEditor() {
		/* starting sticker editor */
        currentPage = viewPager.getCurrentItem();
        FrameSelection.select(FrameSelectionScreen.this,currentPage);
		Intent intent = new Intent(FrameSelectionScreen.this,StickerActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	    paused = true;
	    currentPage = viewPager.getCurrentItem();
	}

	@Override
	protected void onResume() {
	    // Skipped on the first resume, since onCreate has already set the adapter.
	    if (paused) {
	        paused = false;
	        setupAdapter();
	        viewPager.setCurrentItem(currentPage);
	    }
	    super.onResume();
	}
	/* initialize pager adapter */

	private void setupAdapter() {
		adapter = new HelpPagerAdapter(this);
        adapter.refresh();
        viewPager.setAdapter(adapter);
		
	}
	
	public void onNext(View v) {
	    if (viewPager.getCurrentItem() == (viewPager.getAdapter().getCount()-1))
	        viewPager.setCurrentItem(0);
	    else
	        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        if (AdManager.isReady(getApplication())) AdManager.show();
    }

    public void onPrevious(View v) {
        // ViewPager clamps an index past the end to the last page, so previous on the first page
        // wraps to the last.
        if (viewPager.getCurrentItem() == 0)
            viewPager.setCurrentItem(viewPager.getAdapter().getCount());
        else
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        if (AdManager.isReady(getApplication())) AdManager.show();
    }


}
