// Stand-in for the support library's android.support.v7.app.ActionBar (appcompat): a null-safe wrapper of the
// platform android.app.ActionBar.
package android.support.v7.app;

public class ActionBar {
	private final android.app.ActionBar myBar;

	ActionBar(android.app.ActionBar bar) {
		myBar = bar;
	}

	public void setDisplayHomeAsUpEnabled(boolean value) {
		if (myBar != null) {
			myBar.setDisplayHomeAsUpEnabled(value);
		}
	}

	/**
	 * 0 when the activity has no action bar.
	 */
	public int getHeight() {
		return myBar == null ? 0 : myBar.getHeight();
	}
}
