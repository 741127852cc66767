package yo.lib.ui.copyrightBar;

import org.apache.commons.lang3.StringUtils;

import rs.lib.astro.EarthPosition;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.util.RsUtil;

import yo.lib.model.location.Location;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.LocationUtil;
import yo.lib.model.location.weather.ForecastWeather;

public class ProviderLink {
   public static final String DEFAULT_YRNO_URL = "http://www.yr.no";
   public static final String DEFAULT_OWM_URL = "http://www.openweathermap.org";
   private Location myLocation;
   private EventListener onLocationChange = new LocationChangeListener(this);
   public Signal onChange = new Signal();

   public void dispose() {
      this.setLocation(null);
   }

   /**
    * Unsubscribes from the old location before subscribing to the new one; null detaches, as
    * dispose() does.
    */
   public void setLocation(Location loc) {
      if (this.myLocation != null) {
         this.myLocation.onChange.remove(this.onLocationChange);
      }

      this.myLocation = loc;
      if (loc != null) {
         loc.onChange.add(this.onLocationChange);
      }

   }

   /**
    * Handles "metar" and "owm"; other ids give null.
    */
   public String getCurrentUrl() {
      String id = this.myLocation.weather.forecast.getKnownProviderId();
      String url = null;
      if (RsUtil.equal(id, "metar")) {
         url = this.formatMetarUrl();
      } else if (RsUtil.equal(id, "owm")) {
         url = this.formatOwmUrl();
      }

      return url;
   }

   private String formatMetarUrl() {
      // The icao query is added only when the location info resolves one.
      String icao = this.myLocation.getInfo().getResolvedIcao();
      return icao != null ? "en.allmetsat.com/metar-taf/europe.php?icao=" + icao : "en.allmetsat.com/metar-taf/europe.php";
   }

   /**
    * Handles "nws" and "owm"; other ids give null.
    */
   public String getForecastUrl() {
      String id = this.myLocation.weather.forecast.getKnownProviderId();
      String url = null;
      if (RsUtil.equal(id, "nws")) {
         url = this.formatNwsUrl();
      } else if (RsUtil.equal(id, "owm")) {
         url = this.formatOwmUrl();
      }

      return url;
   }

   private String formatNwsUrl() {
      String locationId = this.myLocation.getConcreteId();
      // Looks the location up in the shared collection by its concrete id; without an entry there
      // is no URL.
      LocationInfo info = LocationInfoCollection.geti().get(locationId);
      if (info == null) {
         return null;
      } else {
         EarthPosition pos = info.getEarthPosition();
         String url = "http://forecast.weather.gov/MapClick.php?site=mtr&smap=1&textField1=" + pos.getLatitude() + "&textField2=" + pos.getLongitude() + "&TextType=2";
         return url;
      }
   }

   private String formatYrnoUrl() {
      ForecastWeather f = this.myLocation.weather.forecast;
      String url = null;
      // Falls back to the default page when there is no forecast or the forecast has no user page
      // URL.
      if (!f.have()) {
         url = DEFAULT_YRNO_URL;
         return url;
      } else {
         url = f.getUserPageUrl();
         if (url == null) {
            return DEFAULT_YRNO_URL;
         } else {
            // Apostrophes are replaced with the URL-encoded right single quotation mark
            String[] split = url.split("'");
            String escape = "%E2%80%99";
            url = StringUtils.join(split, escape);
            return url;
         }
      }
   }

   private String formatOwmUrl() {
      ForecastWeather f = this.myLocation.weather.forecast;
      String url = null;
      if (!f.have()) {
         url = DEFAULT_OWM_URL;
         return url;
      } else {
         // Prefers the provider's own user page; otherwise builds a city page from the numeric
         // form of the location id.
         url = f.getUserPageUrl();
         if (url != null) {
            return url;
         } else {
            String locationId = this.myLocation.getInfo().getId();
            url = "http://openweathermap.org/city/" + LocationUtil.idToNumber(locationId);
            return url;
         }
      }
   }
}
