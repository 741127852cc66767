/*
 * Landscape part that draws moving coloured dots as car lights in a container placed just above
 * the ramp clip. On attach it builds that container, fills it, and starts a timer whose ticks
 * slide each light by its own step and drop lights past either end. Full, weather or light changes
 * rebuild the whole set in day or night colours, play state starts or stops the timer, and detach
 * undoes attach.
 */
package yo.lib.landscape.airport.city;

import java.util.ArrayList;

import rs.lib.D;
import rs.lib.color.ColorUtil;
import rs.lib.color.CtvUtil;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.util.RandomUtil;
import rs.lib.util.Timer;

import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.model.YoStageModelDelta;

public class Ramp extends LandscapePart {
	// Moves the car lights and drops the ones that left the ramp
	private EventListener tick = new EventListener() {
		@Override
		public void onEvent(Event e) {
			int i = 0;
			while (i < myCarLights.size())
			{
				RampCarLight carLight = (RampCarLight) myCarLights.get(i);
				if (carLight != null)
				{
					carLight.setX(carLight.getX() + carLight.dx);
					if ((carLight.getX() < MIN_X) || (carLight.getX() > MAX_X))
					{
						carLight.parent.removeChild(carLight);
						myCarLights.remove(i);
						// Stepping i back keeps the element that shifted into slot i from being
						// skipped.
						i--;
					}
				}
				i++;
			}
		}
	};
	/**
	 * Lights currently on screen. The list is created in doAttach, so the tick handler and updates
	 * rely on attach having run first.
	 */
	ArrayList myCarLights;
	private static float FPS = 25;
	/**
	 * Tick interval is 1000/25 = 40 ms, stretched by D.slowFactor.
	 */
	private Timer myTimer = new Timer((long)(1000f/FPS * D.slowFactor));
	private DisplayObjectContainer myCarLightsSprite;
	static float MIN_X = 40f/3;
	static float MAX_X = 680;
	public static String CAR_LIGHT_ID = "ramp_car_light";
	private static final int[] DAY_COLORS = { 0x10670E, 0x2B268B, 0x2B268B, 0x000000, 0x000000, 0x8762A3, 0xAA2610, 0xAA2610, 0xAA2610, 0xCB390C, 0x8D5E0D};

	public Ramp()
	{
		super("ramp_mc");
		setParallaxDistance(1500);
	}

	@Override
	protected void doAttach()
	{
		DisplayObjectContainer p = getDob().parent;
		DisplayObjectContainer cl = new DisplayObjectContainer();
		cl.name = "carLights_" + getDob().name;
		// Inserted right after the ramp in the parent's child list so the lights draw over it,
		// with the ramp's position and scale copied.
		p.addChildAt(cl, p.children.indexOf(getDob()) + 1);
		cl.setX(getDob().getX());
		cl.setY(getDob().getY());
		cl.setScaleX(myDob.getScaleX());
		cl.setScaleY(myDob.getScaleY());
		myCarLightsSprite = cl;
		// Must exist before update(), because updateLight clears this list.
		myCarLights = new ArrayList();
		update();
		myTimer.onTick.add(tick);
		validateTimer();
	}

	protected void doDetach()
	{
		myTimer.stop();
		clearCarLights();
		myCarLightsSprite.parent.removeChild(myCarLightsSprite);
		myTimer.onTick.remove(tick);
	}

	@Override
	protected void doReflectParallax()
	{
		super.doReflectParallax();
		// The lights follow the ramp
		myCarLightsSprite.setX(getDob().getX());
		myCarLightsSprite.setY(getDob().getY());
	}

	protected void doStageModelChange(YoStageModelDelta delta)
	{

		if (delta.all || delta.weather)
		{
			update();
		}
		else if (delta.light)
		{
			updateLight();
		}
	}

	private void validateTimer()
	{
		myTimer.setPlay(isPlay());
	}

	protected void doPlay(boolean value)
	{
		validateTimer();
	}

	private void update()
	{
		updateLight();
	}

	private void updateLight()
	{
		setDistanceColorTransform(myDob, 1500);
		setDistanceColorTransform(myCarLightsSprite, 500);
		boolean isNight = stageModel.light.isDarkForHuman();
		clearCarLights();
		saturate(isNight);
	}

	private RampCarLight spawnCarLight(String id, boolean isDark)
	{
		RampCarLight spr = new RampCarLight(getDpiScale() * 2, getDpiScale() * 2);
		myCarLightsSprite.addChild(spr);
		spr.directionRight = Math.random() < 0.5;
		// Step is uniform in 0.2 to 0.6, or 1 with a 10% chance, then scaled by DPI and negated
		// for left-moving lights. For example, 0.5 at dpi scale 2 gives 1 unit per tick, or 25 per
		// second at 25 FPS when slowFactor is 1.
		float dx = (float) (0.2f + Math.random() * 0.4f);
		if (Math.random() < 0.1f)
		{
			dx = 1;
		}
		dx = dx * getDpiScale();
		if (!spr.directionRight) dx = -dx;
		spr.dx = dx;
		myCarLights.add(spr);
		int color = 0xFFFFFF;
		if (!isDark)
		{
			color = RandomUtil.intArrayValue(DAY_COLORS);
			color = ColorUtil.applyBrightness(color, 0.2f);
		}
		else
		{
			// At night, right-moving lights are white and left-moving ones red; by day a
			// DAY_COLORS entry is passed through applyBrightness.
			boolean isWhite = spr.directionRight;
			if (isWhite)
			{
				color = 0xFFFFFF;
			}
			else
			{
				color = 0xFF0000;
			}
		}
		spr.setColor(CtvUtil.buildCover(color, 1f));
		return spr;
	}

	private void clearCarLights()
	{
		int i = 0;
		while (i < myCarLights.size())
		{
			RampCarLight carLight = (RampCarLight) myCarLights.get(i);
			carLight.parent.removeChild(carLight);
			i++;
		}
		myCarLights = new ArrayList();
	}

	private void saturate(boolean isNight)
	{
		clearCarLights();
		int num = 20;
		int i;
		i = 0;

		// Places 20 lights at random x across the ramp, plus one more at night for 21. No lights
		// spawn until the next rebuild, so the count only falls as lights exit.
		while (i < num)
		{
			String id = "light_" + (i + 1) + "_mc";
			RampCarLight spr = spawnCarLight(id, isNight);
			spr.setX(RandomUtil.range(MIN_X, MAX_X));
			spr.setY(0);
			i++;
		}

		if (isNight)
		{
			String id = "police_mc";
			RampCarLight spr = spawnCarLight(id, isNight);
			spr.setX(RandomUtil.range(MIN_X, MAX_X));
			spr.setY(0);
		}
	}
}
