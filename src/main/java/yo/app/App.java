package yo.app;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import rs.lib.DeviceProfile;
import rs.lib.Range;
import rs.lib.RsSystemContext;
import rs.lib.event.Signal;
import rs.lib.pixi.PixiRenderer;
import rs.lib.sound.RsSoundManager;
import rs.lib.task.CompositeTask;
import rs.lib.task.Task;
import rs.lib.task.TaskEvent;
import rs.lib.thread.AbstractGLThreadController;
import rs.lib.time.Moment;
import rs.lib.time.TimeUtil;

import yo.app.model.AppModel;
import yo.app.ui.NavigationDrawerController;
import yo.app.view.AppGLSurfaceView;
import yo.app.view.AppView;
import yo.app.view.AppViewController;
import yo.app.view.phone.AppPhoneScreen;
import yo.app.view.screen.AppScreen;
import yo.app.view.tablet.AppTabletScreen;
import yo.host.Host;
import yo.host.model.options.Options;
import yo.host.model.options.OptionsGeneral;
import yo.host.model.options.OptionsUi;
import yo.host.ui.options.SettingsActivity;
import yo.host.view.WaitScreenController;
import yo.host.view.YoTheme;
import yo.lib.model.location.FavoriteLocations;
import yo.lib.model.location.Location;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.stage.YoStage;
import yo.lib.stage.landscape.LandscapeLoadTask;
import yo.lib.ui.screen.wait.WaitScreen;

/**
 * The main activity: the live weather scene on a GL surface, with its HUD. onCreate builds the GL
 * view, the sound manager, the view and the controller. On the first GL surface the scene is
 * preloaded behind the wait screen: the UI atlas, then the model, the screen with its stage, the
 * stage's textures and the location's landscape; then the controller starts. An intent may name
 * a location, a day ("date") or a time ("time"): widgets and the notification open the app so.
 */
public class App extends ActionBarActivity {
	public AbstractGLThreadController glThreadController;
	public LandscapeLoadTask landscapeLoadTask;
	/**
	 * Dispatched on the main thread when the activity is paused or resumed.
	 */
	public Signal onPauseChange = new Signal();

	private AppController myController;
	private AppModel myModel;
	private AppView myView;
	private RsSoundManager mySoundManager;
	private Player myPlayer;
	private View myCurrentView;
	/**
	 * The intent to apply once the preload is done.
	 */
	private Intent myPendingIntent;
	private boolean myIsPaused = true;
	private boolean myIsChildActivityOpen = false;
	private boolean myIsDestroyRequested = false;
	// GL thread
	private boolean myIsGlPaused = true;

	/**
	 * The scene as a player (GL thread): paused while a screen of the app's own covers it; its
	 * stage then sleeps.
	 */
	public class Player {
		private int myPauseCount = 0;

		public void pause() {
			myPauseCount++;
			myController.getViewController().requestSleep();
		}

		public void resume() {
			if (myPauseCount == 0) return;
			myPauseCount--;
			myController.getViewController().releaseSleep();
		}
	}

