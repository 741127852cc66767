/*
 * Converts packed rgb ints to HslColor and back, with every HSL component in 0..1; the top byte is
 * ignored on input and zero on output.
 */
package rs.lib.color;

/**
 * rgb to HSL and back.
 */
public class ColorModelConverter {

	public static HslColor colorToHsl(int rgb) {
		float r = ((rgb >> 16) & 0xff) / 255f;
		float g = ((rgb >> 8) & 0xff) / 255f;
		float b = (rgb & 0xff) / 255f;
		float max = Math.max(r, Math.max(g, b));
		float min = Math.min(r, Math.min(g, b));
		float l = (max + min) / 2;
		float d = max - min;
		if (d == 0) {
			return new HslColor(0, 0, l);
		}
		// Saturation is the spread over 2*l, or over 2-2*l when l passes 0.5.
		float s = l > 0.5f ? d / (2 - max - min) : d / (max + min);
		float h;
		if (max == r) {
			// Pure magenta gives (0-1)/1+6=5, so h=5/6; the +6 keeps the hue from going negative.
			h = (g - b) / d + (g < b ? 6 : 0);
		} else if (max == g) {
			h = (b - r) / d + 2;
		} else {
			h = (r - g) / d + 4;
		}
		return new HslColor(h / 6, s, l);
	}

	public static int hslToColor(HslColor hsl) {
		float h = hsl.getH();
		float s = hsl.getS();
		float l = hsl.getL();
		if (s == 0) {
			int v = Math.round(l * 255);
			return v << 16 | v << 8 | v;
		}
		float q = l < 0.5f ? l * (1 + s) : l + s - l * s;
		float p = 2 * l - q;
		// The channels sample the hue a third of the circle apart; hueToRgb wraps t into 0..1.
		int r = Math.round(hueToRgb(p, q, h + 1 / 3f) * 255);
		int g = Math.round(hueToRgb(p, q, h) * 255);
		int b = Math.round(hueToRgb(p, q, h - 1 / 3f) * 255);
		return r << 16 | g << 8 | b;
	}

	private static float hueToRgb(float p, float q, float t) {
		if (t < 0) {
			t += 1;
		}
		if (t > 1) {
			t -= 1;
		}
		if (t < 1 / 6f) {
			return p + (q - p) * 6 * t;
		}
		if (t < 1 / 2f) {
			return q;
		}
		if (t < 2 / 3f) {
			return p + (q - p) * (2 / 3f - t) * 6;
		}
		return p;
	}
}
