/*
 * Per-tick handler that advances a Smoke's clock by the timer delay, steps its fade and drives its
 * puffs, reading and writing the smoke's package-visible fields directly.
 */
package yo.lib.effects.smoke;

import rs.lib.D;
import rs.lib.event.Event;
import rs.lib.event.EventListener;

class SmokeTickListener implements EventListener {
	final Smoke smoke;

	SmokeTickListener(Smoke s) {
		smoke = s;
	}

	@Override
	public void onEvent(Event event) {
		if (smoke.myCurrentMs == -1) D.severe("SmokeTickListener, myCurrentMs is undefined");

		smoke.myCurrentMs += smoke.myTickTimer.getDelay();
		// A NaN step means no fade is running. Once visibility drops to 0, playback stops and the
		// tick ends before alpha or puffs change.
		if (!Float.isNaN(smoke.myVisibilityStep)) {
			smoke.myVisibility += smoke.myVisibilityStep;
			if (smoke.myVisibility > 1) {
				smoke.myVisibility = 1;
				smoke.myVisibilityStep = 0;
			}
			else if (smoke.myVisibility <= 0) {
				smoke.setPlay(false);
				return;
			}

			smoke.setAlpha(smoke.myVisibility);
		}

		if (smoke.myIsSmoothWind) {
			// Wind is re-evaluated on four of every five ticks, skipping counts divisible by 5.
			if (smoke.myTickTimer.getCurrentCount() % 5 != 0) {
				boolean update = smoke.updateSmoothWindSpeed();
				if (update) {
					smoke.update();
				}
			}
		}

		smoke.tickPuffs(smoke.myCurrentMs);

	}
}
