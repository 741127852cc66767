/*
 * Checks Moment and TimeUtil against a fixed clock. setUp sets the default zone to UTC, pins
 * TimeUtil.debugGmt, and makes a Moment in a zone 3 hours ahead whose onChange events are counted.
 * tearDown clears the pinned time and restores the previous default zone, so later tests see the
 * real clock again.
 */
package rs.lib.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

public class MomentTest {
	private TimeZone myZone;
	private Moment myMoment;
	private int myChanges;

	@Before
	public void setUp() {
		myZone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		// With the pinned time at 22:30 GMT, the +3 zone puts local time at 01:30 on the next day,
		// which the live test checks.
		TimeUtil.debugGmt = TimeUtil.parseIsoDateAndTime("2014-04-15T22:30:00");
		myMoment = new Moment();
		myMoment.setTimeZone(3);
		// apply runs before the listener is added, so the setup's own change is not counted in
		// myChanges.
		myMoment.apply();
		myMoment.onChange.add(new EventListener() {
			public void onEvent(Event e) {
				myChanges++;
			}
		});
	}

	@After
	public void tearDown() {
		TimeUtil.debugGmt = null;
		TimeZone.setDefault(myZone);
	}

	@Test
	public void liveMomentIsNowInItsZone() {
		assertTrue(myMoment.isLive());
		assertEquals("2014-04-16T01:30:00", TimeUtil.formatIsoDateAndTime(myMoment.requestLocalTime()));
		assertEquals("2014-04-15T22:30:00", TimeUtil.formatIsoDateAndTime(myMoment.requestGmt()));
		assertEquals("2014-04-16", TimeUtil.formatIsoDate(myMoment.requestTodayDate()));
		assertTrue(myMoment.isToday());
	}

	@Test
	public void fixedLocalTimeAndDay() {
		myMoment.setLocalTime(TimeUtil.parseIsoDateAndTime("2014-04-17T10:00:00"));
		// Setting a local time leaves the moment invalid until apply, and that apply fires exactly
		// one change.
		assertFalse(myMoment.isValid());
		myMoment.apply();
		assertEquals(1, myChanges);
		// 10:00 local in the +3 zone is 07:00 GMT, and the local day is the one after the local
		// today, so findIsTomorrow holds.
		assertEquals("2014-04-17T07:00:00", TimeUtil.formatIsoDateAndTime(myMoment.requestGmt()));
		assertTrue(myMoment.findIsTomorrow());
		assertEquals("2014-04-17", TimeUtil.formatIsoDate(myMoment.createLocalDate()));

		myMoment.setLocalDay(TimeUtil.parseIsoDate("2014-04-18"));
		assertEquals("2014-04-18T15:00:00", TimeUtil.formatIsoDateAndTime(myMoment.requestLocalTime()));
		// Choosing the local today's date turns the moment back to live.
		myMoment.setLocalDay(TimeUtil.parseIsoDate("2014-04-16"));
		assertTrue(myMoment.isLive());
	}

	@Test
	public void equalityByValueAndAssignWithoutChange() {
		Moment other = new Moment();
		other.setTimeZone(3);
		// A new Moment in the same zone equals myMoment by value; giving it a local time breaks
		// that equality.
		assertEquals(myMoment, other);
		other.setLocalTimeMs(1000);
		assertNotEquals(myMoment, other);
		myMoment.assign(other);
		assertEquals(myMoment, other);
		assertEquals(1, myChanges);
		// Assigning an equal value fires no change, so the count stays at 1.
		myMoment.assign(other);
		assertEquals(1, myChanges);
	}

	@Test
	public void isoTimesAndDays() {
		// 22:30 at +05:30 is 17:00 in UTC; a space in place of T does not parse and gives null.
		assertEquals("2014-04-15T17:00:00", TimeUtil.formatIsoDateAndTime(TimeUtil.parseIsoDateAndTime("2014-04-15T22:30:00+05:30")));
		assertEquals(null, TimeUtil.parseIsoDateAndTime("2014-04-15 22:30"));
		// Twenty minutes apart across midnight still count as one day apart.
		assertEquals(1, TimeUtil.getDayDelta(TimeUtil.parseIsoDateAndTime("2014-04-16T00:10:00"), TimeUtil.parseIsoDateAndTime("2014-04-15T23:50:00")));
		java.util.Date d = TimeUtil.parseIsoDateAndTime("2014-04-15T22:30:00");
		// Hour 24 rolls over to midnight at the start of the next day.
		TimeUtil.setRealHour(d, 24);
		assertEquals("2014-04-16T00:00:00", TimeUtil.formatIsoDateAndTime(d));
	}
}
