/*
 * Runs the live wallpaper's lifecycle and keeps its stage in step with the options, the widgets'
 * location selection, the favourite locations and the current location's info. Change events may
 * arrive on the main thread; each is passed to the GL thread, where it starts a SelectLocationTask
 * or a LandscapeLoadTask on the stage. Render mode, stage sleep, background updates, sound volume
 * and accelerometer play are worked out from three things: the pause state, the dynamic-mode
 * option and whether the wait screen is running. Calls must come in order: the constructor, then
 * onGlContextReady, which creates the view controller most methods use, then afterPreload, which
 * queues onStart. myIsStarted gates the pause and resume handling, and myIsDisposed makes
 * runnables that were already queued do nothing after dispose.
 */
package yo.wallpaper;

import android.opengl.GLSurfaceView;

import rs.lib.D;
import rs.lib.RsSystemContext;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.task.Task;
import rs.lib.task.TaskEvent;
import rs.lib.thread.IThreadController;
import rs.lib.thread.RsThreadManager;
import rs.lib.time.Moment;
import rs.lib.util.RsUtil;
import rs.lib.util.Timer;

import yo.host.Host;
import yo.host.controller.AccelerometerController;
import yo.host.controller.SelectLocationTask;
import yo.host.model.options.Options;
import yo.host.view.WaitScreenController;
import yo.host.view.YoStageController;
import yo.lib.model.location.FavoriteLocations;
import yo.lib.model.location.Location;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.stage.YoStage;
import yo.lib.stage.landscape.LandscapeAccess;
import yo.lib.stage.landscape.LandscapeLoadTask;
import yo.lib.ui.screen.wait.WaitScreen;
import yo.wallpaper.model.WallpaperModel;
import yo.wallpaper.model.options.OptionsWallpaper;
import yo.wallpaper.view.WallpaperView;
import yo.wallpaper.view.WallpaperViewController;

public class WallpaperController {
	/**
	 * Interval handed to the reset timer. The timer is restarted on each pause and stopped on
	 * resume, so onResetToAssignedTick fires only if the pause outlasts it.
	 */
	private static final long RESET_TO_ASSIGNED_TIMEOUT_MS = 5000;

