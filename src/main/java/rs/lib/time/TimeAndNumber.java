/*
 * Pairs a date with a float; both fields are public and mutable.
 */
package rs.lib.time;

import java.util.Date;

public class TimeAndNumber {
	public Date time;
	public float number;

	public TimeAndNumber(Date time, float number) {
		this.time = time;
		this.number = number;
	}
}
