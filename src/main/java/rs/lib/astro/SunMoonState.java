package rs.lib.astro;

/**
 * Sun and moon in the sky for one place and instant.
 * moonPhase is the part of the lunar month gone by: 0 new moon, 0.5 full moon, towards 1 waning.
 * moonAngle (degrees) tells how to turn a moon picture drawn as seen from the northern hemisphere
 * (lit on the right while waxing, on the left while waning): it is the direction, counterclockwise
 * from straight up, in which the picture's left side must point, so the lit side faces the sun.
 */
public class SunMoonState {
	public HorizontalPosition sunPosition;
	public HorizontalPosition moonPosition;
	public float moonPhase;
	public float moonAngle;

	@Override
	public String toString() {
		return "sun: " + sunPosition + "\nmoon: " + moonPosition + "\nmoonPhase=" + moonPhase + ", moonAngle=" + moonAngle;
	}
}
