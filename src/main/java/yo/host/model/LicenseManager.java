package yo.host.model;

import rs.lib.event.Signal;

/**
 * The licence of this build, the free edition: ads on, weather for a limited number of days, and
 * all landscapes but the default one in demo. Only an answer of the promo-code and restore
 * service that grants the "UNLIMITED" feature lifts the limits, for the life of the process.
 */
public class LicenseManager {
	/**
	 * Days, from today, with full weather in the free edition.
	 */
	public static final int FREE_DAYS_COUNT = 3;
	private static final String FREE_LANDSCAPE_ID = "com.yowindow.village";

	/**
	 * Dispatched (data null) when the licence changes.
	 */
	public Signal onChange = new Signal();
	private boolean myIsUnlimitedPurchased = false;

	public boolean isFree() {
		return HostModel.EDITION == HostModel.Edition.FREE && !myIsUnlimitedPurchased;
	}

	/**
	 * No purchase of ads removal alone exists in this build.
	 */
	public boolean isNoAdsPurchased() {
		return false;
	}

	/**
	 * -1 (no limit) unless free.
	 */
	public int getLimitedDaysCount() {
		return isFree() ? FREE_DAYS_COUNT : -1;
	}

	public void setUnlimitedPurchased(boolean value) {
		if (myIsUnlimitedPurchased == value) return;
		myIsUnlimitedPurchased = value;
		onChange.dispatch(null);
	}

	/**
	 * Limited landscapes are shown as a demo; the default landscape is always free.
	 */
	public boolean isLandscapeLimited(String landscapeId) {
		return isFree() && !FREE_LANDSCAPE_ID.equals(landscapeId);
	}
}
