/*
 * Computes the stage's air colour, mist colour and mist density from the moment model's weather
 * and sun elevation. It turns a distance into a cover alpha with the formula 1 - exp(-k *
 * distance). onMomentModelChange updates mist colour and density before the air colour, because
 * computeAirColor reads both through findDistanceMistCover. Each update flags light and air on the
 * stage model delta only when its value actually changed.
 */
package yo.lib.stage.model;

import rs.lib.color.AlphaColor;
import rs.lib.color.ColorUtil;

import yo.lib.model.weather.model.Weather;
import yo.lib.stage.sky.model.SkyModel;
import yo.lib.stage.sky.model.SunLevelToAirColorInterpolator;
import yo.lib.stage.sky.model.SunLevelToMistColor;

public final class AirModel {
	/**
	 * Minimum density for any air cover. At 10000 distance units, 1 - exp(-k * 10000) = 1 - 0.2 =
	 * 0.8 alpha.
	 */
	private static float CLEAN_AIR_K = (float)-Math.log(0.19999999999999996) / 10000;
	public int airColor = 16777215;

	public int mistColor = 16777215;
	private float myMistK = 0.0F;
	private YoStageModel myModel;
	private SunLevelToAirColorInterpolator mySunLevelToAirColorInterpolator = new SunLevelToAirColorInterpolator();

	public AirModel (YoStageModel model) {
		myModel = model;
	}

	public void dispose () {
	}

	void onMomentModelChange () {
		updateMistColor();
		updateMistK();
		updateAirColor();
	}
	
	/**
	 * The overcast branches read the light model's sheet colour, which depends on thunder state,
	 * so air is flagged even if neither colour changes.
	 */
	void onThunderChange() {
		myModel.requestDelta().air = true;
		updateMistColor();
		updateAirColor();
	}

	public AlphaColor distanceAlphaColor (float distance) {
		return new AlphaColor(airColor, this.distanceAirAlpha(distance));
	}

	public float distanceAirAlpha (float distance) {
		float cleanAirK = CLEAN_AIR_K;
		// Mist thinner than clean air is floored to the clean-air density.
		float k = myMistK > cleanAirK ? myMistK : cleanAirK;
		return (float)(1 - Math.exp(-k * distance));
	}

	public int findDistanceMistCover (float distance) {
		double coverAlpha = 1 - Math.exp(-myMistK * distance);
		int alpha = (int)(255.0D * coverAlpha);
		if (alpha < 0) alpha = 0;
		if (alpha > 255) alpha = 255;
		// The alpha goes into the top byte and the colour into the low 24 bits. Example: a cover
		// alpha of 0.5 gives 127 << 24 plus mistColor.
		return (alpha << 24) + mistColor;
	}

	public int findDistanceAirCover (float distance) {
		double coverAlpha = 1 - Math.exp(-Math.max(CLEAN_AIR_K, myMistK) * distance);
		int alpha = (int)(255.0D * coverAlpha);
		if (alpha < 0) alpha = 0;
		if (alpha > 255) alpha = 255;
		return (alpha << 24) + airColor;
	}

	private void updateMistColor () {
		int color = computeMistColor();
		if (mistColor != color) {
			mistColor = color;
			myModel.requestDelta().light = true;
			myModel.requestDelta().air = true;
		}
	}

	private int computeMistColor () {
		int color;
		if (!myModel.momentModel.weather.sky.isOvercast()) {
			float elevation = myModel.momentModel.astro.sunMoonState.sunPosition.elevation;
			// Under a clear sky the mist colour follows sun elevation. Under overcast it is the
			// bottom overcast colour tinted by the sheet light.
			color = ((Integer)SunLevelToMistColor.instance.get(elevation)).intValue();
		} else {
			int sheetColor = myModel.light.getOvercastSheetLightColor();
			color = ColorUtil.multiply(SkyModel.BOTTOM_OVERCAST_COLOR, sheetColor);
		}
		return color;
	}

	public float getMistK () {
		return myMistK;
	}

	private void updateMistK () {
		float k = computeMistK(getAirVisibilityM());
		if (myMistK != k) {
			myMistK = k;
			YoStageModelDelta delta = myModel.requestDelta();
			delta.light = true;
			delta.air = true;
		}
	}

	public static float computeMistK (float visibility) {
		float value = 0.0F;
		if (!Float.isNaN(visibility)) {
			if (visibility == 0.0F) {
				visibility = 1.0F;
			}
			// With this density the mist alpha at distance equal to visibility is 1 - 0.15 = 0.85.
			// A visibility of zero is treated as 1 to avoid division by zero. NaN visibility gives
			// density 0, which means no mist.
			value = (float)-Math.log(0.1499999761581421) / visibility;
		}
		return value;
	}

	private void updateAirColor () {
		int color = computeAirColor();
		if (airColor != color) {
			airColor = color;
			YoStageModelDelta delta = myModel.requestDelta();
			delta.light = true;
			delta.air = true;
		}
	}

	private int computeAirColor () {
		int color;
		if (!myModel.momentModel.weather.sky.isOvercast()) {
			float elevation = myModel.momentModel.astro.sunMoonState.sunPosition.elevation;
			int baseColor = ((Integer)mySunLevelToAirColorInterpolator.get(elevation)).intValue();
			// The clear-sky air colour is the elevation colour with mist cover at distance 7000
			// applied.
			color = ColorUtil.applyCover(baseColor, findDistanceMistCover(7000));
		} else {
			int sheetColor = myModel.light.getOvercastSheetLightColor();
			color = ColorUtil.multiply(SkyModel.BOTTOM_OVERCAST_COLOR, sheetColor);
		}
		return color;
	}

	public float getAirVisibilityM () {
		Weather weather = myModel.momentModel.weather;
		float visibility = weather.visibility.getValue();
		String clouds = weather.sky.clouds.getValue();
		// Null clouds count as clear, so neither visibility cap below applies.
		if (clouds == null) clouds = "clear";
		// Mostly cloudy caps visibility at 4500 and overcast at 10000. A NaN visibility becomes
		// the cap itself.
		if ("mostlyCloudy".equals(clouds)) {
			if (!Float.isNaN(visibility)) {
				visibility = Math.min(visibility, 4500.0F);
			} else {
				visibility = 4500.0F;
			}
		}
		if ("overcast".equals(clouds)) {
			if (!Float.isNaN(visibility)) {
				visibility = Math.min(visibility, 10000.0F);
			} else {
				visibility = 10000.0F;
			}
		}
		return visibility;
	}

	public AlphaColor distanceMistAlphaColor (float distance) {
		return distanceMistAlphaColor(distance, null);
	}

	/**
	 * Reuses ioColor when given, so repeated calls can avoid allocation.
	 */
	public AlphaColor distanceMistAlphaColor (float distance, AlphaColor ioColor) {
		if (ioColor == null) {
			ioColor = new AlphaColor();
		}
		float alpha = (float)(1.0D - Math.exp(-myMistK * distance));
		ioColor.color = mistColor;
		ioColor.alpha = alpha;
		return ioColor;
	}

	public int distanceMistCover (float distance) {
		double coverAlpha = 1 - Math.exp(-myMistK * distance);
		int cover = (int)(coverAlpha * 255.0D) << 24;

		return cover + mistColor;
	}
}
