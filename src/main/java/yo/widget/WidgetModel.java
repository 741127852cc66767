/*
 * Holds the data for one widget: a Location named "Widget" that resolves the widget's location id
 * through the favorite locations, a MomentModel over that location, and a sky image picker. The
 * controller creates it and disposes it; after dispose, getLocation and getMomentModel return
 * null.
 */
package yo.widget;

import yo.host.Host;
import yo.lib.model.location.Location;
import yo.lib.model.location.moment.MomentModel;
import yo.lib.ui.weather.SkyImageIdPicker;

public class WidgetModel {

   private WidgetInfo myInfo;
   private Location myLocation;
   private MomentModel myMomentModel;
   protected SkyImageIdPicker mySkyImageIdPicker;

   public WidgetModel(WidgetInfo info) {
      myInfo = info;
      myLocation = new Location("Widget");
      myLocation.setLocationManager(Host.geti().getModel().getFavoriteLocations());
      myLocation.setLocationId(info.locationId);
      myMomentModel = new MomentModel(myLocation, "widget model, id=" + info.id);
      mySkyImageIdPicker = new SkyImageIdPicker();
   }

   public void dispose() {
      // The moment model is built on the location, so it is released first.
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

   public WidgetInfo getInfo() {
      return myInfo;
   }

   public SkyImageIdPicker getSkyImageIdPicker() {
      return mySkyImageIdPicker;
   }
}
