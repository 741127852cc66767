package yo.app.ui;

import yo.app.App;

/**
 * The navigation drawer of the main screen (R.id.left_drawer). Placeholder until [APP-2] writes
 * it: the drawer stays closed.
 */
public class NavigationDrawerController {
	App myApp;

	public NavigationDrawerController(App app) {
		myApp = app;
	}

	public void start() {
	}

	public void open() {
	}

	public void dispose() {
	}
}
