/*
 * Shows one inspector line with the wind text and a direction arrow side by side in a horizontal
 * flow container. update reads the moment model's weather and hides the line when there is no
 * unexpired weather or when the view options skip the wind error. Any other error is shown as
 * formatted error text. Otherwise it shows either calm, or a speed or speed-gust range in the
 * current unit system followed by "variable" or a rotated arrow. Text and arrow share the color
 * from getParamColor.
 */
package yo.lib.ui.inspector.classic;

import java.util.Locale;

import rs.lib.DeviceProfile;
import rs.lib.controls.RsFlowContainer;
import rs.lib.controls.layout.HorizontalLayout;
import rs.lib.display.DisplayUtil;
import rs.lib.locale.RsLocale;
import rs.lib.pixi.BitmapText;
import rs.lib.pixi.Sprite;
import rs.lib.unit.UnitManager;
import rs.lib.unit.Units;

import yo.lib.YoLibrary;
import yo.lib.model.location.moment.MomentModel;
import yo.lib.model.weather.model.Weather;
import yo.lib.model.weather.model.Wind;
import yo.lib.ui.ArrowControl;
import yo.lib.ui.inspector.InspectorViewOptions;

public class WindLine extends TabletInspectorLine {
	private RsFlowContainer myContainer;
	private BitmapText myTxt;
	private ArrowControl myArrow;

	public WindLine(InspectorViewOptions viewOptions, MomentModel momentModel) {
		super(viewOptions, momentModel);
		HorizontalLayout layout = new HorizontalLayout();
		layout.setGap(15 * DeviceProfile.dpiScale);
		layout.setVerticalAlign(HorizontalLayout.VERTICAL_ALIGN_MIDDLE);
		myContainer = new RsFlowContainer(layout);
		myTxt = DisplayUtil.createSimpleTextField("medium");
		myTxt.align = 0;
		myContainer.addChild(myTxt);
		Sprite image = YoLibrary.getThreadInstance().uiAtlas.createImage("arrow1");
		myArrow = new ArrowControl(image);
		// Starting angle of π/6 (30°), kept until update sets a real direction.
		myArrow.setDirection((float)Math.PI/6);
		myContainer.addChild(myArrow);
		// The container is the line's view, so hiding it hides both text and arrow.
		view = myContainer;
	}

	@Override
	public void update() {
		boolean arrowVisible = false;
		String title = RsLocale.get("Wind");
		Weather weather = myMomentModel.weather;
		Wind wind = weather.wind;
		float windSpeed = wind.speed.getValue();
		boolean haveWeather = weather.have && !weather.isExpired();
		int fontColor = getParamColor(wind);

		String text = "";
		// Visibility starts from haveWeather and is turned off only when the view options skip the
		// error. When hidden, text and arrow keep their last values.
		boolean visible = haveWeather;
		String error = null;
		if (haveWeather) {
			error = wind.error;
			if (error != null) {
				if (myViewOptions.skip(error)) {
					text = "";
					visible = false;
				} else {
					text = InspectorViewOptions.formatErrorText(title, error);
				}
			}
		}
		myContainer.setVisible(visible);
		if(visible) {
			if (error == null) {
				if (wind.speed.calm) {
					text = title + ":  " + RsLocale.get("Calm");
				} else {
					String speedText = UnitManager.geti().formatAspect("wind_speed", Math.abs(windSpeed), false);
					float gustValue = wind.gustsSpeed.getValue();
					// The gust range is added only when the gust is a number and differs from the
					// speed by more than 0.01. Speed 5 with gust 5.005 shows "5", while 5 with
					// gust 8 shows "5-8".
					if(!Float.isNaN(gustValue) && Math.abs(Math.abs(windSpeed) - Math.abs(gustValue)) > 0.01) {
						speedText += "-" + UnitManager.geti().formatAspect("wind_speed", Math.abs(gustValue), false);
					}
					speedText += " " + Units.getPostfix(UnitManager.geti().getUnitSystem().getUnit("wind_speed"));
					text = title + ":  " + speedText;
					if (wind.direction.variable) {
						text += " " +  RsLocale.get("Variable").toLowerCase(Locale.getDefault());
					} else {
						float dir = wind.direction.getValue();
						if (!wind.direction.variable) {
							// Degrees to radians: 90 becomes π/2.
							myArrow.setDirection((float) (dir*Math.PI / 180));
							arrowVisible = true;
						}
					}
				}
			}
			myTxt.setColor(fontColor);
			myTxt.setText(text);
			myContainer.invalidate();

			// The arrow is shown only when a direction was set in this call. Calm, variable and
			// error cases leave it hidden.
			myArrow.setVisible(arrowVisible);
			myArrow.getImage().setColor(fontColor);
		}
	}
}
