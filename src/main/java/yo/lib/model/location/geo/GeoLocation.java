package yo.lib.model.location.geo;

/**
 * Where the device was last found: the id of the location it was found at.
 */
public class GeoLocation {
	public String locationId;

	public GeoLocation(String locationId) {
		this.locationId = locationId;
	}

	@Override
	public String toString() {
		return "locationId=" + locationId;
	}
}
