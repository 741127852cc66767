package rs.lib.graph;

import java.util.ArrayList;

import rs.lib.color.AlphaColor;
import rs.lib.color.ColorUtil;

public class GradientUtil {

	/**
	 * Colour and alpha at the ratio, linear between the points around it (ordered by ratio),
	 * those of the end points outside them. Fills out and returns it.
	 */
	public static AlphaColor getLinearAlphaColor(ArrayList points, float ratio, AlphaColor out) {
		GradientControlPoint p0 = (GradientControlPoint) points.get(0);
		GradientControlPoint p1 = p0;
		for (int i = 1; i < points.size() && p1.ratio < ratio; i++) {
			p0 = p1;
			p1 = (GradientControlPoint) points.get(i);
		}
		float k = 0;
		if (ratio >= p1.ratio) {
			p0 = p1;
		} else if (p1.ratio > p0.ratio && ratio > p0.ratio) {
			k = (ratio - p0.ratio) / (p1.ratio - p0.ratio);
		}
		out.color = ColorUtil.applyAlphaCover(p0.color, k, p1.color);
		out.alpha = p0.alpha + (p1.alpha - p0.alpha) * k;
		return out;
	}
}
