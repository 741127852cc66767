package rs.lib.astro;

/**
 * A place on Earth, in degrees: latitude north positive, longitude east positive.
 */
public class EarthPosition {
	private float myLatitude;
	private float myLongitude;

	public EarthPosition(float latitude, float longitude) {
		myLatitude = latitude;
		myLongitude = longitude;
	}

	public float getLatitude() {
		return myLatitude;
	}

	public float getLongitude() {
		return myLongitude;
	}

	@Override
	public String toString() {
		return "lat=" + myLatitude + ", lon=" + myLongitude;
	}
}
