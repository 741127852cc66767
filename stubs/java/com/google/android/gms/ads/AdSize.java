// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdSize. The smart banner is as wide as the screen
// and 32, 50 or 90 dp high, for screens up to 400 dp high, up to 720 dp high, or higher.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}

	public int getHeightInPixels(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		float screenHeight = metrics.heightPixels / metrics.density;
		int height = screenHeight <= 400 ? 32 : screenHeight <= 720 ? 50 : 90;
		return Math.round(height * metrics.density);
	}
}
