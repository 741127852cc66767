/*
 * Draws the nano widget through the shared small-widget renderer using the regular weather icon
 * set, and switches to a larger layout when the host reports enough room.
 */
package yo.widget.small;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import yo.app.R;
import yo.widget.WidgetInfo;

public class NanoWidgetController extends AbstractSmallWidgetController {
    public NanoWidgetController(Context context, WidgetInfo info) {
        super(context, info);
    }

    @TargetApi(16)
    @Override
    protected void doUpdateRemoteViews() {
        int layoutResId = R.layout.nano_widget_layout;
        // Widget size options exist only from API 16, so older devices always get the basic
        // layout.
        if (Build.VERSION.SDK_INT >= 16) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(myContext);
            Bundle options = appWidgetManager.getAppWidgetOptions(myModel.getInfo().id);
            int minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
            int minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
            // Both minimums must reach 70: an 80 by 60 widget keeps the basic layout.
            if (minWidth >= 70 && minHeight >= 70) {
                layoutResId = R.layout.nano_70_widget_layout;
            }
        }
        updateSmallRemoteViews(layoutResId, R.id.nano_widget_layout, R.id.location_name, R.id.temperature, R.id.weather_icon, R.drawable.weather_icons_00);
    }
}
