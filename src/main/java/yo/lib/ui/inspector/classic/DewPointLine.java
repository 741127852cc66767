/*
 * Shows the dew point from the moment model's weather, formatted as a temperature in the current
 * unit system, or error text when the value carries an error.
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

public class DewPointLine extends TabletInspectorLine {
	
	private BitmapText myTxt = DisplayUtil.createSimpleTextField("medium");
	
	public DewPointLine (InspectorViewOptions viewOptions, MomentModel momentModel) {
		super(viewOptions, momentModel);
		
		myTxt.align = 0;
		view = myTxt;
	}
	
	@Override
	public void update () {
		Weather w = myMomentModel.weather;
		YoNumber dp = w.dewPoint;
		String name = RsLocale.get("Dew point");
		
		// The line is hidden when there is no weather or it has expired, and then its text is left
		// as it was; no skip check or color is applied on this line.
		boolean visible = w.have && !w.isExpired();
		myTxt.setVisible(visible);
		if (!visible) return;
		
		String text;
		String error = dp.error;
		if (error != null) {
			text = InspectorViewOptions.formatErrorText(name, error);
		}
		else {
			float value = dp.getValue();
			
			text = name + ": " + UnitManager.geti().formatAspect("temperature", value, true);
		}
		
		myTxt.setText(text);
	}
}
