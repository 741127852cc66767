/*
 * Holds the sky view's geometry and colours: screen position, size, scale, vertical angle, and
 * derived sun and moon screen positions, sizes and colours. It also builds a sky gradient,
 * interpolated from the sun's elevation and blended with the mist cover. Changes collect in one
 * pending SkyModelDelta through requestDelta, which also schedules a deferred validate. validate
 * runs later, or at once through apply; it drops the cached gradient, dispatches the delta on
 * onChange and clears it. The model listens to the stage model's onChange, marks mist on full or
 * weather changes, and forwards each stage delta; dispose removes that listener and disposes the
 * mist cover.
 */
package yo.lib.stage.sky.model;

import java.util.ArrayList;

import rs.lib.D;
import rs.lib.astro.HorizontalPosition;
import rs.lib.color.AlphaColor;
import rs.lib.color.ColorUtil;
import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.graph.GradientControlPoint;
import rs.lib.graph.GradientUtil;
import rs.lib.pixi.Point;
import rs.lib.thread.DeferredAction;
import rs.lib.util.RsUtil;

import yo.lib.model.location.moment.MomentModel;
import yo.lib.stage.model.YoStageModel;
import yo.lib.stage.model.YoStageModelDelta;

public final class SkyModel {
	public static final float TOP_DISTANCE = 2000;
	public static final float HORIZON_DISTANCE = 7000;
	public static int TOP_OVERCAST_COLOR = 0xACC3D6;
	public static int BOTTOM_OVERCAST_COLOR = 0xB4C3CD;
	public static float DEFAULT_WIDTH = 1024;
	/**
	 * Built lazily by initStatic as two points, the top overcast colour at ratio 0 and the bottom
	 * one at 255.
	 */
	private static ArrayList OVERCAST_GRADIENT;
	public static float DEFAULT_SUN_DIAMETER = 22;

	/**
	 * The sun counts as not visible once its screen elevation drops below this many degrees.
	 */
	private static float SUN_INVISIBLE_ELEVATION = -2;
	private static float DEFAULT_VERTICAL_ANGLE = 40f;

	private EventListener onStageModelChange = new EventListener() {
		@Override
		public void onEvent(Event event) {
			DeltaEvent e = (DeltaEvent)event;
			YoStageModelDelta delta = (YoStageModelDelta)e.delta;
			if (delta.all || delta.weather) invalidateMist();
			// Every stage change moves or recolours the sky: the sky boxes read it from the delta.
			requestDelta().stageDelta = delta;
		}
	};
	
	public YoStageModel stageModel;
	public MomentModel momentModel;
	
	public Signal onChange;
	public String name;
	
	public boolean useHackScreenGap = true;
	
	private DeferredAction myValidateAction;
	private float myVerticalAngle;
	private AlphaColor myTempAlphaColor = new AlphaColor();
	/**
	 * This is the cached gradient, and null means getGradient must rebuild it; validate clears it
	 * before every dispatch.
	 */
	ArrayList myGradient;
	private float myX = 0;
	private float myY = 0;
	private float myWidth = 400;
	private float myHeight = 400;
	/**
	 * NaN means the sun's azimuth is spread over the full width; any other value is a span centred
	 * on the view.
	 */
	private float mySunAzimuthWidth = Float.NaN;

	private SunLevelToSkyGradientInterpolator mySunLevelToSkyGradientInterpolator;
	private SkyMistCover myMistCover;
	private float myDistance = 10000;
	private float myScale = 1;
	private float myTopY = 0;
	private Runnable validate = new Runnable() {
		@Override
		public void run() {
			// The cache is cleared before dispatch, so listeners calling getGradient during
			// onChange get a gradient built from current state.
			myGradient = null;
			onChange.dispatch(myDelta);
			myDelta = null;
		}
	};
	/**
	 * This is the pending change set; it is null between validations and is created on demand by
	 * requestDelta.
	 */
	SkyModelDelta myDelta;
	
