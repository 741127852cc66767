/*
 * A span of two dates with a half-open membership test.
 */
package rs.lib.time;

import java.util.Date;

public class DateRange {
	public Date start;
	public Date end;

	public DateRange(Date start, Date end) {
		this.start = start;
		this.end = end;
	}

	/**
	 * start included, end excluded.
	 */
	public boolean isInside(Date d) {
		// Two consecutive ranges sharing a bound never both contain it.
		return !d.before(start) && d.before(end);
	}
}
