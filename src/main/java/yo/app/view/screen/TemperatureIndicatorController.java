package yo.app.view.screen;

import rs.lib.animator.ObjectAnimator;

import yo.app.App;
import yo.lib.ui.TemperatureIndicator;

/**
 * Makes the HUD's temperature indicator for the app's moment model and moves it to the places the
 * screen's layout gives.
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

	public TemperatureIndicatorController(App app) {
		myApp = app;
	}

	public TemperatureIndicator createView() {
		myView = new TemperatureIndicator(myApp.getModel().getMomentModel());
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
			animator.setDuration(250);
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
