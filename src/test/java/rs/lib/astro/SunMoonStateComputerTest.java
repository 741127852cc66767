package rs.lib.astro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.Date;

import org.junit.Test;

/**
 * Dates are wall-clock values (see TimeUtil), so the test holds in any JVM zone.
 */
public class SunMoonStateComputerTest {
	private static final EarthPosition LONDON = new EarthPosition(51.5074f, -0.1278f);

	@SuppressWarnings("deprecation")
	private static Date date(int y, int mo, int d, int h, int mi) {
		return new Date(y - 1900, mo - 1, d, h, mi);
	}

	private static void assertTime(Date expected, Date actual) {
		assertNotNull(actual);
		assertEquals(expected.getTime(), actual.getTime(), 3 * 60000);
	}

	@Test
	public void sunAndMoonInLondonAtSolstice() {
		SunMoonStateComputer c = SunMoonStateComputer.geti();
		// solar noon at 12:02 GMT: 90 - 51.51 + 23.44
		c.setGmt(date(2021, 6, 21, 12, 2));
		SunMoonState s = c.update(LONDON);
		assertEquals(61.93, s.sunPosition.elevation, 0.1);
		assertEquals(180, s.sunPosition.azimuth, 1);
		// full moon of 24 June 2021, 18:40 GMT
		c.setGmt(date(2021, 6, 24, 18, 40));
		assertEquals(0.5, c.update(LONDON).moonPhase, 0.01);
	}

	@Test
	public void sunRiseAndSetInLocalTime() {
		// the local day 21 June 2021 (GMT+1) starts at 23:00 GMT the day before
		RiseSetTime t = new RiseSetTime(LONDON, date(2021, 6, 20, 23, 0), 1, AstroEvents.SUN_RISE_SET);
		assertTime(date(2021, 6, 21, 4, 43), t.getRiseTime());
		assertTime(date(2021, 6, 21, 21, 21), t.getSetTime());
	}

	@Test
	public void midnightSunNeitherRisesNorSets() {
		EarthPosition tromso = new EarthPosition(69.65f, 18.96f);
		RiseSetTime t = new RiseSetTime(tromso, date(2021, 6, 20, 22, 0), 2, AstroEvents.SUN_RISE_SET);
		assertNull(t.getRiseTime());
		assertNull(t.getSetTime());
	}
}
