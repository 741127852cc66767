/*
 * Base for each widget kind: it owns a WidgetModel built from the widget's WidgetInfo, turns on
 * weather auto-update when started, and opens the main app on the widget's location. Subclasses
 * supply doStart and doDispose. start() must come before use, and dispose() ends the controller,
 * leaving the model null.
 */
package yo.widget;

import android.content.Context;
import android.content.Intent;

import rs.lib.D;

import yo.app.App;
import yo.lib.model.location.Location;
import yo.lib.model.location.weather.LocationWeather;

public abstract class WidgetController {

   static public int requestCounter = 0;

   protected Context myContext;
   public WidgetModel myModel;

   public WidgetController(Context context, WidgetInfo info) {
      myContext = context;
      myModel = new WidgetModel(info);
   }

   public void dispose() {
      // Subclass cleanup runs first, while the model still exists.
      doDispose();
      myModel.dispose();
      myModel=null;
   }

   public void start() {
      Location location = myModel.getLocation();
      LocationWeather weather = location.weather;
      // Unless the debug switch disables it, both the current and the forecast weather of the
      // widget's location refresh on their own.
      if(!D.NO_WEATHER_AUTO_UPDATE) {
         weather.current.setAutoUpdate(true);
         weather.forecast.setAutoUpdate(true);
      }

      doStart();
   }

   public void onUpdate() {
   }

   public void onReceive(Intent intent) {
   }

   protected abstract void doDispose();

   public void onAppWidgetOptionsChanged() {
   }

   protected abstract void doStart();

   protected void launchApp() {
      launchApp(null, null);
   }

   protected void launchApp(String date, String time) {
      String locationId = myModel.getLocation().getLocationId();
      Intent intent = new Intent(myContext, App.class);
      intent.setAction("open");
      // NEW_TASK lets the start succeed from a non-activity context such as the one given to
      // widgets; SINGLE_TOP reuses an app screen already on top. launchApp() with no arguments
      // passes null date and time.
      intent.setFlags((Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP));
      intent.putExtra("locationId", locationId);
      intent.putExtra("date", date);
      intent.putExtra("time", time);
      myContext.startActivity(intent);
   }

   public WidgetModel getModel() {
      return myModel;
   }

   public Context getContext() {
      return myContext;
   }

   public int getId() {
      return myModel.getInfo().id;
   }
}
