/*
 * Holds the shared state of one stage: the moment model with its location, weather and day, plus
 * the renderer, ticker, sound manager and the thunder, air and light sub-models that are built
 * with a reference back to this object. Changes are batched into one pending YoStageModelDelta:
 * setters and moment-model events call requestDelta, which creates or reuses that delta and
 * invalidates a deferred action. When apply runs, the deferred validate hands the moment-model
 * part of the delta back to the moment model's listeners, then fires onChange with the whole
 * delta. findColorTransform turns the light and air-cover state into an eight-float color vector
 * for a given distance and material.
 */
package yo.lib.stage.model;

import rs.lib.D;
import rs.lib.Range;
import rs.lib.color.ColorUtil;
import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.pixi.PixiRenderer;
import rs.lib.sound.RsSoundManager;
import rs.lib.thread.DeferredAction;
import rs.lib.time.Moment;
import rs.lib.time.Ticker;

import yo.lib.model.location.Location;
import yo.lib.model.location.moment.MomentAstro;
import yo.lib.model.location.moment.MomentDay;
import yo.lib.model.location.moment.MomentModel;
import yo.lib.model.location.moment.MomentModelDelta;
import yo.lib.model.weather.model.Weather;
import yo.lib.stage.YoStageCoreTextures;
import yo.lib.stage.landscape.monitors.NewYearMonitor;

public class YoStageModel {
	public static float DEFAULT_VIEW_ANGLE = 180;
	/**
	 * default moon light color
	 */
	public static int MOON_LIGHT_COLOR = 0xdbd8a2;
	/**
	 * Counter shared by all instances; each constructor increments it and copies it into uin, so
	 * the first model built gets uin 1.
	 */
	private static long ourUin = 0;
	public String name;
	private EventListener onMomentModelChange = new EventListener() {
		public void onEvent(Event e) {
			onMomentModelChange((DeltaEvent)e);
		}
	};
	
	/**
	 * Takes the pending delta and clears the field before dispatching, so a requestDelta made by a
	 * listener starts a new batch instead of changing the one being sent.
	 */
	private Runnable validate = new Runnable() {
		public void run() {
			YoStageModelDelta d = myDelta;
			if (d == null) return;
			myDelta = null;
			if (d.momentModelDelta != null) {
				// The re-dispatched moment delta is flagged so this object's own
				// onMomentModelChange returns at once and does not queue another delta.
				d.momentModelDelta.weatherRequested = true;
				momentModel.onChange.simulate(d.momentModelDelta);
			}
			onChange.simulate(d);
		}
	};

	public String clipDir = "clip";
	private Range myWidthRange = null;
	private boolean myIsFun = true;
	/**
	 * Pending batch: null when nothing has changed since the last validate, filled by requestDelta
	 * and consumed by validate.
	 */
	YoStageModelDelta myDelta = null;
	private boolean myIsPlay = false;
	private float myViewDirection = DEFAULT_VIEW_ANGLE;
	public long uin = 0;
	
	public PixiRenderer renderer;

	public Ticker ticker;
	public MomentModel momentModel;
	public RsSoundManager soundManager;
	public Moment moment;

	public Signal onChange;

	public ThunderModel thunder;
	public AirModel air;
	public LightModel light;
	private ILandscapeModel myLandscapeModel;

	public NewYearMonitor newYearMonitor;


	private DeferredAction myValidateAction;
	private YoStageCoreTextures myCoreTextures;


	public YoStageModel(MomentModel momentModel, PixiRenderer renderer, Range widthRange, RsSoundManager soundManager) {
		ourUin++;
		uin = ourUin;
		this.renderer = renderer;
		myWidthRange = widthRange;

		ticker = new Ticker();
		this.momentModel = momentModel;
		this.soundManager = soundManager;
		moment = momentModel.moment;
		myCoreTextures = new YoStageCoreTextures(renderer);
		onChange = new Signal();
		momentModel.onChange.add(onMomentModelChange);
		thunder = new ThunderModel(this);
		air = new AirModel(this);
		light = new LightModel(this);
		myLandscapeModel = null;

		newYearMonitor = new NewYearMonitor(this);
		// The deferred action must exist before the seeding call below, because that call reaches
		// requestDelta, which invalidates it.
		myValidateAction = new DeferredAction(validate, "YoStageModel.validate()");
		// Seeds a full delta so the first validate pass rebuilds everything; as with any moment
		// change, nothing is queued while the location has no info.
		MomentModelDelta e = new MomentModelDelta();
		e.all = true;
		onMomentModelChange(new DeltaEvent("change", e));

	}

