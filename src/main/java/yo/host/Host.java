package yo.host;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

import java.io.File;

import rs.lib.D;
import rs.lib.RsSystemContext;
import rs.lib.bitmap.BitmapManager;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.task.Task;

import yo.host.controller.WidgetSelectionController;
import yo.host.model.HostModel;
import yo.host.model.options.Options;
import yo.host.notification.NotificationController;
import yo.lib.model.server.YoServer;
import yo.lib.model.weather.WeatherCache;
import yo.lib.model.weather.WeatherManager;
import yo.lib.stage.YoStage;
import yo.lib.stage.landscape.LandscapeClassLoadTask;
import yo.lib.stage.landscape.LandscapeInfo;
import yo.lib.stage.landscape.LandscapeInfoCollection;
import yo.lib.stage.landscape.LandscapeLoadTask;
import yo.widget.WidgetHost;

/**
 * The application, made before any activity, widget or wallpaper: it sets up the engine (system
 * context, bitmaps), the server address (system property "yo.server", else the server's default),
 * the host model, the options and the weather cache, then starts the favourite locations and the
 * status-bar notification.
 */
public class Host extends Application {
	private static final String SERVER_PROPERTY = "yo.server";
	public static long startMs;
	private static Host ourInstance;

	/**
	 * Set when the start failed; the screens then do nothing.
	 */
	public Exception launchException;
	private HostModel myModel;
	private Tracker myTracker;
	private Task myPreloadTask;
	private WidgetHost myWidgetHost;
	private WidgetSelectionController myWidgetSelectionController;
	private NotificationController myNotificationController;
	private boolean myIsWallpaperPlaying = false;

	private EventListener onPreloadFinish = new EventListener() {
		@Override
		public void onEvent(Event e) {
			myModel.getFavoriteLocations().start();
			myNotificationController = new NotificationController();
			myNotificationController.start();
		}
	};

	public static Host geti() {
		return ourInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		startMs = System.currentTimeMillis();
		ourInstance = this;
		try {
			RsSystemContext.initialize(this);
			BitmapManager.instantiate(this);
			// Set once per process (Robolectric makes a Host for each test).
			if (YoServer.geti() == null) {
				YoServer server = YoServer.instantiate(System.getProperty(SERVER_PROPERTY));
				server.locationServerUrl = server.getServerUrl();
			}
			// Options reads into the model, so the model comes first.
			myModel = new HostModel();
			myTracker = new Tracker();
			myWidgetSelectionController = new WidgetSelectionController();
			myWidgetHost = new WidgetHost();
			myPreloadTask = new Task() {
				@Override
				protected void doStart() {
					preload();
					done();
				}
			};
			myPreloadTask.onFinishSignal.add(onPreloadFinish);
			myPreloadTask.start();
		} catch (Exception e) {
			D.severe("Host start failed", e);
			launchException = e;
		}
	}

	/**
	 * Reads the options (and with them the units, locations, landscapes and widgets) and the
	 * weather cache from the app's files.
	 */
	private void preload() {
		Options options = Options.geti();
		options.path = new File(getFilesDir(), "options.json").getPath();
		options.load();
		WeatherCache cache = WeatherManager.geti().getCache();
		cache.path = new File(getFilesDir(), "weather_cache.json").getPath();
		cache.load();
	}

	/**
	 * Never called on a device; Robolectric calls it after each test.
	 */
	@Override
	public void onTerminate() {
		if (myNotificationController != null) myNotificationController.dispose();
		super.onTerminate();
	}

	public HostModel getModel() {
		return myModel;
	}

	public Tracker getTracker() {
		return myTracker;
	}

	/**
	 * Finished when the options and the weather cache are read.
	 */
	public Task getPreloadTask() {
		return myPreloadTask;
	}

	public WidgetHost getWidgetHost() {
		return myWidgetHost;
	}

	public WidgetSelectionController getWidgetSelectionController() {
		return myWidgetSelectionController;
	}

	public boolean isWallpaperPlaying() {
		return myIsWallpaperPlaying;
	}

	/**
	 * Told by the live wallpaper while it is visible.
	 */
	public void setWallpaperPlaying(boolean value) {
		myIsWallpaperPlaying = value;
	}

	/**
	 * A task that loads the landscape given by id or alias for the stage, not started; null when
	 * no landscape has that name.
	 */
	public LandscapeLoadTask createLandscapeLoadTask(YoStage stage, String landscapeString) {
		LandscapeInfoCollection collection = LandscapeInfoCollection.geti();
		LandscapeInfo info = collection.get(landscapeString);
		if (info == null) info = collection.getInfoForAlias(landscapeString);
		if (info == null) {
			D.severe("Host.createLandscapeLoadTask(), landscape not found: " + landscapeString);
			return null;
		}
		return new LandscapeClassLoadTask(stage.getStageModel(), info);
	}
}
