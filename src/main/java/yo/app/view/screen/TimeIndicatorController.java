/*
 * Creates the TimeIndicator bound to the moment model's moment and animates its alpha and vertical
 * position. A transparency request from setTransparent only fades the indicator while the sun's
 * elevation is below 3, and every moment-model change re-checks that condition. setTargetY and
 * setTargetAlpha each keep one ObjectAnimator. A new target cancels any running animation and
 * restarts it toward the new value.
 */
package yo.app.view.screen;

import rs.lib.animator.ObjectAnimator;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObjectContainer;

import yo.app.App;
import yo.app.model.AppModel;
import yo.lib.ui.TimeIndicator;

public class TimeIndicatorController {
	private TimeIndicator myView;
	private App myApp;
	
	public TimeIndicatorController(App app) {
		super();
		myApp = app;
	}
	
	public TimeIndicator createView() {

		AppModel model = myApp.getModel();

		myView = new TimeIndicator(model.getMomentModel().moment);
		model.getMomentModel().onChange.add(onMomentModelChange);
		updateTransparent();

		return myView;
	}
	
	public void dispose() {
		// The listener is only added in createView, so there is nothing to remove if the view was
		// never created.
		if (myView != null)
			myApp.getModel().getMomentModel().onChange.remove(onMomentModelChange);
	}
	
	private EventListener onMomentModelChange = new EventListener() {
		@Override
		public void onEvent(Event e) {
			updateTransparent();
		}
	};
	
	private boolean myIsTransparent = false;
	
	final void updateTransparent() {
		AppModel model = myApp.getModel();
		// the indicator only fades out while the sun is low
		boolean isSunLow = model.getMomentModel().astro.sunMoonState.sunPosition.elevation < 3;
		// For example, with transparency requested, an elevation of 2 gives a target alpha of 0
		// and an elevation of 10 gives 1.
		setTargetAlpha(isSunLow && myIsTransparent ? 0 : 1);
	}
	
	public void setTransparent(boolean value) {
		if (myIsTransparent == value) return;
		myIsTransparent = value;
		// While transparent, the indicator stops taking input.
		myView.setInteractive(!value);
		updateTransparent();
	}
	
	private ObjectAnimator myPosAnimator;
	/**
	 * NaN never equals any float, so the first setTargetY call always passes the early return.
	 */
	private float myTargetY = Float.NaN;
	public void setTargetY(float value) {
		if (myTargetY == value) return;
		myTargetY = value;
		// The first call places the view directly at the value and only builds the animator; later
		// calls animate from the current y to the new value.
		if (myPosAnimator == null) {
			myView.setY(value);
			ObjectAnimator animator = ObjectAnimator.ofFloat(myView, "y");
			animator.setDuration(AppScreen.FULL_HUD_ANIMATION_TIME);
			myPosAnimator = animator;
		} else {
			myPosAnimator.setFloatValues(value);
			// Cancelling first lets a running animation restart toward the newest target.
			if (myPosAnimator.isRunning()) myPosAnimator.cancel();
			myPosAnimator.start();
		}
	}
	
	private ObjectAnimator myAlphaAnimator;
	/**
	 * Starts at 1, so a first request for alpha 1 returns without animating.
	 */
	private float myTargetAlpha = 1;
	public void setTargetAlpha(float value) {
		DisplayObjectContainer skin = myView.getSkin();
		// Without a skin the call returns before recording the target, so the same value is
		// applied again on a later call once a skin exists.
		if (skin == null) return;
		if (myTargetAlpha == value) return;
		myTargetAlpha = value;
		if (myAlphaAnimator == null) {
			ObjectAnimator animator = ObjectAnimator.ofFloat(skin, "alpha");
			animator.setDuration(250);
			myAlphaAnimator = animator;
		}
		myAlphaAnimator.setFloatValues(value);
		if (myAlphaAnimator.isRunning()) myAlphaAnimator.cancel();
		myAlphaAnimator.start();
	}
	
	public TimeIndicator getView() {
		return myView;
	}

}
