/*
 * Creates the TimeBar and keeps its moment in step with the app model's moment in both directions.
 * Its light color tracks the stage's ambient light, and its day limit tracks the license.
 * createView must run before any of these listeners fire, because each handler uses myView. A
 * model change is copied into the bar. The bar's own change is written back only if it differs, so
 * a copy into the bar does not echo back. dispose removes only the license subscription.
 */
package yo.app.view.screen;

import rs.lib.D;
import rs.lib.color.ColorModelConverter;
import rs.lib.color.HslColor;
import rs.lib.controls.RsControl;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.time.Moment;

import yo.app.App;
import yo.app.model.AppModel;
import yo.app.view.AppView;
import yo.host.Host;
import yo.host.model.LicenseManager;
import yo.lib.ui.timeBar.TimeBar;

public class TimeBarController {
	TimeBar myView;
	App myApp;

	public TimeBarController(App app) {
		super();
		myApp = app;
	}
	
	public TimeBar createView() {
		
		AppModel model = myApp.getModel();
		AppView view = myApp.getView();
		myView = new TimeBar(model.getLocation(), model.getMomentModel());
		view.screen.yostage.getStageModel().onChange.add(onStageModelChange);
		model.getMomentModel().moment.onChange.add(onMomentChange);
		// The initial copy happens before the bar listener is added, so it does not fire a
		// write-back to the model.
		myView.getMoment().assign(model.getMomentModel().moment);
		myView.getMoment().onChange.add(onBarMomentChange);
		updateBarLight();
		reflectLicense();
		Host.geti().getModel().getLicenseManager().onChange.add(onLicenseChange);
		return myView;
	}
	
	private EventListener onLicenseChange = new EventListener() {
		@Override
		public void onEvent(Event e) {
			reflectLicense();
		}		
	};
	
	private EventListener onStageModelChange = new EventListener() {
		@Override
		public void onEvent(Event e) {
			updateBarLight();
		}		
	};
	
	private EventListener onMomentChange = new EventListener() {
		@Override
		public void onEvent(Event e) {
			AppModel model = myApp.getModel();
			// Assigning the model moment into the bar triggers onBarMomentChange, which then finds
			// the two moments equal and stops.
			myView.getMoment().assign(model.getMomentModel().moment);
		}		
	};

	private EventListener onBarMomentChange = new EventListener() {
		@Override
		public void onEvent(Event e) {
			AppModel model = myApp.getModel();
			Moment barMoment = myView.getMoment();
			// This equality check is what ends the model→bar→model round trip.
			if (!model.getMomentModel().moment.equals(barMoment))
				model.getMomentModel().moment.assign(barMoment);
		}		
	};
	
	public void dispose() {
		Host.geti().getModel().getLicenseManager().onChange.remove(onLicenseChange);
	}
	
	final void reflectLicense() {
		LicenseManager lm = Host.geti().getModel().getLicenseManager();
		// maxDays stays -1 for a non-free license; only a free license passes the limited day
		// count.
		int maxDays = -1;
		if (lm.isFree()) maxDays = lm.getLimitedDaysCount();
		
		myView.setLimitedDayCount(maxDays);
	}

	final void updateBarLight() {
		AppView view = myApp.getView();
		if (view == null) D.severe("TimeBarController.updateBarLight(), view is null");
		int argb = view.screen.yostage.getModel().light.getAmbientLightColor();
		// The ambient color is turned into a gray of at least half lightness. For example, a
		// lightness of 0.2 becomes a 0.5 gray, and 0.8 stays a 0.8 gray.
		HslColor color = ColorModelConverter.colorToHsl(argb);
		color.setS(0);
		if (color.getL() < 0.5f) color.setL(0.5f);
		int light = ColorModelConverter.hslToColor(color);
		myView.setLight(light);
	}

	public RsControl getView() {
		return myView;
	}
	
}
