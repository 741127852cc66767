package yo.app.view.tutorial;

import yo.app.App;

/**
 * The first start's tutorial. Placeholder until [APP-2] writes it: nothing is shown.
 */
public class TutorialController {
	App myApp;

	public TutorialController(App app) {
		myApp = app;
	}

	public void start() {
	}
}
