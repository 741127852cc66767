// Stand-in for the Facebook SDK's com.facebook.UiLifecycleHelper: on create it makes sure that an active
// Session exists, as the SDK's does; the other lifecycle calls have nothing to do without a Facebook login.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {
	private final Activity myActivity;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		myActivity = activity;
	}

	public void onCreate(Bundle savedInstanceState) {
		if (Session.getActiveSession() == null) {
			Session.setActiveSession(new Session(myActivity));
		}
	}

	public void onResume() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}
}
