/*
 * Spawns shooting stars on a single timer while active. Each tick starts a star and sets a new
 * random delay. Stars report themselves through starAdded and starRemoved. Deactivating stops the
 * timer and finishes every star still flying.
 */
package yo.lib.stage.sky.star;

import java.util.ArrayList;

import rs.lib.display.RsBox;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.util.Timer;

/**
 * While active, a shooting star crosses the box every 5 to 30 seconds.
 */
public class ShootingStarBox extends RsBox {
	private Timer myTimer = new Timer(5000, 1);
	private boolean myIsActive = false;
	private ArrayList<ShootingStar> myStars = new ArrayList<ShootingStar>();

	private EventListener onTimer = new EventListener() {
		public void onEvent(Event e) {
			new ShootingStar(ShootingStarBox.this).start();
			schedule();
		}
	};

	public ShootingStarBox() {
		myTimer.onTick.add(onTimer);
	}

	public void setActive(boolean value) {
		if (myIsActive == value) return;
		myIsActive = value;
		if (value) {
			schedule();
			return;
		}
		myTimer.stop();
		// The loop ends only because finish removes each star.
		while (!myStars.isEmpty()) {
			myStars.get(myStars.size() - 1).finish();
		}
	}

	private void schedule() {
		myTimer.reset();
		// The delay is 5 to 30 seconds, e.g. 10000 ms for random 0.2.
		myTimer.setDelay(5000 + (long)(Math.random() * 25000));
		myTimer.start();
	}

	void starAdded(ShootingStar star) {
		myStars.add(star);
	}

	void starRemoved(ShootingStar star) {
		myStars.remove(star);
	}
}
