// Stand-in for the Facebook SDK's com.facebook.Session (SDK 3 API). There is no Facebook login here: opening a
// session for publishing just opens it locally with the asked permissions, so that the post can be tried
// (Request/RequestAsyncTask then answer that Facebook cannot be reached). State changes reach the request's
// callback on the main thread, as they would after the SDK's login screen.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Session {
	private static Session ourActiveSession;

	private SessionState myState = SessionState.CREATED;
	private final Set<String> myPermissions = new HashSet<>();
	private StatusCallback myCallback;

	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return ourActiveSession;
	}

	public static void setActiveSession(Session session) {
		ourActiveSession = session;
	}

	public SessionState getState() {
		return myState;
	}

	public boolean isOpened() {
		return myState.isOpened();
	}

	public boolean isClosed() {
		return myState.isClosed();
	}

	public boolean isPermissionGranted(String permission) {
		return isOpened() && myPermissions.contains(permission);
	}

	public void openForPublish(OpenRequest request) {
		myCallback = request.myCallback;
		myPermissions.addAll(request.myPermissions);
		setState(SessionState.OPENED);
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		myPermissions.addAll(request.myPermissions);
		setState(SessionState.OPENED);
	}

	/**
	 * No login or permission screen is ever started, so no result is this session's.
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	private void setState(final SessionState state) {
		myState = state;
		final StatusCallback callback = myCallback;
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.call(Session.this, state, null);
				}
			});
		}
	}

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		StatusCallback myCallback;
		List<String> myPermissions = Arrays.asList();

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setCallback(StatusCallback callback) {
			myCallback = callback;
			return this;
		}

		public OpenRequest setPermissions(String... permissions) {
			myPermissions = Arrays.asList(permissions);
			return this;
		}
	}

	public static class NewPermissionsRequest {
		final List<String> myPermissions;

		public NewPermissionsRequest(Activity activity, String... permissions) {
			myPermissions = Arrays.asList(permissions);
		}
	}
}
