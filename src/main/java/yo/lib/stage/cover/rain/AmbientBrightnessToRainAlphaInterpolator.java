/*
 * Defines a fixed brightness-to-rain-alpha curve through the points (0, 0.1), (0.5, 0.5) and (1,
 * 1), shared through the static instance.
 */
package yo.lib.stage.cover.rain;

import rs.lib.FloatInterpolator;
import rs.lib.InterpolatorPoint;

public class AmbientBrightnessToRainAlphaInterpolator extends FloatInterpolator {
    public static AmbientBrightnessToRainAlphaInterpolator instance = new AmbientBrightnessToRainAlphaInterpolator();

    public AmbientBrightnessToRainAlphaInterpolator() {
        super(new InterpolatorPoint[]{new InterpolatorPoint(0.0f, 0.1f), new InterpolatorPoint(0.5f, 0.5f), new InterpolatorPoint(1.0f, 1.0f)});
    }
}