	public void dispose() {
		ticker.dispose();
		ticker = null;
		newYearMonitor.dispose();
		newYearMonitor = null;
		momentModel.onChange.remove(onMomentModelChange);
		thunder.dispose();
		air.dispose();
		light.dispose();
	}

	final void onMomentModelChange(DeltaEvent e) {
		MomentModelDelta md = (MomentModelDelta)e.delta;
		// The stage's own re-dispatch of a delta is not a new change.
		if (md.weatherRequested) return;
		// Without location info no sub-model is updated and no delta is requested.
		if (momentModel.location.getInfo() == null) {
			return;
		}
		
		// Thunder, light and air are refreshed at once, before the stage delta is queued, so they
		// already hold new values when listeners react to onChange.
		thunder.onMomentModelChange(null);
		light.onMomentModelChange();
		air.onMomentModelChange();

		
		YoStageModelDelta d = requestDelta();
		// The all flag is only ever raised here, so a full-update request made earlier in the same
		// batch survives later partial changes.
		if (md.all) {
			d.all = true;
		}
		d.momentModelDelta = md;
        d.weather = md.weather;
		d.day = md.day;
	}

	void onThunderChange() {
		light.onThunderChange();
		air.onThunderChange();
	}

	public void setLandscapeModel(ILandscapeModel landscapeModel) {
		if (myLandscapeModel == landscapeModel) {
			return;
		}
		myLandscapeModel = landscapeModel;
		requestDelta().all = true;
		
	}
	
	public ILandscapeModel getLandscapeModel() {
		return myLandscapeModel;
	}

	/**
	 * @return wind speed in 2d world with left to right being plus and wind direction view direction and wind speed sign
	 */
	public float getWindSpeed2d() {
		// A missing (NaN) wind speed counts as calm.
		float result = getWeather().wind.speed.getValue();
		if (Float.isNaN(result)) result = 0;
		float sign = computeWindSpeedSign();
		if (Float.isNaN(sign)) {
			D.severe("wind sign is missing");
		} else {
			result *= sign;
		}
		return result;
	}


	private float computeWindSpeedSign() {
		// Maps the wind direction relative to the view into a sign; with view 180, wind 90 gives
		// (90-180+360)%360-180 = 90, so +1, and wind 270 gives 90-180 = -90, so -1.
		float diff = (getWeather().wind.direction.getValue() - myViewDirection + 360) % 360 - 180;
		return diff >= 0 ? 1 : -1;
	}

	public void setViewDirection(float viewDirection) {
		if (myViewDirection == viewDirection) {
			return;
		}
		myViewDirection = viewDirection;
		requestDelta().all = true;
	}

	public void setFun(boolean value) {
		if (myIsFun == value) {
			return;
		}
		myIsFun = value;
		requestDelta().all = true;
	}
	
	
	public boolean getFun() {
		return myIsFun;
	}

	public float getViewDirection() {
		return myViewDirection;
	}
	
	
	/**
	 * Simplified method without object type and without slices
	 */
	public void findColorTransform(float[] v, float distance) {
		findColorTransform(v, distance, LightModel.MATERIAL_GROUND);
	}
	
	public void findColorTransform(float[] v, float distance, String type) {
		findColorTransform(v, distance, type, 0xffffff);
	}
	
