package yo.app.videoCapture;

import yo.app.App;

/**
 * Swipes the day for a screen recording (D.VIDEO_CAPTURE). Placeholder until [APP-2] writes it:
 * it only keeps its play flag.
 */
public class DaySwipeScript {
	App myApp;
	private boolean myIsPlay = false;

	public DaySwipeScript(App app) {
		myApp = app;
	}

	public void start() {
	}

	public boolean isPlay() {
		return myIsPlay;
	}

	public void setPlay(boolean value) {
		myIsPlay = value;
	}
}
