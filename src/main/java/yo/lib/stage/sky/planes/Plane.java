/*
 * Flies one plane sprite along a straight route inside a PlaneBox, driven by a repeating timer
 * whose ticks call updateMotion. The constructor builds a container holding the body, a red light
 * and a trace, then derives the route from the entry/exit segment. updateRoute lengthens that
 * segment by the body length at the start and by the trace length at the end, so the plane enters
 * and leaves the segment completely. updateMotion turns elapsed time, speed and route length into
 * a phase and places and rotates the inner container. updateLight tints the sprites from sunlight
 * and mist and, at night, shows the red light and runs its blink timer.
 */
package yo.lib.stage.sky.planes;

import rs.lib.D;
import rs.lib.color.AlphaColor;
import rs.lib.color.CtvUtil;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.geom.RsSegment;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Sprite;
import rs.lib.pixi.Stage;
import rs.lib.pixi.Texture;
import rs.lib.util.Timer;

import yo.lib.stage.sky.model.SkyModel;

public class Plane {
	private Sprite myBody;
	private DisplayObjectContainer myPlane;
	Sprite myRedLightImage;
	private Sprite myTrace;
	private EventListener tick = new EventListener() {
		@Override
		public void onEvent(Event event_) {
			updateMotion();
		}
	};

	private EventListener tickBlink = new EventListener() {
		@Override
		public void onEvent(Event event_) {
			// The blink timer is paused while its interval changes and restarted afterwards, so
			// the new random interval applies from this tick on.
			myBlinkTimer.setPlay(false);
			myRedLightImage.setVisible(!myRedLightImage.isVisible());
			// Toggles the red light and schedules the next tick at a random interval between 1000
			// and 4000 ms.
			myBlinkTimer.setInterval(1000 + (long) (3000.F * (float) Math.random()));
			myBlinkTimer.setPlay(true);
			
		}
	};
	private PlaneBox myBox;
	private DisplayObjectContainer mySprite;
	private Timer myTimer;
	private float myScale = 1;
	private long myStartTimeMs = 0;
	private float mySpeed = 100;
	

	Timer myBlinkTimer;
	private AlphaColor myTempAlphaColor = new AlphaColor();
	private RsSegment myEntryExitSegment;
	private RsSegment myRouteSegment;
	
	/**
	 * Order matters here: myBox must be set before createSprite, which reads its atlas and plane
	 * index. createSprite must run before updateRoute, which measures the body and trace.
	 * myBlinkTimer must exist before updateLight, which plays or pauses it.
	 */
	public Plane(PlaneBox box_, String name_ ) {
		myBox = box_;
		myEntryExitSegment = new RsSegment( 0, 0, 200, 0);
		myRouteSegment = new RsSegment( 0, 0, 0, 0);
		mySprite = createSprite();
		
		myStartTimeMs = System.currentTimeMillis();
		// The tick period is 40 ms divided by D.slowFactor, computed in float and then truncated
		// to a long.
		myTimer = new Timer( (long)(40.F / D.slowFactor) );// must be float
		myTimer.onTick.add(tick);
		myTimer.start();

		myBlinkTimer = new Timer(1);
		myBlinkTimer.onTick.add(tickBlink);
		updateRoute();
		box_.planeAdded(this);
		updateMotion();
		updateLight();
	}
	
