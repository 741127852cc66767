/*
 * Shows the name of the wallpaper's location whenever the location reports a change, then hides
 * itself when the hide timer ticks. Each change stops and restarts the timer, so during quick
 * successive changes the label stays up until the timeout after the last one.
 */
package yo.wallpaper.view;

import rs.lib.controls.RsFlowContainer;
import rs.lib.controls.layout.ILayout;
import rs.lib.controls.layout.VerticalLayout;
import rs.lib.display.DisplayUtil;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.BitmapText;
import rs.lib.util.Timer;

import yo.lib.model.location.LocationInfo;

public class WallpaperSelectionIndicator extends RsFlowContainer {
	/**
	 * Time the label stays visible after the most recent location change.
	 */
	private static final long HIDE_TIMEOUT_MS = 2000;

	private static ILayout createLayout() {
		return new VerticalLayout();
	}
	
	private EventListener onLocationChange = new EventListener() {

		@Override
		public void onEvent(Event event) {
			LocationInfo info = myScreen.getEngine().getModel().getLocation().getInfo();
			// A location with no info shows an empty label but still becomes visible.
			locationTxt.setText(info != null ? info.getName() : "");
			setVisible(true);
			// Stopping before starting resets the countdown instead of leaving an earlier one
			// running.
			myHideTimer.stop();
			myHideTimer.start();
		}
		
	};

	public BitmapText locationTxt;
	private EventListener onHideTick = new EventListener() {

		@Override
		public void onEvent(Event event) {
			setVisible(false);
		}
		
	};
	Timer myHideTimer;
	WallpaperScreen myScreen;
	
	public WallpaperSelectionIndicator(WallpaperScreen screen) {
		super(createLayout());
		myScreen = screen;
		
		BitmapText t = DisplayUtil.createSimpleTextField("medium");
		locationTxt = t;
		t.setText("");
		addChild(t);
		
		myHideTimer = new Timer(HIDE_TIMEOUT_MS, 1);
		myHideTimer.onTick.add(onHideTick);
		
		myScreen.getEngine().getModel().getLocation().onChange.add(onLocationChange);
		
	}
	
	@Override
	public void dispose() {
		// Removes both listeners and stops the timer. The timer field is set to null, so the
		// indicator is not meant to be used after dispose.
		myScreen.getEngine().getModel().getLocation().onChange.remove(onLocationChange);
		myHideTimer.onTick.remove(onHideTick);
		myHideTimer.stop();
		myHideTimer = null;
	}
}