	public SkyModel(YoStageModel stageModel) {
		mySunLevelToSkyGradientInterpolator = new SunLevelToSkyGradientInterpolator();		
		this.stageModel = stageModel;
		momentModel = stageModel.momentModel;
		onChange = new Signal();
		myValidateAction = new DeferredAction(validate, "SkyModel.validate()");
		myVerticalAngle = DEFAULT_VERTICAL_ANGLE;
		myMistCover = new SkyMistCover(this);
		// The listener is registered last, after the delta action and mist cover it relies on
		// exist.
		stageModel.onChange.add(onStageModelChange);
	}
	
	public void dispose() {
		this.stageModel.onChange.remove(onStageModelChange);
		myMistCover.dispose();
	}
	
	/**
	 * Sun elevation ready for display on screen.
	 */
	public float getSunScreenElevation() {
		return adaptPlanetElevationForScreen(this.momentModel.astro.sunMoonState.sunPosition.elevation);
	}
	
	/**
	 * Moon elevation ready for display on screen.
	 */
	public float getMoonScreenElevation() {
		return adaptPlanetElevationForScreen(this.momentModel.astro.sunMoonState.moonPosition.elevation);
	}
	
	/**
	 * Makes planet elevation to fit screen.
	 * Instead of using elevation up to 90 degree we need to use the vertical angle of the screen.
	 * @param elevation - elevation in degrees (typically used by astro calculations).
	 * @return - elevation ready for display on screen
	 */
	private float adaptPlanetElevationForScreen(float elevation) {
		// Values above 90 are logged and clamped to 90.
		if (elevation > 90) {
			D.severe("elevation > 90, value=" + elevation);
			elevation = 90;
		}
		// Elevations up to three quarters of the vertical angle pass through unchanged; higher
		// ones are squeezed into the last quarter. With an angle of 40 the limit is 30: an
		// elevation of 60 gives f = 30/60 = 0.5, so 35, and 90 maps to 40, the top of the view.
		float maxElevationOnScreen = myVerticalAngle * 3 / 4;
		float delta = myVerticalAngle * 1 / 4;
		if (elevation > maxElevationOnScreen) {
			float f = (elevation - maxElevationOnScreen) / (90 - maxElevationOnScreen);
			elevation = maxElevationOnScreen + delta * f;
		}
		return elevation;
	}

	public Point getSunPoint() {
		Point sunPoint = null;
		
		// Returns null rather than a point with a NaN x when the width is unset.
		if (Float.isNaN(myWidth)) {
			D.severe("SkyModel.getSunPoint(), this.width is NaN");
			return null;
		}
		
		HorizontalPosition sunp = this.momentModel.astro.sunMoonState.sunPosition;
		if (sunp == null) {
			D.severe("SkyModel.getSunPoint(), sunp missing");
			return null;
		}
		float a = sunp.azimuth;
		float alt = this.getSunScreenElevation();
		
		sunPoint = new Point();
		sunPoint.x = this.getSunXForAsimuth(a);
		sunPoint.y = this.elevationToY(alt);
		
		return sunPoint;
	}
	
	public boolean isCoveredWithClouds() {
		boolean coveredWithClouds = RsUtil.equal(this.momentModel.weather.sky.clouds.getValue(), "overcast"); 
		return coveredWithClouds;		
	}
	
	public boolean isSunVisible() {
		// The sun is visible only when the weather is not overcast and its screen elevation is at
		// least -2 degrees.
		return !isCoveredWithClouds() && getSunScreenElevation() >= SUN_INVISIBLE_ELEVATION;
	}
	
	public int getSunColor() {
		float elevation = this.getSunScreenElevation();
		// The interpolators return boxed values, which are unboxed here and in getSunDiameter.
		return ((Integer)SunColorInterpolator.instance.get(elevation)).intValue();
	}
	public float getSunDiameter() {
		float elevation = this.getSunScreenElevation();
		return ((Float)SunDiameterInterpolator.instance.get(elevation)).floatValue();
	}

	public Point getMoonPoint() {
		Point moonPoint = null;
		HorizontalPosition moonp = this.momentModel.astro.sunMoonState.moonPosition;
		if (moonp == null) return null;
		
		float a = moonp.azimuth;
		float b = this.getMoonScreenElevation();
		
		moonPoint = new Point();
		moonPoint.x = getMoonXForAsimuth(a);
		moonPoint.y = elevationToY(b);
		
		return moonPoint;
	}

