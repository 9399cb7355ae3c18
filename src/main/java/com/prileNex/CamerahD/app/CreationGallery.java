/*
 * Lists the saved photos from one external-storage folder as a grid and opens the tapped one in
 * Photo3DViewer. Each onResume rebuilds the list: loadImages collects the .jpg files, sorts them
 * with the most recently modified first, and turns each file name (a millisecond timestamp) into a
 * readable label. The click listener reads the same items list by position, so the grid order and
 * the list order must match. When the list is empty, a warning text replaces the grid. An ad is
 * shown on create and on back when one is already loaded.
 */
package com.prileNex.CamerahD.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.dexati.adclient.AdManager;

import java.io.File;
import java.io.FilenameFilter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

/**
 * Gallery activity
 * 
 */
public class CreationGallery extends Activity {
    private ImageGridAdapter adapter;
    private GridView gridView;
    /**
     * Holds one ImageItem per photo, in display order; it is replaced on each load.
     */
    private ArrayList<ImageItem> items = new ArrayList<ImageItem>();
    /**
     * Label format for the grid: month, day, and a 12-hour time with an AM/PM marker.
     */
    private static SimpleDateFormat displayFormat =
            new SimpleDateFormat("MMM dd hh:mm aaa");
    private static DateFormat fileNameFormat =
            new SimpleDateFormat("yyyyMMddHHmmss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layoutgrid);

        //Displays advertisement
        if (AdManager.isAdLoaded(getApplication())) {
            AdManager.showAd();
        }
    }

    @Override
    public void onBackPressed() {
        //Display AD if already loaded
        if (AdManager.isAdLoaded(getApplication())) {
            AdManager.showAd();
        }
        super.onBackPressed();
    }

    /**
     * Loads the saved photos, newest first
     */
    private void loadImages() {
        // A fresh list drops entries from the previous resume, so photos deleted in the viewer do
        // not linger.
        items = new ArrayList<>();
        String path =
                Environment.getExternalStorageDirectory() + File.separator + "Dexati" + File.separator
                        + "panoramaCamera";
        File file = new File(path);
        Log.v("KM", "exist :" + file.exists());
        if (file.exists()) {
            File[] files = file.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    // Lowercasing first makes ".JPG" match as well as ".jpg".
                    return name.toLowerCase().endsWith(".jpg");
                }
            });
            // null when the folder cannot be listed, for example without the storage permission
            if (files == null)
                files = new File[0];
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File fileA, File fileB) {
                    return compareByLastModified(fileA, fileB);
                }

                public int compareByLastModified(File fileA, File fileB) {
                    // Arguments are swapped (B before A) to give descending order: a file modified
                    // at 2000 sorts before one modified at 1000.
                    return Long.compare(fileB.lastModified(),
                            fileA.lastModified());
                }
            });

            for (int i = 0; i < files.length; i++) {
                // file names are millisecond timestamps
                String timeStamp = (files[i].getName())
                        .substring(0, (files[i].getName().lastIndexOf(".")));

                String formatted = displayFormat
                        .format(new Date(Long.parseLong(timeStamp)));

                items.add(new ImageItem(formatted, files[i].getAbsolutePath()));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate picks up photos added or deleted while another
        // screen was on top.
        loadImages();
        gridView = (GridView) findViewById(R.id.gridView);
        final TextView textWarn = (TextView) findViewById(R.id.textWarn);
        // With no photos the grid is hidden and the warning shown instead; the adapter and click
        // listener are only set when there is something to show.
        if (items.size() > 0) {
            textWarn.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            adapter = new ImageGridAdapter(this, R.layout.row_grid, items);
            gridView.setAdapter(adapter);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    Log.v("KM", "selected :" + position);
                    Intent intent = new Intent(CreationGallery.this, Photo3DViewer.class);
                    // The position is an index into items, which is also the adapter's backing
                    // list, so it points at the tapped photo.
                    intent.putExtra("imgPath", items.get(position).getPath());
                    startActivity(intent);
                }
            });
        } else {
            gridView.setVisibility(View.GONE);
            textWarn.setVisibility(View.VISIBLE);
        }
    }
}
