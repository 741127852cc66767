/*
 * Keeps an ongoing status-bar notification that shows the home location's current temperature as a
 * small icon, the sky description and wind as text, and a sky picture as the large icon. start()
 * builds a NotificationModel, then update() runs once, again on every options change and on every
 * one-minute timer tick. update() compares the temperature option with the last value it saw and,
 * when it changes, subscribes to or unsubscribes from the moment model and switches weather
 * auto-update. While the option is on, render() rebuilds and reposts the notification, also on
 * each moment-model change; dispose() undoes start().
 */
package yo.host.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import rs.lib.D;
import rs.lib.RsSystemContext;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.locale.RsLocale;
import rs.lib.unit.UnitConverter;
import rs.lib.unit.UnitManager;
import rs.lib.unit.UnitSystem;
import rs.lib.util.StringUtil;
import rs.lib.util.Timer;

import yo.app.App;
import yo.host.Host;
import yo.host.model.options.Options;
import yo.host.model.options.OptionsNotification;
import yo.lib.model.location.Location;
import yo.lib.model.location.moment.MomentModel;
import yo.lib.model.location.weather.CurrentWeather;
import yo.lib.model.location.weather.ForecastWeather;
import yo.lib.model.location.weather.LocationWeather;
import yo.lib.model.weather.SkyDescriptionLocale;
import yo.lib.model.weather.WeatherUtil;
import yo.lib.model.weather.model.Weather;
import yo.lib.model.weather.model.Wind;
import yo.lib.ui.weather.SkyImageIdPicker;

public class NotificationController {
    /**
     * Null before start() and after dispose(); dispose() uses that to do nothing when the
     * controller is not running.
     */
    private NotificationModel myModel;
    /**
     * Every notify and cancel uses this one ID, so each render replaces the previous notification
     * instead of adding another.
     */
    private static final int TEMPERATURE_NOTIFICATION_ID = 30;
    private EventListener onRefreshTick = new EventListener() {

        @Override
        public void onEvent(Event e) {
            NotificationController.this.update();
        }

    };
    private Timer myRefreshTimer;
    private EventListener onOptionsChange = new EventListener() {

        @Override
        public void onEvent(Event e) {
            update();
        }

    };
    /**
     * Fires render() directly rather than update(), since it is only registered while the
     * temperature option is on.
     */
    private EventListener onMomentModelChange = new EventListener() {

        @Override
        public void onEvent(Event e) {
            render();
        }

    };
    /**
     * The option state update() last acted on; starting at false means a first update() with the
     * option off does nothing, and with it on subscribes and enables auto-update.
     */
    private boolean myIsTemperatureEnabled = false;

    /**
     * A second call only logs a severe stack trace and then replaces the model, leaving the
     * earlier timer and listeners registered.
     */
    public void  start() {
        if (myModel != null) {
            D.severeStackTrace("NotificationController.start() called for the second time");
        }
        myModel = new NotificationModel();
        // Runs before the options listener and timer exist, so the first state is applied at once
        // rather than after the first tick or change.
        update();

        Options.geti().onChange.add(onOptionsChange);

        // The period is in milliseconds, so update() runs once a minute even when neither options
        // nor weather fire events.
        myRefreshTimer = new Timer(60000L);
        myRefreshTimer.onTick.add(onRefreshTick);
        myRefreshTimer.start();
    }

    public void dispose() {
        if (myModel != null) {
            // The timer is stopped and listeners removed before the model is disposed and nulled,
            // so no tick or event reaches update() or render() with a null model.
            myRefreshTimer.stop();
            Options.geti().onChange.remove(onOptionsChange);
            myModel.getMomentModel().onChange.remove(onMomentModelChange);
            myModel.dispose();
            myModel = null;
        }
    }

    final void update() {
        Location home = myModel.getLocation();
        home.name = "Notification";
        LocationWeather lw = home.weather;
        CurrentWeather cw = lw.current;
        ForecastWeather fw = lw.forecast;
        MomentModel mm = myModel.getMomentModel();

        boolean isEnabled = OptionsNotification.isTemperatureEnabled();
        // Acts only on a change of the option, so repeated ticks neither add the moment listener
        // twice nor reset auto-update.
        if (myIsTemperatureEnabled != isEnabled) {
            myIsTemperatureEnabled = OptionsNotification.isTemperatureEnabled();

            if (!myIsTemperatureEnabled) {
                // The disable path cancels the notification, drops the moment listener and stops
                // weather auto-update, then returns without rendering.
                removeTemperatureNotification();
                mm.onChange.remove(onMomentModelChange);
                cw.setAutoUpdate(false);
                fw.setAutoUpdate(false);
                return;
            }
            mm.onChange.add(onMomentModelChange);
            // The location id is set only when the option switches on; render() shows "?" as the
            // place name until the location has an id.
            home.setLocationId(Location.ID_HOME);
            // The debug flag can keep auto-update off, in which case the weather changes only
            // through other updates.
            if (!D.NO_WEATHER_AUTO_UPDATE) {
                cw.setAutoUpdate(true);
                fw.setAutoUpdate(true);
            }
        }

        if (!myIsTemperatureEnabled) {
            return;
        }

        render();
    }

