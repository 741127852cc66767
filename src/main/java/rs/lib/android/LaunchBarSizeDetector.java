/*
 * Sets a launch bar height and a hard-cover flag from a fixed table of device models, matched on
 * Build.MODEL and sometimes Build.MANUFACTURER. The single instance is created lazily by geti and
 * fills its values once, in the constructor. Models not in the table get -1 and no hard cover.
 */
package rs.lib.android;

import android.os.Build;

public class LaunchBarSizeDetector {
	private static LaunchBarSizeDetector ourInstance;

	private int myPortraitHeight = -1;
	private int myLandscapeHeight = -1;
	private boolean myIsHardCover = false;

	private LaunchBarSizeDetector() {
		update();
	}

	public int getPortraitHeight() {
		return myPortraitHeight;
	}

	/**
	 * Falls back to the portrait height while the landscape height is -1.
	 */
	public int getLandscapeHeight() {
		if(myLandscapeHeight==-1)
			return myPortraitHeight;

		return myLandscapeHeight;
	}

	/**
	 * Checks never return early, so when several match, the last match sets the height. Portrait
	 * and landscape both get the same value.
	 */
	private int update() {
		String model = android.os.Build.MODEL;
		String manufacturer = android.os.Build.MANUFACTURER;
		boolean isHardCover = false;
		int statusBarHeight = -1;
		if("HTC Incredible S".equals(model)) {
			statusBarHeight = 78;
			isHardCover = true;
		}
		if("HTC One X".equals(model)) {
			statusBarHeight = 110;
			isHardCover = true;
		}
		if("ME173X".equals(model)) {
			statusBarHeight = 130;
		}
		if("SPH-M820-BST".equals(model)) {
			statusBarHeight = 80;
			isHardCover = true;
		}
		if("SM-P601".equals(model)) {
			statusBarHeight = 60;
		}
		if("C5170".equals(model) || "C5155".equals(model)) {
			statusBarHeight = 66;
		}
		// Substring match, so any model name containing GT-I9300 gets 210.
		if(model.indexOf("GT-I9300")!=-1) {
			statusBarHeight = 210;
		}
		if("GT-N7100".equalsIgnoreCase(model)) {
			statusBarHeight = 170;
		}
		if("IQ238".equals(model)) {
			statusBarHeight = 90;
			isHardCover = true;
		}
		// These checks also require the manufacturer to match exactly.
		if("M1".equals(model) && "HT".equals(manufacturer)) {
			statusBarHeight = 90;
		}
		if("ALCATEL ONE TOUCH 7047D".equals(model) && "TCT".equals(manufacturer)) {
			statusBarHeight = 100;
		}
		if("Philips W3500".equals(model) && "Philips".equals(manufacturer)) {
			statusBarHeight = 100;
		}
		if("K01A".equals(model) && "asus".equals(manufacturer)) {
			statusBarHeight = 120;
		}
		if("Lenovo K900_ROW".equalsIgnoreCase(model)) {
			statusBarHeight = 120;
		}
		if("A1-840FHD".equals(model)) {
			statusBarHeight = 285;
		}
		if("D6653".equals(model)) {
			statusBarHeight = 105;
		}
		if("Nexus 5".equals(model)) {
			statusBarHeight = 560;
		}

		myPortraitHeight = statusBarHeight;
		myLandscapeHeight = statusBarHeight;
		myIsHardCover = isHardCover;
		return statusBarHeight;
	}

	public boolean isHardCover() {
		return myIsHardCover;
	}

	/**
	 * Synchronized so concurrent first calls build only one instance.
	 */
	public static synchronized LaunchBarSizeDetector geti() {
		if(ourInstance==null)
			ourInstance = new LaunchBarSizeDetector();
		return ourInstance;
	}
}
