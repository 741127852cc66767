/*
 * Lays out a bar with two tappable labels: a site label on the left and a forecast attribution on
 * the right. The attribution text follows the location's known provider id and the width the site
 * label leaves free. Its tap handling and color follow whether the ProviderLink has a forecast
 * URL. Taps go to motion listeners that queue work on the main thread, and ProviderLink changes
 * reach the bar through onProviderLinkChange.
 */
package yo.lib.ui.copyrightBar;

import rs.lib.DeviceProfile;
import rs.lib.controls.IconLabel;
import rs.lib.controls.RsControl;
import rs.lib.display.DisplayUtil;
import rs.lib.event.EventListener;
import rs.lib.locale.RsLocale;
import rs.lib.pixi.BitmapText;

import yo.lib.model.location.Location;

public class CopyrightBar extends RsControl {
   public String fontName;
   IconLabel myProviderLabel;
   IconLabel myYoWindowLabel;
   private EventListener onProviderLinkChange = new ProviderLinkChangeListener(this);
   private EventListener onYoWindowLabelMotion = new YoWindowLabelMotionListener(this);
   private EventListener onForecastLabelMotion = new ForecastLabelMotionListener(this);
   private Location myLocation;
   ProviderLink myProviderLink;

   public CopyrightBar(Location l) {
      this.myLocation = l;
      this.myProviderLink = new ProviderLink();
      this.myProviderLink.setLocation(this.myLocation);
      // 44 units scaled by screen density; the labels' minimum touch height of 88 is twice this.
      this.setHeight(44.0F * DeviceProfile.dpiScale);
      if (DeviceProfile.isTablet) {
         this.setHeight(44.0F * DeviceProfile.dpiScale);
      }

   }

   protected void doInit() {
      BitmapText yoWindowText = DisplayUtil.createSimpleTextField("small");
      yoWindowText.setText("WeatherApp.example");
      yoWindowText.setColor(32176);
      IconLabel yoWindowLabel = new IconLabel(null, yoWindowText);
      this.myYoWindowLabel = yoWindowLabel;
      this.addChild(yoWindowLabel);
      yoWindowLabel.setInteractive(true);
      yoWindowLabel.buttonMode = true;
      yoWindowLabel.minTouchHeight = 88.0F * DeviceProfile.dpiScale;
      yoWindowLabel.onMotion.add(this.onYoWindowLabelMotion);
      BitmapText providerText = DisplayUtil.createSimpleTextField("small");
      providerText.setColor(32176);
      this.addChild(providerText);
      IconLabel providerLabel = new IconLabel(null, providerText);
      this.myProviderLabel = providerLabel;
      this.addChild(providerLabel);
      providerLabel.setInteractive(true);
      providerLabel.buttonMode = true;
      providerLabel.minTouchHeight = 88.0F * DeviceProfile.dpiScale;
      // The provider label starts interactive with its listener attached, so the first
      // updateProviderText detaches it if there is no forecast URL.
      providerLabel.onMotion.add(this.onForecastLabelMotion);
      this.myProviderLink.onChange.add(this.onProviderLinkChange);
   }

   /**
    * Unsubscribes from the link before disposing it, so the link's signal no longer reaches this
    * bar.
    */
   public void dispose() {
      super.dispose();
      this.myProviderLink.onChange.remove(this.onProviderLinkChange);
      this.myProviderLink.dispose();
      this.myProviderLink = null;
      this.myYoWindowLabel.onMotion.remove(this.onYoWindowLabelMotion);
      this.myYoWindowLabel = null;
   }

   protected void doLayout() {
      IconLabel yoWindowLabel = this.myYoWindowLabel;
      // Phones push both labels 4 density units below center; tablets keep them centered.
      float yShift = 4.0F * DeviceProfile.dpiScale;
      if (DeviceProfile.isTablet) {
         yShift = 0.0F;
      }

      if (yoWindowLabel != null) {
         yoWindowLabel.apply();
         yoWindowLabel.setX((float)Math.floor(4.0F * DeviceProfile.dpiScale));
         yoWindowLabel.setY((float)Math.floor(this.getHeight() / 2.0F + yShift - yoWindowLabel.getHeight() / 2.0F));
      }

      float yoTextRight = yoWindowLabel.getX();
      int width = (int)(yoTextRight + yoWindowLabel.getWidth());
      IconLabel providerLabel = this.myProviderLabel;
      if (providerLabel != null) {
         // The attribution gets the bar width minus the site label's right edge and a 10-unit
         // margin on each side; for example, width 400, density 1 and a label ending at 124 leave
         // 400 - (124 + 20) = 256.
         this.updateProviderText((int)(this.getWidth() - (width + 10.0F * DeviceProfile.dpiScale * 2.0F)));
         providerLabel.apply();
         providerLabel.setX((float)Math.floor(this.actualWidth - providerLabel.getWidth() - 10.0F * DeviceProfile.dpiScale));
         providerLabel.setY((float)Math.floor(yShift + this.getHeight() / 2.0F - providerLabel.getHeight() / 2.0F));
      }

   }

   /**
    * Unknown provider ids leave the text empty. For "yrno" the long name is set and measured
    * first, and the short one replaces it when it is wider than maxForecastW.
    */
   private void updateProviderText(int maxForecastW) {
      String t = "";
      String url = this.myProviderLink.getForecastUrl();
      String id = this.myLocation.weather.forecast.getKnownProviderId();
      if ("yrno".equals(id)) {
         t = RsLocale.format("Forecast from {0}", "MET Norway");
         this.myProviderLabel.setText(t);
         this.myProviderLabel.apply();
         // Fall back to the short provider name when the long one does not fit
         if (maxForecastW < this.myProviderLabel.getWidth()) {
            t = RsLocale.format("Forecast from {0}", "met.no");
         }
      }

      if ("nws".equals(id)) {
         t = RsLocale.format("Forecast from {0}", "NWS");
      }

      if ("owm".equals(id)) {
         t = RsLocale.format("Forecast from {0}", "OWM");
      }

      this.myProviderLabel.setText(t);
      boolean interactive = url != null;
      // Acts only when the state changes, so the listener is not added again while it is already
      // attached.
      if (this.myProviderLabel.isInteractive() != interactive) {
         if (interactive) {
            this.myProviderLabel.onMotion.add(this.onForecastLabelMotion);
         } else {
            this.myProviderLabel.onMotion.remove(this.onForecastLabelMotion);
         }

         this.myProviderLabel.setInteractive(interactive);
         this.myProviderLabel.buttonMode = interactive;
         this.myProviderLabel.minTouchHeight = 88.0F * DeviceProfile.dpiScale;
         // Interactive and plain labels get different text colors.
         int color = interactive ? 32176 : 5263440;
         this.myProviderLabel.getTxt().setColor(color);
      }

   }
}
