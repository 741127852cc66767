/*
 * Derives the stage's light colours from sun and moon elevation, cloud cover, thunder and mist.
 * onMomentModelChange computes sun and moon light and picks the brighter as space light. It then
 * stores the ambient colour, which is space or overcast light shifted toward the air model's mist
 * colour. The overcast sheet colour is cached and computed lazily by getOvercastSheetLightColor.
 * Moment and thunder changes drop that cache. Changes are reported by setting light on the stage
 * model delta.
 */
package yo.lib.stage.model;

import rs.lib.D;
import rs.lib.astro.SunMoonState;
import rs.lib.color.ColorModelConverter;
import rs.lib.color.ColorUtil;
import rs.lib.color.HslColor;

import yo.lib.model.weather.model.Precipitation;
import yo.lib.model.weather.model.Weather;
import yo.lib.stage.model.light.CloudLightForCleanSkyInterpolator;
import yo.lib.stage.model.light.MoonLightInterpolator;
import yo.lib.stage.model.light.OvercastSheetBrightnessInterpolator;
import yo.lib.stage.model.light.SunlightColorInterpolator;

public final class LightModel {
    public static float DEFAULT_SNOW_REFLECTION_RATIO = 2.5f;
    public static float DEFAULT_AIR_SNOW_REFLECTION_RATIO = 4.5f;
    public static float DESKTOP_DEFAULT_AIR_SNOW_REFLECTION_RATIO = 4.5f;
    public static final String MATERIAL_AIR_SNOW = "air_snow";
    public static final String MATERIAL_GROUND = "ground";
    public static final String MATERIAL_LIGHT = "light";
    public static final String MATERIAL_SNOW = "snow";
    public static int NORMAL_OVERCAST_LIGHT_COLOR = 13158620;
    public static int NORMAL_OVERCAST_SHEET_LIGHT_COLOR = 16777215;
    public static int THUNDERSTORM_LIGHT_COLOR = 8947848;
    private int myAmbientLightColor = 16777215;
    private CloudLightForCleanSkyInterpolator myCloudLightForCleanSkyInterpolator = new CloudLightForCleanSkyInterpolator();
    private MoonLightInterpolator myMoonLightInterpolator = new MoonLightInterpolator();
    private int myMoonLightColor = 16777215;
    private YoStageModel myModel;
    private OvercastSheetBrightnessInterpolator myOvercastSheetBrightnessInterpolator = new OvercastSheetBrightnessInterpolator();
    private int myOvercastSheetLightColor = 16777215;
    public int spaceLightColor = 16777215;
    private int mySunLightColor = 16777215;
    private SunlightColorInterpolator mySunlightColorInterpolator = new SunlightColorInterpolator();
    private boolean myValidOvercastSheetLight;
    private Weather myWeather;

    public LightModel(YoStageModel model) {
        myModel = model;
        myWeather = myModel.momentModel.weather;
    }

    public void dispose() {
    }

    void onMomentModelChange() {
        // Without sun or moon positions nothing is updated, and the previous colours stay.
        SunMoonState state = myModel.getAstro().sunMoonState;
        if (state.sunPosition == null) {
            D.severe("LightModel, myModel.astro.sunPosition missing");
        } else if (state.moonPosition == null) {
            D.severe("LightModel, moonPosition missing");
        } else {
            float elevation = state.sunPosition.elevation;
            mySunLightColor = ((Integer) mySunlightColorInterpolator.get(elevation)).intValue();
            float moonElevation = state.moonPosition.elevation;
            myMoonLightColor = ((Integer) myMoonLightInterpolator.get(moonElevation)).intValue();
            spaceLightColor = mySunLightColor;
            // Moonlight wins only while the moon is above the horizon and its human luminance
            // exceeds the sun's.
            if (moonElevation > 0.0f) {
                float sunLuminance = ColorUtil.getHumanLuminance(mySunLightColor);
                if (ColorUtil.getHumanLuminance(myMoonLightColor) > sunLuminance) {
                    spaceLightColor = myMoonLightColor;
                }
            }
            int newColor = computeAmbientLightColor();
            if (myAmbientLightColor != newColor) {
                myAmbientLightColor = newColor;
                myModel.requestDelta().light = true;
            }
            // Invalidated on every moment change, so the next getOvercastSheetLightColor call
            // recomputes it with the new elevation.
            myValidOvercastSheetLight = false;
        }
    }

    void onThunderChange() {
        myValidOvercastSheetLight = false;
        myModel.requestDelta().light = true;
    }

    private int computeAmbientLightColor() {
        int color = this.spaceLightColor;
        if (myWeather.sky.isOvercast()) {
            color = computeOvercastLightColor();
        }
        return applyMistToAmbientLightColor(color);
    }

