package com.km.drawonphotolib;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.km.drawonphotolib.brush.BrushInfo;
import com.km.drawonphotolib.brushstyles.BrushStyle;
import com.km.drawonphotolib.brushstyles.OnObjectOptionsListener;
import com.km.drawonphotolib.drawing.BrushStroke;

/**
 * Stands in for the maker's drawing library: the brush picker, a panel of colour swatches, brush
 * styles and a size bar that the screen adds to a container of its own. Every pick hands the
 * brush with the chosen settings to the OnObjectOptionsListener; a colour pick also reports the
 * colour and closes the panel, and Close cancels it. Only one panel is on screen at a time: every
 * instance answers isShowing() and dismiss() for that panel, whichever instance showed it.
 */
public class ColorPicker {

	public interface OnColorPickedListener {

		void onColorSelected(ColorPicker dialog, int color);

		void onCancel(ColorPicker dialog);
	}

	private static final int[] COLORS = { Color.BLACK, Color.WHITE, Color.GRAY, Color.RED,
			0xFFFF8800, Color.YELLOW, Color.GREEN, 0xFF006400, Color.CYAN, Color.BLUE, 0xFF8800FF,
			Color.MAGENTA, 0xFF8B4513 };

	/** Indexed by the BrushStyle constants. */
	private static final String[] STYLE_NAMES = { "Pen", "Marker", "Pencil", "Highlighter",
			"Pattern", "Texture", "Dotted", "Line", "Dashed", "Calligraphy", "Sketch", "Crayon",
			"Chalk", "Glow", "Neon", "Blur", "Shadow", "Stamp" };

	private final Context context;
	private final boolean showBrushes;
	private final OnColorPickedListener listener;
	private final OnObjectOptionsListener objectListener;
	private int color;
	private int size = 15;
	private int spacing = 15;
	private int softness;
	private int opacity = 255;
	private int style = BrushStyle.DEFAULT_BRUSH;
	private View view;
	/** The panel on screen, shared by every picker. */
	private static View shownPanel;

	/**
	 * Opens with the given colour and, when brushInfo is not null, its size, spacing, softness and
	 * opacity. showBrushes adds the style list and the size bar under the swatches.
	 */
	public ColorPicker(Context context, int color, boolean showBrushes,
			OnColorPickedListener listener, OnObjectOptionsListener objectListener,
			BrushInfo brushInfo) {
		this.context = context;
		this.color = color;
		this.showBrushes = showBrushes;
		this.listener = listener;
		this.objectListener = objectListener;
		if (brushInfo != null) {
			size = brushInfo.getSize();
			spacing = brushInfo.getSpacing();
			softness = brushInfo.getSoftness();
			opacity = brushInfo.getOpacity();
		}
	}

	public View getView() {
		if (view == null)
			view = buildView();
		return view;
	}

	public void show() {
		getView().setVisibility(View.VISIBLE);
		shownPanel = view;
	}

	/** Whether a picker panel, from this instance or another, is showing. */
	public boolean isShowing() {
		return shownPanel != null && shownPanel.isShown();
	}

	/** Takes the panel on screen out of the container it was added to. */
	public void dismiss() {
		if (shownPanel != null && shownPanel.getParent() != null)
			((ViewGroup) shownPanel.getParent()).removeView(shownPanel);
		shownPanel = null;
	}

	public void close() {
		dismiss();
	}

	private void selectBrush() {
		BrushStroke stroke = new BrushStroke();
		stroke.setColor(color);
		stroke.setSize(size);
		stroke.setSpacing(spacing);
		stroke.setSoftness(softness);
		stroke.setAlpha(opacity);
		stroke.setStyle(style);
		objectListener.onDrawingObjectSelected(stroke);
	}

	private View buildView() {
		int unit = (int) (4 * context.getResources().getDisplayMetrics().density);
		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundColor(0xE0303030);
		panel.setPadding(unit, unit, unit, unit);
		panel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout swatches = addRow(panel);
		for (final int swatchColor : COLORS) {
			View swatch = new View(context);
			swatch.setBackgroundColor(swatchColor);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(unit * 9, unit * 9);
			params.setMargins(unit, unit, unit, unit);
			swatch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					color = swatchColor;
					selectBrush();
					listener.onColorSelected(ColorPicker.this, swatchColor);
					dismiss();
				}
			});
			swatches.addView(swatch, params);
		}

		LinearLayout bottom = new LinearLayout(context);
		if (showBrushes) {
			final LinearLayout styles = addRow(panel);
			for (int i = 0; i < STYLE_NAMES.length; i++) {
				final int brushStyle = i;
				TextView name = new TextView(context);
				name.setText(STYLE_NAMES[i]);
				name.setTextColor(Color.WHITE);
				name.setPadding(unit * 2, unit * 2, unit * 2, unit * 2);
				name.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						style = brushStyle;
						markStyle(styles);
						selectBrush();
					}
				});
				styles.addView(name);
			}
			markStyle(styles);

			TextView label = new TextView(context);
			label.setText("Size");
			label.setTextColor(Color.WHITE);
			bottom.addView(label);
			SeekBar sizeBar = new SeekBar(context);
			sizeBar.setMax(100);
			sizeBar.setProgress(size);
			sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					size = Math.max(1, progress);
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					selectBrush();
				}
			});
			bottom.addView(sizeBar, new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		Button close = new Button(context);
		close.setText("Close");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCancel(ColorPicker.this);
				dismiss();
			}
		});
		bottom.addView(close);
		panel.addView(bottom);
		return panel;
	}

	private LinearLayout addRow(LinearLayout panel) {
		HorizontalScrollView scroll = new HorizontalScrollView(context);
		LinearLayout row = new LinearLayout(context);
		scroll.addView(row);
		panel.addView(scroll);
		return row;
	}

	private void markStyle(LinearLayout styles) {
		for (int i = 0; i < styles.getChildCount(); i++)
			styles.getChildAt(i).setBackgroundColor(i == style ? 0xFF3366CC : Color.TRANSPARENT);
	}
}
