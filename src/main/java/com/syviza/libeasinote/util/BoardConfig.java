/*
 * Holds shared drawing defaults, screen-derived limits and storage paths as statics. The
 * screen-derived values are computed once, when the class loads, from the ScreenMetrics values at
 * that moment, so a later setScreenSize does not change them. DATA_DIR needs AppContext.init to
 * have run before this class is first used; otherwise getContext returns null and class
 * initialization throws.
 */
package com.syviza.libeasinote.util;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import java.io.File;

public class BoardConfig  {

	// Default tool parameters
	public static int STROKE_COLOR = Color.BLUE;
	/**
	 * Eight hex digits are read as alpha then RGB, so alpha 0x32 is 50 of 255 and mostly
	 * transparent.
	 */
	public static int FILL_COLOR = Color.parseColor("#32038DFF");
	/**
	 * Dashes of 6 px drawn and 4 px skipped, starting 1 px into the pattern.
	 */
	public static final DashPathEffect DASH_EFFECT = new DashPathEffect(new float[]{6, 4}, 1);
	public static int HIGHLIGHT_COLOR = Color.RED;
	/**
	 * Alpha 0 makes this color fully transparent whatever its RGB parts.
	 */
	public static final int TRANSPARENT_MAGENTA = Color.argb(0, 255, 155, 255);

    //location related parameters
	public static final int NEGATIVE_WIDTH = -ScreenMetrics.screenWidth;
	public static final int NEGATIVE_HEIGHT = -ScreenMetrics.screenHeight;
	public static final int DOUBLE_WIDTH = ScreenMetrics.screenWidth * 2;
    public static final int DOUBLE_HEIGHT = ScreenMetrics.screenHeight * 2;
	/**
	 * With the default 1920-wide screen this is 480.0.
	 */
	public static final float QUARTER_WIDTH = ScreenMetrics.screenWidth / 4.0f;
	public static final float QUARTER_HEIGHT = ScreenMetrics.screenHeight / 4.0f;
	public static final float HALF_WIDTH = ScreenMetrics.screenWidth / 2.0f;
	public static final float HALF_HEIGHT = ScreenMetrics.screenHeight / 2.0f;

	//path parameters
	public static final String DATA_DIR = AppContext.getInstance().getContext().getFilesDir().getAbsolutePath() + File.separator + ".fenranor-board";

	public static final String RESOURCES_DIR = DATA_DIR + File.separator + "Resources";
	public static final String IMAGES_DIR = DATA_DIR + File.separator + "Images";
	public static final String JPG_IMAGES_DIR = DATA_DIR + File.separator + "JPGImages";

	public static final String SLIDES_DIR = DATA_DIR + File.separator + "Slides";


	public static final String THUMBNAIL_PATH = DATA_DIR + File.separator + "Thumbnail" + File.separator + "thumbnail.png";

	public static final String TEMP_COMPRESS_DIR = DATA_DIR + File.separator + "tempCompress";
}
