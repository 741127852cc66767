package yo.app.view.screen;

import rs.lib.animator.ObjectAnimator;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.RsMotionEvent;

import yo.app.App;
import yo.host.model.options.OptionsInspector;
import yo.lib.ui.TemperatureIndicator;

/**
 * Makes the HUD's temperature indicator for the app's moment model and moves it to the places the
 * screen's layout gives. A touch on the expandable indicator opens the inspector in its place.
 */
public class TemperatureIndicatorController {
	private App myApp;
	private TemperatureIndicator myView;
	private ObjectAnimator myPosAnimator;
	/**
	 * NaN never equals anything, so the first call always gets through. It places the view
	 * directly; later calls animate over 250 ms.
	 */
	private float myTargetY = Float.NaN;

	private EventListener onViewMotion = new EventListener() {
		public void onEvent(Event e) {
			if (!((RsMotionEvent) e).isUp() || !myView.isExpandable()) return;
			OptionsInspector.setVisible(true);
			myApp.getView().screen.invalidate();
		}
	};

	public TemperatureIndicatorController(App app) {
		myApp = app;
	}

	public TemperatureIndicator createView() {
		myView = new TemperatureIndicator(myApp.getModel().getMomentModel());
		myView.onMotion.add(onViewMotion);
		return myView;
	}

	public void dispose() {
		if (myPosAnimator != null && myPosAnimator.isRunning()) myPosAnimator.cancel();
	}

	public void setTargetY(float value) {
		if (myTargetY == value) return;
		myTargetY = value;
		if (myPosAnimator == null) {
			myView.setY(value);
			ObjectAnimator animator = ObjectAnimator.ofFloat(myView, "y");
			animator.setDuration(AppScreen.FULL_HUD_ANIMATION_TIME);
			myPosAnimator = animator;
		} else {
			myPosAnimator.setFloatValues(value);
			if (myPosAnimator.isRunning()) myPosAnimator.cancel();
			myPosAnimator.start();
		}
	}

	public void setTransparent(boolean value) {
		myView.setTransparent(value);
	}

	public TemperatureIndicator getView() {
		return myView;
	}
}
