/*
 * Renders small home-screen weather widgets into RemoteViews and turns taps on them into either a
 * selection change or an app launch. Subclasses only choose a layout and resource ids in
 * doUpdateRemoteViews, which calls updateSmallRemoteViews to fill in the name, temperature, icon,
 * click intent and background, then pushes the views to AppWidgetManager. doStart draws once and
 * subscribes to moment-model and widget-selection changes, both of which trigger a redraw.
 * doDispose removes the same two listeners.
 */
package yo.widget.small;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import rs.lib.D;
import rs.lib.event.EventListener;
import rs.lib.time.Moment;
import rs.lib.unit.UnitManager;
import rs.lib.util.RsUtil;

import yo.app.R;
import yo.host.Host;
import yo.host.controller.WidgetSelectionController;
import yo.lib.model.location.FavoriteLocations;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.weather.model.Weather;
import yo.lib.model.yodata.YoNumber;
import yo.widget.WidgetController;
import yo.widget.WidgetInfo;

public abstract class AbstractSmallWidgetController extends WidgetController {
    /**
     * Shared by every instance and incremented before each PendingIntent is built, so each one
     * gets its own request code.
     */
    protected static int requestCounter = 0;
    /**
     * Redraws whenever this widget's moment model changes, for example when new weather arrives or
     * the time moves.
     */
    private EventListener onMomentModelChange = new EventListener() {
        @Override
        public void onEvent(rs.lib.event.Event e) {
            updateRemoteViews();
        }
    };
    /**
     * Redraws so the selected-background highlight follows selection moves, which another widget
     * may also have made.
     */
    private EventListener onWidgetSelectionChange = new EventListener() {
        @Override
        public void onEvent(rs.lib.event.Event e) {
            updateRemoteViews();
        }
    };

    /**
     * Subclasses implement this to choose the layout and ids; it is reached only through
     * updateRemoteViews.
     */
    protected abstract void doUpdateRemoteViews();

    public AbstractSmallWidgetController(Context context, WidgetInfo info) {
        super(context, info);
    }

    @Override
    protected void doStart() {
        // Draws first so the widget shows content before any change event arrives.
        updateRemoteViews();
        myModel.getMomentModel().onChange.add(onMomentModelChange);
        Host.geti().getWidgetSelectionController().onSelectionChange.add(onWidgetSelectionChange);
    }

    @Override
    protected void doDispose() {
        // Removes the same listener instances that doStart added, so a disposed controller no
        // longer redraws.
        myModel.getMomentModel().onChange.remove(onMomentModelChange);
        Host.geti().getWidgetSelectionController().onSelectionChange.remove(onWidgetSelectionChange);
    }

