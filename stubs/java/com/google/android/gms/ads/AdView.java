// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdView, the banner. No ad network is reached: a
// loaded banner is a plain grey box that reads "Ad", and loadAd reports it loaded, on the main thread. The ad
// is only shown: it unlocks nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
	private AdListener myListener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdListener(AdListener listener) {
		myListener = listener;
	}

	public void loadAd(AdRequest request) {
		removeAllViews();
		TextView text = new TextView(getContext());
		text.setText("Ad");
		text.setTextColor(Color.BLACK);
		text.setGravity(Gravity.CENTER);
		setBackgroundColor(Color.LTGRAY);
		addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (myListener != null) {
					myListener.onAdLoaded();
				}
			}
		});
	}

	public void destroy() {
		myListener = null;
		removeAllViews();
	}
}