    private int computeOvercastLightColor() {
        int color = NORMAL_OVERCAST_LIGHT_COLOR;
        if (myModel.getWeather().sky.thunderstorm.have()) {
            color = THUNDERSTORM_LIGHT_COLOR;
        }
        // Overcast brightness is twice the sunlight's human luminance. Example: a luminance of
        // 0.45 gives 0.9, which precipitation with the 0.8 threshold lowers to 0.8.
        return ColorUtil.applyColorBrightness(color, adjustBrightnessWithPrecipitation(2.0f * ColorUtil.getHumanLuminance(this.mySunLightColor)));
    }

    private int applyMistToAmbientLightColor(int color) {
        float visibility = myModel.air.getAirVisibilityM();
        if (!Float.isNaN(visibility) && visibility < 11200.0f) {
            // Visibility at or above 11200 leaves the colour alone. Below that, the blend weight
            // is (11200 - v) / 4800, clamped to 0..1. Example: v = 8800 gives 0.5, and v at or
            // below 6400 gives 1.
            float b = Math.max(0.0f, Math.min(1.0f, (11200.0f - visibility) / 4800.0f));
            int mistColor = myModel.air.mistColor;
            HslColor hsl = ColorModelConverter.colorToHsl(color);
            HslColor mistHsl = ColorModelConverter.colorToHsl(mistColor);
            // Only hue and saturation move toward the mist colour, and only when the mist is less
            // saturated. Lightness is kept.
            if (mistHsl.getS() < hsl.getS()) {
                hsl.setS(hsl.getS() + ((mistHsl.getS() - hsl.getS()) * b));
                hsl.setH(hsl.getH() + ((mistHsl.getH() - hsl.getH()) * b));
                color = ColorModelConverter.hslToColor(hsl);
            }
        }
        return color;
    }

    public int getCloudsLightColor() {
        int color;
        if (myWeather.sky.isOvercast()) {
            // Overcast clouds use a cover colour multiplied by the sheet light, with a different
            // cover during a thunderstorm. Clear-sky clouds follow sun elevation.
            int cover = 12375531;
            if (myModel.getWeather().sky.thunderstorm.have()) {
                cover = 10729932;
            }
            color = ColorUtil.multiply(cover, getOvercastSheetLightColor());
        } else {
            color = ((Integer) myCloudLightForCleanSkyInterpolator.get(myModel.getAstro().sunMoonState.sunPosition.elevation)).intValue();
        }
        return color;
    }

    public int getOvercastSheetLightColor() {
        if (myValidOvercastSheetLight) {
            return myOvercastSheetLightColor;
        }
        myValidOvercastSheetLight = true;
        float brightness = adjustBrightnessWithPrecipitation(((Float) myOvercastSheetBrightnessInterpolator.get(myModel.getAstro().sunMoonState.sunPosition.elevation)).floatValue());
        int color = NORMAL_OVERCAST_SHEET_LIGHT_COLOR;
        // A thunderstorm replaces the elevation-based brightness with the thunderstorm colour.
        // During a flash that colour is covered toward 16777215 with alpha min(1, 0.5 + flash
        // cover alpha).
        if (myModel.getWeather().sky.thunderstorm.have()) {
            color = THUNDERSTORM_LIGHT_COLOR;
            if (myModel.thunder.isFlash()) {
                color = ColorUtil.applyAlphaCover(color, Math.min(1.0f, 0.5f + myModel.thunder.findFlashCoverAlpha()), 16777215);
            }
        } else {
            color = ColorUtil.applyColorBrightness(color, brightness);
        }
        myOvercastSheetLightColor = color;
        return myOvercastSheetLightColor;
    }

    private float adjustBrightnessWithPrecipitation(float brightness) {
        float threshold = 0.8f;
        Precipitation precipitation = myWeather.sky.precipitation;
        if (precipitation.have()) {
            if (precipitation.mode == MATERIAL_SNOW || precipitation.mode == "hail") {
                threshold = 1.0f;
            }
            // Brightness outside 0.8..1 is returned unchanged. Inside that range it is mapped
            // linearly onto 0.8..threshold. With a threshold of 0.8 any value such as 0.9 becomes
            // 0.8, and a threshold of 1.0 leaves it as is.
            if (!(brightness < 0.8f) && !(brightness > 1.0f)) {
                brightness = 0.8f + ((threshold - 0.8f) * (brightness - 0.8f)) / (1.0f - 0.8f);
            }
        }
        return brightness;
    }

    public int getAmbientLightColor() {
        return myAmbientLightColor;
    }

    /**
     * Dark means the ambient colour's human luminance is below 0.5.
     */
    public boolean isDarkForHuman() {
        return ((double) ColorUtil.getHumanLuminance(myAmbientLightColor)) < 0.5d;
    }
}