	private Task.OnFinishListener onPreloadFinish = new Task.OnFinishListener() {
		@Override
		public void onFinish(TaskEvent e) {
			if (myIsDestroyRequested) return;
			myView.screen.yostage.init();
			myController.afterPreload();
			myPlayer = new Player();
			if (myIsGlPaused) myPlayer.pause();
			applyIntent(myPendingIntent);
			myPendingIntent = null;
			RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {
				public void run() {
					View splash = findViewById(R.id.splash_view);
					if (splash != null) splash.setVisibility(View.GONE);
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Host.geti().launchException != null) return;
		// the rate offer counts the starts
		OptionsGeneral.setLaunchCount(OptionsGeneral.getLaunchCount() + 1);
		Options.geti().invalidate();
		setContentView(R.layout.activity_main);
		mySoundManager = new RsSoundManager();
		AppGLSurfaceView glView = new AppGLSurfaceView(this, mySoundManager);
		glThreadController = glView.threadController;
		myView = new AppView(this);
		myView.glView = glView;
		myView.systemAppView = findViewById(R.id.root_view);
		// on the main thread: its call-state listener needs the main looper
		myController = new AppController(this);
		myPendingIntent = getIntent();
		((ViewGroup) findViewById(R.id.main_content)).addView(glView);
		glView.start(new Runnable() {
			public void run() {
				if (!myIsDestroyRequested) preload();
			}
		});
	}

	/**
	 * GL thread: the model, the wait screen and the screen with its stage, then the stage's
	 * textures and the landscape load behind the wait screen.
	 */
	private void preload() {
		PixiRenderer renderer = myView.getRenderer();
		renderer.stage.getControlManager().theme = new YoTheme();
		FavoriteLocations favorites = Host.geti().getModel().getFavoriteLocations();
		String locationId = myPendingIntent.getStringExtra("locationId");
		// an intent's location whose info is not known is selected by applyIntent after the preload
		LocationInfo info = locationId == null ? null : LocationInfoCollection.geti().get(favorites.resolveId(locationId));
		if (info == null || !info.isComplete()) locationId = favorites.getSelectedId();
		// the first start shows the home; a known intent's location is selected, as on a warm start
		if (locationId == null) locationId = Location.ID_HOME;
		if (!locationId.equals(favorites.getSelectedId())) {
			favorites.setSelectedId(locationId);
			favorites.apply();
			Options.geti().invalidate();
		}
		myModel = new AppModel();
		Location location = myModel.getLocation();
		location.setLocationId(locationId);
		location.weather.current.setAutoUpdate(true);
		location.weather.forecast.setAutoUpdate(true);
		// the sun and the moon, before the stage reads them
		myModel.getMomentModel().apply();

		WaitScreen waitScreen = new WaitScreen();
		waitScreen.setLocationManager(favorites);
		waitScreen.instantFadeIn();
		myView.waitScreen = waitScreen;
		AppScreen screen = DeviceProfile.isTablet ? new AppTabletScreen(this) : new AppPhoneScreen(this);
		// the stage is as wide as the screen in either orientation
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		Range widthRange = new Range(Math.min(metrics.widthPixels, metrics.heightPixels), Math.max(metrics.widthPixels, metrics.heightPixels));
		YoStage stage = new YoStage(myModel.getMomentModel(), renderer, widthRange, mySoundManager);
		screen.yostage = stage;
		myView.screen = screen;
		renderer.stage.addChild(screen);
		renderer.stage.addChild(waitScreen);
		myController.getViewController().setWaitScreenController(new WaitScreenController(waitScreen));

		CompositeTask task = new CompositeTask();
		task.setName("App preload");
		task.add(stage.getStageModel().getCoreTextures().createPreloadTask());
		String landscapeString = Host.geti().getModel().getResolvedLandscapeStringForLocationId(location.getLocationId());
		landscapeLoadTask = Host.geti().createLandscapeLoadTask(stage, landscapeString);
		if (landscapeLoadTask != null) task.add(landscapeLoadTask);
		task.onFinishCallback = onPreloadFinish;
		waitScreen.requestProgressPage().setLocationId(location.getLocationId());
		waitScreen.setPage(waitScreen.getProgressPage());
		waitScreen.setTask(task);
		task.start();
	}

	/**
	 * GL thread: the intent's location, then its day or time, else live.
	 */
	private void applyIntent(Intent intent) {
		if (intent == null) return;
		String locationId = intent.getStringExtra("locationId");
		if (locationId != null && !locationId.equals(myModel.getLocation().getLocationId())) {
			myController.atomicSelectLocation(locationId);
		}
		Moment moment = myModel.getMomentModel().moment;
		String date = intent.getStringExtra("date");
		String time = intent.getStringExtra("time");
		if (date != null) {
			moment.setLocalDay(TimeUtil.parseIsoDate(date));
		} else if (time != null) {
			moment.setLocalTime(TimeUtil.parseIsoDateAndTime(time));
		} else {
			moment.goLive();
		}
		moment.apply();
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if (myController == null) return;
		glThreadController.queueEvent(new Runnable() {
			public void run() {
				if (myPlayer == null) {
					myPendingIntent = intent;
					return;
				}
				applyIntent(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (myController == null) return;
		myIsChildActivityOpen = false;
		setPaused(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (myController == null) return;
		setPaused(true);
		Options.geti().apply();
	}

	/**
	 * While paused, frames are drawn only on request.
	 */
	private void setPaused(final boolean value) {
		myIsPaused = value;
		myView.glView.setRenderMode(value ? GLSurfaceView.RENDERMODE_WHEN_DIRTY : GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		glThreadController.queueEvent(new Runnable() {
			public void run() {
				myIsGlPaused = value;
				myView.getRenderer().onAppActivityPauseChange(value);
				if (myPlayer == null) return;
				if (value) {
					myPlayer.pause();
				} else {
					myPlayer.resume();
				}
			}
		});
		onPauseChange.dispatch(null);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && myController != null) myController.updateImmersiveMode();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (myController == null) return;
		final AppViewController viewController = myController.getViewController();
		if (requestCode == 1) {
			viewController.onLocationOrganizerFinish(resultCode, data);
		} else if (requestCode == 3) {
			viewController.onLandscapeOrganizerFinish(resultCode, data);
		} else if (requestCode == 4) {
			if (resultCode == SettingsActivity.RESULT_GET_FULL_VERSION) myController.openYoWindowUnlimitedStorePage();
			if (resultCode == SettingsActivity.RESULT_UPDATE_WEATHER) myController.updateWeather();
			if (resultCode == SettingsActivity.RESULT_REDEEM_CODE) myController.redeemCode();
			if (resultCode == SettingsActivity.RESULT_RESTORE_PRIVILEGES_CODE) myController.restorePrivileges();
		}
		if (viewController.isNativeUiOpen()) viewController.onAfterNativeUiClosed();
		glThreadController.queueEvent(new Runnable() {
			public void run() {
				viewController.onNativeUiClose.dispatch(null);
				if (OptionsUi.isFullHud() && myView != null && myView.screen != null) myView.screen.showFullHud();
			}
		});
	}

	/**
	 * An open drawer is closed first, then a view set by setCurrentView is taken away.
	 */
	@Override
	public void onBackPressed() {
		NavigationDrawerController drawer = myController == null ? null : myController.getNavigationDrawerController();
		if (drawer != null && drawer.isOpen()) {
			drawer.close();
			return;
		}
		if (myCurrentView != null) {
			((ViewGroup) myCurrentView.getParent()).removeView(myCurrentView);
			myCurrentView = null;
			return;
		}
		super.onBackPressed();
	}

	/**
	 * The controller and the view are disposed on the GL thread, which is waited for: the GL
	 * thread ends with the surface.
	 */
	@Override
	protected void onDestroy() {
		myIsDestroyRequested = true;
		if (myController != null) {
			final CountDownLatch done = new CountDownLatch(1);
			glThreadController.queueEvent(new Runnable() {
				public void run() {
					try {
						dispose();
					} finally {
						done.countDown();
					}
				}
			});
			try {
				done.await(2, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		super.onDestroy();
	}

	/**
	 * GL thread. Before the model exists, only the view goes.
	 */
	private void dispose() {
		if (myModel != null) myController.dispose();
		myView.dispose();
		myView = null;
		if (myModel == null) return;
		Location location = myModel.getLocation();
		myModel.getMomentModel().dispose();
		location.dispose();
	}

	public AppController getController() {
		return myController;
	}

	/**
	 * Null before the GL preload.
	 */
	public AppModel getModel() {
		return myModel;
	}

	/**
	 * Null after destroy.
	 */
	public AppView getView() {
		return myView;
	}

	public RsSoundManager getSoundManager() {
		return mySoundManager;
	}

	/**
	 * Null until the scene has started.
	 */
	public Player getPlayer() {
		return myPlayer;
	}

	public boolean isPaused() {
		return myIsPaused;
	}

	/**
	 * True from the opening of one of the app's own screens until the app is in front again.
	 */
	public boolean isChildActivityOpen() {
		return myIsChildActivityOpen;
	}

	public boolean isDestroyRequested() {
		return myIsDestroyRequested;
	}

	/**
	 * Main thread: one of the app's own screens opens over the scene.
	 */
	public void onBeforeChildActivityOpen() {
		myIsChildActivityOpen = true;
		final AppViewController viewController = myController.getViewController();
		glThreadController.queueEvent(new Runnable() {
			public void run() {
				viewController.onNativeUiOpen.dispatch(null);
			}
		});
	}

	public void performHapticFeedback() {
		RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {
			public void run() {
				if (myView != null) myView.glView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
			}
		});
	}

	/**
	 * Shows a view over the scene until back is pressed (debug).
	 */
	public void setCurrentView(final View view) {
		RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {
			public void run() {
				if (myCurrentView != null) ((ViewGroup) myCurrentView.getParent()).removeView(myCurrentView);
				myCurrentView = view;
				addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
		});
	}
}
