/*
 * Names one location to ask the server about and whether to force a fresh update.
 */
package yo.lib.model.location;

/**
 * Request for the server's info about one location.
 */
public class ServerLocationInfoRequest {
	public String locationId;
	private boolean myIsForceUpdate = false;

	public ServerLocationInfoRequest(String locationId) {
		// normalizeId trims and drops a "gn:" prefix, so "gn:5128581" and "5128581" ask for the
		// same id.
		this.locationId = LocationUtil.normalizeId(locationId);
	}

	public void setForceUpdate(boolean value) {
		myIsForceUpdate = value;
	}

	public boolean getForceUpdate() {
		return myIsForceUpdate;
	}

	@Override
	public String toString() {
		return locationId + (myIsForceUpdate ? "/forceUpdate" : "");
	}
}
