package yo.app.videoCapture;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.time.DateRange;
import rs.lib.time.Moment;
import rs.lib.util.Timer;

import yo.app.App;
import yo.lib.model.location.moment.MomentModel;

/**
 * Swipes the day for a screen recording (D.VIDEO_CAPTURE; GL thread): while playing, the app's
 * moment moves on smoothly, a day in 20 seconds, and the script stops at the end of the forecast.
 */
public class DaySwipeScript {
	private static final long DAY_MS = 24 * 60 * 60 * 1000L;
	private static final long DAY_DURATION_MS = 20000;
	private static final long STEP_MS = 40;
	App myApp;
	private Timer myTimer;
	private boolean myIsPlay = false;

	private EventListener onTick = new EventListener() {
		public void onEvent(Event e) {
			if (myApp.isDestroyRequested()) {
				setPlay(false);
				return;
			}
			MomentModel momentModel = myApp.getModel().getMomentModel();
			Moment moment = momentModel.moment;
			moment.setLocalTimeMs(moment.requestLocalTime().getTime() + DAY_MS * STEP_MS / DAY_DURATION_MS);
			moment.apply();
			DateRange range = momentModel.location.weather.forecast.getTimeRangeGmt();
			if (range == null || !range.isInside(moment.requestGmt())) setPlay(false);
		}
	};

	public DaySwipeScript(App app) {
		myApp = app;
	}

	public void start() {
		myTimer = new Timer(STEP_MS);
		myTimer.onTick.add(onTick);
	}

	public boolean isPlay() {
		return myIsPlay;
	}

	public void setPlay(boolean value) {
		myIsPlay = value;
		myTimer.setPlay(value);
	}
}
