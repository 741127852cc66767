// Stand-in for Google Analytics' com.google.android.gms.analytics.Tracker. Nothing is sent anywhere: each hit is
// written to the log with the screen name it is for. Made with new Tracker().
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
	private String myScreenName;

	public void setScreenName(String screenName) {
		myScreenName = screenName;
	}

	public void send(Map<String, String> hit) {
		Log.i("Tracker", "hit, screen=" + myScreenName + ", " + hit);
	}
}
