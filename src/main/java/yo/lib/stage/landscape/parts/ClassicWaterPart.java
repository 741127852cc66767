/*
 * Renders a landscape's water surface. On attach it builds a Water object, lets subclasses
 * configure it through doInitWater, adds it to the content, colours it and, when a sky model
 * exists, listens for sky changes. update runs in a fixed order: the subclass wave-sheet hook,
 * then the sun or moon glint sheet, then lighting of the waves, colour sheet and reflection from
 * temperature, wind and mist. Weather or light changes in the stage model rerun update. The front
 * and back distances from setDistanceRange drive the mist blending and the average distance used
 * for colour transforms.
 */
package yo.lib.stage.landscape.parts;

import rs.lib.color.ColorInterpolator;
import rs.lib.color.ColorUtil;
import rs.lib.color.CtvUtil;
import rs.lib.display.DisplayUtil;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.BaseTexture;
import rs.lib.pixi.Point;
import rs.lib.pixi.Quad;
import rs.lib.pixi.Stage;
import rs.lib.util.MathUtil;
import rs.lib.util.RsUtil;

import yo.lib.effects.water.Water;
import yo.lib.effects.water.WaveSheet;
import yo.lib.effects.water.WindToWaterColorInterpolatorForSea;
import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.model.YoStageModelDelta;
import yo.lib.stage.sky.model.SkyModel;

public class ClassicWaterPart extends LandscapePart {
	private EventListener onSkyChange = new EventListener() {
		@Override
		public void onEvent(Event event) {
			// Sky changes that arrive while no water exists, before attach or after detach, are
			// ignored.
			if (myWater == null) return;
			// Both wave sheets take the landscape's minimum sky distance as their parallax
			// distance.
			float parallaxDistance = myLandscape.getMinSkyDistance();
			WaveSheet sheet = myWater.getWaveSheet();
			if (sheet != null) sheet.parallaxDistance = parallaxDistance;
			sheet = myWater.getMoonWaveSheet();
			if (sheet != null) sheet.parallaxDistance = parallaxDistance;
		}
	};
	private static final int ICE_COLOR = 0xffffff;
	public static final float MIN_ICE_WATER_TEMPERATURE = -10;
	public static final float MAX_ICE_WATER_TEMPERATURE = -2;
	protected Water myWater;
	
	protected boolean myShowMoonWaves = true;
	private float myReflectionDistance = Float.NaN;
	private float myFrontDistance = 0;
	private float myBackDistance = 0;
	private ColorInterpolator myWindToWaterColorInterpolator = new WindToWaterColorInterpolatorForSea();

	public ClassicWaterPart() {
		this(null, null);
	}
	
	public ClassicWaterPart(String name, String id) {
		super(name, id);
	}
	
	@Override
	protected void doDispose() {
		// empty
	}
	
	@Override
	protected void doStart() {
		// empty
	}
	
	
	@Override
	protected void doAttach() {
		// The water is recreated on every attach. doInitWater runs before update, so sheets that a
		// subclass creates there already exist when update colours them.
		myWater = new Water();
		myWater.name = "water_mc";
		doInitWater();
		getContentDob().addChild(myWater);
		update();
		myWater.setPlay(isPlay());
		SkyModel skyModel = getLandscapeHost().getSkyModel();
		if(skyModel != null) {
			skyModel.onChange.add(onSkyChange);
		}
	}
	
	@Override
	protected void doDetach() {
		getContentDob().removeChild(myWater);
		myWater.dispose();
		myWater = null;
		// The listener is removed only when a sky model exists, which matches the condition under
		// which doAttach added it.
		SkyModel skyModel = getLandscapeHost().getSkyModel();
		if(skyModel != null) {
			skyModel.onChange.remove(onSkyChange);
		}
	}
	
	protected void doInitWater() {
		// empty
	}
	
	@Override
	protected void doPlay(boolean value) {
		myWater.setPlay(value);
	}
	
	@Override
	protected void doStageModelChange(YoStageModelDelta delta) {
		if(delta.all || delta.weather || delta.light) {
			update();
		}
	}
	
	final void update() {
		// The wave-sheet hook runs first because updateWavesLight reads the wave sheet and colours
		// it afterwards.
		doUpdateWaveSheet();
		updateMoonWaveSheet();
		updateLight();
	}
	
	protected void doUpdateWaveSheet() {
		// override
	}

	private void updateLight() {
		float temperatureC = stageModel.getWeather().temperature.getValue();
		float windPowerMs = stageModel.getWindSpeed2d();
		float distance = getDistanceAverage();
		updateWavesLight(distance, temperatureC);
		updateSheetLight(temperatureC, windPowerMs);
		updateReflectionLight(distance, temperatureC, windPowerMs);
	}

