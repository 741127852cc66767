/*
 * Fills a WindView from the current weather's wind in one of four states: nothing shown when data
 * is missing, "Calm", "Variable", or a speed text with its unit plus an arrow turned by the wind
 * direction. The arrow is then tinted with the speed text's colour and the view is invalidated for
 * layout.
 */
package yo.lib.ui.inspector.phone;

import rs.lib.color.CtvUtil;
import rs.lib.locale.RsLocale;
import rs.lib.pixi.Stage;
import rs.lib.unit.UnitManager;
import rs.lib.unit.Units;
import rs.lib.util.RsUtil;

import yo.lib.model.weather.model.Weather;
import yo.lib.model.weather.model.Wind;

public class WindPart extends PhoneInspectorPart {
	public WindView view;
	
	public WindPart(PhoneInspector host) {
		super(host);
		
		view = new WindView();
	}
	
	public void update() {
		Weather w = myHost.getMomentModel().weather;
		Wind wind = w.wind;
		
		
		// Speed and gusts are shown as absolute values, so the sign of the stored number never
		// reaches the text.
		float speedF = wind.speed.getValue();
		
		int speedTxtColor = view.speedTxt.getColor();
		boolean arrowVisible = false;
		if (wind.error != null || !w.have || w.isExpired()) {
			view.speedTxt.setVisible(false);
			view.stateTxt.setVisible(false);
		}
		else if (wind.speed.calm) {
			view.speedTxt.setVisible(false);
			view.stateTxt.setVisible(true);
			view.stateTxt.setText(RsLocale.get("Calm"));
		}
		else {
			UnitManager um = UnitManager.geti();
			
			String speedTxt = um.formatAspect("wind_speed", Math.abs(speedF), false);
			
			float gustsF = wind.gustsSpeed.getValue();
			String gustsTxt;
			// Gusts are ignored when unknown or within 0.01 of the speed; otherwise they are
			// appended only if their formatted text differs, so speed 5 with gusts 8 shows "5-8".
			if (Float.isNaN(gustsF) || Math.abs(Math.abs(speedF) - Math.abs(gustsF)) <= 0.01) gustsTxt = speedTxt;
			else {
				gustsTxt = um.formatAspect("wind_speed", Math.abs(gustsF), false);
				if (!RsUtil.equal(gustsTxt, speedTxt)) {
					speedTxt += "-" + gustsTxt;
				}
			}

			String fieldUnit = um.getUnitSystem().getUnit("wind_speed");
			
			if (wind.direction.variable) {
				view.speedTxt.setVisible(false);
				view.stateTxt.setVisible(true);
				view.stateTxt.setText(RsLocale.get("Variable"));
			}
			else {
				float directionF = wind.direction.getValue();
				// Direction is in degrees and converted to radians; 90 becomes about 1.571.
				float angle = (float)(directionF * Math.PI / 180f);
				arrowVisible = true;
				
				view.arrow.setDirection(angle);
				view.stateTxt.setVisible(false);

				String unitTxt = Units.getPostfix(fieldUnit);
				view.speedTxt.setText(speedTxt + " " + unitTxt);
				view.speedTxt.setVisible(true);
			}
		}
		
		view.arrow.setVisible(arrowVisible);
		
		float[] ct = Stage.getThreadInstance().tmpCtv;
		CtvUtil.colorTransform(ct, speedTxtColor);
		view.arrow.getImage().setColorTransform(ct);
		
		
		view.invalidate();
	}

}