	public void dispose() {
		myTimer.onTick.remove(tick);
		myTimer.stop();
		myBlinkTimer.onTick.remove(tickBlink);
		myBlinkTimer.stop();
		// Detaches the sprite and unregisters from the box; the listeners are removed first so no
		// tick touches a detached sprite.
		myBox.removeChild(mySprite);
		myBox.planeRemoved(this);
	}
	
private DisplayObjectContainer createSprite() {
	DisplayObjectContainer destination = new DisplayObjectContainer();
	destination.name = "plane" + myBox.getNextPlaneIndex();

	DisplayObjectContainer sprite = new DisplayObjectContainer();
	myPlane = sprite;
	sprite.name = "plane";
	destination.addChild(sprite);

	// Body
	Texture tex = myBox.atlas.createTexture("plane1");
	
	Sprite plane = new Sprite(tex);
	// Scales the body so that its width comes out as 15 px; for example, a 30 px texture gives a
	// scale of 0.5.
	float scale = 15/plane.getWidth();
	myBody = plane;
	plane.setPivotX(1.3f + 2);
	plane.setPivotY(12.5f + 2);

	sprite.addChild(plane);
	plane.setScaleX(scale);
	plane.setScaleY(scale);

	// Red light
	tex = myBox.atlas.createTexture("plane_red_light");

	plane = new Sprite(tex);
	myRedLightImage = plane;
	// The light is placed in the body texture's coordinates (18.7, 7.8) times the body scale, so
	// it stays on the same spot of the scaled body.
	plane.setX(18.7f * scale);
	plane.setY(7.8f * scale);
	plane.setPivotX(plane.getWidth() / 2.F);
	plane.setPivotY(plane.getHeight() / 2.F);

	sprite.addChild(plane);
	plane.setScaleX(scale * 4);
	plane.setScaleY(scale * 4);

	// Trace
	tex = myBox.atlas.createTexture("plane_trace_1");

	plane = new Sprite(tex);
	myTrace = plane;
	plane.setX(0);
	plane.setY(myTrace.getHeight() / 2.F);
	// Rotating by -π flips the trace so it points backward from the container origin, and the Y
	// offset of half its height centres the flipped image on the flight axis.
	plane.setRotation(-(float)Math.PI);

	sprite.addChild(plane);
	
	return destination;
}

public void updateLight() {
	// Adding 5 to the elevation treats the sun as 5 degrees higher, so night begins only once the
	// sun is more than 5 degrees below the horizon.
	float elevation = myBox.getStageModel().momentModel.astro.sunMoonState.sunPosition.elevation + 5;
	int sunLightARGB = (Integer) myBox.getSunlightColorInterpolator().get(elevation);
	float boxY = myBox.getY() + myBox.getHeight() / 2;
	AlphaColor cover = myBox.getModel().getMistCover().getAlphaColorForY(boxY, myTempAlphaColor);
	int coverARGB = 0;
	if(  cover != null && cover.alpha != 0 ) {
		float coverAlpha = SkyModel.getSunCoverAlpha(cover.alpha);
		coverARGB = CtvUtil.buildCover(cover.color, coverAlpha);
	}
	boolean night = elevation < 0;
	// v is a shared scratch vector from the stage, and it is refilled before each
	// setColorTransform call. Body and trace get different last arguments: 1 or 0.3 for the body,
	// depending on night, and a fixed 0.5 for the trace.
	float[] v = Stage.getThreadInstance().tmpCtv;
	CtvUtil.fillVectorWithLightAndCover(v, sunLightARGB, coverARGB, night ? 1.F : 0.3f );
	myBody.setColorTransform(v);
	CtvUtil.fillVectorWithLightAndCover(v, sunLightARGB, coverARGB, 0.5F );
	myTrace.setColorTransform(v);
	myRedLightImage.setVisible(night);
	myBlinkTimer.setPlay(night);
	if( night ) {
		// The red light is lit with white, so only the mist cover tints it.
		CtvUtil.fillVectorWithLightAndCover(v, 0xffFFFF, coverARGB );
		myRedLightImage.setColorTransform(v);
	}
	
	
}
	
public void setEntryExitSegment(RsSegment es_) {
	myEntryExitSegment = es_;
	updateRoute();
	updateMotion();
}

public void setPlaneScale(float scale_) {
	myScale = scale_;
	updateRoute();
	updateMotion();
}

public void setSpeed(float speed_) {
	mySpeed = speed_;
}

/**
 * Elapsed seconds are divided by D.slowFactor and multiplied by speed to give the distance flown,
 * which is then divided by the route length. For example, speed 100, 2500 ms elapsed, slowFactor 1
 * and route length 500 give 250 / 500 = 0.5. The phase is not clamped, so it passes 1 once the
 * plane is past the route end; a speed of 0 yields phase 0.
 */
public float getPhase() {
	float phase = 0;
	if( mySpeed != 0 ) {
		if( !Float.isNaN(myStartTimeMs) ) {

			// phase = 0 at the start of the route, phase = 1 at its end
			phase = ( ( System.currentTimeMillis() - myStartTimeMs ) / D.slowFactor / 1000
				* mySpeed ) / myRouteSegment.getLength();
		}
		else {
			// phase = 1.1 indicates that phase has not been computed yet
			phase = 1.1f;
			D.severe("Plane.phase(), myStartTimeMs is Float.NaN");
		}
	}
	return phase;
}

/**
 * Inverse of getPhase: it moves the start time back by the time the phase represents. For example,
 * length 500, speed 100 and phase 0.5 put the start 2500 ms in the past.
 */
public void setPhase(float phase_) {
	long startTimeDeltaMs = (long) ( 
		( myRouteSegment.getLength() / mySpeed * 1000 ) * phase_
	);
	myStartTimeMs = System.currentTimeMillis() - startTimeDeltaMs;
	updateMotion();
}


public float getFlightPeriodMs() {
	// Time to cross the whole route; it is NaN when speed is 0.
	return ( mySpeed == 0.F ) ? Float.NaN : (myRouteSegment.getLength() / mySpeed * 1000);
}

public void setPlay(boolean play_) {
	// Only the motion timer is toggled; the blink timer is controlled by updateLight.
	if( myTimer.isRunning() != play_) {
		myTimer.setPlay(play_);
	}
}

/**
 * dx/length and dy/length form the unit direction. For example, entry/exit (0,0)-(200,0) with a
 * body length of 15 and a trace length of 40 gives a route of (-15,0)-(240,0). When the segment
 * has zero length the route is left unchanged. Both margins use the inner container's current X
 * scale.
 */
private void updateRoute(){
	
	// correct for body length
	float planeBodyLength = myBody.getWidth() * myPlane.getScaleX();
	float dx = myEntryExitSegment.getDx();
	float dy = myEntryExitSegment.getDy();
	float length = myEntryExitSegment.getLength();
	if( length != 0.F ) {
		myRouteSegment.setStart(
				  myEntryExitSegment.start.x - dx * planeBodyLength / length
				, myEntryExitSegment.start.y - dy * planeBodyLength / length
				);
		float traceMargin = myTrace.getWidth() * myPlane.getScaleX();
		myRouteSegment.setEnd(
				  myEntryExitSegment.end.x + dx * traceMargin / length
				, myEntryExitSegment.end.y + dy * traceMargin / length
				);
	}
	
}

final 
void updateMotion() {
	float phase = getPhase();

	DisplayObject target = myPlane;
	float angle = myEntryExitSegment.getAngle();
	
	// correct angle in case it is negative
	angle = (angle + 360) % 360;

	target.setScaleX(myScale);
	target.setScaleY(myScale);
	// For headings between 90 and 270 degrees the rotation would draw the plane upside down, so Y
	// is mirrored; at 180 degrees, for instance, the half-turn plus scaleY -1 keeps the body
	// upright.
	if( angle > 90 && angle < 270 ) {
		target.setScaleY( -target.getScaleY());
	}

	
	// Position is linear along the route: phase 0 is the route start, phase 1 its end.
	target.setX( myRouteSegment.start.x
			+ phase * myRouteSegment.getDx()
			);
	target.setY(	myRouteSegment.start.y
			+ phase * myRouteSegment.getDy()
			 );
	target.setRotation( (float)(angle * Math.PI/180) );
	
}

public DisplayObjectContainer getSprite() {
	return mySprite;
}

public Sprite getTrace() {
	return myTrace;
}
	
}