	WaitScreen.FinishCallback onScreenFadeIn = new WaitScreen.FinishCallback() {
		public void onFinish(boolean isComplete) {
			updateRenderMode();
		}
	};
	private WallpaperViewController myViewController;
	SelectLocationTask mySelectLocationTask;
	/**
	 * The single LocationInfo whose changes start SyncLandscapeRunnable. atomicSelectLocation
	 * moves the listener to the new info, so an earlier location's info no longer triggers
	 * landscape syncs.
	 */
	LocationInfo myLocationInfo;
	/**
	 * The landscape load in flight, or null. atomicSelectLandscape reads it to drop a repeat
	 * request for the same landscape, and the finish listener and dispose clear it.
	 */
	LandscapeLoadTask myLandscapeLoadTask;
	private EventListener onFavoriteLocationsChange = new EventListener() {
		public void onEvent(Event event) {
			atomicResolveCurrentLocationAndLandscape();
		}

	};
	private EventListener onLocationInfoChange = new EventListener() {
		public void onEvent(Event event) {
			// SyncLandscapeRunnable reads the stage's landscape path and may start a load, so it
			// is queued onto the GL thread rather than run in the listener.
			myEngine.glThreadController.queueEvent(new SyncLandscapeRunnable(WallpaperController.this));
		}
	};
	private EventListener onWaitScreenStart = new EventListener() {
		public void onEvent(Event event) {
			updateSound();
		}
	};
	private EventListener onWaitScreenFinish = new EventListener() {
		public void onEvent(Event event) {
			updateSound();
		}
	};
	private EventListener onLocationChange = new EventListener() {
		public void onEvent(Event event) {
			updateRenderMode();
		}
	};
	private WallpaperBackgroundUpdateController myBackgroundUpdateController;
	private EventListener onOptionsChange = new EventListener() {
		public void onEvent(Event event) {
			reflectOptions();
			// the landscape chosen in the wallpaper settings
			atomicResolveCurrentLocationAndLandscape();
		}

	};
	private EventListener onWidgetSelectionChange = new EventListener() {
		public void onEvent(Event event) {
			atomicResolveCurrentLocationAndLandscape();
		}
	};
	Wallpaper.Engine myEngine;
	private AccelerometerController myAccelerometerController;
	/**
	 * The field is cleared first, so a later request for the same landscape is not dropped as a
	 * duplicate. The stage switches landscape only on success, but a render is requested in both
	 * cases so a frame is drawn even in RENDERMODE_WHEN_DIRTY.
	 */
	private Task.OnFinishListener onLandscapeSelectionLoadFinish = new Task.OnFinishListener() {
		public void onFinish(TaskEvent e) {
			myLandscapeLoadTask = null;
			LandscapeLoadTask task = (LandscapeLoadTask) e.getTask();
			if (task.isSuccess()) myEngine.getView().screen.yostage.selectLandscape(task.landscape);
			myEngine.requestRender();
		}
	};
	private EventListener onResetToAssignedTick = new EventListener() {
		public void onEvent(Event event) {
			// Ticks that come before onStart are ignored.
			if (!myIsStarted) return;
			// The timer ticks on the main thread; the reset touches the stage on the GL thread.
			myEngine.glThreadController.queueEvent(new Runnable() {
				public void run() {
					// Checked again inside the runnable because dispose may run between queuing
					// and execution.
					if (!myIsDisposed) resetToHome();
				}
			});
		}
	};
	private EventListener onShake = new EventListener() {
		public void onEvent(Event event) {
			// Disposal is checked before queuing here, not inside the runnable as in
			// onResetToAssignedTick.
			if (myIsDisposed) return;
			Runnable f = new Runnable() {
				public void run() {
					resetToHome();
				}
			};
			myEngine.glThreadController.queueEvent(f);
		}
	};
	private boolean myIsStarted = false;
	boolean myIsDisposed = false;
	private Timer myResetToAssignedTimer;
	/**
	 * Cached copy of the dynamic-mode option, starting as true. If the option is also on at start,
	 * the first updateAnimationMode returns at once; if it is off, that first call puts the stage
	 * to sleep and starts background updates.
	 */
	private boolean myIsDynamicMode = true;


	/**
	 * Only pieces that need no GL context are built here. The timer listener added here is removed
	 * in dispose.
	 */
	public WallpaperController (Wallpaper.Engine engine) {
		myEngine = engine;
		myAccelerometerController = new AccelerometerController();
		myResetToAssignedTimer = new Timer(RESET_TO_ASSIGNED_TIMEOUT_MS, 1);
		myResetToAssignedTimer.onTick.add(onResetToAssignedTick);
	}

	/**
	 * Must run before afterPreload and before any render-mode or landscape update, since those
	 * dereference myViewController and myBackgroundUpdateController.
	 */
	public void onGlContextReady () {
		myViewController = new WallpaperViewController(this);
		myBackgroundUpdateController = new WallpaperBackgroundUpdateController(this);
	}

	public void dispose () {
		// Set first so that runnables already queued on the GL or main thread skip their work.
		myIsDisposed = true;
		Host.geti().getWidgetSelectionController().onSelectionChange.remove(onWidgetSelectionChange);
		Options.geti().onChange.remove(onOptionsChange);
		// Both controllers are created together in onGlContextReady, so one null check covers
		// disposal before a GL context ever existed.
		if (myViewController != null) {
			myViewController.dispose();
			myBackgroundUpdateController.dispose();
		}
		myAccelerometerController.onShake.remove(onShake);
		myAccelerometerController.setPlay(false);
		if (mySelectLocationTask != null) {
			mySelectLocationTask.cancel();
			mySelectLocationTask = null;
		}
		if (myLandscapeLoadTask != null) {
			myLandscapeLoadTask.cancel();
			myLandscapeLoadTask = null;
		}
		Host host = Host.geti();
		host.getModel().getFavoriteLocations().onChange.remove(onFavoriteLocationsChange);
		if (myLocationInfo != null) {
			myLocationInfo.onChange.remove(onLocationInfoChange);
			myLocationInfo = null;
		}
		myResetToAssignedTimer.onTick.remove(onResetToAssignedTick);
		myResetToAssignedTimer.stop();
		myResetToAssignedTimer = null;
		WallpaperModel model = myEngine.getModel();
		if (model != null) {
			model.getLocation().onChange.remove(onLocationChange);
		}
	}

