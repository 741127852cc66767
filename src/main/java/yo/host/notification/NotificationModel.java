/*
 * Owns the private Location named "Notification", tied to the favorite-locations manager, and the
 * MomentModel built over it that NotificationController reads weather from and listens to.
 */
package yo.host.notification;

import yo.host.Host;
import yo.lib.model.location.Location;
import yo.lib.model.location.moment.MomentModel;

public class NotificationModel {
    private Location myLocation;
    private MomentModel myMomentModel;

    public NotificationModel() {
        myLocation = new Location("Notification");
        myLocation.setLocationManager(Host.geti().getModel().getFavoriteLocations());
        myMomentModel = new MomentModel(myLocation, "Notification moment model");
    }

    public void dispose() {
        // The moment model is disposed before the location it was built on, and both references
        // are nulled afterwards.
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
