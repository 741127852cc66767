/*
 * Spawns planes on a timer with a random delay and removes them once their flight is over. A
 * one-second check timer disposes each plane whose phase has reached 1. updatePlay runs both
 * timers only while content plays, an atlas is set and the sky is not covered with clouds. Each
 * plane gets a random route, speed and scale. Validation relights every plane.
 */
package yo.lib.stage.sky.planes;

import java.util.ArrayList;

import rs.lib.color.ColorInterpolator;
import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.geom.RsSegment;
import rs.lib.texture.TextureAtlas;
import rs.lib.util.Timer;

import yo.lib.stage.model.light.SunlightColorInterpolator;
import yo.lib.stage.sky.SkyPartBox;
import yo.lib.stage.sky.model.SkyModel;

/**
 * Planes crossing the sky: while playing under a sky that is not overcast, a plane starts every 20
 * to 90 seconds at 10 to 50 % of the height and is disposed when its flight is over.
 */
public class PlaneBox extends SkyPartBox {
	public TextureAtlas atlas;
	private ArrayList<Plane> myPlanes = new ArrayList<Plane>();
	private int myNextIndex = 0;
	/**
	 * scheduleSpawn sets a random delay before each start, so this delay is never used.
	 */
	private Timer mySpawnTimer = new Timer(20000, 1);
	private Timer myCheckTimer = new Timer(1000);
	private SunlightColorInterpolator mySunlightColorInterpolator = new SunlightColorInterpolator();

	private EventListener onSpawn = new EventListener() {
		public void onEvent(Event e) {
			spawn();
			scheduleSpawn();
		}
	};

	private EventListener onCheck = new EventListener() {
		public void onEvent(Event e) {
			// Walks from the end, so a plane leaving the list while it is disposed does not shift
			// planes that have not been checked yet.
			for (int i = myPlanes.size() - 1; i >= 0; i--) {
				if (myPlanes.get(i).getPhase() >= 1) myPlanes.get(i).dispose();
			}
		}
	};

	public PlaneBox(SkyModel model) {
		super(model);
		name = "planeBox";
		mySpawnTimer.onTick.add(onSpawn);
		myCheckTimer.onTick.add(onCheck);
	}

	@Override
	protected void doContentPlay(boolean value) {
		updatePlay();
	}

	@Override
	protected void doSkyChange(DeltaEvent e) {
		updatePlay();
		// Only planes need relighting, so with no planes the box is not invalidated.
		if (!myPlanes.isEmpty()) invalidate();
	}

	@Override
	protected void doValidate() {
		for (int i = 0; i < myPlanes.size(); i++) {
			myPlanes.get(i).updateLight();
		}
	}

	@Override
	protected void doDisposeBox() {
		mySpawnTimer.stop();
		myCheckTimer.stop();
		// The loop ends only because each disposed plane leaves myPlanes.
		while (!myPlanes.isEmpty()) {
			myPlanes.get(myPlanes.size() - 1).dispose();
		}
	}

	private void updatePlay() {
		boolean play = myIsContentPlay && atlas != null && !getModel().isCoveredWithClouds();
		myCheckTimer.setPlay(play);
		// Comparing with the timer's running state keeps an already scheduled spawn from being
		// restarted with a new delay.
		if (play != mySpawnTimer.isRunning()) {
			if (play) scheduleSpawn();
			else mySpawnTimer.stop();
		}
		for (int i = 0; i < myPlanes.size(); i++) {
			// Planes already in flight follow only content play, not the clouds or the atlas.
			myPlanes.get(i).setPlay(myIsContentPlay);
		}
	}

	private void scheduleSpawn() {
		mySpawnTimer.reset();
		// The delay is 20 to 90 seconds, e.g. 55000 ms when Math.random() gives 0.5.
		mySpawnTimer.setDelay(20000 + (long)(Math.random() * 70000));
		mySpawnTimer.start();
	}

	private void spawn() {
		float w = getModel().getWidth();
		float y = getModel().getHeight() * (0.1f + 0.4f * (float)Math.random());
		// dy tilts the route by up to ±5 % of the height, e.g. -12 for height 400 and random 0.2.
		float dy = getModel().getHeight() * 0.1f * (float)(Math.random() - 0.5);
		boolean toRight = Math.random() < 0.5;
		Plane plane = new Plane(this, "plane");
		// The route spans the whole width, from the left or the right edge.
		plane.setEntryExitSegment(toRight ? new RsSegment(0, y, w, y + dy) : new RsSegment(w, y, 0, y + dy));
		// Speed falls between 20 and 40, and scale between 0.7 and 1.
		plane.setSpeed(20 + 20 * (float)Math.random());
		plane.setPlaneScale(0.7f + 0.3f * (float)Math.random());
	}

	int getNextPlaneIndex() {
		// Post-increment returns 0 first, then 1, and so on.
		return myNextIndex++;
	}

	void planeAdded(Plane plane) {
		myPlanes.add(plane);
		addChild(plane.getSprite());
	}

	void planeRemoved(Plane plane) {
		myPlanes.remove(plane);
	}

	ColorInterpolator getSunlightColorInterpolator() {
		return mySunlightColorInterpolator;
	}
}
