package yo.wallpaper;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.util.Timer;

/**
 * While animations are off the stage sleeps and frames are drawn on request only: this draws one
 * a minute, so that the scene follows the time of day and the weather. Built on the GL thread.
 */
public class WallpaperBackgroundUpdateController {
	private static final long UPDATE_INTERVAL_MS = 60 * 1000;
	private WallpaperController myController;
	private Timer myTimer;

	private EventListener onTick = new EventListener() {
		@Override
		public void onEvent(Event e) {
			Wallpaper.Engine engine = myController.getEngine();
			if (!engine.isPause()) engine.requestRender();
		}
	};

	public WallpaperBackgroundUpdateController(WallpaperController controller) {
		myController = controller;
		myTimer = new Timer(UPDATE_INTERVAL_MS);
		myTimer.onTick.add(onTick);
	}

	public void dispose() {
		myTimer.stop();
		myTimer.onTick.remove(onTick);
	}

	public void setPlay(boolean play) {
		myTimer.setPlay(play);
	}
}
