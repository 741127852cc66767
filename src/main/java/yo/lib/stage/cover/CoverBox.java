/*
 * Draws the weather that covers the landscape. rebuild() picks snow or rain and a drop count from
 * the stage weather, then makes one quad per drop. step() moves every drop in box-relative
 * coordinates and places it in pixels. The stage model drives it: weather or full changes rebuild,
 * light changes only recolor, thunder changes the flash, and while content plays each ticker tick
 * advances the drops. Drops are made only in rebuild(), so myCount and the number of children
 * always match.
 */
package yo.lib.stage.cover;

import java.util.Random;

import rs.lib.color.ColorUtil;
import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Quad;

import yo.lib.model.RainStyle;
import yo.lib.model.YoStyles;
import yo.lib.model.weather.model.Precipitation;
import yo.lib.stage.StagePartBox;
import yo.lib.stage.cover.rain.AmbientBrightnessToRainAlphaInterpolator;
import yo.lib.stage.model.YoStageModel;
import yo.lib.stage.model.YoStageModelDelta;

/**
 * The weather in front of the landscape: falling rain streaks or snow flakes, as dense as the
 * precipitation is intense, slanted by the wind and as visible as the light allows, and the white
 * of a thunder flash.
 */
public class CoverBox extends StagePartBox {
	private static final int MAX_DROPS = 300;
	private static final float RAIN_LENGTH = 24;
	/**
	 * Falling speeds in box heights a second
	 */
	private static final float RAIN_SPEED = 1.5f;
	private static final float SNOW_SPEED = 0.15f;

	private DisplayObjectContainer myDrops = new DisplayObjectContainer();
	private Quad myFlash = new Quad();
	/**
	 * x,y pairs as fractions 0..1 of the box. They are filled once, so drops keep their places
	 * across rebuilds.
	 */
	private float[] myXy = new float[MAX_DROPS * 2];
	private int myCount = 0;
	private boolean myIsSnow = false;
	private Random myRandom = new Random();

	private EventListener onStageModelChange = new EventListener() {
		public void onEvent(Event e) {
			YoStageModelDelta delta = (YoStageModelDelta)((DeltaEvent)e).delta;
			if (delta.all || delta.weather) rebuild();
			else if (delta.light) updateColor();
		}
	};

	private EventListener onThunderChange = new EventListener() {
		public void onEvent(Event e) {
			updateFlash();
		}
	};

	private EventListener onTick = new EventListener() {
		public void onEvent(Event e) {
			// Every tick moves the drops by a fixed 0.04 s, whatever real time has passed.
			step(0.04f);
		}
	};

	public CoverBox(YoStageModel model) {
		super(model);
		name = "coverBox";
		addChild(myDrops);
		myFlash.setVisible(false);
		addChild(myFlash);
		for (int i = 0; i < myXy.length; i++) {
			myXy[i] = myRandom.nextFloat();
		}
		model.onChange.add(onStageModelChange);
		model.thunder.onChange.add(onThunderChange);
		rebuild();
	}

	@Override
	protected void doDisposeBox() {
		myModel.onChange.remove(onStageModelChange);
		myModel.thunder.onChange.remove(onThunderChange);
		myModel.ticker.onTick.remove(onTick);
	}

	@Override
	protected void doContentPlay(boolean value) {
		if (value) myModel.ticker.onTick.add(onTick);
		else myModel.ticker.onTick.remove(onTick);
	}

	@Override
	protected void doLayout() {
		myFlash.setSize(myWidth, myHeight);
		// A zero step places the drops again for the new size without moving them.
		step(0);
	}

