package yo.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import gl.GLSurfaceStandIn;
import rs.lib.pixi.BitmapText;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.MovieClip;
import rs.lib.pixi.PixiRenderer;
import rs.lib.task.ManualTask;
import rs.lib.texture.TextureAtlasLoadTask;
import rs.lib.thread.AbstractGLThreadController;
import rs.lib.time.TimeUtil;
import rs.lib.unit.UnitManager;

import yo.host.view.YoTheme;
import yo.lib.YoLibrary;
import yo.lib.model.location.Location;
import yo.lib.model.location.LocationConstants;
import yo.lib.model.location.moment.MomentModel;
import yo.lib.model.weather.WeatherManager;
import yo.lib.model.weather.model.Weather;
import yo.lib.ui.forecastPanel.ForecastPanel;
import yo.lib.ui.inspector.InspectorViewOptions;
import yo.lib.ui.inspector.classic.ClassicWeatherPage;
import yo.lib.ui.inspector.classic.UpdateTimeLine;
import yo.lib.ui.inspector.phone.PhoneInspector;
import yo.lib.ui.screen.wait.WaitScreen;
import yo.lib.ui.timeBar.TimeBar;
import yo.lib.ui.weather.SkyImageIdPicker;

/**
 * Scene UI parts on the GL stand-in, with the UI atlas loaded as the app loads it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SceneUiTest {
	private PixiRenderer myRenderer;
	private GLSurfaceStandIn myGl;

	@Before
	public void setUp() {
		// Host picks the locale's units (en_US: "us")
		UnitManager.geti().selectUnitSystem("metric");
		// the forecast a test of the app may have left from the server
		WeatherManager.geti().getCache().setNode(LocationConstants.ID_NEW_YORK, "forecast", null);
		final GLSurfaceView view = new GLSurfaceView(RuntimeEnvironment.getApplication());
		myRenderer = new PixiRenderer(new AbstractGLThreadController() {
			public void queueEvent(Runnable r) {
				view.queueEvent(r);
			}
		});
		view.setRenderer(myRenderer);
		myGl = GLSurfaceStandIn.of(view);
		myGl.drawFrames(1, 5000);
		final TextureAtlasLoadTask task = onGl(() -> {
			TextureAtlasLoadTask t = new TextureAtlasLoadTask(myRenderer, YoLibrary.UI_ATLAS_PATH);
			t.start();
			return t;
		});
		// Up to 500 frames for the atlas load; the installation below assumes it finished.
		for (int i = 0; i < 500 && !task.isFinished(); i++) {
			myGl.drawFrames(1, 5000);
		}
		onGl(() -> {
			// Runs inside onGl, so the atlas is stored on the GL thread's library instance, the
			// one the controls read.
			task.requestAtlas(atlas -> YoLibrary.getThreadInstance().uiAtlas = atlas);
			myRenderer.stage.getControlManager().theme = new YoTheme();
			return null;
		});
	}

	@After
	public void tearDown() {
		// Off the stage, the controls stop listening to the unit system.
		onGl(() -> {
			// Needs the GL thread, so it runs before stopAll.
			myRenderer.stage.removeChildren();
			return null;
		});
		GLSurfaceStandIn.stopAll();
		// Unit system and debug clock are static and would otherwise leak into later tests.
		UnitManager.geti().selectUnitSystem("metric");
		TimeUtil.debugGmt = null;
	}

	private <T> T onGl(Callable<T> c) {
		T result = myGl.call(c, 5000);
		// Two frames after the call, so the change has been laid out and drawn.
		myGl.drawFrames(2, 5000);
		return result;
	}

	private static String texts(DisplayObject d) {
		// An invisible node hides its whole subtree, however visible its children are.
		if (!d.isVisible()) return "";
		// A text node gives its text plus "|", e.g. "20°C|", and its children are not visited.
		if (d instanceof BitmapText) return ((BitmapText)d).getText() + "|";
		// Sky icons are named after their sky.
		if (d instanceof MovieClip) return d.name + "|";
		String s = "";
		// Containers join their children's strings depth-first in display order; any other leaf
		// gives "".
		if (d instanceof DisplayObjectContainer) {
			for (Object child : ((DisplayObjectContainer)d).children) {
				s += texts((DisplayObject)child);
			}
		}
		return s;
	}

	private static void setCurrentWeather(MomentModel model, String json) throws Exception {
		model.location.weather.current.weather.reflectJson(new JSONObject(json));
		// Everything is marked invalid so apply takes up the new weather.
		model.invalidateAll();
		model.apply();
	}

	@Test
	public void phoneInspectorShowsTheWeatherInTheChosenUnits() {
		final MomentModel model = onGl(() -> {
			Location location = new Location("test");
			location.setLocationId(LocationConstants.ID_NEW_YORK);
			MomentModel m = new MomentModel(location, "test");
			// 20 °C, 1013.2 mbar (shown as 1013), 50 % humidity, 16 km visibility, 5 m/s wind.
			setCurrentWeather(m, "{'temperature': {'value': '20'}, 'pressure': {'value': '1013.2'}, 'humidity': {'value': '0.5'},"
				+ " 'visibility': {'value': '16000'}, 'wind': {'speed': {'value': '5'}, 'direction': {'value': '270'}}}");
			PhoneInspector inspector = new PhoneInspector(m);
			inspector.setInteractive(true);
			inspector.setWidth(480);
			myRenderer.stage.addChild(inspector);
			return m;
		});
		String shown = onGl(() -> texts(myRenderer.stage));
		assertTrue(shown, shown.contains("|20°C|") && shown.contains("|5 m/s|") && shown.contains("|Pressure: 1013 mbar|"));

		// The unit system changes on the main thread.
		UnitManager.geti().selectUnitSystem("us");
		// The selection is made off the GL thread, so frames are drawn before the controls are
		// read.
		myGl.drawFrames(2, 5000);
		shown = onGl(() -> texts(myRenderer.stage));
		// 20 °C is 68 °F, 5 m/s is 11.2 mph (shown 11) and 1013.2 mbar is 29.92 inHg.
		assertTrue(shown, shown.contains("|68°F|") && shown.contains("|11 mph|") && shown.contains("|Pressure: 29.92 inHg|"));
		// the details page too
		assertTrue(shown, shown.contains("|Visibility: 9.9 mi|Dew point: 49°F|"));

		onGl(() -> {
			// Weather without pressure or wind: -3 °C is 26.6 °F, shown 27, pressure falls back to
			// "?", and no wind line is left.
			setCurrentWeather(model, "{'temperature': {'value': '-3'}, 'humidity': {'value': '0.5'}}");
			return null;
		});
		shown = onGl(() -> texts(myRenderer.stage));
		assertTrue(shown, shown.contains("|27°F|") && shown.contains("|Pressure: ?|") && !shown.contains("mph"));
	}

	@Test
	public void classicWeatherPageShowsWhatChangedWhileItWasOffStage() {
		final MomentModel model = onGl(() -> {
			Location location = new Location("test");
			location.setLocationId(LocationConstants.ID_NEW_YORK);
			MomentModel m = new MomentModel(location, "test");
			setCurrentWeather(m, "{'temperature': {'value': '20'}}");
			return m;
		});
		final ClassicWeatherPage page = onGl(() -> {
			ClassicWeatherPage p = new ClassicWeatherPage(null, new InspectorViewOptions(), model);
			myRenderer.stage.addChild(p);
			return p;
		});
		assertTrue(onGl(() -> texts(page)).startsWith("20°C|"));
		// Removed, updated and re-added in one GL call, so the page must catch up when it is
		// attached again.
		onGl(() -> {
			myRenderer.stage.removeChild(page);
			setCurrentWeather(model, "{'temperature': {'value': '25'}}");
			myRenderer.stage.addChild(page);
			return null;
		});
		assertTrue(onGl(() -> texts(page)).startsWith("25°C|"));
	}

	@Test
	public void classicUpdateTimeLineMovesOnAfterTheMinute() {
		TimeUtil.debugGmt = TimeUtil.parseIsoDateAndTime("2026-06-10T17:00:00");
		final UpdateTimeLine line = onGl(() -> {
			Location location = new Location("test");
			location.setLocationId(LocationConstants.ID_NEW_YORK);
			MomentModel m = new MomentModel(location, "test");
			// Observed 59 s ago: the line looks again in 2 s.
			setCurrentWeather(m, "{'temperature': {'value': '20'}, 'updateTime': {'value': '2026-06-10T16:59:01'}}");
			UpdateTimeLine l = new UpdateTimeLine(new InspectorViewOptions(), m);
			myRenderer.stage.addChild(l.view);
			// One update by hand after attaching; later text changes come from the line's own
			// timer.
			l.update();
			return l;
		});
		assertEquals("Observed: just now|", onGl(() -> texts(line.view)));
		// Now 17:01:00, 1 min 59 s after the observation at 16:59:01, which should read as "1 min
		// ago".
		TimeUtil.debugGmt = TimeUtil.parseIsoDateAndTime("2026-06-10T17:01:00");
		long end = System.currentTimeMillis() + 5000;
		// Wall-clock limit of 5 s, drawing frames until "just now" is gone.
		while (System.currentTimeMillis() < end && onGl(() -> texts(line.view)).contains("just now")) {
			myGl.drawFrames(1, 5000);
		}
		assertEquals("Observed: 1 min ago|", onGl(() -> texts(line.view)));
	}

	@Test
	public void skyIconIsNightForAClearNightAndRainForRain() throws Exception {
		SkyImageIdPicker picker = new SkyImageIdPicker();
		Weather w = new Weather();
		// A weather with nothing set gives no icon.
		assertNull(picker.pickForDayTime(w, false));
		w.reflectJson(new JSONObject("{'temperature': {'value': '5'}, 'sky': {'clouds': {'value': 'clear'}}}"));
		// The second argument picks the icon: true gives clear_night and false clear_day.
		assertEquals("clear_night", picker.pickForDayTime(w, true));
		assertEquals("clear_day", picker.pickForDayTime(w, false));
		w.reflectJson(new JSONObject("{'sky': {'clouds': {'value': 'overcast'}, 'precipitation': {'mode': 'rain', 'intensity': 'regular'}}}"));
		String rain = picker.pickForDayTime(w, true);
		assertEquals("rain", rain);
		// The index is the frame of the UI atlas's icon sets and of the icon drawables.
		assertEquals(12, picker.getSkyIconIndex(rain));
	}

	@Test
	public void waitScreenFadesInWhileATaskRunsAndOutAfter() {
		final boolean[] fadedOut = new boolean[1];
		// Made on the GL thread; a ManualTask finishes only when done() is called.
		final ManualTask task = onGl(() -> new ManualTask());
		final WaitScreen screen = onGl(() -> {
			WaitScreen s = new WaitScreen();
			myRenderer.stage.addChild(s);
			// Starts hidden, so the fade-in runs from alpha 0.
			s.instantFadeOut();
			// What the wait screen's controller does.
			s.setPage(s.requestProgressPage());
			// When the task's completion changes, the screen fades out and records whether that
			// fade ran to its end.
			s.onCompleteChange.add(e -> s.fadeOut(isComplete -> fadedOut[0] = isComplete));
			task.start();
			s.setTask(task);
			s.fadeIn(null);
			return s;
		});
		for (int i = 0; i < 100 && screen.getAlpha() < 1; i++) {
			myGl.drawFrames(1, 5000);
		}
		// Up to 100 frames to reach full alpha.
		assertEquals(1, screen.getAlpha(), 0);
		assertTrue(screen.isVisible() && screen.getPage().isAttached());
		assertTrue(onGl(() -> texts(screen)).contains("Loading..."));

		onGl(() -> {
			// Finishing the task fires onCompleteChange, which starts the fade-out set up above.
			task.done();
			return null;
		});
		for (int i = 0; i < 100 && !fadedOut[0]; i++) {
			myGl.drawFrames(1, 5000);
		}
		assertTrue(fadedOut[0]);
		assertFalse(screen.isVisible());
		assertFalse(screen.getPage().isAttached());
	}

	@Test
	public void aFadeOutCuttingAFadeInShortRunsItsCourse() {
		// Boxed so null can mean that a callback has not run yet.
		final Boolean[] finished = new Boolean[2];
		final WaitScreen screen = onGl(() -> {
			WaitScreen s = new WaitScreen();
			myRenderer.stage.addChild(s);
			s.instantFadeOut();
			// A 10 s fade-in is still running when the fade-out starts.
			s.fadeIntervalSec = 10;
			s.fadeIn(isComplete -> finished[0] = isComplete);
			return s;
		});
		// Waits only until the fade-in has begun, not until it ends.
		for (int i = 0; i < 100 && screen.getAlpha() == 0; i++) {
			myGl.drawFrames(1, 5000);
		}
		onGl(() -> {
			screen.fadeIntervalSec = 0.4f;
			screen.fadeOut(isComplete -> finished[1] = isComplete);
			// Right after fadeOut the screen is still visible and the new callback has not run
			// yet.
			assertTrue(screen.isVisible());
			assertNull(finished[1]);
			return null;
		});
		// The cut fade-in reports false: it did not complete.
		assertEquals(Boolean.FALSE, finished[0]);
		for (int i = 0; i < 100 && finished[1] == null; i++) {
			myGl.drawFrames(1, 5000);
		}
		assertEquals(Boolean.TRUE, finished[1]);
		assertFalse(screen.isVisible());
	}

	private void touch(int action, float x, float y) {
		// Down time, event time and meta state are all 0; the event is made on the test thread and
		// dispatched on the GL thread.
		final MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		onGl(() -> {
			myRenderer.stage.getInteractionManager().onTouchEvent(e, 0);
			return null;
		});
	}

	private void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/**
	 * New York at noon of Wednesday 2026-06-10 (17:00 GMT), overcast and 25 degrees, with a
	 * forecast of 20 degrees in 12 h intervals to the 13th 00:00 local time: overcast for the rest
	 * of today, clear on Thursday, rain on Friday.
	 */
	private static Location createNewYork() throws Exception {
		// Sets the static clock as a side effect; tearDown clears it.
		TimeUtil.debugGmt = TimeUtil.parseIsoDateAndTime("2026-06-10T17:00:00");
		Location location = new Location("test");
		location.setLocationId(LocationConstants.ID_NEW_YORK);
		location.weather.current.weather.reflectJson(new JSONObject(
			"{'temperature': {'value': '25'}, 'sky': {'clouds': {'value': 'overcast'}}}"));
		// Indexed with min(i, 3): interval 0 overcast, 1 and 2 clear, 3 and 4 rain.
		String[] skies = {"{'clouds': {'value': 'overcast'}}", "{'clouds': {'value': 'clear'}}", "{'clouds': {'value': 'clear'}}",
			"{'clouds': {'value': 'overcast'}, 'precipitation': {'mode': 'rain', 'intensity': 'regular'}}"};
		JSONArray intervals = new JSONArray();
		// Five 12 h intervals from 17:00 GMT on the 10th, up to 05:00 GMT on the 13th.
		long start = TimeUtil.debugGmt.getTime();
		for (int i = 0; i < 5; i++) {
			JSONObject interval = new JSONObject("{'temperature': {'value': '20'}, 'sky': " + skies[Math.min(i, 3)] + "}");
			interval.put("start", TimeUtil.formatIsoDateAndTime(new java.util.Date(start + i * 12 * 3600000L)));
			interval.put("finish", TimeUtil.formatIsoDateAndTime(new java.util.Date(start + (i + 1) * 12 * 3600000L)));
			intervals.put(interval);
		}
		location.weather.forecast.setDebugJson(new JSONObject().put("intervals", new JSONObject().put("interval", intervals)));
		return location;
	}

	@Test
	public void forecastPanelShowsTheDaysAndMovesTheMomentToTheChosenDay() {
		final ForecastPanel panel = onGl(() -> {
			Location location = createNewYork();
			ForecastPanel p = new ForecastPanel(location);
			// The moment takes the location's time zone before anything is drawn, so day labels
			// and times are local.
			p.getMoment().setTimeZone(location.getInfo().getTimeZone());
			p.getMoment().apply();
			p.setInteractive(true);
			p.setWidth(480);
			myRenderer.stage.addChild(p);
			// Three tiles of 157 px and two separators of 4 px.
			p.minCellWidth = 156;
			// Invalidated so the new minimum width is laid out.
			p.invalidate();
			return p;
		});
		assertEquals("Today|overcast|25°|Thu 11|clear_day|20°|Fri 12|rain|20°|", onGl(() -> texts(panel)));
		// The free edition's two days.
		onGl(() -> {
			// With two days allowed, the third tile is replaced by the "Full Version" offer.
			panel.setLimitedDayCount(2);
			return null;
		});
		assertEquals("Today|overcast|25°|Thu 11|clear_day|20°|Fri 12|Full Version|", onGl(() -> texts(panel)));

		float y = panel.getHeight() / 2;
		// Tiles are 161 px apart (157 + 4), so x = 241 is inside the second tile, Thursday: the
		// moment leaves live and moves to that day.
		tap(161 + 80, y);
		assertFalse(panel.getMoment().isLive());
		assertEquals("2026-06-11T15:00:00", TimeUtil.formatIsoDateAndTime(panel.getMoment().requestLocalTime()));
		// x = 402 is on the third, locked tile, so the moment stays on Thursday.
		tap(2 * 161 + 80, y);
		assertEquals("2026-06-11T15:00:00", TimeUtil.formatIsoDateAndTime(panel.getMoment().requestLocalTime()));
		// x = 80 is the Today tile, which brings the moment back to live.
		tap(80, y);
		assertTrue(panel.getMoment().isLive());
		onGl(() -> {
			panel.dispose();
			return null;
		});
	}

	@Test
	public void draggingTheTimeBarCursorMovesTheMomentButNotBeforeNow() {
		final TimeBar bar = onGl(() -> {
			Location location = createNewYork();
			MomentModel model = new MomentModel(location, "test");
			TimeBar b = new TimeBar(location, model);
			b.getMoment().assign(model.moment);
			b.setInteractive(true);
			b.setWidth(480);
			myRenderer.stage.addChild(b);
			return b;
		});
		// The forecast's temperatures from noon on.
		assertTrue(onGl(() -> texts(bar)).startsWith("20°|20°|20°|20°|"));
		// The day runs between the side gaps.
		float hourWidth = (480 - 2 * bar.sideGap) / 24;
		float y = bar.getHeight() / 2;
		// The moment follows the cursor: 18 hours across the day is 18:00 local.
		touch(MotionEvent.ACTION_DOWN, bar.sideGap + 18 * hourWidth, y);
		assertEquals("2026-06-10T18:00:00", TimeUtil.formatIsoDateAndTime(bar.getMoment().requestLocalTime()));
		touch(MotionEvent.ACTION_MOVE, bar.sideGap + 21 * hourWidth, y);
		assertEquals("2026-06-10T21:00:00", TimeUtil.formatIsoDateAndTime(bar.getMoment().requestLocalTime()));
		// Dragging back to 06:00, earlier than now, and releasing there returns the moment to
		// live.
		touch(MotionEvent.ACTION_MOVE, bar.sideGap + 6 * hourWidth, y);
		touch(MotionEvent.ACTION_UP, bar.sideGap + 6 * hourWidth, y);
		assertTrue(bar.getMoment().isLive());
	}
}
