/*
 * Drives the "LIVE" button, which is meant to be visible only while the model moment is not live,
 * and calls goLive when it is pressed. The constructor subscribes to moment changes before any
 * button exists. createView builds the button and applies any interactivity set earlier. The host
 * screen is invalidated on each visibility change so its layout can read isVisible and place the
 * button through setTarget.
 */
package yo.app.view.screen;

import rs.lib.animator.ObjectAnimator;
import rs.lib.controls.RsButton;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.locale.RsLocale;

public class LiveButtonController {
	/**
	 * Starts false, so if the moment is not live at construction the host is invalidated
	 * immediately.
	 */
	private boolean myIsVisible;

	private ObjectAnimator myXAnimator;
	private ObjectAnimator myYAnimator;
	private RsButton myView;

	private EventListener onModelMomentChange = new EventListener() {
		@Override
		public void onEvent(Event event) {
			updateLiveButton();
		}
	};

	private EventListener onLiveAction = new EventListener() {
			@Override
			public void onEvent(Event event) {
				myHost.getApp().getController().goLive();
			}
	};

	private float myTargetX = Float.NaN;
	private float myTargetY = Float.NaN;

	/**
	 * Holds a setInteractive value requested before createView, which is then applied to the new
	 * button.
	 */
	private boolean myInitInteractive = true;

	AppScreen myHost;

	public LiveButtonController(AppScreen host) {
		this.myHost = host;
		host.getApp().getModel().getMomentModel().moment.onChange.add(onModelMomentChange);
		updateLiveButton();
	}

	public RsButton createView() {
		RsButton button = new RsButton();
		button.name = "yo-live-button";
		button.init();
		button.getLabel().setText(RsLocale.get("LIVE"));
		button.onAction.add(onLiveAction);
		myView = button;
		myView.setInteractive(myInitInteractive);
		return button;
	}

	final void updateLiveButton() {
		boolean isVisible = !myHost.getApp().getModel().getMomentModel().moment.isLive();
		if (myIsVisible != isVisible) {
			myIsVisible = isVisible;
			myHost.invalidate();
		}
	}

	public boolean isVisible() {
		return myIsVisible;
	}

	/**
	 * Requires createView to have run, because myView is dereferenced here. The NaN initial
	 * targets make the first call always proceed.
	 */
	public void setTarget(float x, float y) {
		if (myTargetX == x && myTargetY == y) {
			return;
		}
		myTargetX = x;
		myTargetY = y;
		// The first call places the button directly and only creates the animators. Each later
		// call slides x and y for the same duration as the full HUD.
		if (myXAnimator == null) {
			myView.setX(x);
			myView.setY(y);
			ObjectAnimator a = ObjectAnimator.ofFloat(myView, "x");
			a.setDuration(AppScreen.FULL_HUD_ANIMATION_TIME);
			myXAnimator = a;

			a = ObjectAnimator.ofFloat(myView, "y");
			a.setDuration(AppScreen.FULL_HUD_ANIMATION_TIME);
			myYAnimator = a;
		} else {
			myXAnimator.setFloatValues(x);
			// A running slide is cancelled before restarting, so the newest target always wins.
			if (myXAnimator.isRunning()) {
				myXAnimator.cancel();
			}
			myXAnimator.start();

			myYAnimator.setFloatValues(y);
			if (myYAnimator.isRunning()) {
				myYAnimator.cancel();
			}
			myYAnimator.start();
		}
	}

	public RsButton getView() {
		return myView;
	}

	public void setInteractive(boolean b) {
		if (myView == null) {
			myInitInteractive = b;
			return;
		}
		myView.setInteractive(b);
	}
}