	private void rebuild() {
		Precipitation p = myModel.getWeather().sky.precipitation;
		myIsSnow = "snow".equals(p.mode);
		float density = 0;
		// With no precipitation the density stays 0, and so does the drop count.
		if (p.have()) {
			if (myIsSnow) {
				Object d = YoStyles.SNOW_DENSITIES.get(getIntensity());
				if (d != null) density = (Float)d;
			} else {
				RainStyle style = (RainStyle)YoStyles.RAIN.get(getIntensity());
				if (style != null) density = style.density;
			}
		}
		// Density is a share of MAX_DROPS: 0.5 gives 150 drops.
		myCount = (int)(density * MAX_DROPS);
		myDrops.removeChildren();
		for (int i = 0; i < myCount; i++) {
			Quad drop = new Quad();
			if (myIsSnow) drop.setSize(3, 3);
			else drop.setSize(1, RAIN_LENGTH);
			myDrops.addChild(drop);
		}
		updateColor();
		updateFlash();
		step(0);
	}

	private void updateColor() {
		int light = myModel.light.getAmbientLightColor();
		int argb;
		if (myIsSnow) {
			// Snow is the ambient light made twice as bright, with a fixed high alpha.
			argb = 0xe0000000 | ColorUtil.applyColorBrightness(light, 2);
		} else {
			RainStyle style = (RainStyle)YoStyles.RAIN.get(getIntensity());
			// Rain dims or shows with the brightness of the light, then by its style. Unknown
			// styles use 0.3.
			float alpha = (Float)AmbientBrightnessToRainAlphaInterpolator.instance.get(ColorUtil.getHumanLuminance(light));
			alpha *= style == null ? 0.3f : style.alpha;
			// The alpha goes into the top byte; the RGB part is fixed.
			argb = ((int)(alpha * 255) << 24) | 0xd0d8e0;
		}
		for (Object o : myDrops.children) {
			Quad drop = (Quad)o;
			drop.setColor(argb);
			if (!myIsSnow) {
				// A rain streak fades in from its top.
				drop.setVertexColor(0, argb & 0xffffff);
				drop.setVertexColor(1, argb & 0xffffff);
			}
		}
	}

	/**
	 * Precipitation of unknown intensity is shown as regular.
	 */
	private String getIntensity() {
		String intensity = myModel.getWeather().sky.precipitation.intensity;
		return intensity != null ? intensity : "regular";
	}

	private void updateFlash() {
		float alpha = myModel.thunder.findFlashCoverAlpha();
		myFlash.setVisible(alpha > 0);
		// Alpha 1 gives a top byte of 102, so the flash never fully hides the scene.
		if (alpha > 0) myFlash.setColor(((int)(alpha * 0.4f * 255) << 24) | 0xffffff);
	}

	/**
	 * Moves the drops down by the time passed, slanted by the wind, wrapping them around the box.
	 */
	private void step(float seconds) {
		float wind = myModel.getWindSpeed2d();
		float speed = myIsSnow ? SNOW_SPEED : RAIN_SPEED;
		// Sideways drift per box height fallen: 10 m/s of wind slants rain by 0.3
		float slant = wind / 10 * (myIsSnow ? 1 : 0.3f);
		// Turns the streaks to follow the slant in pixels. Rain at 10 m/s slants 0.3; in a 400×300
		// box that gives atan(0.4) ≈ 0.38 rad, leaning against the drift.
		float rotation = (float)-Math.atan(slant * myWidth / Math.max(1, myHeight));
		for (int i = 0; i < myCount; i++) {
			float y = myXy[i * 2 + 1] + speed * seconds;
			float x = myXy[i * 2] + slant * speed * seconds;
			// Snow also weaves sideways along its fall, shifted by index so flakes do not sway
			// together.
			if (myIsSnow) x += 0.01f * (float)Math.sin(y * 20 + i);
			// Keeps only the fraction, so a drop leaving one edge comes back at the other. y of
			// 1.02 becomes 0.02.
			myXy[i * 2] = x - (float)Math.floor(x);
			myXy[i * 2 + 1] = y - (float)Math.floor(y);
			Quad drop = (Quad)myDrops.getChildAt(i);
			drop.setX(myXy[i * 2] * myWidth);
			drop.setY(myXy[i * 2 + 1] * myHeight);
			if (!myIsSnow) drop.setRotation(rotation);
		}
	}
}