	private float getSunXForAsimuth(float a) {
		float result = Float.NaN;
		if (Float.isNaN(myWidth))  {
			D.severe("getSunXForAsimuth(), getWidth() is undefined");
		}
		else if (this.momentModel.location.getInfo() == null) {
			D.severe("getSunXForAsimuth(), Location.info missing");
		}
		else {
			float a1 = Float.NaN;
			// A latitude of exactly 0 counts as southern.
			boolean isNorthern = this.momentModel.location.getInfo().getEarthPosition().getLatitude() > 0;
			if (isNorthern) {
				// The sun goes across screen from left to right:
				a1 = a / 360f;
			}
			else {
				// The sun goes across screen from right to left:
				a1 = (180 + a) % 360;
				a1 = a1 / 360f;
			}
			float w = myWidth;
			if (!Float.isNaN(mySunAzimuthWidth)) w = mySunAzimuthWidth;
			float span = w;
			// The span is centred on the view. With a width of 1024 and a sun azimuth width of
			// 2048, left is -512, so azimuth 90 in the north maps to -512 + 2048 × 0.25 = 0.
			float left = (myWidth - span) / 2;
			result = left + span * a1;
		}
		return result;
	}

	private float getMoonXForAsimuth(float a) {
		if (this.momentModel.location.getInfo() == null) {
			D.severe("getMoonXForAsimuth(), Location.info missing");
			return Float.NaN;
		}
		// Unlike the sun, the moon always spans exactly the view width and has no NaN-width check.
		boolean isNorthern = this.momentModel.location.getInfo().getEarthPosition().getLatitude() > 0;
		if (isNorthern) {
			// The moon goes across screen from left to right:
			return this.myWidth * a / 360f;
		} else {
			// The moon goes across screen from right to left:
			a = (180 + a) % 360;
			return this.myWidth * a / 360f;
		}
	}
	
	/**
	 * @return - array of GradientControlPoint
	 */
	public ArrayList getGradient() {
		// The list from getCopy is edited in place and cached until the next validate. It is
		// looked up by the raw sun elevation, not the screen-adapted one. When a mist alpha
		// gradient exists, it is sampled at each control point's ratio and laid over that point's
		// colour.
		if (myGradient != null) return myGradient;
		float alt = this.momentModel.astro.sunMoonState.sunPosition.elevation;
		myGradient = (ArrayList)mySunLevelToSkyGradientInterpolator.getCopy(alt);
		
		ArrayList mistAlphaGradient = myMistCover.getAlphaGradient();
		if (mistAlphaGradient != null) {
			AlphaColor ac = myTempAlphaColor;					
			int n = myGradient.size();
			for (int i = 0; i < n; i++) {
				GradientControlPoint gp = (GradientControlPoint) myGradient.get(i);
				float r = gp.ratio;
				GradientUtil.getLinearAlphaColor(mistAlphaGradient, r, ac);
				gp.color = ColorUtil.applyAlphaCover(gp.color, ac.alpha, ac.color);
			}
		}
		return myGradient;
	}
	
	public void setLocation(float x, float y) {
		if (myX == x && myY == y) return;
		myX = x;
		myY = y;
		requestDelta().location = true;
	}
	
	public void setSize(float width, float height) {
		// Invalid sizes are only logged; they are still stored below.
		if (Float.isNaN(width) || width <= 0) {
			D.severe("SkyModel.setSize(), unexpected width=" + width);
		}
		if (Float.isNaN(height) || height <= 0) {
			D.severe("SkyModel.setSize(), unexpected height=" + height);
		}
		if (myWidth == width && myHeight == height) return;
		myWidth = width;
		myHeight = height;
		requestDelta().size = true;
		// The mist cover depends on the size, so it is invalidated along with the delta.
		myMistCover.invalidate();
	}

	/**
	 * Converts planet's elevation (from horizon) to this.screen Y coordinate.
	 * @param alt - elevation
	 */
	private float elevationToY(float alt) {
		// Elevation 0 maps to the bottom and the full vertical angle maps to myTopY. With a height
		// of 400, topY of 100 and an angle of 40, elevation 20 gives 400 - 300 × 0.5 = 250. h is
		// clamped at 0 so a topY below the height never inverts the axis.
		float h = Math.max(0, myHeight - myTopY);
		float y = myHeight - h * (alt / myVerticalAngle);
		
		return y;
	}
	
