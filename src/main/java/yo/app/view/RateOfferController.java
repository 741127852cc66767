package yo.app.view;

import yo.app.App;

/**
 * Offers to rate the app. Placeholder until [APP-2] writes it: nothing is offered.
 */
public class RateOfferController {
	App myApp;

	public RateOfferController(App app) {
		myApp = app;
	}

	public void start() {
	}
}