	private void updateWavesLight(float distance, float temperatureC) {
		if(myWater.getWaveSheet() == null) {
			return;
		}
		// Waves are coloured as snow material unless the clouds are overcast, in which case ground
		// material is used.
		String material = "snow";
		String skyType = stageModel.getWeather().sky.clouds.getValue();
		if(RsUtil.equal(skyType, "overcast")) {
			material = "ground";
		}
		stageModel.findColorTransform(myWater.getWaveSheet().ctVector, distance, material);
		boolean visibility = true;
		// Waves are hidden below 2°C. A NaN temperature keeps them visible. The colour vector is
		// pushed only while the waves are visible.
		if(!Float.isNaN(temperatureC) && temperatureC < 2) {
			visibility = false;
		}
		myWater.getWaveSheet().setVisible(visibility);
		if(visibility) {
			myWater.getWaveSheet().ctVectorUpdated();
		}
	}

	private void updateSheetLight(float temperatureC, float windPowerMs) {
		float alphaCover = 0;
		if(!Float.isNaN(temperatureC) && temperatureC < MAX_ICE_WATER_TEMPERATURE) {
			// The temperature is clamped to -10..-2 and inverted into an ice cover. For example,
			// -6 gives 1 - (−6+10)/8 = 0.5, -10 or colder gives 1, and -3 gives 0.125. At -2 or
			// warmer the branch is skipped and the cover stays 0.
			alphaCover = 1 - (Math.max(MIN_ICE_WATER_TEMPERATURE, Math.min(MAX_ICE_WATER_TEMPERATURE, temperatureC)) - MIN_ICE_WATER_TEMPERATURE) / (MAX_ICE_WATER_TEMPERATURE - MIN_ICE_WATER_TEMPERATURE);
		}
		// The base water colour comes from the absolute wind speed, so the sign of the wind does
		// not matter. The cast requires the interpolator to return an Integer.
		int color = (Integer)myWindToWaterColorInterpolator.get(Math.abs(windPowerMs));
		if(alphaCover != 0) {
			color = ColorUtil.applyAlphaCover(color, alphaCover, ICE_COLOR);
		}
		color = ColorUtil.multiply(color, stageModel.light.getAmbientLightColor());
		
		int col = stageModel.air.mistColor;
		float alpha = stageModel.air.distanceAirAlpha(myFrontDistance);
		// The front and back colours are each blended toward the mist colour by the air alpha of
		// their own distance.
		int frontColor = ColorUtil.applyAlphaCover(color, alpha, col);
		
		col = stageModel.air.mistColor;
		alpha = stageModel.air.distanceAirAlpha(myBackDistance);
		int backColor = ColorUtil.applyAlphaCover(color, alpha, col);
		
		Quad colorSheet = myWater.getColorSheet();
		// Vertices 0 and 1 take the back colour and vertices 2 and 3 the front colour, so the
		// sheet blends between the two distances.
		colorSheet.setVertexColor(0, CtvUtil.buildCover(backColor, 1));
		colorSheet.setVertexColor(1, CtvUtil.buildCover(backColor, 1));
		colorSheet.setVertexColor(2, CtvUtil.buildCover(frontColor, 1));
		colorSheet.setVertexColor(3, CtvUtil.buildCover(frontColor, 1));
	}

	private void updateReflectionLight(float distance, float temperatureC, float windSpeedMs) {
		float reflectionDistance = myReflectionDistance;
		// A NaN reflection distance, which is the default, falls back to the average of the front
		// and back distances.
		if(Float.isNaN(reflectionDistance)) {
			reflectionDistance = distance;
		}
		float lightAlpha = 0;
		// Below -2°C the reflection alpha is derived from the temperature over the ice range.
		// Otherwise it is derived from the absolute wind speed.
		if(!Float.isNaN(temperatureC) && temperatureC < MAX_ICE_WATER_TEMPERATURE) {
			lightAlpha = MathUtil.linearReflection(temperatureC, MIN_ICE_WATER_TEMPERATURE, MAX_ICE_WATER_TEMPERATURE, 0.2f, 0.2f);
		} else {
			lightAlpha = MathUtil.linearReflection(Math.abs(windSpeedMs), 4, 10, 1, 0);
		}
		// The shared per-thread scratch array is filled, scaled and applied to the reflection at
		// once, before anything else can reuse it.
		float[] tmpCtv = Stage.getThreadInstance().tmpCtv;
		stageModel.findColorTransform(tmpCtv, reflectionDistance);
		CtvUtil.alphaMultiply(tmpCtv, lightAlpha);
		CtvUtil.fill(myWater.getReflection(), tmpCtv);
	}
	
