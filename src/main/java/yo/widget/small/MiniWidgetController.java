/*
 * Draws the fixed-size mini widget by handing the shared small-widget renderer its own layout and
 * the large weather icon set. The first drawable of that set is the base to which the sky icon
 * index is added.
 */
package yo.widget.small;

import android.content.Context;

import yo.app.R;
import yo.widget.WidgetInfo;

public class MiniWidgetController extends AbstractSmallWidgetController {
    public MiniWidgetController(Context context, WidgetInfo info) {
        super(context, info);
    }

    @Override
    protected void doUpdateRemoteViews() {
        int layoutResId = R.layout.mini_widget_layout;
        updateSmallRemoteViews(layoutResId, R.id.mini_widget_layout, R.id.location_name, R.id.temperature, R.id.weather_icon, R.drawable.weather_icons_large_00);
    }
}
