/*
 * Keeps the forecast panel's selected moment and the app model's moment synchronised in both
 * directions, and limits the panel's visible days according to the license. createView attaches
 * the model, view and license listeners and creates the panel. dispose detaches those listeners
 * and releases the panel.
 */
package yo.app.view.screen;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.time.Moment;

import yo.app.App;
import yo.app.model.AppModel;
import yo.host.Host;
import yo.host.model.LicenseManager;
import yo.lib.ui.forecastPanel.ForecastPanel;

public class ForecastPanelController {
	App myApp;
	ForecastPanel myView;

	/**
	 * Copies the model moment into the panel whenever the model moment changes.
	 */
	private EventListener onModelMomentChange = new EventListener() {
		@Override
		public void onEvent(Event event) {
			Moment model = myApp.getModel().getMomentModel().moment;
			myView.getMoment().assign(model);
		}
	};

	/**
	 * Writes a moment picked in the panel back into the model.
	 */
	private EventListener onViewMomentChange = new EventListener() {
		@Override
		public void onEvent(Event event) {
			myApp.getModel().getMomentModel().moment.assign(myView.getMoment());
		}
	};

	private EventListener onLicenseChange = new EventListener() {

		@Override
		public void onEvent(Event event) {
			reflectLicense();
		}
		
	};


	public ForecastPanelController(App app) {
		this.myApp = app;
	}

	public void dispose() {
		// Listeners are only added in createView, so without a view there is nothing to detach.
		if (myView == null) {
			return;
		}
		Host.geti().getModel().getLicenseManager().onChange.remove(onLicenseChange);
		myApp.getModel().getMomentModel().moment.onChange.remove(onModelMomentChange);
		myView.getMoment().onChange.remove(onViewMomentChange);
		myView.dispose();
		myView = null;
	}

	public ForecastPanel createView() {
		AppModel appModel = myApp.getModel();
		appModel.getMomentModel().moment.onChange.add(onModelMomentChange);

		myView = new ForecastPanel(appModel.getLocation());
		myView.setAutoSwipeToSelection(true);

		// The view listener is attached before the initial copy from the model.
		myView.getMoment().onChange.add(onViewMomentChange);
		myView.getMoment().assign(appModel.getMomentModel().moment);

		// reflectLicense dereferences myView, so it can only run after the panel exists.
		reflectLicense();		
		Host.geti().getModel().getLicenseManager().onChange.add(onLicenseChange);

		return myView;
	}

	final void reflectLicense() {
		LicenseManager manager = Host.geti().getModel().getLicenseManager();
		// A free license passes its day limit, for example 3. Any other license passes -1.
		int limitedDayCount = manager.isFree() ? manager.getLimitedDaysCount() : -1;
		myView.setLimitedDayCount(limitedDayCount);
	}
	
	public ForecastPanel getView() {
		return myView;
	}

}
