package rs.lib.util;

import java.util.Date;
import java.util.Random;

import rs.lib.Range;

public class RandomUtil {
	/**
	 * From min to max, both included.
	 */
	public static int rangeInt(int min, int max) {
		return min + (int)Math.floor(Math.random() * (max - min + 1));
	}

	public static float range(float min, float max) {
		return min + (float)Math.random() * (max - min);
	}

	public static float range(Range range) {
		return range(range.getStart(), range.getEnd());
	}

	public static int intArrayValue(int[] values) {
		return values[rangeInt(0, values.length - 1)];
	}

	/**
	 * A value in [0, 1) that stays the same through each interval of that many minutes.
	 */
	public static float seedMinuteIntervalForTime(Date date, int minutes) {
		long interval = date.getTime() / (minutes * 60000L);
		return new Random(interval).nextFloat();
	}
}
