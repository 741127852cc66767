/*
 * Deferred validation step of a LandscapeInfo. It clears the pending delta before dispatching it
 * as "change", so listener changes start a fresh delta.
 */
package yo.lib.stage.landscape;

import rs.lib.event.DeltaEvent;

class LandscapeInfoValidator implements Runnable {

	final LandscapeInfo owner;

	LandscapeInfoValidator(LandscapeInfo owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.myDelta != null) {
			LandscapeInfoDelta d = owner.myDelta;
			owner.myDelta = null;
			DeltaEvent e = new DeltaEvent("change", d);
			owner.onChange.dispatch(e);
		}

	}
}
