/*
 * Holds the wallpaper's own Location, linked to the host's favorite locations, and a MomentModel
 * built over it. dispose releases the moment model before the location and nulls both fields, so
 * the getters return null after it.
 */
package yo.wallpaper.model;

import yo.host.Host;
import yo.lib.model.location.Location;
import yo.lib.model.location.moment.MomentModel;

public class WallpaperModel {
	private Location myLocation = new Location("Wallpaper");
	private MomentModel myMomentModel;

	public WallpaperModel() {
		myLocation.setLocationManager(Host.geti().getModel().getFavoriteLocations());
		myMomentModel = new MomentModel(myLocation, "Wallpaper moment model");
	}

	public void dispose() {
		myMomentModel.dispose();
		myMomentModel = null;
		myLocation.dispose();
		myLocation = null;
	}
	
	public Location getLocation() {
		return myLocation;
	}

	public MomentModel getMomentModel() {
		return myMomentModel;
	}

}
