package yo.host.ui.options;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import rs.lib.D;

import yo.host.model.options.OptionsDebug;

/**
 * What the about page (assets/about/about.html) calls as "javaApi". Calls come on the web view's
 * own thread, so the work is done on the UI thread.
 */
public class JavaScriptApi {
	private Activity myActivity;
	private Context myContext;

	public JavaScriptApi(Activity activity, Context context) {
		myActivity = activity;
		myContext = context;
	}

	/**
	 * Opens a link (a web page or a mailto: address) in the app that handles it.
	 */
	@JavascriptInterface
	public void openUrl(final String url) {
		myActivity.runOnUiThread(new Runnable() {
			public void run() {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					myContext.startActivity(i);
				} catch (ActivityNotFoundException e) {
					D.severe("JavaScriptApi.openUrl(), no activity for " + url);
				}
			}
		});
	}

	/**
	 * The hidden switch of the about page: the options screen then offers the debug screen.
	 */
	@JavascriptInterface
	public void enableDebug() {
		myActivity.runOnUiThread(new Runnable() {
			public void run() {
				OptionsDebug.setDebugMode(true);
				Toast.makeText(myContext, "Debug mode on", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
