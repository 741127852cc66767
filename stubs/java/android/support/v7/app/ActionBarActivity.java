// Stand-in for the support library's android.support.v7.app.ActionBarActivity (appcompat), which no served
// package has: a plain android.app.Activity with the support-named accessors its subclasses call.
package android.support.v7.app;

import android.app.Activity;
import android.app.FragmentManager;

public class ActionBarActivity extends Activity {

	/**
	 * Never null: it wraps the platform action bar, which may be missing with a theme that has none.
	 */
	public ActionBar getSupportActionBar() {
		return new ActionBar(getActionBar());
	}

	/**
	 * The platform fragment manager: the support fragments here are the platform ones.
	 */
	public FragmentManager getSupportFragmentManager() {
		return getFragmentManager();
	}
}