    @Override
    public void onReceive(Intent intent) {
        super.onReceive(intent);
        // Without a model there is nothing to select or launch.
        if (myModel == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        String locationId = bundle.getString("locationId");
        // Only intents carrying a locationId extra, as built by createWallpaperPendingIntent, lead
        // to a launch or a selection change.
        if (locationId == null) {
            return;
        }
        launch(locationId);
    }

    // A second tap on the already selected location opens the app, otherwise the selection moves
    private void launch(String locationId) {
        // Selection only matters while the wallpaper plays; otherwise every tap opens the app.
        if (Host.geti().isWallpaperPlaying()) {
            Moment moment = myModel.getMomentModel().moment;
            WidgetSelectionController wsc = Host.geti().getWidgetSelectionController();
            FavoriteLocations fl = Host.geti().getModel().getFavoriteLocations();
            String currentId = wsc.getLocationId();
            // The stored id is also compared after resolving it through the favorites, so an
            // unresolved stored id still matches a resolved tapped id.
            String selectedId = fl.resolveId(currentId);
            // Both the moment and the location must match, so a tap on the same location at a
            // different moment reselects instead of launching.
            if (wsc.getMoment().equals(moment) && (RsUtil.equal(currentId, locationId) || RsUtil.equal(selectedId, locationId))) {
                launchApp();
            } else {
                wsc.setSelection(locationId, moment);
            }
        } else {
            launchApp();
        }
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
    }

    @Override
    public void onAppWidgetOptionsChanged() {
        super.onAppWidgetOptionsChanged();
        updateRemoteViews();
    }

    final void updateRemoteViews() {
        doUpdateRemoteViews();
    }

    protected void updateSmallRemoteViews(int xmlResourceId, int framelayoutId, int locationNameViewId, int temperatureViewId, int weatherIconViewId, int weatherIconsResId) {
        // Uses the concrete id for both the info lookup and the selection check.
        String locationId = myModel.getLocation().getConcreteId();
        LocationInfoCollection locationInfoCollection = LocationInfoCollection.geti();
        LocationInfo info = locationInfoCollection.get(locationId);
        // Without location info nothing is drawn, and the widget keeps its previous views.
        if (info == null) {
            D.severe("WidgetController.updateRemoteViews(), info is null, locationId=" + locationId + ", skipped");
            return;
        }
        if (D.TRACE_WIDGET) D.p("WidgetController.updateRemoteViews(), location name=" + info.getName());
        RemoteViews view = new RemoteViews(myContext.getPackageName(), xmlResourceId);
        Weather weather = myModel.getMomentModel().weather;

        // Update the label
        view.setTextViewText(locationNameViewId, info.getName());

        // Update the temperature
        String formattedTemperature = formatTemperature(weather);
        view.setTextViewText(temperatureViewId, formattedTemperature);

        // See if we need to hide the weather icon
        int visibility = View.INVISIBLE;
        // The icon is hidden when the weather is missing or expired, which matches the '?' shown
        // for the temperature.
        if (weather.have && !weather.isExpired()) {
            visibility = View.VISIBLE;
        }

        // Weather without a sky has no icon
        int iconResourceId = visibility == View.VISIBLE ? pickWeatherIconId(weatherIconsResId, weather, myModel.getMomentModel().isNight()) : -1;
        // A null sky id makes pickWeatherIconId return -1, which also hides the icon.
        if (iconResourceId == -1) visibility = View.INVISIBLE;

        // Set the visibility
        view.setViewVisibility(weatherIconViewId, visibility);

        // The weather icon may need to change, update it
        if (visibility == View.VISIBLE) {
            // Set only when the icon is visible, so -1 is never passed as a resource id.
            view.setImageViewResource(weatherIconViewId, iconResourceId);
        }

        // Update the opening of the app
        PendingIntent launchPendingIntent = createWallpaperPendingIntent();
        view.setOnClickPendingIntent(framelayoutId, launchPendingIntent);

        WidgetSelectionController selectionController = Host.geti().getWidgetSelectionController();
        String selectedLocationId = selectionController.getLocationId();
        FavoriteLocations fl = Host.geti().getModel().getFavoriteLocations();
        String homeId = fl.getSafeHomeId();

        // The home location is never highlighted, even when it is the current selection.
        boolean isSelected = RsUtil.equal(locationId, selectedLocationId) && !RsUtil.equal(locationId, homeId);

        int backgroundResId;
        if (isSelected) {
            backgroundResId = R.drawable.widget_selected_background;
        } else {
            backgroundResId = R.drawable.widget_background;
        }
        // A selected widget always shows the selected background; an unselected one shows the
        // normal background only when showBackground is set, and a transparent one otherwise.
        if (!isSelected && !myModel.getInfo().showBackground) {
            view.setInt(framelayoutId, "setBackgroundResource", R.drawable.widget_transparent_background);
        } else {
            view.setInt(framelayoutId, "setBackgroundResource", backgroundResId);
        }

        // Tell the AppWidgetManager to perform an update on the current app widget
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(myContext);
        // The whole view set is rebuilt and pushed on every redraw.
        appWidgetManager.updateAppWidget(getId(), view);
    }

    private PendingIntent createWallpaperPendingIntent() {
        // A tap sends a broadcast to NanoWidgetProvider instead of starting an activity, carrying
        // the locationId extra that onReceive reads.
        Intent launchIntent = new Intent(myContext, NanoWidgetProvider.class);
        launchIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        launchIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, myModel.getInfo().id);
        // Passes getLocationId rather than the concrete id, and launch compares it against both
        // the stored and the resolved selection ids.
        launchIntent.putExtra("locationId", myModel.getLocation().getLocationId());
        launchIntent.putExtra("date", (String) null);
        requestCounter++;
        return PendingIntent.getBroadcast(myContext, requestCounter, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private String formatTemperature(Weather weather) {
        YoNumber temperature = weather.temperature;
        float temperatureC = temperature.getValue();
        String t = "?";
        // Shows '?' when the weather is missing or expired, or when the temperature has an error;
        // otherwise it shows the unit-formatted value followed by a degree sign.
        if (weather.have && !weather.isExpired() && temperature.error == null) {
            t = UnitManager.geti().formatAspect("temperature", temperatureC, false) + '\u00B0';
        }
        return t;
    }

    private int pickWeatherIconId(int baseResourceId, Weather weather, boolean isNight) {
        // A null result means the current sky has no icon.
        String skyId = myModel.getSkyImageIdPicker().pickForDayTime(weather, isNight);
        if (skyId == null) {
            return -1;
        }
        int iconIndex = myModel.getSkyImageIdPicker().getSkyIconIndex(skyId);
        // This relies on the icon drawables having consecutive ids starting at the base: index 3
        // with base B gives B+3.
        return iconIndex + baseResourceId;
    }
}
