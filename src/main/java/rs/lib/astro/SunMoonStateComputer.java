package rs.lib.astro;

import java.util.Date;
import java.util.TimeZone;

/**
 * Sun and moon positions, moon phase and the tilt of the lit side, from the low-precision formulas
 * of the Astronomical Almanac (sun within 0.01 degree, moon within a few tenths of a degree).
 * Dates follow the wall-clock convention of TimeUtil: a GMT Date shows the GMT time in its fields.
 * The instant set by setGmt() is kept per thread, so the main and GL threads may both use geti().
 */
public class SunMoonStateComputer {
	private static final double RAD = Math.PI / 180;
	private static SunMoonStateComputer ourInstance;

	private ThreadLocal<Date> myGmt = new ThreadLocal<Date>();

	public static synchronized SunMoonStateComputer geti() {
		if (ourInstance == null) ourInstance = new SunMoonStateComputer();
		return ourInstance;
	}

	public void setGmt(Date gmt) {
		myGmt.set(gmt);
	}

	public SunMoonState update(EarthPosition p) {
		Date gmt = myGmt.get();
		double jd = julianDay(wallToUtc(gmt != null ? gmt : new Date()));
		double lat = p.getLatitude();
		double lon = p.getLongitude();

		double[] sun = sun(jd);
		double[] moon = moon(jd);
		double[] sunH = horizontal(sun, jd, lat, lon);
		double[] moonH = horizontal(moon, jd, lat, lon);

		SunMoonState state = new SunMoonState();
		state.sunPosition = new HorizontalPosition((float) sunH[0], (float) sunH[1]);
		// topocentric: the moon is near enough for the observer's place to lower it
		double moonAlt = moonH[1] - moon[3] * Math.cos(moonH[1] * RAD);
		state.moonPosition = new HorizontalPosition((float) moonH[0], (float) moonAlt);
		state.moonPhase = (float) (norm(moon[2] - sun[2]) / 360);

		// position angle of the moon's bright limb, less the parallactic angle: direction of the lit
		// side counterclockwise from the zenith
		double dra = (sun[0] - moon[0]) * RAD;
		double chi = Math.atan2(Math.cos(sun[1] * RAD) * Math.sin(dra), Math.sin(sun[1] * RAD) * Math.cos(moon[1] * RAD)
			- Math.cos(sun[1] * RAD) * Math.sin(moon[1] * RAD) * Math.cos(dra));
		double h = moonH[2] * RAD;
		double q = Math.atan2(Math.sin(h), Math.tan(lat * RAD) * Math.cos(moon[1] * RAD) - Math.sin(moon[1] * RAD) * Math.cos(h));
		double lit = (chi - q) / RAD;
		state.moonAngle = (float) norm(state.moonPhase < 0.5 ? lit + 180 : lit);
		return state;
	}

	/**
	 * @return right ascension, declination, ecliptic longitude (degrees)
	 */
	static double[] sun(double jd) {
		double n = jd - 2451545.0;
		double l = 280.460 + 0.9856474 * n;
		double g = (357.528 + 0.9856003 * n) * RAD;
		double lambda = l + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g);
		return equatorial(lambda, 0, n, 0);
	}

	/**
	 * @return right ascension, declination, ecliptic longitude, horizontal parallax (degrees)
	 */
	static double[] moon(double jd) {
		double n = jd - 2451545.0;
		double t = n / 36525;
		double lambda = 218.32 + 481267.881 * t
			+ 6.29 * sin(135.0 + 477198.87 * t) - 1.27 * sin(259.3 - 413335.36 * t)
			+ 0.66 * sin(235.7 + 890534.22 * t) + 0.21 * sin(269.9 + 954397.74 * t)
			- 0.19 * sin(357.5 + 35999.05 * t) - 0.11 * sin(186.5 + 966404.03 * t);
		double beta = 5.13 * sin(93.3 + 483202.02 * t) + 0.28 * sin(228.2 + 960400.89 * t)
			- 0.28 * sin(318.3 + 6003.15 * t) - 0.17 * sin(217.6 - 407332.21 * t);
		double parallax = 0.9508 + 0.0518 * cos(135.0 + 477198.87 * t) + 0.0095 * cos(259.3 - 413335.36 * t)
			+ 0.0078 * cos(235.7 + 890534.22 * t) + 0.0028 * cos(269.9 + 954397.74 * t);
		return equatorial(lambda, beta, n, parallax);
	}

	private static double[] equatorial(double lambda, double beta, double n, double parallax) {
		double e = (23.439 - 0.0000004 * n) * RAD;
		double l = lambda * RAD;
		double b = beta * RAD;
		double ra = Math.atan2(Math.sin(l) * Math.cos(e) - Math.tan(b) * Math.sin(e), Math.cos(l)) / RAD;
		double dec = Math.asin(Math.sin(b) * Math.cos(e) + Math.cos(b) * Math.sin(e) * Math.sin(l)) / RAD;
		return new double[] {ra, dec, norm(lambda), parallax};
	}

	/**
	 * @return azimuth (from north through east), geocentric elevation, hour angle (degrees)
	 */
	static double[] horizontal(double[] body, double jd, double lat, double lon) {
		double gmst = 280.46061837 + 360.98564736629 * (jd - 2451545.0);
		double h = norm(gmst + lon - body[0]) * RAD;
		double dec = body[1] * RAD;
		double phi = lat * RAD;
		double alt = Math.asin(Math.sin(phi) * Math.sin(dec) + Math.cos(phi) * Math.cos(dec) * Math.cos(h));
		double az = Math.atan2(-Math.cos(dec) * Math.sin(h), Math.sin(dec) * Math.cos(phi) - Math.cos(dec) * Math.cos(h) * Math.sin(phi));
		return new double[] {norm(az / RAD), alt / RAD, h / RAD};
	}

	static double julianDay(long utcMs) {
		return utcMs / 86400000.0 + 2440587.5;
	}

	/**
	 * The instant whose GMT fields are the fields that the wall-clock Date shows.
	 */
	static long wallToUtc(Date wall) {
		long t = wall.getTime();
		return t + TimeZone.getDefault().getOffset(t);
	}

	/**
	 * A Date showing in its fields the GMT fields of the instant utcMs.
	 */
	static Date utcToWall(long utcMs) {
		TimeZone zone = TimeZone.getDefault();
		return new Date(utcMs - zone.getOffset(utcMs - zone.getOffset(utcMs)));
	}

	private static double norm(double degrees) {
		double d = degrees % 360;
		return d < 0 ? d + 360 : d;
	}

	private static double sin(double degrees) {
		return Math.sin(degrees * RAD);
	}

	private static double cos(double degrees) {
		return Math.cos(degrees * RAD);
	}
}
