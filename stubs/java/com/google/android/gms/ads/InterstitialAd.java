// Stand-in for Google Mobile Ads' com.google.android.gms.ads.InterstitialAd, the full-screen ad. No ad network
// is reached: loadAd reports an ad loaded, and show() opens and at once closes it, each on the main thread. The
// ad unlocks nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	private final Handler myHandler = new Handler(Looper.getMainLooper());
	private AdListener myListener;
	private boolean myIsLoaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		myListener = listener;
	}

	public void loadAd(AdRequest request) {
		myHandler.post(new Runnable() {
			@Override
			public void run() {
				myIsLoaded = true;
				if (myListener != null) {
					myListener.onAdLoaded();
				}
			}
		});
	}

	/**
	 * Shows only a loaded ad, once.
	 */
	public void show() {
		if (!myIsLoaded) {
			return;
		}
		myIsLoaded = false;
		myHandler.post(new Runnable() {
			@Override
			public void run() {
				if (myListener != null) {
					myListener.onAdOpened();
				}
				if (myListener != null) {
					myListener.onAdClosed();
				}
			}
		});
	}
}
