/*
 * Holds the app's single Location, named "app" and linked to the host's favorite-locations
 * manager, and a MomentModel built over that same location, so both getters always return one
 * shared pair for the life of this object.
 */
package yo.app.model;

import yo.host.Host;
import yo.lib.model.location.Location;
import yo.lib.model.location.moment.MomentModel;

/**
 * main model containing main location and
 * active moment model
 */
public class AppModel {
	private Location myLocation;
	private MomentModel myMomentModel;

	public AppModel() {
		myLocation = new Location("app");
		myLocation.setLocationManager(Host.geti().getModel().getFavoriteLocations());
		myLocation.weather.current.presentationSafeExpirationAge = true;
		myMomentModel = new MomentModel(myLocation, "main moment model");
	}

	public Location getLocation() {
		return myLocation;
	}
	
	public MomentModel getMomentModel() {
		return myMomentModel;
	}
}
