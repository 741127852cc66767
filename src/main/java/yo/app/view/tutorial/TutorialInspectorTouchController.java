package yo.app.view.tutorial;

import yo.app.App;

/**
 * The tutorial of the inspector. Placeholder until [APP-2] writes it: nothing is shown.
 */
public class TutorialInspectorTouchController {
	App myApp;

	public TutorialInspectorTouchController(App app) {
		myApp = app;
	}

	public void start() {
	}

	public void dispose() {
	}
}
