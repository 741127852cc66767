/*
 * Immutable pair of float bounds; nothing orders or checks start against end.
 */
package rs.lib;

public class Range {
	private final float myStart;
	private final float myEnd;

	public Range(float start, float end) {
		myStart = start;
		myEnd = end;
	}

	public float getStart() {
		return myStart;
	}

	public float getEnd() {
		return myEnd;
	}
}
