package yo.lib.ui.timeBar;

import java.util.Date;

import rs.lib.controls.RsControl;
import rs.lib.display.DisplayUtil;
import rs.lib.pixi.BitmapText;
import rs.lib.time.TimeUtil;
import rs.lib.unit.UnitManager;

import yo.lib.model.location.weather.ForecastWeather;

/**
 * The forecast temperatures of the bar's day over the hours of the time layer, in the units of
 * the unit system. Hours the forecast doesn't reach, and days past the limited day count, show
 * none.
 */
public class TemperatureLayer extends RsControl {
	private static final long HOUR_MS = 60 * 60 * 1000L;

	public String fontName = "medium";
	private TimeBar myBar;
	private BitmapText[] myLabels = new BitmapText[24 / TimeLayer.HOUR_STEP - 1];

	TemperatureLayer(TimeBar bar) {
		myBar = bar;
	}

	@Override
	protected void doInit() {
		for (int i = 0; i < myLabels.length; i++) {
			myLabels[i] = DisplayUtil.createSimpleTextField(fontName);
			addChild(myLabels[i]);
		}
	}

	@Override
	protected void doLayout() {
		ForecastWeather forecast = myBar.myLocation.weather.forecast;
		Date day = myBar.getMoment().createLocalDate();
		boolean isLimited = myBar.isLimitedDay();
		for (int i = 0; i < myLabels.length && myLabels[i] != null; i++) {
			int hour = (i + 1) * TimeLayer.HOUR_STEP;
			BitmapText label = myLabels[i];
			Date gmt = TimeUtil.toGmt(new Date(day.getTime() + hour * HOUR_MS), myBar.getZone());
			float t = isLimited ? Float.NaN : forecast.findTemperatureForGmt(gmt);
			label.setVisible(!Float.isNaN(t));
			if (Float.isNaN(t)) continue;
			label.setText(UnitManager.geti().formatAspect("temperature", t, false) + "°");
			label.setColor(myBar.getLight());
			label.setX((float)Math.floor(myBar.hourToX(hour) - label.getWidth() / 2));
			label.setY((float)Math.floor((getHeight() - label.getHeight()) / 2));
		}
	}
}
