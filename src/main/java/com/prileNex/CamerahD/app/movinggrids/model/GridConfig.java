package com.prileNex.CamerahD.app.movinggrids.model;

import android.os.Environment;

import com.prileNex.CamerahD.app.R;

/**
 * Folders and textures of the moving-grids collage.
 */
public class GridConfig {

	/** The creations folder the collages are saved into. */
	public static final String APP_DIR = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/Dexati/panoramaCamera";

	/** Scratch files of one editing session; deleted when the editor is left. */
	public static final String TEMP_DIR = APP_DIR + "/.temp";

	/** The textures drawn behind the grid cells. */
	public static final int[] TEXTURES = { R.drawable.grid_texture_1,
			R.drawable.grid_texture_2, R.drawable.grid_texture_3,
			R.drawable.grid_texture_4, R.drawable.grid_texture_5,
			R.drawable.grid_texture_6 };
}
