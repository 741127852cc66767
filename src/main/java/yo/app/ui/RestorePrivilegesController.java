package yo.app.ui;

import com.batch.android.Batch;

import yo.app.App;

/**
 * Asks Batch to restore the purchases; the listener grants the licence and tells the result.
 */
public class RestorePrivilegesController {
	App myApp;

	public RestorePrivilegesController(App app) {
		myApp = app;
	}

	public void start() {
		Batch.Unlock.restore(new RestorePrivilegesListener(this));
	}
}