	/**
	 * During a lightning flash the light color stays white and only the air cover is changed;
	 * otherwise the ambient light color is used, tinted by color when it is not white and
	 * brightened for the snow materials.
	 */
	public void findColorTransform(float[] v, float distance, String type, int color) {
		boolean isFlash = thunder.isFlash();
		int aircover = air.findDistanceAirCover(distance);
		int mycolor = 0xffffff;
		if (isFlash) {
			float flashCover = thunder.findFlashCoverAlpha();
			float airCoverFactor = ((aircover >> 24) & 0xff) / 255f;
			// Mixes the air cover color with white using the air cover's own alpha, then repacks
			// it with whichever alpha is larger, air or flash, so a flash never thins the cover.
			aircover = ColorUtil.applyAlphaCover(0xffffff, airCoverFactor, aircover & 0xffffff);
			aircover = ColorUtil.packCover(aircover, Math.max(airCoverFactor, flashCover));
		} else {
			// MATERIAL_LIGHT keeps white light, so self-lit objects ignore the ambient color.
			if (LightModel.MATERIAL_LIGHT.equals(type)) {
			} else {
				if (color == 0xffffff) mycolor = light.getAmbientLightColor();
				else mycolor = ColorUtil.multiply(color, light.getAmbientLightColor());
				if (LightModel.MATERIAL_AIR_SNOW.equals(type)) {
					mycolor = ColorUtil.applyColorBrightness(mycolor, LightModel.DEFAULT_AIR_SNOW_REFLECTION_RATIO);
				}
				if (LightModel.MATERIAL_SNOW.equals(type)) {
					mycolor = ColorUtil.applyColorBrightness(mycolor, LightModel.DEFAULT_SNOW_REFLECTION_RATIO);
				}
			}
		}
		
		fillVectorWithLightAndCover(v, mycolor, aircover);
	}
	
	
	private static void fillVectorWithLightAndCover(float[] v, int mycolor, int aircover) {
		fillVectorWithLightAndCover(v, mycolor, aircover, 1);
	}

	private static void fillVectorWithLightAndCover(float[] v, int mycolor, int aircover, float brightness) {
		// The alpha byte of aircover splits the result: v[0..2] carry the light color scaled by
		// what the cover leaves, v[4..6] the cover color scaled by its alpha; with alpha 128 and
		// brightness 1, white light gives v[0] = 0.5*255/256 ≈ 0.498.
		float airCoverFactor = ((aircover >> 24) & 0xff) / 256f;
		float lf =  (1 - airCoverFactor * brightness) * brightness / 256;
		v[0] = lf * ((mycolor >> 16) & 0xff);
		v[1] = lf * ((mycolor >> 8) & 0xff);
		v[2] = lf * (mycolor & 0xff);
		v[3] = brightness;
		lf = airCoverFactor * brightness / 255;
		v[4] = lf * ((aircover >> 16) & 0xff);
		v[5] = lf * ((aircover >> 8) & 0xff);
		v[6] = lf * (aircover & 0xff);
		v[7] = 0;
	}

	/**
	 * The moment model is applied first so a delta requested while it applies joins the current
	 * batch before validate runs.
	 */
	public void apply() {
		momentModel.apply();
		myValidateAction.apply();
	}

	/**
	 * Repeated calls before validate return the same object, so callers merge their flags into one
	 * batch; each call invalidates the deferred action again.
	 */
	public YoStageModelDelta requestDelta() {
		if (myDelta == null) {
			myDelta = new YoStageModelDelta();
		}

		myValidateAction.invalidate();
		return myDelta;
	}

	public YoStageCoreTextures getCoreTextures() {
		return myCoreTextures;
	}

	/**
	 * Play state is handed on to the ticker and thunder only when it actually changes.
	 */
	public void setPlay(boolean isPlay) {
		if (myIsPlay == isPlay) {
			return;
		}
		
		myIsPlay = isPlay;
		ticker.setPlay(isPlay);
		thunder.setPlay(isPlay);
	}

	public Location getLocation() {
		return momentModel.location;
	}

	public Weather getWeather() {
		return momentModel.weather;
	}

	public MomentDay getDay() {
		return momentModel.day;
	}

	public MomentAstro getAstro() {
		return momentModel.astro;
	}
	
	public Range getWidthRange() {
		return myWidthRange;
	}
	
	@Override
	public String toString() {
		return super.toString() + ", name=" + name;
	}


	
}
