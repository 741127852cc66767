package yo.widget.forecast;

import yo.widget.WidgetProvider;

/**
 * The forecast widget's receiver; also receives its day and time bar taps.
 */
public class ForecastWidgetProvider extends WidgetProvider {
	public ForecastWidgetProvider() {
		super(WidgetProvider.FORECAST);
	}
}
