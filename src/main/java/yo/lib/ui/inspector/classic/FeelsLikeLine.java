/*
 * Shows the feels-like temperature from the moment model's weather, colored by the base class's
 * getParamColor for that parameter and hidden while weather is absent or expired.
 */
package yo.lib.ui.inspector.classic;

import rs.lib.display.DisplayUtil;
import rs.lib.locale.RsLocale;
import rs.lib.pixi.BitmapText;
import rs.lib.unit.UnitManager;

import yo.lib.model.location.moment.MomentModel;
import yo.lib.model.weather.model.Weather;
import yo.lib.model.yodata.YoNumber;
import yo.lib.ui.inspector.InspectorViewOptions;

public class FeelsLikeLine extends TabletInspectorLine {

	private BitmapText myTxt = DisplayUtil.createSimpleTextField("medium");
	
	public FeelsLikeLine (InspectorViewOptions viewOptions, MomentModel momentModel) {
		super(viewOptions, momentModel);
		myTxt.align = 0;
		view = myTxt;
	}
	
	@Override
	public void update() {
		Weather w = myMomentModel.weather;
		String name = RsLocale.get("Feels like");
		String prefix = name + ": ";

		boolean visible = w.have && !w.isExpired();
		myTxt.setVisible(visible);
		if (!visible) return;

		String text;
		YoNumber feelsLikeTemperature = w.feelsLikeTemperature;
		String error = feelsLikeTemperature.error;
		// The color is applied to error text as well as to values.
		int color = getParamColor(feelsLikeTemperature);

		if (error != null) {
			text = InspectorViewOptions.formatErrorText(name, error);
		}
		else {
			float value = feelsLikeTemperature.getValue();
			// Formatted with the last argument false and a degree sign appended here, so a
			// formatted "21" becomes "Feels like: 21°".
			String temperature = UnitManager.geti().formatAspect("temperature", value, false);
			text = prefix + temperature + "°";
		}

		myTxt.setColor(color);
		myTxt.setText(text);
	}
}
