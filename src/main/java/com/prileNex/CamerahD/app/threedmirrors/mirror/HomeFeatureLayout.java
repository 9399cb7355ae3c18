/*
 * A horizontal scroller that fills a single row with one inflated item per label and can report
 * which item is picked. loadItems clears the row, adds a LinearLayout strip, and adds one item for
 * each entry of items. Each item shows its label, starts with the default bitmap, and gets its
 * thumbnail from the FilterImageLoader, which is handed the item's ProgressBar. The item's image
 * button id is its index, and a click reports that id to the OnItemSelectedListener. When building
 * ends, index 0 is reported, so the first item counts as selected.
 */
package com.prileNex.CamerahD.app.threedmirrors.mirror;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prileNex.CamerahD.app.R;
import com.prileNex.CamerahD.app.threedmirrors.effects.EffectCatalog.Effect;

import java.util.ArrayList;

public class HomeFeatureLayout extends HorizontalScrollView{

	private ArrayList  items = null;
	private int selectedIndex=0;

	private FilterImageLoader loader;

	public interface OnItemSelectedListener {
		public abstract void onItemSelected(int position);
	}

	public void setOnItemSelectedListener(
			OnItemSelectedListener listener) {
		this.listener = listener;
	}

	private OnItemSelectedListener listener;
	private Bitmap placeholderBitmap;
	private Point thumbSize;
	private long startTime = System.currentTimeMillis();
	private Bitmap defaultBitmap;
	private Context context;

	public HomeFeatureLayout(Context context) {
		super(context);
	}
	public HomeFeatureLayout(Context context, AttributeSet attrs) {
		super(context, attrs);



	}

	public HomeFeatureLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);


	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	/**
	 * The listener must be set before this call, because index 0 is reported to it at the end.
	 * effects needs at least items.size() entries, since effects[i] is read for every label.
	 */
	public void loadItems(Context context, FilterImageLoader loader, Bitmap defaultbmp,Bitmap placeholderBitmap, ArrayList<String> items, Point thumbSize, Effect[] effects) {


		this.context=context;
		this.loader=loader;
		this.defaultBitmap=defaultbmp;
		this.items = items;
		this.placeholderBitmap = placeholderBitmap;
		this.thumbSize = thumbSize;

		ImageButton iv = null;
		selectedIndex=0;
		removeAllViews();
		RelativeLayout itemlayout=null;

		LinearLayout strip = new LinearLayout(getContext());
		strip.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));
		strip.setOrientation(LinearLayout.HORIZONTAL);
		addView(strip);

		// Four items fit across the available width.
		int width=thumbSize.x/4;



		for (int i = 0; i < items.size(); i++) {
			itemlayout=(RelativeLayout) View.inflate(getContext(), R.layout.layout_effect_item_crazymirror, null);
			itemlayout.setLayoutParams(new ViewGroup.LayoutParams(width, (int) (width*0.57)));
			TextView text=(TextView) itemlayout.findViewById(R.id.textView_cat_name);
			try
			{	
				
				// If reading the label fails, the item still gets added with empty text.
				text.setText(items.get(i));	
			}
			catch(Exception e)
			{
				text.setText("");
			}

			iv  = (ImageButton) itemlayout.findViewById(R.id.imageViewCategoryIcon);
			ProgressBar progress=(ProgressBar) itemlayout.findViewById(R.id.progressBar1);
			
			// The id doubles as the item's index, so the click handler recovers its position from
			// v.getId().
			iv.setId(i);
			iv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Log.e("clicked", "you clicked item "+v.getId());
					selectedIndex=v.getId();
					listener.onItemSelected(selectedIndex);

				}
			});
			iv.setImageBitmap(defaultBitmap);
			iv.setTag(effects[i]);
			loader.load(effects[i],"",context,iv,progress);
						
			strip.addView(itemlayout);

		}
		selectedIndex=0;
		listener.onItemSelected(selectedIndex);

	}

}
