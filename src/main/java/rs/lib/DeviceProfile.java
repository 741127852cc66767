package rs.lib;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Provides info about device screen and UI configuration
 * 
 */
public class DeviceProfile {
	/**
	 * True for all possible phones
	 */
	public static boolean isPhone = true;
	/**
	 * True for all possible tablets
	 */
	public static boolean isTablet = false;
	/**
	 * True for smallish tablets like 7 and 8 inches
	 */
	public static boolean isSmallTablet = false;
	public static final String LDPI = "ldpi";
	public static final String MDPI = "mdpi";
	public static final String HDPI = "hdpi";
	public static final String XHDPI = "xhdpi";
	public static final String XXHDPI = "xxhdpi";
	public static final String XXXHDPI = "xxxhdpi";
	/**
	 * Set to ldpi if you want to preserve some memory. There may be visual degradation.
	 */
	public static String dpiId = HDPI;
	public static float dpiScale = 1;

	private static Point ourSmallestScreenSize;
	private static Point ourLargestScreenSize;
	public static int dpi;

	private static int ourDisplayWidth;
	private static int ourDisplayHeight;
	public static final String SCREEN_PHONE = "phone";
	public static final String SCREEN_TABLET = "tablet";
	/**
	 * One of SCREEN_PHONE, SCREEN_TABLET
	 */
	public static String screenType;


	/**
	 * Initializes screens properties
	 */
	public static void init(Context context) {
		Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		ourDisplayWidth = display.getWidth();
		ourDisplayHeight = display.getHeight();
		// The D overrides replace the real size only when set to something other than -1.
		if(D.SCREEN_WIDTH!=-1)
			ourDisplayWidth = D.SCREEN_WIDTH;
		if(D.SCREEN_HEIGHT!=-1)
			ourDisplayHeight = D.SCREEN_HEIGHT;

		// Checking tablet by size group instead of phone or tablet
		int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		// Tablet detection uses the size group (LARGE or XLARGE), so it does not depend on
		// orientation.
		isTablet = screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;

		// Small tablets are large but not extra large
		isSmallTablet = isTablet && screenSize <Configuration.SCREENLAYOUT_SIZE_XLARGE;

		final DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		ourSmallestScreenSize = new Point(ourDisplayWidth, ourDisplayHeight);
		ourLargestScreenSize = new Point(ourDisplayWidth, ourDisplayHeight);
		// The size range is queried only without overrides, since it would report the real
		// display. Otherwise both points keep the display size above.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN && D.SCREEN_WIDTH==-1 && D.SCREEN_HEIGHT==-1) {
			getJellyBeanCurrentSizeRange(display, ourSmallestScreenSize, ourLargestScreenSize);
		}

		// Density 1.0 gives 160 dpi, 2.0 gives 320 and 3.0 gives 480. A D.DPI other than -1
		// replaces the result.
		dpi = (int)(metrics.density * 160f);
		if(D.DPI!=-1)
			dpi = D.DPI;

		dpiId = pickUiDpiId(dpi);

		dpiScale = getScaleForDpiId(dpiId);

		// Defining phone or tablet independent from landscape or portrait
		isPhone = !isTablet;

		screenType = isPhone ? SCREEN_PHONE : SCREEN_TABLET;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private static void getJellyBeanCurrentSizeRange(Display display, Point smallestScreenSize, Point largestScreenSize ) {
		display.getCurrentSizeRange(smallestScreenSize, largestScreenSize);
	}

	/**
	 * Gets a scale multiplier to convert ldpi assets to the set dpi id
	 */
	public static float getScaleForDpiId(String dpiId) {
		// Scales run from ldpi 0.25 up to xxxhdpi 2, with xhdpi at 1. A null or unrecognized id
		// gives 1.
		float dpiScale = 1;

		if(LDPI.equals(dpiId))
			dpiScale = 0.25f;
		else if(MDPI.equals(dpiId))
			dpiScale = 0.5f;
		else if(HDPI.equals(dpiId))
			dpiScale = 0.75f;
		else if(XHDPI.equals(dpiId))
			dpiScale = 1f;
		else if(XXHDPI.equals(dpiId))
			dpiScale = 1.5f;
		else if(XXXHDPI.equals(dpiId))
			dpiScale = 2f;

		return dpiScale;
	}

	private static String pickUiDpiId(int dpi) {
		return pickUniversalUiDpiId(dpi);
	}

	/**
	 * Upper bounds are inclusive: 140 is ldpi, 141 mdpi, 260 hdpi, 340 xhdpi, and 341 or more
	 * xxhdpi. XXXHDPI is never picked here.
	 */
	private static String pickUniversalUiDpiId(int dpi) {
		if(dpi<=140)
			return LDPI;
		else if(dpi<=180)
			return MDPI;
		else if(dpi<=260)
			return HDPI;
		else if(dpi<=340)
			return XHDPI;
		else
			return XXHDPI;
	}

	/**
	 * Gets max of device screen dimensions
	 */
	public static int getMaxDisplayWidth() {
		// Built from the possibly overridden size, so the result is the same in either
		// orientation.
		return Math.max(ourDisplayWidth, ourDisplayHeight);
	}	

	/**
	 * Gets min of device screen dimensions
	 */
	public static int getMinDisplayLength() {
		return Math.min(ourDisplayWidth, ourDisplayHeight);
	}	

	/**
	 * Gets device screen width in pixels
	 */
	public static int getDisplayWidth() {
		return ourDisplayWidth;
	}

	/**
	 * Gets device screen height in pixels
	 */
	public static int getDisplayHeight() {
		return ourDisplayHeight;
	}

	/**
	 * Returns the stored Point itself, so changes made by callers change the profile. It is null
	 * until init() has run.
	 */
	public static Point getSmallestScreenSize() {
		return ourSmallestScreenSize;
	}

	public static Point getLargestScreenSize() {
		return ourLargestScreenSize;
	}

	/**
	 * Default value for the scale of the flash from 1024x768 to 1280x800 512x512 scaling
	 */
	public static final float DEFAULT_FLASH_LANDSCAPE_SCALE = 4f/3f;

}