	private void updateMoonWaveSheet() {
		WaveSheet ws = myWater.getMoonWaveSheet();
		if(ws == null)
			return;
		SkyModel sm = getLandscapeHost().getSkyModel();
		if(sm == null) {
			return;
		}
		Point moonPoint;
		// While the sun is above the horizon the glint follows the sun point rather than the moon
		// point.
		if(stageModel.getAstro().sunMoonState.sunPosition.elevation > 0) {
			moonPoint = sm.getSunPoint();
		} else {
			moonPoint = sm.getMoonPoint();
		}
		
		// moonPoint is used afterwards as a landscape point, so the code relies on this call to
		// convert it.
		sm.skyPointToLandscape(moonPoint);
		
		Point g = DisplayUtil.localToGlobal(myLandscape, moonPoint, new Point());
		// The sun diameter sets the size for both bodies. It is halved and converted to global
		// units for the shine-through test at the global point g.
		float moonWidth = sm.skyDistanceToLandscape(sm.getSunDiameter());
		moonWidth = DisplayUtil.distanceLocalToGlobal(myLandscape, moonWidth / 2);
		float shineLevel = myLandscape.getSunShineThroughLevel(g.x, g.y, moonWidth);
		// When no light shines through, the glint is hidden and its position is not updated.
		if(shineLevel == 0) {
			ws.setVisible(false);
			return;
		}
		// The global point is mapped into the water's local space, and only its x positions the
		// sheet.
		Point f = DisplayUtil.globalToLocal(myWater, g);
		boolean v = true;
		// The glint is hidden at -2°C or colder, or under mostlyCloudy or overcast clouds. A NaN
		// temperature fails the comparison and does not hide it.
		if(stageModel.getWeather().temperature.getValue() <= -2) {
			v = false;
		} else {
			String skyType = stageModel.getWeather().sky.clouds.getValue();
			if(RsUtil.equal(skyType, "mostlyCloudy") || RsUtil.equal(skyType, "overcast")) {
				v = false;
			}
		}
		ws.setVisible(v);
		if(v) {
			ws.setX(f.x);
			doUpdateMoonWaveSheet(ws);
			// The colour is filled after the subclass hook, using ICE_COLOR with a cover of 0.
			CtvUtil.fillVectorWithLightAndCover(ws.ctVector, ICE_COLOR, 0);
			ws.ctVectorUpdated();
		}
	}
	
	protected void doUpdateMoonWaveSheet(WaveSheet moonWaveSheet) {
		// override
	}
	
	public void setShowMoonWaves(boolean value) {
		if(myShowMoonWaves != value) {
			myShowMoonWaves = value;
		}
	}
	
	/**
	 * Builds a new sheet on the core wave texture and copies the scale, period, shift, eye, focal
	 * length, depth range and density from src. The new sheet is not added to any display tree
	 * here.
	 */
	public WaveSheet createMoonWaveSheetFromSource(WaveSheet src){
		BaseTexture texture = myLandscape.getStageModel().getCoreTextures().waveTextureTask.getTexture();
		WaveSheet result = new WaveSheet(texture);
		result.name = "moonWaves_mc";
		result.setWaveIdentityScale(src.getWaveIdentityScale());
		result.periodMs = src.periodMs;
		result.waveShiftXDiameter = src.waveShiftXDiameter;
		result.setEyeY(src.getEyeY());
		result.setFocalLength(src.getFocalLength());
		result.setFrontZ(src.getFrontZ());
		result.setBackZ(src.getBackZ());
		result.setDensity(src.getDensity());
		return result;
	}
	
	protected float getDistanceAverage(){
		// Midpoint of the distance range: front 10 and back 50 give 10 + 40/2 = 30.
		float result = myFrontDistance + (myBackDistance - myFrontDistance) / 2;
		return result;
	}
	
	protected boolean isNoWaveTemperature(){
		// The result is true only for a non-NaN temperature below -2°C.
		boolean result = false;
		float temperatureC = stageModel.getWeather().temperature.getValue();
		if(!Float.isNaN(temperatureC) && temperatureC < -2){
			result = true;
		}
		return result;
	}

	public void setWindToWaterColorInterpolator(ColorInterpolator colorInterpolator){
		myWindToWaterColorInterpolator = colorInterpolator;
	}
	
	public void setReflectionDistance(float value) {
		myReflectionDistance = value;
	}
	
	public void setDistanceRange(float front, float back){
		myFrontDistance = front;
		myBackDistance = back;
	}

	@Override
	protected boolean doSpecialEvent(String name) {
		boolean done = true;
		// Only "waterSwitchVisible" is handled, by toggling the water's visibility. Any other name
		// returns false.
		if (RsUtil.equal(name, "waterSwitchVisible")) {
			myWater.setVisible(!myWater.isVisible());
		}
		else {
			done = false;
		}
		return done;
	}

	public Water getWater() {
		return myWater;
	}

}
