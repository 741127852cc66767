/*
 * Shows the current temperature as one text: "?" when the value has an error or the weather is
 * absent or expired, otherwise the formatted value followed by the postfix of the current unit
 * system's temperature unit.
 */
package yo.lib.ui.inspector.phone;

import rs.lib.display.DisplayUtil;
import rs.lib.pixi.BitmapText;
import rs.lib.unit.UnitManager;
import rs.lib.unit.Units;

import yo.lib.model.weather.model.Weather;
import yo.lib.model.yodata.YoNumber;

public class TemperaturePart extends PhoneInspectorPart {
	public BitmapText view;
	
	public TemperaturePart(PhoneInspector host) {
		super(host);
		view = DisplayUtil.createSimpleTextField("temperature");
	}
	
	public void update() {
		Weather weather = myHost.getMomentModel().weather;
		YoNumber t = weather.temperature;
		float v = t.getValue();
		String txt;
		if (t.error != null || !weather.have || weather.isExpired()) {
			txt = "?";
		}
		else {
			String unit = UnitManager.geti().getUnitSystem().getUnit("temperature");
			String postfix = Units.getPostfix(unit);
			String s = UnitManager.geti().formatAspect("temperature", v, false);
			txt = s + postfix;
		}
		
		view.setText(txt);
	}

}
