package yo.lib.stage.landscape;

import java.util.ArrayList;

import rs.lib.event.Signal;

/**
 * The landscapes the user can pick from, in order, and the default one. Changes are sent through
 * onChange by apply().
 */
public class FavoriteLandscapes {
	public Signal onChange = new Signal();
	private ArrayList<String> myIds = new ArrayList<String>();
	private String myDefaultId;
	private boolean myIsChanged = false;

	public synchronized void clear() {
		if (myIds.isEmpty()) return;
		myIds = new ArrayList<String>();
		myIsChanged = true;
	}

	public synchronized void add(String id) {
		if (myIds.contains(id)) return;
		myIds.add(id);
		myIsChanged = true;
	}

	public synchronized void setDefaultId(String id) {
		if (id == null ? myDefaultId == null : id.equals(myDefaultId)) return;
		myDefaultId = id;
		myIsChanged = true;
	}

	public synchronized String getDefaultId() {
		return myDefaultId;
	}

	/**
	 * This is the live list, not a copy.
	 */
	public synchronized ArrayList<String> getIds() {
		return myIds;
	}

	/**
	 * @return true when something had changed and onChange was dispatched
	 */
	public boolean apply() {
		synchronized (this) {
			if (!myIsChanged) return false;
			myIsChanged = false;
		}
		onChange.dispatch(null);
		return true;
	}
}
