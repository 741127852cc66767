package yo.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.opengl.GLSurfaceView;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import gl.GLSurfaceStandIn;
import rs.lib.RsSystemContext;
import rs.lib.bitmap.BitmapManager;
import rs.lib.controls.RsTheme;
import rs.lib.pixi.BitmapText;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.PixiRenderer;
import rs.lib.pixi.Quad;
import rs.lib.task.ManualTask;
import rs.lib.texture.TextureAtlasLoadTask;
import rs.lib.thread.AbstractGLThreadController;
import rs.lib.unit.UnitManager;

import yo.lib.YoLibrary;
import yo.lib.model.location.Location;
import yo.lib.model.location.LocationConstants;
import yo.lib.model.location.moment.MomentModel;
import yo.lib.model.weather.model.Weather;
import yo.lib.ui.inspector.phone.PhoneInspector;
import yo.lib.ui.screen.wait.WaitScreen;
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
		Context context = RuntimeEnvironment.getApplication();
		try {
			RsSystemContext.geti();
		} catch (RuntimeException e) {
			RsSystemContext.initialize(context);
		}
		BitmapManager.instantiate(context);
		final GLSurfaceView view = new GLSurfaceView(context);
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
		for (int i = 0; i < 500 && !task.isFinished(); i++) {
			myGl.drawFrames(1, 5000);
		}
		onGl(() -> {
			task.requestAtlas(atlas -> YoLibrary.getThreadInstance().uiAtlas = atlas);
			// What YoTheme gives the inspector.
			RsTheme theme = new RsTheme();
			theme.addInitializer(control -> ((PhoneInspector)control).skin = new Quad(), PhoneInspector.class);
			myRenderer.stage.getControlManager().theme = theme;
			return null;
		});
	}

	@After
	public void tearDown() {
		// Off the stage, the controls stop listening to the unit system.
		onGl(() -> {
			myRenderer.stage.removeChildren();
			return null;
		});
		GLSurfaceStandIn.stopAll();
		UnitManager.geti().selectUnitSystem("metric");
	}

	private <T> T onGl(Callable<T> c) {
		T result = myGl.call(c, 5000);
		myGl.drawFrames(2, 5000);
		return result;
	}

	private static String texts(DisplayObject d) {
		if (!d.isVisible()) return "";
		if (d instanceof BitmapText) return ((BitmapText)d).getText() + "|";
		String s = "";
		if (d instanceof DisplayObjectContainer) {
			for (Object child : ((DisplayObjectContainer)d).children) {
				s += texts((DisplayObject)child);
			}
		}
		return s;
	}

	private static void setCurrentWeather(MomentModel model, String json) throws Exception {
		model.location.weather.current.weather.reflectJson(new JSONObject(json));
		model.invalidateAll();
		model.apply();
	}

	@Test
	public void phoneInspectorShowsTheWeatherInTheChosenUnits() {
		final MomentModel model = onGl(() -> {
			Location location = new Location("test");
			location.setLocationId(LocationConstants.ID_NEW_YORK);
			MomentModel m = new MomentModel(location, "test");
			setCurrentWeather(m, "{'temperature': {'value': '20'}, 'pressure': {'value': '1013.2'},"
				+ " 'wind': {'speed': {'value': '5'}, 'direction': {'value': '270'}}}");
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
		myGl.drawFrames(2, 5000);
		shown = onGl(() -> texts(myRenderer.stage));
		assertTrue(shown, shown.contains("|68°F|") && shown.contains("|11 mph|") && shown.contains("|Pressure: 29.92 inHg|"));

		onGl(() -> {
			setCurrentWeather(model, "{'temperature': {'value': '-3'}, 'humidity': {'value': '0.5'}}");
			return null;
		});
		shown = onGl(() -> texts(myRenderer.stage));
		assertTrue(shown, shown.contains("|27°F|") && shown.contains("|Pressure: ?|") && !shown.contains("mph"));
	}

	@Test
	public void skyIconIsNightForAClearNightAndRainForRain() throws Exception {
		SkyImageIdPicker picker = new SkyImageIdPicker();
		Weather w = new Weather();
		assertNull(picker.pickForDayTime(w, false));
		w.reflectJson(new JSONObject("{'temperature': {'value': '5'}, 'sky': {'clouds': {'value': 'clear'}}}"));
		assertEquals("clear_night", picker.pickForDayTime(w, true));
		assertEquals("clear_day", picker.pickForDayTime(w, false));
		w.reflectJson(new JSONObject("{'sky': {'clouds': {'value': 'overcast'}, 'precipitation': {'mode': 'rain', 'intensity': 'regular'}}}"));
		String rain = picker.pickForDayTime(w, true);
		assertEquals("rain", rain);
		// The index is the frame of the UI atlas's icon sets and of the icon drawables.
		assertEquals(12, picker.getSkyIconIndex(rain));
		assertEquals(19, (int)onGl(() -> YoLibrary.getThreadInstance().uiAtlas.createTextures("weather_icon").length));
		assertEquals(yo.app.R.drawable.weather_icons_00 + 12, yo.app.R.drawable.weather_icons_12);
	}

	@Test
	public void waitScreenFadesInWhileATaskRunsAndOutAfter() {
		final boolean[] fadedOut = new boolean[1];
		final ManualTask task = onGl(() -> new ManualTask());
		final WaitScreen screen = onGl(() -> {
			WaitScreen s = new WaitScreen();
			myRenderer.stage.addChild(s);
			s.instantFadeOut();
			// What the wait screen's controller does.
			s.setPage(s.requestProgressPage());
			s.onCompleteChange.add(e -> s.fadeOut(isComplete -> fadedOut[0] = isComplete));
			task.start();
			s.setTask(task);
			s.fadeIn(null);
			return s;
		});
		for (int i = 0; i < 100 && screen.getAlpha() < 1; i++) {
			myGl.drawFrames(1, 5000);
		}
		assertEquals(1, screen.getAlpha(), 0);
		assertTrue(screen.isVisible() && screen.getPage().isAttached());
		assertTrue(onGl(() -> texts(screen)).contains("Loading..."));

		onGl(() -> {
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
}
