/*
 * Shows the day length as the time between sunrise and sunset of the moment model's day, or a
 * lowercased "Absent" when either time is missing.
 */
package yo.lib.ui.inspector.classic;

import java.util.Date;
import java.util.Locale;

import rs.lib.display.DisplayUtil;
import rs.lib.locale.RsLocale;
import rs.lib.pixi.BitmapText;
import rs.lib.time.TimeUtil;

import yo.lib.model.location.moment.MomentModel;
import yo.lib.ui.inspector.InspectorViewOptions;

public class DayLengthLine extends TabletInspectorLine {

	private BitmapText myTxt = DisplayUtil.createSimpleTextField("medium");
	
	public DayLengthLine (InspectorViewOptions viewOptions, MomentModel momentModel) {
		super(viewOptions, momentModel);
		
		myTxt.align = 0;
		view = myTxt;
	}
	
	@Override
	public void update() {
		String name = RsLocale.get("Day Length");
		String dayLengthStr;
		
		Date riseTime = myMomentModel.day.getSunRiseSetTime().getRiseTime();
		Date setTime = myMomentModel.day.getSunRiseSetTime().getSetTime();
		
		if (riseTime != null && setTime != null) {
			float riseTimeInMin = 60 * riseTime.getHours() + riseTime.getMinutes();
			float setTimeInMin = 60 * setTime.getHours() + setTime.getMinutes();
			// Minutes are taken modulo a day, so a sunset past midnight still gives a positive
			// length: rise 06:30 (390) and set 20:15 (1215) give (1440 + 825) % 1440 / 60 = 13.75
			// hours, rise 22:00 and set 02:00 give 4 hours, and equal times give 0.
			float diff = (24 * 60 + setTimeInMin - riseTimeInMin) % (24 * 60) / 60f;
			dayLengthStr = TimeUtil.formatTimeInterval(diff);
		}
		else {
			dayLengthStr = RsLocale.get("Absent").toLowerCase(Locale.getDefault());
		}
		String text = name + ": " + dayLengthStr;
		myTxt.setText(text);
	}
}
