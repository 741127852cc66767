package yo.widget.forecast;

import yo.widget.WidgetConfigurationActivity;
import yo.widget.WidgetProvider;

/**
 * The forecast widget's configuration screen (android:configure of xml/forecast_widget_info).
 */
public class ForecastWidgetConfigurationActivity extends WidgetConfigurationActivity {
	public ForecastWidgetConfigurationActivity() {
		super(WidgetProvider.FORECAST);
	}
}
