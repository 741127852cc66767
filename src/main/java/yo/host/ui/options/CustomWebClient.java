package yo.host.ui.options;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the about page's loading progress in the activity's progress dialog and dismisses the
 * dialog when the page is loaded.
 */
public class CustomWebClient extends WebChromeClient {
	private AboutActivity myActivity;

	public CustomWebClient(AboutActivity activity) {
		myActivity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		myActivity.myProgressDialog.setProgress(newProgress);
		if (newProgress == 100) {
			myActivity.myProgressDialog.dismiss();
		}
	}
}
