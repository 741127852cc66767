package rs.lib.ui;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * Screens of the app hide the status bar, as the app does.
 */
public class RsUiUtil {

	public static void enterFullScreen(Activity activity) {
		enterFullScreen(activity, null);
	}

	/**
	 * The root view, when given, also asks the system UI to stay hidden.
	 */
	public static void enterFullScreen(Activity activity, View root) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (root != null) {
			root.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
		}
	}
}
