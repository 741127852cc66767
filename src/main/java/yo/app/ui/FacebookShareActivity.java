/*
 * Lets the user edit a text and post it with a shared image to the Facebook Graph "me/photos"
 * endpoint. onCreate reads the launching intent's extras (text, image URI, selected text) and
 * fills the views, and the fill-weather button copies the extra text back into the editor.
 * Pressing post sets a pending flag; onSessionStateChange, reached from the session callback, from
 * onResume or directly, asks for publish permission when it is missing and, once it is granted,
 * runs postImageToFacebook and clears the flag. Every lifecycle call is forwarded to the
 * UiLifecycleHelper so the Facebook session follows the activity.
 */
package yo.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import rs.lib.D;
import rs.lib.locale.RsLocale;
import rs.lib.ui.RsUiUtil;

import yo.app.R;

public class FacebookShareActivity extends Activity {
	Bundle myExtras;
	String myPostText;
	public EditText myPostTextView;
	public ImageView myImageView;

	private static final String PUBLISH_PERMISSION = "publish_actions";
	/**
	 * True from a press of the post button until the post is issued, so later session callbacks
	 * don't post a second time.
	 */
	private Boolean myPendingAction;
	private View.OnClickListener onFillWeatherClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Restores the intent's full text and selects its first selectedText.length()
			// characters, so typing replaces just that leading part.
			myPostText = myExtras.getString(Intent.EXTRA_TEXT);
			myPostTextView.setText(myPostText);
			String selectedText = myExtras.getString("selectedText");
			if (selectedText != null) {
				myPostTextView.setSelection(0, selectedText.length());
			}
		}
	};

	private UiLifecycleHelper uiHelper;

	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	/**
	 * Set once publish permission has been asked for, so repeated open-state callbacks don't fire
	 * a second request; nothing in this class resets it.
	 */
	private Boolean myIsPublishPermissionRequestPending = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_facebook_share);

		// Created and given onCreate before anything else, because every later lifecycle method
		// forwards to this helper.
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);

		myPendingAction = false;

		TextView titleTextView = (TextView)findViewById(R.id.textTitle);
		titleTextView.setText("");
		TextView buttonView = (TextView)findViewById(R.id.button_post);
		buttonView.setText(RsLocale.get("Post"));

		Button fillWeatherButton = (Button)findViewById(R.id.button_fill_weather);
		fillWeatherButton.setText(RsLocale.get("Fill in the weather"));
		fillWeatherButton.setOnClickListener(onFillWeatherClick);

		Intent intent = getIntent();

		myExtras = intent.getExtras();

		// With no extras the activity ends at once, since the setup below reads them.
		if (myExtras == null || myExtras.size() < 1) {
			D.severe("FacebookShareActivity, extras missing");
			finish();
			return;
		}

		myPostTextView = (EditText)findViewById(R.id.postText);
		String text = myExtras.getString(Intent.EXTRA_TEXT);
		// Without a text extra, the post field's hint and the image preview are not set up.
		if (text == null || text.isEmpty()) {
			return;
		}

		myPostTextView.setHint(RsLocale.get("Enter the message"));

		myImageView = (ImageView)findViewById(R.id.imagePreview_container);
		// The image URI is optional for the preview; without it no image is set on the view.
		Uri uri = (Uri)myExtras.get(android.content.Intent.EXTRA_STREAM);
		if (uri != null) {
			myImageView.setImageURI(uri);
		}
	}

	private void printHashKey() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo("yo.app", PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md;
				try {
					md = MessageDigest.getInstance("SHA");
					md.update(signature.toByteArray());
					D.severe(Base64.encodeToString(md.digest(), Base64.DEFAULT));
				} catch (NoSuchAlgorithmException e) {
					D.severe("No algorithmn");
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			D.severe("Name not found");
		}
	}

	/**
	 * A session still in CREATED state is opened for publishing with this activity's callback,
	 * which continues the flow. An already opened or closed session is handled at once by passing
	 * its current state to onSessionStateChange. The session then becomes the active one.
	 */
	public void postButtonPressed(View view) {
		Toast.makeText(this, "Sharing to Facebook", Toast.LENGTH_SHORT).show();
		myPendingAction = true;
		Session session = Session.getActiveSession();
		if (session == null) {
			session = new Session(getApplicationContext());
			Session.OpenRequest openRequest = new Session.OpenRequest(this);

		} else if (session.getState().equals(SessionState.CREATED)) {
			Session.OpenRequest openRequest = new Session.OpenRequest(this);
			session.openForPublish(openRequest.setCallback(callback).setPermissions(PUBLISH_PERMISSION));
		} else {
			// Otherwise treat the current session state as a callback
			SessionState state = session.getState();
			onSessionStateChange(session, state, null);
		}
		Session.setActiveSession(session);
	}

	/**
	 * An exception is only passed to D.severe. For an opened session with publish permission and a
	 * pending press, it posts and clears the flag. Without the permission it requests it once, and
	 * the grant comes back later through the same callback.
	 */
	final void onSessionStateChange(Session session, SessionState state, Exception exception) {
		if (exception != null) {
			D.severe("onSessionStateChange()", exception);
		} else if (state != null && state.isOpened()) {
			if (session.isPermissionGranted(PUBLISH_PERMISSION)) {
				if (myPendingAction) {
					postImageToFacebook();
					myPendingAction = false;
				}
			} else if (!myIsPublishPermissionRequestPending) {
				myIsPublishPermissionRequestPending = true;
				Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(this,
					PUBLISH_PERMISSION);
				session.requestNewPublishPermissions(newPermissionsRequest);
			}
		} else if (state.isClosed()) {
			// nothing to do for a closed session
		}
	}

	/**
	 * Loads the intent's image into a Bitmap, re-encodes it as JPEG at quality 100 and POSTs it to
	 * me/photos as "picture" with the edited text as "message". If the image can't be read, the
	 * request still goes out with the message alone. The request runs as an async task and the
	 * activity finishes right away, so the result toasts appear after it closes. Without publish
	 * permission nothing happens.
	 */
	private void postImageToFacebook() {
		Session session = Session.getActiveSession();
		Uri uri = (Uri)myExtras.get(android.content.Intent.EXTRA_STREAM);
		String message = myPostTextView.getText().toString();
		if (session.isPermissionGranted(PUBLISH_PERMISSION)) {
			Bundle params = new Bundle();
			try {
				Bitmap image = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
				ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
				image.compress(Bitmap.CompressFormat.JPEG, 100, byteStream);

				params.putByteArray("picture", byteStream.toByteArray());

			} catch (IOException e) {
				D.severe(e);
			}
			params.putString("message", message);

			Request request = new Request(session, "me/photos", params, HttpMethod.POST, new Request.Callback() {
				public void onCompleted(Response response) {
					D.p("Request.onCompleted()");
					GraphObject graphObject = response.getGraphObject();
					FacebookRequestError error = response.getError();
					if (error != null) {
						D.severe("Facebook post error: " + error.getErrorMessage());
						if (D.beta) {
						}
						Toast.makeText(FacebookShareActivity.this, RsLocale.get("Error") + " (" + error.getErrorMessage()
							+ ")", Toast.LENGTH_LONG).show();
					} else {
						// On success the response's graph object is viewed through
						// GraphObjectWithId to read the id of the new post.
						String postID = graphObject.cast(GraphObjectWithId.class).getId();
						D.p("Successfully posted to Facebook, " + ".\nPost id: " + postID);
						Toast.makeText(FacebookShareActivity.this, RsLocale.get("You just have posted to Facebook!"),
							Toast.LENGTH_SHORT).show();
					}
				}
			}, null);
			RequestAsyncTask task = new RequestAsyncTask(request);
			task.execute();

			finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		RsUiUtil.enterFullScreen(this);
		Session session = Session.getActiveSession();
		// Only opened or closed sessions are replayed here, so a press made earlier can still lead
		// to a post once the session is open.
		if (session != null && (session.isOpened() || session.isClosed())) {
			onSessionStateChange(session, session.getState(), null);
		}

		uiHelper.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the result of the login or permission screen to the active session, then to the
		// helper.
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		uiHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}

	/**
	 * Typed view of a Graph response exposing its id, used to read the id of the created photo
	 * post.
	 */
	interface GraphObjectWithId extends GraphObject {
		String getId();
	}

}
