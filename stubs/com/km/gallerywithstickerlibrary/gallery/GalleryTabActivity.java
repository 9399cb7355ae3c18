package com.km.gallerywithstickerlibrary.gallery;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prileNex.CamerahD.app.R;

/**
 * Stand-in for the maker's gallery picker screen: a grid of the photos (jpg, jpeg, png) found
 * under DCIM, Pictures and Dexati/panoramaCamera on external storage, newest first. A tap returns
 * the photo under "path"; in multi-selection mode taps toggle a selection and Done returns the
 * chosen paths under "arrayImage" when their count is within the given limits.
 */
public class GalleryTabActivity extends Activity {

	private static final int THUMB_SIZE = 160;

	private final ArrayList<String> items = new ArrayList<String>();
	private final ArrayList<String> selected = new ArrayList<String>();
	private final LruCache<String, Bitmap> thumbs = new LruCache<String, Bitmap>(60);
	private BaseAdapter adapter;
	private boolean multiSelection;
	private int minCount;
	private int maxCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stub_gallery);
		Intent intent = getIntent();
		multiSelection = isMultiSelection();
		String title = intent.getStringExtra(GalleryConstants.EXTRA_TITLE);
		if (title != null) {
			((TextView) findViewById(R.id.stub_gallery_title)).setText(title);
		}
		items.addAll(findImages());
		minCount = intent.getIntExtra(GalleryConstants.EXTRA_SELECTION_LIMIT_MIN, 1);
		maxCount = intent.getIntExtra(GalleryConstants.EXTRA_SELECTION_LIMIT_MAX, items.size());
		Button done = (Button) findViewById(R.id.stub_gallery_done);
		done.setVisibility(multiSelection ? View.VISIBLE : View.GONE);
		int doneRes = intent.getIntExtra(GalleryConstants.EXTRA_DONE_BTN_RES_ID, 0);
		if (doneRes != 0) {
			done.setBackgroundResource(doneRes);
		}

		GridView grid = (GridView) findViewById(R.id.stub_gallery_grid);
		grid.setEmptyView(findViewById(R.id.stub_gallery_empty));
		adapter = new ThumbAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onItemTapped(items.get(position));
			}
		});
	}

	/** True when taps build a selection returned by Done rather than returning at once. */
	protected boolean isMultiSelection() {
		return getIntent().getBooleanExtra(GalleryConstants.EXTRA_ENABLE_MULTI_SELECTION, false);
	}

	/** The items the grid shows: image files on external storage, newest first. */
	protected ArrayList<String> findImages() {
		ArrayList<File> files = new ArrayList<File>();
		File root = Environment.getExternalStorageDirectory();
		collect(new File(root, Environment.DIRECTORY_DCIM), files);
		collect(new File(root, Environment.DIRECTORY_PICTURES), files);
		collect(new File(root, "Dexati" + File.separator + "panoramaCamera"), files);
		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				long diff = b.lastModified() - a.lastModified();
				return diff > 0 ? 1 : diff < 0 ? -1 : 0;
			}
		});
		ArrayList<String> paths = new ArrayList<String>();
		for (File file : files) {
			paths.add(file.getAbsolutePath());
		}
		return paths;
	}

	private static void collect(File dir, ArrayList<File> out) {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			String name = child.getName().toLowerCase();
			if (name.startsWith(".")) {
				continue;
			}
			if (child.isDirectory()) {
				collect(child, out);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				out.add(child);
			}
		}
	}

	/** Decodes a small thumbnail of one item; runs off the main thread. */
	protected Bitmap loadThumb(String item) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(item, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= THUMB_SIZE
				&& options.outHeight / (sample * 2) >= THUMB_SIZE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(item, options);
	}

	/** Hands the chosen items back to the caller. */
	protected void returnSelection(ArrayList<String> chosen) {
		setResult(RESULT_OK, new Intent().putStringArrayListExtra("arrayImage", chosen));
		finish();
	}

	private void onItemTapped(String item) {
		if (!multiSelection) {
			setResult(RESULT_OK, new Intent().putExtra("path", item));
			finish();
			return;
		}
		if (!selected.remove(item)) {
			selected.add(item);
		}
		adapter.notifyDataSetChanged();
	}

	public void onClickDone(View v) {
		if (selected.size() < minCount || selected.size() > maxCount) {
			Toast.makeText(this, getString(R.string.stub_gallery_limit, minCount, maxCount),
					Toast.LENGTH_SHORT).show();
			return;
		}
		returnSelection(new ArrayList<String>(selected));
	}

	private class ThumbAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.stub_gallery_item, parent, false);
			}
			String item = items.get(position);
			int order = selected.indexOf(item);
			TextView mark = (TextView) view.findViewById(R.id.stub_gallery_mark);
			mark.setVisibility(order >= 0 ? View.VISIBLE : View.GONE);
			mark.setText(String.valueOf(order + 1));
			view.setBackgroundColor(order >= 0 ? 0xFF1E88E5 : 0x00000000);

			ImageView image = (ImageView) view.findViewById(R.id.stub_gallery_thumb);
			image.setTag(item);
			Bitmap thumb = thumbs.get(item);
			image.setImageBitmap(thumb);
			if (thumb == null) {
				new ThumbTask(image, item).execute();
			}
			return view;
		}
	}

	private class ThumbTask extends AsyncTask<Void, Void, Bitmap> {

		private final ImageView image;
		private final String item;

		ThumbTask(ImageView image, String item) {
			this.image = image;
			this.item = item;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			return loadThumb(item);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (result != null) {
				thumbs.put(item, result);
				if (item.equals(image.getTag())) {
					image.setImageBitmap(result);
				}
			}
		}
	}
}