    /**
     * Builds the whole notification again from the moment model's weather on every call and posts
     * it under the fixed ID.
     */
    private void render() {
        Context context = RsSystemContext.geti().getContext();
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder b = new NotificationCompat.Builder(context);
        Location home = myModel.getLocation();
        MomentModel mm = myModel.getMomentModel();

        String homeName = "?";
        if (home.getLocationId() != null) {
            homeName = home.getInfo().getName();
        }

        Weather w = mm.weather;
        float fc = w.temperature.getValue();

        // Temperature values are held in the "cwf" unit system and converted to the user's current
        // system before display.
        UnitSystem cwfUnits = UnitManager.geti().getUnitSystem("cwf");
        String toTemperatureUnit = UnitManager.geti().getUnitSystem().getUnit("temperature");
        String fromTemperatureUnit = cwfUnits.getUnit("temperature");

        float temperature = UnitConverter.geti().convert(fromTemperatureUnit, toTemperatureUnit, fc);

        // Expired weather is shown as no reading: NaN selects the transparent icon below, and the
        // text stays empty.
        if (w.isExpired()) {
            temperature = Float.NaN;
        }

        String title = "YoWindow";
        final String text;

        String strTemp;

        // The temperature is clamped to the range -60..130 and rounded, since it selects a
        // drawable named after the number; for example 21.4 gives "t21", 150 gives "t130", and
        // -3.6 rounds to -4 and gives "t_4".
        if (!Float.isNaN(temperature)) {
            int temp;
            if (temperature >= 0) {
                if (temperature > 130) {
                    temp = 130;
                } else {
                    temp = Math.round(temperature);
                }
            } else {
                if (temperature < -60) {
                    temp = -60;
                } else {
                    temp = Math.round(temperature);
                }
            }

            if (temp >= 0) {
                strTemp = "t" + Integer.toString(temp);
            } else {
                strTemp = "t_" + Integer.toString(Math.abs(temp));
            }
        } else {
            strTemp = "ic_yowindow_transparent";
        }

        // With valid weather the title is the localized sky description, ". ", and the home name;
        // with no description the home name is appended straight onto the default title.
        if (!w.isExpired()) {
            String description = w.sky.description.getValue();
            if (description != null) {
                title = SkyDescriptionLocale.get(description) + ". ";
            }
            title += homeName;
            String speed = formatWind(w);
            if (speed != null) {
                text = RsLocale.get("Wind") + ": " + speed;
            } else {
                text = "";
            }
        } else {
            text = "";
        }

        b.setContentTitle(title);
        b.setContentText(text);
        // SINGLE_TOP with FLAG_UPDATE_CURRENT and request code 0 means a tap reuses a running app
        // instance and every render refreshes the same pending intent.
        Intent notifyIntent = new Intent(context, App.class);
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        b.setContentIntent(pendingIntent);
        String packageName = context.getPackageName();
        // The small icon is looked up by name at run time; the name comes from the clamped
        // temperature above.
        int iconId = context.getResources().getIdentifier(strTemp, "drawable", packageName);
        b.setSmallIcon(iconId);

        // The large sky icon is added only on API 21 and later; the picked sky id maps to an index
        // that is zero-padded into a resource name, falling back to the app icon when no id is
        // picked.
        if (Build.VERSION.SDK_INT >= 21) {
            SkyImageIdPicker siip = Host.geti().getModel().getSkyImageIdPicker();
            boolean isNight = mm.isNight();
            String id = siip.pickForDayTime(w, isNight);
            String largeIconResource;
            if (id != null) {
                int iconIndex = siip.getSkyIconIndex(id);
                largeIconResource = "notification_weather_icons_" + StringUtil.zeroPad(iconIndex);
            } else {
                largeIconResource = "ic_yowindow";
            }
            iconId = context.getResources().getIdentifier(largeIconResource, "drawable", packageName);
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), iconId);
            b.setLargeIcon(bitmap);
        }

        // Ongoing and not auto-cancelled keeps the notification in the status bar until
        // removeTemperatureNotification() cancels it.
        b.setAutoCancel(false);
        b.setOnlyAlertOnce(false);
        b.setOngoing(true);

        nm.notify(TEMPERATURE_NOTIFICATION_ID, b.build());
    }

    /**
     * Returns null when the wind speed is NaN, which render() turns into empty text; otherwise the
     * formatted absolute speed, followed by " Variable" or the direction in parentheses when the
     * direction is known.
     */
    private String formatWind(Weather wm) {
        Wind wind = wm.wind;
        float windSpeed = wind.speed.getValue();
        if (Float.isNaN(windSpeed)) {
            return null;
        }

        String speed = UnitManager.geti().formatAspect("wind_speed", Math.abs(windSpeed), true);
        String directionName;

        // A variable direction takes precedence over any numeric direction; a NaN direction adds
        // nothing.
        if (wind.direction.variable) {
            directionName = RsLocale.get("Variable");
            speed += " " + directionName;
        }
        else {
            float direction = wind.direction.getValue();

            if (!Float.isNaN(direction)) {
                directionName = WeatherUtil.formatWindDirection(direction);
                speed += " (" + directionName + ")";
            }
        }
        return speed;
    }

    private void removeTemperatureNotification() {
        Context context = RsSystemContext.geti().getContext();
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(TEMPERATURE_NOTIFICATION_ID);
    }

    public NotificationModel getModel() {
        return myModel;
    }

}
