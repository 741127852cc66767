/*
 * Shared setup for the app tests. setUp puts the shared options into a known state (metric units,
 * full HUD, home selected, inspector visible, tutorials and rate offer done), grants the
 * phone-state permission, and adds an accelerometer. start then builds the App activity and draws
 * frames until the scene is shown. The helpers run code on the GL thread with onGl, poll with
 * waitFor, gather visible text with texts, and send touches to the GL view, each followed by two
 * frames. Tests may call tearDown and then start to run the app again.
 */
package yo.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import gl.GLSurfaceStandIn;
import rs.lib.display.DisplayUtil;
import rs.lib.pixi.BitmapText;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.unit.UnitManager;

import yo.app.view.screen.AppScreen;
import yo.host.Host;
import yo.host.model.options.OptionsGeneral;
import yo.host.model.options.OptionsInspector;
import yo.host.model.options.OptionsUi;
import yo.lib.model.location.FavoriteLocations;
import yo.lib.model.location.Location;

/**
 * The main activity as Android starts it, with the server and GL stand-ins, past its tutorials and
 * rate offer, at the home location, unless a test starts it again otherwise.
 */
public abstract class AppFixture {
	protected ActivityController<App> myActivity;
	protected App myApp;
	protected GLSurfaceStandIn myGl;
	protected AppScreen myScreen;

	@Before
	public void setUp() {
		UnitManager.geti().selectUnitSystem("metric");
		OptionsUi.setFullHud(true);
		FavoriteLocations favorites = Host.geti().getModel().getFavoriteLocations();
		favorites.setSelectedId(Location.ID_HOME);
		favorites.apply();
		// The inspector option is set only when it is off, so an already visible inspector causes
		// no option change.
		if (!OptionsInspector.isVisible()) OptionsInspector.setVisible(true);
		OptionsGeneral.setTutorialComplete(true);
		OptionsGeneral.setTutorialInspectorComplete(true);
		OptionsGeneral.setRateOfferSeen(true);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// This accelerometer is the sensor the shake test later fetches with getDefaultSensor.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		start(null);
	}

	/**
	 * Starts the app, with the launch intent given or else the launcher's.
	 */
	protected void start(Intent intent) {
		// setup takes the activity through create, start and resume before the GL view is wrapped.
		myActivity = Robolectric.buildActivity(App.class, intent).setup();
		myApp = myActivity.get();
		myGl = GLSurfaceStandIn.of(myApp.getView().glView);
		// the scene shows once the wait screen has faded out
		waitFor(() -> myApp.getView().screen != null && myApp.getView().screen.header != null && !myApp.getView().waitScreen.isVisible());
		myScreen = myApp.getView().screen;
	}

	@After
	public void tearDown() {
		myActivity.pause().stop().destroy();
		GLSurfaceStandIn.stopAll();
		// Idling the main looper runs what the teardown posted before any later start.
		ShadowLooper.idleMainLooper();
	}

	protected <T> T onGl(Callable<T> c) {
		return myGl.call(c, 5000);
	}

	/**
	 * Checks the condition on the GL thread, drawing one frame between tries, and fails after 1000
	 * tries.
	 */
	protected void waitFor(Callable<Boolean> condition) {
		for (int i = 0; i < 1000; i++) {
			if (onGl(condition)) return;
			myGl.drawFrames(1, 5000);
		}
		throw new AssertionError("timed out");
	}

	/**
	 * Joins the text of every visible BitmapText below d, in child order, each followed by "|". A
	 * hidden node hides its whole subtree, so two visible texts a and b give "a|b|".
	 */
	protected static String texts(DisplayObject d) {
		if (!d.isVisible()) return "";
		if (d instanceof BitmapText) return ((BitmapText) d).getText() + "|";
		String s = "";
		if (d instanceof DisplayObjectContainer) {
			for (Object child : ((DisplayObjectContainer) d).children) {
				s += texts((DisplayObject) child);
			}
		}
		return s;
	}

	/**
	 * The event goes through the real GL view's onTouchEvent; the two frames drawn afterwards let
	 * the stage handle it before the caller checks.
	 */
	protected void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		myApp.getView().glView.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		myGl.drawFrames(2, 5000);
	}

	protected void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/**
	 * Taps the middle of a display object.
	 */
	protected void tap(DisplayObject d) {
		float[] p = onGl(() -> {
			float[] w = d.getWorldTransform();
			// Entries 2 and 5 of the world transform are taken as x and y; adding half the width
			// and height gives the middle. For example, a 40 by 20 object at (100, 50) is tapped
			// at (120, 60).
			return new float[] {w[2] + DisplayUtil.hackGetWidth(d) / 2, w[5] + DisplayUtil.hackGetHeight(d) / 2};
		});
		tap(p[0], p[1]);
	}

	/**
	 * A point of the stage below the HUD
	 */
	protected float stageY() {
		// Runs on the GL thread because it reads the screen's height.
		return onGl(() -> myScreen.getHeight() * 0.85f);
	}

	/**
	 * A one-finger swipe over the stage, 140 px to the right.
	 */
	protected void swipeStage() {
		float y = stageY();
		touch(MotionEvent.ACTION_DOWN, 50, y);
		// Seven moves, from x 70 to x 190 in steps of 20, after the press at x 50.
		for (int x = 70; x <= 190; x += 20) touch(MotionEvent.ACTION_MOVE, x, y);
		touch(MotionEvent.ACTION_UP, 190, y);
	}
}