	public void afterPreload () {
		myViewController.afterPreload();
		reflectOptions();
		Options.geti().onChange.add(onOptionsChange);
		Host.geti().getWidgetSelectionController().onSelectionChange.add(onWidgetSelectionChange);
		IThreadController threadController = RsThreadManager.getCurrentThreadController();
		threadController.getDeferrer().apply();
		// onStart is queued, not called, so it runs after the current event on this thread has
		// finished.
		threadController.queueEvent(new Runnable() {
			public void run () {
				onStart();
			}
		});
	}

	final void onStart () {
		if (myIsDisposed) return;
		WaitScreenController wsc = myViewController.getWaitScreenController();
		wsc.onStart.add(onWaitScreenStart);
		wsc.onFinish.add(onWaitScreenFinish);
		wsc.start();

		FavoriteLocations favoriteLocations = Host.geti().getModel().getFavoriteLocations();
		// The home id is resolved through the favourites, so the info observed is the one for the
		// concrete location that home maps to.
		String id = favoriteLocations.resolveId(Location.ID_HOME);

		LocationInfo info = LocationInfoCollection.geti().get(id);
		info.onChange.add(onLocationInfoChange);
		myLocationInfo = info;

		favoriteLocations.onChange.add(onFavoriteLocationsChange);

		// Set before updateRenderMode, so the pause and dynamic-mode rules apply instead of the
		// forced continuous render used before start.
		myIsStarted = true;
		updateRenderMode();

		myEngine.getModel().getLocation().onChange.add(onLocationChange);

		// The accelerometer is driven from the main thread, and is re-checked for disposal there.
		RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {
			public void run () {
				if (myIsDisposed) return;
				myAccelerometerController.onShake.add(onShake);
				myAccelerometerController.setPlay(OptionsWallpaper.isDynamicMode());
			}
		});
	}

	public void onPause () {
		if (myIsStarted) {
			myAccelerometerController.onShake.remove(onShake);
			myAccelerometerController.setPlay(false);
			// reset then start makes each pause restart the countdown from zero rather than
			// continue an earlier one.
			myResetToAssignedTimer.reset();
			myResetToAssignedTimer.start();
			updateSound();
			myEngine.glThreadController.queueEvent(new Runnable() {
				public void run() {
					// updateAnimationMode also calls updateRenderMode when the mode changes; the
					// explicit call covers the pause itself.
					updateAnimationMode();
					updateRenderMode();
				}
			});
		}
	}

	public void onResume () {
		if (myIsStarted) {
			myAccelerometerController.onShake.add(onShake);
			myAccelerometerController.setPlay(OptionsWallpaper.isDynamicMode());
			// Stopping the timer cancels the pending reset to home when the wallpaper comes back
			// before the timeout.
			myResetToAssignedTimer.stop();
			updateSound();
			myEngine.glThreadController.queueEvent(new Runnable() {
				public void run() {
					updateRenderMode();
					updateAnimationMode();
				}
			});
		}
	}

	final void reflectOptions () {
		myAccelerometerController.setParallaxEnabled(OptionsWallpaper.isParallaxEnabled());
		updateSound();
		Runnable r = new Runnable() {
			public void run() {
				updateAnimationMode();
			}
		};
		// Animation mode touches the stage controller, so it runs directly on the GL thread and is
		// queued from any other thread.
		if (myEngine.glThreadController.getThread() == Thread.currentThread()) {
			r.run();
		}
		else {
			myEngine.glThreadController.queueEvent(r);
		}
	}

	public void updateSound() {
		float soundVolume = OptionsWallpaper.getSoundVolume();
		// For example, with an option volume of 0.6 the sound manager gets 0 while paused and 0.6
		// after resume.
		float volume = myEngine.isPause() ? 0 : soundVolume;
		myEngine.getSoundManager().setVolume(volume);
	}

	public void atomicResolveCurrentLocationAndLandscape() {
		// The favourites and the widget selection change on the main thread; the stage is touched
		// on the GL thread.
		if (myEngine.glThreadController.getThread() != Thread.currentThread()) {
			myEngine.glThreadController.queueEvent(new Runnable() {
				public void run() {
					if (!myIsDisposed) atomicResolveCurrentLocationAndLandscape();
				}
			});
			return;
		}
		String id = Host.geti().getWidgetSelectionController().getLocationId();
		if (id == null) {
			D.severe("resolveCurrentLocationAndLandscape(), locationId is null, skipped");
		}
		else {
			// When the location differs, selecting it also sets the landscape; otherwise only the
			// landscape is compared.
			boolean diffLocations = !myEngine.getModel().getLocation().getLocationId().equals(id);
			if (diffLocations) {
				atomicSelectLocation(id);
			}
			else {
				String landscapePath = myEngine.getView().screen.yostage.getLandscape().info.path;

				// At home, the landscape chosen in the wallpaper options wins over the one the host
				// resolves for the location.
				String resolvedLandscapeString = Location.ID_HOME.equals(id) ? OptionsWallpaper.getSelectedLandscape() : null;
				if (resolvedLandscapeString == null) {
					resolvedLandscapeString = Host.geti().getModel().getResolvedLandscapeStringForLocationId(id);
				}
				if (resolvedLandscapeString == null) {
					D.severeStackTrace("WallpaperController, landscapeString is null, locationInfo...\n + " + myLocationInfo);
				}
				// The stage exposes only a path, so the chosen id is mapped through
				// LandscapeAccess and compared as a path. An equal path means no reload.
				if (!RsUtil.equal(landscapePath, LandscapeAccess.geti().getPath(resolvedLandscapeString))) {
					atomicSelectLandscape(resolvedLandscapeString);
				}
			}
		}
	}

	/**
	 * Works only when the option differs from the cached flag. Dynamic mode wakes the stage and
	 * stops background updates; static mode puts the stage to sleep and starts them.
	 */
	final void updateAnimationMode() {
		boolean isDynamic = OptionsWallpaper.isDynamicMode();
		if (myIsDynamicMode == isDynamic) return;
		myIsDynamicMode = isDynamic;
		YoStageController sc = myEngine.getView().screen.getYoStageController();
		if (isDynamic) {
			sc.releaseSleep();
		}
		else {
			sc.requestSleep();
		}
		myBackgroundUpdateController.setPlay(!isDynamic);
		updateRenderMode();
	}

	/**
	 * Not started gives continuous rendering. Paused gives when-dirty. Static mode with no running
	 * wait screen gives when-dirty. Everything else is continuous; for example, static mode keeps
	 * rendering continuously while a location loads behind the wait screen.
	 */
	final void updateRenderMode() {
		WaitScreenController wsc = myViewController.getWaitScreenController();
		boolean doRender = true;

		if (!myIsStarted) {
			doRender = true;
		}
		else if (myEngine.isPause()
				|| (
						!myIsDynamicMode
						&& !wsc.isRunning()
				)
		) {
			doRender = false;
		}

		RsThreadManager.getCurrentThreadController().getDeferrer().apply();
		myEngine.setRenderMode(doRender ? GLSurfaceView.RENDERMODE_CONTINUOUSLY : GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		// Asks for one frame so the scene is redrawn even after a switch to RENDERMODE_WHEN_DIRTY.
		myEngine.requestRender();
	}

	public void atomicSelectLocation(String locationId) {
		if (locationId == null) {
			D.severe("atomicSelectLocation(), locationId=null, skipped");
		}
		else {
			if (mySelectLocationTask != null) {
				D.severe("WallpaperController.atomicSelectLocation() SelectLocationTask is running, locationId=" + locationId);
			}
			if (myLocationInfo != null) {
				myLocationInfo.onChange.remove(onLocationInfoChange);
			}
			// The info listener is moved before the task starts, so landscape changes for the new
			// location reach SyncLandscapeRunnable. The task itself gets the unresolved id.
			String resolvedId = Host.geti().getModel().getFavoriteLocations().resolveId(locationId);
			LocationInfo info = LocationInfoCollection.geti().get(resolvedId);
			myLocationInfo = info;
			info.onChange.add(onLocationInfoChange);

			WallpaperView view = myEngine.getView();
			// The log above only reports an overlap; this cancel replaces the old task with the
			// new one.
			if (mySelectLocationTask != null) mySelectLocationTask.cancel();
			SelectLocationTask task = new SelectLocationTask(view.screen.yostage, locationId);
			if (Location.ID_HOME.equals(locationId)) {
				String landscapeId = OptionsWallpaper.getSelectedLandscape();
				task.setLandscapeId(landscapeId);
			}
			mySelectLocationTask = task;
			task.onFinishCallback = new LocationSelectFinishListener(this);
			// Registering the task with the wait screen controller ties the wait screen, and so
			// continuous rendering, to the load.
			myViewController.getWaitScreenController().addTask(mySelectLocationTask);
			task.start();
		}
	}

	public void atomicSelectLandscape (String landscapeString) {
		if (landscapeString == null) {
			D.severeStackTrace("atomicSelectLandscape(), landscapeString=null, skipped");
		}
		else {
			if (myLandscapeLoadTask != null) {
				// Same landscape is already loading
				if (RsUtil.equal(myLandscapeLoadTask.landscapeString, landscapeString))
					return;
				D.severeStackTrace("WallpaperController.atomicSelectLandscape() myLandscapeLoadTask is running, task.landscapeString="+myLandscapeLoadTask.landscapeString + ", requested landscapeString="+ landscapeString);
			}
			// A load for a different landscape is cancelled and replaced.
			if (myLandscapeLoadTask != null) {
				myLandscapeLoadTask.cancel();
			}
			YoStage stage = myEngine.getView().screen.yostage;

			// createLandscapeLoadTask may return null; the field then becomes null and nothing is
			// loaded.
			LandscapeLoadTask task = Host.geti().createLandscapeLoadTask(stage, landscapeString);
			myLandscapeLoadTask = task;
			if (task != null) {
				task.onFinishCallback = onLandscapeSelectionLoadFinish;
				task.start();
				myViewController.getWaitScreenController().addTask(task);
			}
		}
	}

	/**
	 * The widgets' selection goes home and live too, on the main thread, and the wallpaper follows
	 * it (onWidgetSelectionChange).
	 */
	final void resetToHome() {
		WallpaperModel model = myEngine.getModel();
		Moment m = model.getMomentModel().moment;
		// The moment goes live on the GL thread; the widget selection change below then brings the
		// location back to home.
		m.goLive();
		m.apply();
		RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {
			public void run() {
				// Play is switched off and then set from the dynamic option again, so the
				// accelerometer restarts from stop even if it was already playing.
				myAccelerometerController.setPlay(false);
				myAccelerometerController.setPlay(OptionsWallpaper.isDynamicMode());
				Host.geti().getWidgetSelectionController().setSelection(Location.ID_HOME, new Moment());
			}
		});
	}

	/**
	 * Null until onGlContextReady has run.
	 */
	public WallpaperViewController getViewController() {
		return myViewController;
	}

	public Wallpaper.Engine getEngine() {
		return myEngine;
	}

	public AccelerometerController getAccelerometerController() {
		return myAccelerometerController;
	}
}
