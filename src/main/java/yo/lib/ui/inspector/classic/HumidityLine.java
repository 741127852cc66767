/*
 * Shows relative humidity from the moment model's weather as a percentage, hiding the line when
 * weather is absent or expired, or when a not-provided value is to be skipped per the view
 * options.
 */
package yo.lib.ui.inspector.classic;

import rs.lib.display.DisplayUtil;
import rs.lib.locale.RsLocale;
import rs.lib.pixi.BitmapText;

import yo.lib.model.location.moment.MomentModel;
import yo.lib.model.weather.model.Weather;
import yo.lib.model.yodata.YoNumber;
import yo.lib.ui.inspector.InspectorViewOptions;

public class HumidityLine extends TabletInspectorLine {

	private BitmapText myTxt = DisplayUtil.createSimpleTextField("medium");
	
	public HumidityLine (InspectorViewOptions viewOptions, MomentModel momentModel) {
		super(viewOptions, momentModel);
		myTxt.align = 0;
		view = myTxt;
	}
	
	@Override
	public void update() {
		boolean visible = false;
		String text = "";
		Weather w = myMomentModel.weather;

		YoNumber humidity = w.humidity;
		String name = RsLocale.get("Humidity");
		visible = w.have && !w.isExpired();
		int color = getParamColor(humidity);
		String error = humidity.error;

		if (visible) {
			if (error != null) {
				// With showNotProvidedParams off, a not-provided humidity hides the line instead
				// of showing "Humidity:  ?".
				if (myViewOptions.skip(error)) {
					text = "";
					visible = false;
				}
				else {
					text = InspectorViewOptions.formatErrorText(name, error);
				}
			}
			else {
				float value = humidity.getValue();
				// The model value is treated as a fraction: 0.456 rounds to 46%.
				int percent = Math.round(value * 100);
				String s = percent + "%";
				text = name + ":" + InspectorViewOptions.LINE_SPACE + s;
			}
		}

		myTxt.setVisible(visible);
		if (!visible) return;

		myTxt.setColor(color);
		myTxt.setText(text);
	}
}
