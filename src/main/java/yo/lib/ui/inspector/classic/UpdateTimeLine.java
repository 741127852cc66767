/*
 * Shows how long ago the weather was observed or the forecast was issued, and a timer keeps that
 * age current. update() stops the timer, builds a prefix from the weather source and computes the
 * age from the update time. When both exist, it restarts the timer to fire just after the next
 * whole minute. Each tick calls update() again, so the cycle keeps repeating.
 */
package yo.lib.ui.inspector.classic;

import java.util.Date;

import rs.lib.DeviceProfile;
import rs.lib.display.DisplayUtil;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.locale.RsLocale;
import rs.lib.pixi.BitmapText;
import rs.lib.time.TimeUtil;
import rs.lib.util.Timer;

import yo.lib.model.location.moment.MomentModel;
import yo.lib.ui.inspector.InspectorViewOptions;

public class UpdateTimeLine extends TabletInspectorLine {

	private BitmapText myTxt;
	private Timer myUpdateTimer;

	public UpdateTimeLine(InspectorViewOptions viewOptions, MomentModel momentModel) {
		super(viewOptions, momentModel);

		myTxt = DisplayUtil.createSimpleTextField("small");
		myTxt.setWidth(650 * DeviceProfile.dpiScale);
		myTxt.align = 0;

		view = myTxt;

		myUpdateTimer = new Timer(1000L);
		myUpdateTimer.onTick.add(onUpdateTick);
	}

	@Override
	public void update() {
		// Stop the timer first, so that repeated calls never leave an earlier delay running.
		myUpdateTimer.stop();

		String source = myMomentModel.weather.getSource();
		String text = "";

		boolean have = true;
		if (source == "current") {
			text = RsLocale.get("Observed");
		} else if (source == "forecast") {
			text = RsLocale.get("Forecast issued");
		} else
			have = false;

		// An age of -1 means there is no update time. The line is then hidden and the timer stays
		// stopped.
		long age = getWeatherAgeSec();
		have = have && age != -1;

		myTxt.setVisible(have);

		if (have) {
			String ageText = TimeUtil.formatAge(age);
			text += ": " + ageText;

			myTxt.setText(text);

			// fire just after the age passes the next whole minute
			long deltaSec = 60 - age % 60 + 1; 
			// Example: an age of 125 s gives 60 - 5 + 1 = 56 s, so the timer fires at age 181. An
			// age of 0 gives 61 s.
			myUpdateTimer.setDelay(deltaSec * 1000);
			myUpdateTimer.start();
		}
	}

	private EventListener onUpdateTick = new EventListener() {
		public void onEvent(Event e) {
			update();
		}
	};

	private long getWeatherAgeSec() {
		Date updateTime = myMomentModel.weather.updateTime.value;
		if (updateTime == null)
			return -1;

		long age = TimeUtil.createGmt().getTime() - updateTime.getTime();
		long ageSec = (long)Math.floor(age / 1000f);
		// An update time in the future is clamped to an age of 0.
		if (ageSec < 0) 
			ageSec = 0;

		return ageSec;
	}

}
