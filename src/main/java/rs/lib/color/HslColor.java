/*
 * Mutable holder of hue, saturation and lightness as floats; neither the constructor nor the
 * setters clamp, so keeping each in 0..1 is up to callers.
 */
package rs.lib.color;

/**
 * Hue, saturation and lightness, each in 0..1.
 */
public class HslColor {
	private float myH;
	private float myS;
	private float myL;

	public HslColor(float h, float s, float l) {
		myH = h;
		myS = s;
		myL = l;
	}

	public float getH() {
		return myH;
	}

	public void setH(float value) {
		myH = value;
	}

	public float getS() {
		return myS;
	}

	public void setS(float value) {
		myS = value;
	}

	public float getL() {
		return myL;
	}

	public void setL(float value) {
		myL = value;
	}
}