	public float getMoonDiameter() {
		float alt = this.getMoonScreenElevation();
		return ((Float)MoonDiameterInterpolator.instance.get(alt)).floatValue();
	}
	
	public int createMoonDarkColor() {
		float alt = this.getMoonScreenElevation();
		return getSkyColor(alt);
	}

	public int getSkyColor(float alt) {
		float y = this.elevationToY(alt);
		// y is turned into a 0–255 gradient ratio and clamped to the view: 250 / 400 = 0.625,
		// which gives a ratio of about 159.4.
		float ratio = y / myHeight;
		if (ratio < 0) ratio = 0;
		else if (ratio > 1) ratio = 1;
		ratio *= 0xff;
		ArrayList gradient = getGradient();
		AlphaColor ac = GradientUtil.getLinearAlphaColor(gradient, ratio, myTempAlphaColor);
		return ac.color;
	}

	public float getVerticalAngle() {
		return myVerticalAngle;
	}
	
	public void setVerticalAngle(float a) {
		// An out-of-range angle is logged and ignored. Even a valid change requests no delta, so
		// listeners are not notified.
		if (a < 10 || a > 90) {
			D.severe("SkyModel.setVerticalAngle(), the angle is invalid, angle=" + a);
			return;
		}
		
		myVerticalAngle = a;
	}

	public static float getSunCoverAlpha(float alt) {
		// The result is clamped to [0, 1]. For example, an alt of 0 gives 0.045529 × e^-0.2 ≈
		// 0.037, and an alt of 1 already reaches about 1.
		return Math.min(1, Math.max(0, 0.045529f * (float)Math.exp(3.2894 * alt - 0.2)));		
	}
	
	public static ArrayList getOvercastGradient() {
		initStatic();
		return OVERCAST_GRADIENT;
	}

	public void setScale(float scale) {
		// A scale change is reported as a size change, since landscape coordinates depend on it.
		if (myScale == scale) return;
		myScale = scale;
		requestDelta().size = true;
	}
	
	public float getScale() {
		return myScale;
	}
	
	private static ArrayList initStatic() {
		if (OVERCAST_GRADIENT == null) {
			ArrayList gp = new ArrayList();
			gp.add(new GradientControlPoint(TOP_OVERCAST_COLOR, 0));
			gp.add(new GradientControlPoint(BOTTOM_OVERCAST_COLOR, 255));
			OVERCAST_GRADIENT = gp;
		}
		return OVERCAST_GRADIENT;
	}
	
	public float getX() {
		return myX;
	}
	
	public float getY() {
		return myY;
	}
	
	public float getWidth() {
		return myWidth;
	}

	public float getHeight() {
		return myHeight;
	}

	public SkyMistCover getMistCover() {
		return myMistCover;
	}

	void invalidateMist() {
		requestDelta().mist = true;
	}

	public void apply() {
		// This runs any pending validate now instead of waiting for the deferred action.
		myValidateAction.apply();
	}
	
	public SkyModelDelta requestDelta() {
		// Every call schedules validation, even when a delta is already pending; callers set their
		// flags on the returned object before it is dispatched.
		if (myDelta == null) myDelta = new SkyModelDelta();
		myValidateAction.invalidate();
		return myDelta;
	}
	
	public void skyPointToLandscape(Point p) {
		// Sky coordinates are scaled by myScale and then offset by the sky's location.
		p.x = myX + p.x * myScale;
		p.y = myY + p.y * myScale;
	}
	
	public float skyDistanceToLandscape(float d) {
		return myScale * d;
	}

	public void setDistance(float distance) {
		// Unlike setSize, this setter, setTopY and setSunAzimuthWidth request no delta, so
		// listeners learn of the change only with the next change that does.
		if (myDistance == distance) return;
		myDistance = distance;
	}
	
	public float getDistance() {
		return myDistance;
	}

	public void setTopY(float topY) {
		if (myTopY == topY) return;
		myTopY = topY;
	}
	
	public float getTopY() {
		return myTopY;
	}

	public void setSunAzimuthWidth(float value) {
		if (mySunAzimuthWidth == value) return;
		mySunAzimuthWidth = value;
	}
	
}
