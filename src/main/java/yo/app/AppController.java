/*
 * Coordinates the app's top-level controllers over their lifecycle. The constructor wires the
 * timers and a call-state listener, afterPreload subscribes to licence and options changes and
 * starts the scene, and dispose detaches everything again. Work moves between the main thread and
 * the GL thread through queueEvent, so most listeners and queued runnables return early once
 * myIsDisposed is set. Location and landscape changes go through atomicSelectLocation and
 * atomicSelectLandscape, which keep at most one task of each kind in a field that the task's
 * finish listener clears. Two timers, started while the activity is paused, bring the moment back
 * to live and the location back to home.
 */
package yo.app;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;

import rs.lib.D;
import rs.lib.RsSystemContext;
import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.task.Task;
import rs.lib.task.TaskEvent;
import rs.lib.thread.Deferrer;
import rs.lib.thread.RsThreadManager;
import rs.lib.time.Moment;
import rs.lib.util.RsUtil;
import rs.lib.util.Timer;

import yo.app.model.AppModel;
import yo.app.ui.NavigationDrawerController;
import yo.app.ui.RedeemController;
import yo.app.ui.RestorePrivilegesController;
import yo.app.ui.ShareController;
import yo.app.videoCapture.DaySwipeScript;
import yo.app.view.AppView;
import yo.app.view.AppViewController;
import yo.app.view.ads.BannerController;
import yo.app.view.ads.InterstitialController;
import yo.host.Host;
import yo.host.controller.AccelerometerController;
import yo.host.controller.SelectLocationTask;
import yo.host.model.HostModel;
import yo.host.model.options.Options;
import yo.host.model.options.OptionsGeneral;
import yo.host.model.options.OptionsSound;
import yo.lib.model.location.Location;
import yo.lib.model.location.LocationDelta;
import yo.lib.model.location.moment.MomentModel;
import yo.lib.model.weather.model.Weather;
import yo.lib.stage.YoStage;
import yo.lib.stage.landscape.Landscape;
import yo.lib.stage.landscape.LandscapeLoadTask;
import yo.lib.ui.screen.wait.WaitScreen;

public class AppController {
	/**
	 * Two minutes: 2 * 60 * 1000 = 120000 ms, the delay given to the reset-to-home timer.
	 */
	public static final long RESET_TO_HOME_TIMEOUT_MS = 2 * 60 * 1000;
	/**
	 * Half the home delay, 60000 ms. Both timers start together on a pause, so the moment goes
	 * live a minute before the location goes back home.
	 */
	private static final long RESET_TO_LIVE_TIMEOUT_MS = RESET_TO_HOME_TIMEOUT_MS / 2;
	/**
	 * The owning app, which supplies the model, the view, the sound manager and both thread
	 * controllers.
	 */
	App myApp;
	AppViewController myViewController;
	NavigationDrawerController myNavigationDrawerController;
	AccelerometerController myAccelerometerController;
	/**
	 * Created on first use by switchDaySwipeCaptureEnabled and null until then.
	 */
	private DaySwipeScript myDaySwipeScript;
	/**
	 * Created on the first redeemCode call and reused afterwards; the restore controller below
	 * follows the same rule through restorePrivileges.
	 */
	private RedeemController myRedeemController;
	private RestorePrivilegesController myRestorePrivilegesController;
	private ShareController myShareController;
	/**
	 * Both timers are created in the constructor and set to null by dispose, so the timer start
	 * and stop methods must not run after dispose.
	 */
	private Timer myResetToLiveTimer;
	private Timer myResetToHomeTimer;
	/**
	 * Each listener object is created once per controller, so the exact instance that was added
	 * can be removed again in dispose.
	 */
	private EventListener onLocationChange = new LocationChangeListener(this);
	
	private EventListener onOptionsChange = new OptionsChangeListener(this);
	
	EventListener onPauseChange = new PauseChangeListener(this);
		
	/**
	 * Passed to the wait screen's fadeOut by WaitScreenFadeOutRunnable; when the fade-out finishes
	 * it leads to afterFadeIn.
	 */
	WaitScreen.FinishCallback onScreenFadeIn = new ScreenFadeInCallback(this);

	private EventListener onLicenseChange = new LicenseChangeListener(this);
	
	/**
	 * Set as the finish callback on each new task; it clears the matching task field so that a
	 * later selection can start.
	 */
	private Task.OnFinishListener onLocationSelectFinish = new LocationSelectFinishListener(this);

    private Task.OnFinishListener onLandscapeSelectionLoadFinish = new LandscapeSelectionLoadFinishListener(this);
	
	EventListener onShake = new ShakeListener(this);
	
	private EventListener onResetToLiveTick = new ResetToLiveTickListener(this);

    private EventListener onResetToHomeTick = new ResetToHomeTickListener(this);
    
    /**
     * Registered for call-state changes so that updateSound can mute during calls; dispose
     * unregisters it with LISTEN_NONE.
     */
    private PhoneStateListener myPhoneStateListener = new CallStateListener(this);

	/**
	 * Builds only the child controllers and timers and hooks the call state. The model listeners
	 * wait for afterPreload, and the shake and pause listeners wait until the fade-in has
	 * finished.
	 */
	public AppController(final App app) {
		super();
		myApp = app;
		myViewController = new AppViewController(app);
		myNavigationDrawerController = new NavigationDrawerController(app);
		myAccelerometerController = new AccelerometerController();
		myShareController = new ShareController(app);
		myResetToLiveTimer = new Timer(RESET_TO_LIVE_TIMEOUT_MS, 1);
		// Each tick listener is added once here; later start calls only restart the countdown.
		myResetToLiveTimer.onTick.add(onResetToLiveTick);
		myResetToHomeTimer = new Timer(RESET_TO_HOME_TIMEOUT_MS, 1);
		myResetToHomeTimer.onTick.add(onResetToHomeTick);

		// The same listener instance is passed here and in dispose, because unregistering with
		// LISTEN_NONE needs the object that was registered.
		TelephonyManager telephonyManager = (TelephonyManager)app.getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}
	
	/**
	 * Set by dispose and never cleared, so the controller cannot be reused. Queued work checks it
	 * because it may still be waiting in a thread queue when dispose runs.
	 */
	boolean myIsDisposed = false;    
    public void dispose() {
    	// Set before any teardown step, so a listener or runnable that fires during teardown
    	// already sees it and returns.
    	myIsDisposed = true;
    	
		Options.geti().onChange.remove(onOptionsChange);
		
		myResetToLiveTimer.onTick.remove(onResetToLiveTick);
		myResetToLiveTimer.stop();
		myResetToLiveTimer = null;
		
		myResetToHomeTimer.onTick.remove(onResetToHomeTick);
		myResetToHomeTimer.stop();
		myResetToHomeTimer = null;
		
		// A cancelled task is ignored by its finish listener, which returns after checking
		// isCancelled.
		if (mySelectLocationTask != null) {
			mySelectLocationTask.cancel();
			mySelectLocationTask = null;
		}
		
		if (myLandscapeLoadTask != null) {
			myLandscapeLoadTask.cancel();
			myLandscapeLoadTask = null;
		}
		
		myApp.onPauseChange.remove(onPauseChange);

		myNavigationDrawerController.dispose();
		myNavigationDrawerController = null;
		
		myAccelerometerController.onShake.remove(onShake);
		myAccelerometerController.setPlay(false);
		myAccelerometerController = null;
		
		myShareController.dispose();
		myShareController = null;
		
		myViewController.dispose();
		myViewController = null;
		
		myApp.getModel().getLocation().onChange.remove(onLocationChange);

		TelephonyManager telephonyManager = (TelephonyManager)myApp.getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_NONE);
	}
    
	/**
	 * Applies the current licence and options before subscribing to their change events, so the
	 * state at this moment takes effect even though no event reports it. The view controller's
	 * afterPreload runs before reflectOptions, and start comes last.
	 */
	public void afterPreload() {
		HostModel m = Host.geti().getModel();
		reflectLicense();
		m.getLicenseManager().onChange.add(onLicenseChange);
		myViewController.afterPreload();
		
		reflectOptions();
		Options.geti().onChange.add(onOptionsChange);
		start();
	}
	
	private void start() {
		// The deferrer belongs to the thread running start(). Applying it first flushes the
		// changes made during preload before new listeners are added.
		Deferrer d = RsThreadManager.getCurrentThreadController().getDeferrer(); 
		d.apply();
		// Logs the time since Host.startMs; for example, 1500 means start ran 1.5 s after the host
		// started.
		D.p("AppController.start(), ms=" + (System.currentTimeMillis()-Host.startMs));
		
		final AppView view = myApp.getView();
		
		myApp.getModel().getLocation().onChange.add(onLocationChange);
		// The drawer starts on the main thread. Dispose may have run before the event is handled,
		// hence the check inside.
		RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {
			@Override
			public void run() {
				if (myIsDisposed) return;
				myNavigationDrawerController.start();
			}
		});
		
		final WaitScreen waitScreen = view.waitScreen;
		// The fade-out is handed to the deferrer's invokeLater instead of running here.
		d.invokeLater(new WaitScreenFadeOutRunnable(this, d, waitScreen));
	}

	/**
	 * Runs from afterPreload and on every options change. Sound and parallax are set on the
	 * calling thread, and only immersive mode is queued to the main thread.
	 */
	final void reflectOptions() {
		updateSound();
		myAccelerometerController.setParallaxEnabled(OptionsGeneral.isParallaxEnabled());
		// updateImmersiveMode() throws off the main thread, so it is queued there; the app may be
		// gone by then.
		RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {
			@Override
			public void run() {
				if (myIsDisposed) return;
				updateImmersiveMode();
			}
		});
	}
	

	
	/**
	 * Reads the call state from the telephony manager on every call, so it gives the same result
	 * whether an options change, a resume or a call-state change triggered it. For example, a
	 * volume option of 0.8 becomes 0 while the phone rings and goes back to 0.8 once the call
	 * state is idle.
	 */
	public void updateSound() {
		float v = OptionsSound.getVolume();
		TelephonyManager telephonyManager = (TelephonyManager)myApp.getSystemService(Context.TELEPHONY_SERVICE);
		int state = telephonyManager.getCallState();
		// mute while a call is ringing or active
		if (state == TelephonyManager.CALL_STATE_RINGING || state == TelephonyManager.CALL_STATE_OFFHOOK) v = 0;
		myApp.getSoundManager().setVolume(v);
	}
	
	/**
	 * The inspector tutorial starts after the main tutorial only if it has not been completed yet;
	 * afterFadeIn applies the same rule when the main tutorial was already done.
	 */
	public void onTutorialFinish() {
		if (!OptionsGeneral.isTutorialInspectorComplete()) {
			myViewController.getTutorialInspectorController().start();
		}
	}

	/**
	 * Starts at most one tutorial: the main one first, and the inspector one only once the main
	 * one is complete. The main-thread setup is then queued either way.
	 */
	final void afterFadeIn() {
		if(!OptionsGeneral.isTutorialComplete()) {
			myViewController.getTutorialController().start();
		}
		else if (!OptionsGeneral.isTutorialInspectorComplete()) {
			myViewController.getTutorialInspectorController().start();
		}

		RsSystemContext.geti().mainThreadController.queueEvent(new AfterFadeInRunnable(this));
	}
    
	/**
	 * Copies the licence manager's limited days count into the moment model's weather controller;
	 * nothing else changes here.
	 */
	private void reflectLicense() {
		AppModel model = myApp.getModel();
		HostModel hostModel = Host.geti().getModel();
		model.getMomentModel().weatherController.setLimitedDaysCount(hostModel.getLicenseManager().getLimitedDaysCount());
	}

	/**
	 * Must run on the GL thread, which LicenseChangeListener ensures. The banner and interstitial
	 * controllers may be null and are checked one by one, and the screen is invalidated so that
	 * the next frame reflects the change.
	 */
	final void glOnLicenseChange() {
		reflectLicense();
		
		BannerController bc = getViewController().getBannerController();
		if(bc != null) bc.update();
		
		InterstitialController interstitialController = getViewController().getInterstitialController();
		if (interstitialController != null) interstitialController.update();
		
		myApp.getView().screen.invalidate();
	}

	/**
	 * The moment goes live and is applied before the view controller is told, so the view sees the
	 * updated moment. Both reset timers and selectFavoriteCurrentLocation come through here.
	 */
	public void goLive() {
		MomentModel momentModel = myApp.getModel().getMomentModel();
		Moment moment = momentModel.moment;
		moment.goLive();
		moment.apply();
		myViewController.onGoLiveAction();
	}
	
	/**
	 * GL thread: shows the selected favourite location, live when asked.
	 */
	public void selectFavoriteCurrentLocation(boolean goLive) {
		// goLive runs before the location is resolved, so the moment is live whether or not a load
		// follows.
		if (goLive) goLive();
		atomicResolveCurrentLocationAndLandscape();
	}

	/**
	 * Returns false if the activity is paused or if the view controller has a native UI open.
	 */
	public boolean isAppVisible() {
		return !myApp.isPaused() && !myViewController.isNativeUiOpen();
	}

	public void openTutorial() {
		myViewController.getTutorialController().start();
	}

	/**
	 * Makes the app match the favourite locations' selected id. For example, with "X" selected and
	 * "Y" current, it calls atomicSelectLocation("X") and returns. With "X" both selected and
	 * current, the landscape string resolved for "X" goes to atomicSelectLandscape, which does
	 * nothing if that string is already shown or loading.
	 */
	public void atomicResolveCurrentLocationAndLandscape() {
		HostModel hmodel = Host.geti().getModel();
		String locationId = hmodel.getFavoriteLocations().getSelectedId();
		// With no favourite selected there is nothing to resolve, so the call only logs.
		if (locationId == null) {
			D.severe("resolveCurrentLocationAndLandscape(), favoriteLocations.selectedId=null, skipped");
			return;
		}
		AppModel model = myApp.getModel();
		boolean locationChange = !model.getLocation().getLocationId().equals(locationId);
		if (locationChange) {
			atomicSelectLocation(locationId);
			return;
		}
		
		String landscapeString = hmodel.getResolvedLandscapeStringForLocationId(locationId);
		atomicSelectLandscape(landscapeString);
	}

	/**
	 * Non-null from the moment atomicSelectLocation starts a task until its finish listener or
	 * dispose clears it. LocationChangeListener ignores location changes while it is set.
	 */
	SelectLocationTask mySelectLocationTask;
    
    /**
     * Starts a SelectLocationTask only when none is running and the id differs from the current
     * location. A request made while a task runs is dropped, not queued. The favourite selection
     * changes only when the task finishes without being cancelled.
     */
    public void atomicSelectLocation(String id) {
    	if (id == null) {
    		D.severe("atomicSelectLocation(), locationId=null, skipped");
    		return;
    	}
		if (mySelectLocationTask != null) {
			D.severe("AppController.atomicSelectLocation(), SelectLocation task is already running");
			return;
		}
	
		AppModel model = myApp.getModel();
    	AppView view = myApp.getView();
    	boolean change = !model.getLocation().getLocationId().equals(id);
    	if (change) {    		
        	if(mySelectLocationTask != null) {
        		mySelectLocationTask.cancel();
        	}

        	////////////// INTERSTITIAL
        	if(myViewController.getInterstitialController() != null) {
        		// setShowTime(true) holds for as long as the load runs; each finish listener sets
        		// it back to false.
        		myViewController.getInterstitialController().setShowTime(true);
        	}
        	YoStage stage = view.screen.yostage;
        	mySelectLocationTask = new SelectLocationTask(stage, id);
        	mySelectLocationTask.onFinishCallback = onLocationSelectFinish;
        	// The progress page gets the requested id before the task is registered with the wait
        	// screen controller and started.
        	view.waitScreen.requestProgressPage().setLocationId(id);
        	myViewController.getWaitScreenController().addTask(mySelectLocationTask);
    		mySelectLocationTask.start();
    	}

	}
	
	/**
	 * The landscape load in progress, or null. Its landscapeString is what atomicSelectLandscape
	 * compares a new request against.
	 */
	LandscapeLoadTask myLandscapeLoadTask;

    /**
     * For example, with the stage showing "a" and a request for "b", a task for "b" starts. A
     * second request for "b" before it finishes matches and returns. A request for "a" at that
     * point cancels the "b" task and creates one for "a".
     */
    public void atomicSelectLandscape(String landscapeString) {
        if (landscapeString == null) {
            D.severeStackTrace("AppController.atomicSelectLandscape(), landscapeString=null, skipped");
            return;
        }
    	AppView view = myApp.getView();
    	boolean change = false;
    	YoStage stage = view.screen.yostage;
    	Landscape landscape = stage.getLandscape();
    	String landscapeId = landscape.info.id;
    	
    	// While a load is pending, its string is the reference rather than the stage's landscape
    	// id, because the stage still shows the old landscape.
    	String currentLandscapeString = myLandscapeLoadTask != null ? myLandscapeLoadTask.landscapeString : landscapeId;
        change = !RsUtil.equal(currentLandscapeString, landscapeString);
        if (!change) return;
        
        if (myLandscapeLoadTask != null) {
            myLandscapeLoadTask.cancel();
        }
        
        myLandscapeLoadTask = Host.geti().createLandscapeLoadTask(stage, landscapeString);
        // Host may return no task. In that case the earlier task has already been cancelled, the
        // field stays null, and the stage keeps its current landscape.
        if (myLandscapeLoadTask == null) {
        	return;
        }
        
        ////////////// INTERSTITIAL
    	if(myViewController.getInterstitialController() != null) {
    		myViewController.getInterstitialController().setShowTime(true);
    	}
        myLandscapeLoadTask.onFinishCallback = onLandscapeSelectionLoadFinish;
        D.p("landscapeSelectionTask.finished="+ myLandscapeLoadTask.isFinished());
        // The created task may already be finished, in which case it is not started again; one that
        // finishes in start() has already cleared the field.
        LandscapeLoadTask task = myLandscapeLoadTask;
        if (!task.isFinished()) task.start();
        // The task is handed to the wait screen controller even when it had already finished.
        myViewController.getWaitScreenController().addTask(task);
    }
	
	/**
	 * Can be called from any thread; the reload itself runs on the GL thread.
	 */
	public void updateWeather() {
		myApp.glThreadController.queueEvent(new UpdateWeatherRunnable(this));
	}

	/**
	 * The same controller instance is started again on every later call.
	 */
	public void redeemCode() {
		if (myRedeemController == null) {
			myRedeemController = new RedeemController(myApp);
		}
		myRedeemController.start();
	}
	
	public void restorePrivileges() {
		if (myRestorePrivilegesController == null) {
			myRestorePrivilegesController = new RestorePrivilegesController(myApp);
		}
		myRestorePrivilegesController.start();
	}
	
	/**
	 * reset() runs before start(), so each pause begins a new countdown.
	 */
	public void startResetToLiveTimer() {
		myResetToLiveTimer.reset();
		myResetToLiveTimer.start();
	}
	
	public void stopResetToLiveTimer() {
		myResetToLiveTimer.stop();
	}
    
    public void startResetToHomeTimer() {
        myResetToHomeTimer.reset();
        myResetToHomeTimer.start();
    }

    public void stopResetToHomeTimer() {
        myResetToHomeTimer.stop();
    }

    
    /**
     * The URL comes from HostModel. ACTION_VIEW lets the system choose the handler, and
     * ActivityNotFoundException means no installed app accepts it.
     */
    public void openYoWindowUnlimitedStorePage() {
    	String url = HostModel.getUnlimitedStorePageUrl();
	    Intent marketIntent = new Intent(Intent.ACTION_VIEW);
	    marketIntent.setData(Uri.parse(url));
	    try {
	    	myApp.startActivity(marketIntent);
	    } catch(ActivityNotFoundException e) { // fall back to the web store page
	    	Intent browserIntent = new Intent(Intent.ACTION_VIEW);
	        browserIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=yo.app"));
	        // An ActivityNotFoundException from this second startActivity call is not caught here.
	        myApp.startActivity(browserIntent);
	    }
		
	}
    
    /**
     * Without a system view there is nothing to set flags on. Below API 19 the call does nothing,
     * because SYSTEM_UI_FLAG_IMMERSIVE_STICKY only exists from KitKat on.
     */
    private void setImmersiveMode(boolean isEnable) {
        if (myApp.getView().systemAppView == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 19)
            setImmersiveUiVisibilityKitKat(isEnable);
    }
    
    /**
     * Throws a RuntimeException on any thread other than the main one, because it ends in
     * setSystemUiVisibility on a view; this is why reflectOptions queues it.
     */
    public void updateImmersiveMode() {
		if (Thread.currentThread() != RsSystemContext.geti().mainThreadController.getThread()) {
			throw new RuntimeException("Not main thread");
		}
		setImmersiveMode(OptionsGeneral.isImmersiveModeEnabled());
    }
    
    /**
     * With hide, the layout extends under both bars and both are hidden, with sticky immersive
     * behaviour. Without it, only the status bar is hidden and the navigation bar stays visible.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
	private void setImmersiveUiVisibilityKitKat(boolean hide) {

        // Hide the nav bar and status bar
        int flags = 0;
            flags =
                    hide ? (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
                    :
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_FULLSCREEN;

        myApp.getView().systemAppView.setSystemUiVisibility(flags);
    }
    
    /**
     * Turns capture on when no script exists or it is not playing, and pauses it otherwise. The
     * script is created and started only once; later toggles change only setPlay.
     */
    public void switchDaySwipeCaptureEnabled() {
    	
    	boolean isOn = !(myDaySwipeScript != null && myDaySwipeScript.isPlay());
    	if (isOn) {
    		if (myDaySwipeScript == null) {
    			myDaySwipeScript = new DaySwipeScript(myApp);
    			myDaySwipeScript.start();
    		}
    		myDaySwipeScript.setPlay(true);
    	}
    	else {
    		if (myDaySwipeScript != null) {
    			myDaySwipeScript.setPlay(false);
    		}
    	}
    	
    }

	/**
	 * All four getters return null after dispose, which sets these fields to null.
	 */
	public AppViewController getViewController() {
		return myViewController;
	}

	public NavigationDrawerController getNavigationDrawerController() {
		return myNavigationDrawerController;
	}
	
	public AccelerometerController getAccelerometerController() {
		return myAccelerometerController;
	}
	
	public ShareController getShareController() {
		return myShareController;
	}

	/**
	 * Runs on the GL thread once the started app's deferred changes are flushed: the preload's wait
	 * screen fades out to show the scene (onScreenFadeIn follows), and from then on the wait screen
	 * controller shows the screen for location and landscape loads.
	 */
	private static class WaitScreenFadeOutRunnable implements Runnable
	{
		final AppController controller;
		final Deferrer deferrer;
		final WaitScreen waitScreen;

		WaitScreenFadeOutRunnable(AppController appcontroller, Deferrer deferrer, WaitScreen waitScreen)
		{
			this.controller = appcontroller;
			this.deferrer = deferrer;
			this.waitScreen = waitScreen;
		}

		public void run()
		{
			if (controller.myIsDisposed) return;
			waitScreen.fadeOut(controller.onScreenFadeIn);
			// The wait screen controller starts after the fade-out has begun, so the tasks that
			// atomicSelectLocation and atomicSelectLandscape add later reach a started controller.
			controller.myViewController.getWaitScreenController().start();
			deferrer.apply();
		}
	}

	/**
	 * The app location changed: when it became another place (home moved with the geo location) or
	 * its info changed (a landscape was chosen for it), the stage shows the location's landscape. A
	 * running location selection brings its own landscape.
	 */
	private static class LocationChangeListener implements EventListener
	{
		final AppController controller;

		LocationChangeListener(AppController appcontroller)
		{
			this.controller = appcontroller;
		}

		@Override
		public void onEvent(Event e)
		{
			if (controller.myIsDisposed || controller.mySelectLocationTask != null) return;
			// The event must be a DeltaEvent carrying a LocationDelta; any other event type throws
			// a ClassCastException here.
			LocationDelta delta = (LocationDelta) ((DeltaEvent) e).delta;
			// For example, a delta with only info set passes this check, while a delta with none
			// of all, home or info set returns without touching the landscape.
			if (!delta.all && !delta.home && !delta.info) return;
			String id = controller.myApp.getModel().getLocation().getLocationId();
			// The landscape string is resolved for the current id, and atomicSelectLandscape
			// ignores it if it matches what is shown or loading.
			controller.atomicSelectLandscape(Host.geti().getModel().getResolvedLandscapeStringForLocationId(id));
		}
	}

	/**
	 * The options changed: sound, parallax and full screen follow them.
	 */
	private static class OptionsChangeListener implements EventListener
	{
		final AppController controller;

		OptionsChangeListener(AppController appcontroller)
		{
			this.controller = appcontroller;
		}

		@Override
		public void onEvent(Event e)
		{
			if (controller.myIsDisposed) return;
			controller.reflectOptions();
		}
	}

	/**
	 * The activity was paused or resumed (main thread). While paused, the accelerometer and the sound
	 * are off, and the reset timers run, unless the app opened a screen of its own; back in front,
	 * the timers stop.
	 */
	private static class PauseChangeListener implements EventListener
	{
		final AppController controller;

		PauseChangeListener(AppController appcontroller)
		{
			this.controller = appcontroller;
		}

		@Override
		public void onEvent(Event e)
		{
			if (controller.myIsDisposed) return;
			App app = controller.myApp;
			// While paused, the volume is set to 0 directly instead of through updateSound, so the
			// options volume does not apply in the background.
			if (app.isPaused()) {
				controller.myAccelerometerController.setPlay(false);
				app.getSoundManager().setVolume(0);
				// A pause caused by a child activity of the app leaves the timers off, so coming
				// back from it keeps the chosen time and location.
				if (!app.isChildActivityOpen()) {
					controller.startResetToLiveTimer();
					controller.startResetToHomeTimer();
				}
				return;
			}
			// On resume the timers stop. If they already fired, the moment and location have
			// already been reset. updateSound then restores the options volume, or 0 during a
			// call.
			controller.stopResetToLiveTimer();
			controller.stopResetToHomeTimer();
			controller.myAccelerometerController.setPlay(true);
			controller.updateSound();
		}
	}

	/**
	 * The preload's wait screen has faded out (GL thread).
	 */
	private static class ScreenFadeInCallback implements WaitScreen.FinishCallback
	{
		final AppController controller;

		ScreenFadeInCallback(AppController appcontroller)
		{
			this.controller = appcontroller;
		}

		@Override
		public void onFinish(boolean isComplete)
		{
			// isComplete is not used; afterFadeIn runs whether or not the fade completed.
			if (controller.myIsDisposed) return;
			controller.afterFadeIn();
		}
	}

	/**
	 * Main thread, once the scene shows: shakes and pauses reach the controller from now on, and the
	 * interstitial starts loading.
	 */
	private static class AfterFadeInRunnable implements Runnable
	{
		final AppController controller;

		AfterFadeInRunnable(AppController appcontroller)
		{
			this.controller = appcontroller;
		}

		public void run()
		{
			if (controller.myIsDisposed) return;
			controller.myAccelerometerController.onShake.add(controller.onShake);
			// The accelerometer runs only if the activity is not already paused, because a pause
			// before this point sent no event to onPauseChange.
			controller.myAccelerometerController.setPlay(!controller.myApp.isPaused());
			controller.myApp.onPauseChange.add(controller.onPauseChange);
			InterstitialController interstitialController = controller.myViewController.getInterstitialController();
			if (interstitialController != null) interstitialController.start();
		}
	}

	/**
	 * The licence changed, on the main thread in practice (purchases, codes): the banner, the
	 * interstitial and the forecast days follow it on the GL thread.
	 */
	private static class LicenseChangeListener implements EventListener
	{
		final AppController controller;

		LicenseChangeListener(AppController appcontroller)
		{
			this.controller = appcontroller;
		}

		@Override
		public void onEvent(Event e)
		{
			// Already on the GL thread, the update runs at once. Otherwise it is queued and
			// skipped if dispose ran before it.
			if (Thread.currentThread() == controller.myApp.glThreadController.getThread()) {
				controller.glOnLicenseChange();
				return;
			}
			controller.myApp.glThreadController.queueEvent(new Runnable() {
				public void run() {
					if (!controller.myIsDisposed) controller.glOnLicenseChange();
				}
			});
		}
	}

	/**
	 * Ends a location selection. It resets the interstitial flag and clears the task field. For a
	 * task that was not cancelled, it selects the task's id among the favourites, applies it,
	 * invalidates the options and flushes the GL deferrer.
	 */
	private static class LocationSelectFinishListener implements Task.OnFinishListener
	{

		final AppController controller;

		LocationSelectFinishListener(AppController appcontroller)
		{
			this.controller = appcontroller;
		}

		@Override
	    public void onFinish(TaskEvent taskevent)
	    {
	        if(controller.myViewController.getInterstitialController() != null)
	            controller.myViewController.getInterstitialController().setShowTime(false);
	        SelectLocationTask selectlocationtask = (SelectLocationTask)taskevent.getTask();
	        // Cleared before the cancelled check, so a cancelled task also frees the slot for the
	        // next selection.
	        controller.mySelectLocationTask = null;
	        if(selectlocationtask.isCancelled())
	        {
	            return;
	        } else
	        {
	            String locationId = selectlocationtask.getLocationId();
	            HostModel hostmodel = Host.geti().getModel();
	            // The favourite selection changes only here, so it follows a load that finished
	            // rather than a request.
	            hostmodel.getFavoriteLocations().setSelectedId(locationId);
	            hostmodel.getFavoriteLocations().apply();
	            Options.geti().invalidate();
	            controller.myApp.glThreadController.getDeferrer().apply();
	            return;
	        }
	    }
	}

	/**
	 * Ends a landscape load. It resets the interstitial flag and clears the field, then puts the
	 * loaded landscape on the stage and flushes the GL deferrer unless the task was cancelled or
	 * the stage is gone.
	 */
	private static class LandscapeSelectionLoadFinishListener implements Task.OnFinishListener
	{

		final AppController controller;

		LandscapeSelectionLoadFinishListener(AppController appcontroller)
		{
			this.controller = appcontroller;
		}

		@Override
	    public void onFinish(TaskEvent taskevent)
	    {
	        if(controller.myViewController.getInterstitialController() != null)
	            controller.myViewController.getInterstitialController().setShowTime(false);
	        LandscapeLoadTask landscapeloadtask = (LandscapeLoadTask)taskevent.getTask();
	        controller.myLandscapeLoadTask = null;
	        if(landscapeloadtask.isCancelled())
	        {
	            return;
	        } else
	        {
	            Landscape landscape = landscapeloadtask.landscape;
	            YoStage yostage = controller.myApp.getView().screen.yostage;
	            if(yostage == null)
	            {
	                D.severe("AppController.onLandscapeSelectionLoadFinish(), yostage is null, that means AppView disposed, skipped");
	                return;
	            } else
	            {
	                yostage.selectLandscape(landscape);
	                controller.myApp.glThreadController.getDeferrer().apply();
	                return;
	            }
	        }
	    }
	}

	/**
	 * A shake, on the main thread: the landscape's fun event is played on the GL thread.
	 */
	private static class ShakeListener implements EventListener
	{
		final AppController controller;

		ShakeListener(AppController appcontroller)
		{
			this.controller = appcontroller;
		}

		@Override
		public void onEvent(Event e)
		{
			if (controller.myIsDisposed) return;
			controller.myApp.glThreadController.queueEvent(new ShakeRunnable(this));
		}
	}

	private static class ShakeRunnable implements Runnable
	{

		final ShakeListener shakeListener;

		ShakeRunnable(ShakeListener listener)
		{
			this.shakeListener = listener;
		}

		public void run()
		{
			// The fun option is read when the GL thread handles the shake, so an option change
			// between the shake and this run still counts.
			if(!OptionsGeneral.isFunEnabled())
				return;
			AppModel appmodel = shakeListener.controller.myApp.getModel();
			YoStage yostage = shakeListener.controller.myApp.getView().screen.yostage;
			MomentModel momentmodel = appmodel.getMomentModel();
			Weather weather = momentmodel.weather;
			Landscape landscape = yostage.getLandscape();
			boolean isSunBelowHorizon;
			if(momentmodel.astro.sunMoonState.sunPosition.elevation < 0.0F)
				isSunBelowHorizon = true;
			else
				isSunBelowHorizon = false;
			String clouds = weather.sky.clouds.getValue();
			boolean isFitSky;
			// Only these three cloud values trigger the landscape's special event; any other value
			// leaves the shake without effect.
			if(RsUtil.equal(clouds, "fair") || RsUtil.equal(clouds, "partlyCloudy") || RsUtil.equal(clouds, "mostlyCloudy"))
				isFitSky = true;
			else
				isFitSky = false;
			if(isFitSky)
				landscape.specialEvent("amelie");
		}
	}

	/**
	 * GL thread: the app location's weather is loaded again, the forecast forced.
	 */
	private static class UpdateWeatherRunnable implements Runnable
	{
		final AppController controller;

		UpdateWeatherRunnable(AppController appcontroller)
		{
			this.controller = appcontroller;
		}

		public void run()
		{
			if (controller.myIsDisposed) return;
			Location location = controller.myApp.getModel().getLocation();
			location.weather.current.reload(false);
			location.weather.forecast.reload(true);
		}
	}

	/**
	 * The reset-to-live timer fired (main thread): the moment goes live on the GL thread.
	 */
	private static class ResetToLiveTickListener implements EventListener
	{
		final AppController controller;

		ResetToLiveTickListener(AppController appcontroller)
		{
			this.controller = appcontroller;
		}

		@Override
		public void onEvent(Event e)
		{
			if (controller.myIsDisposed) return;
			controller.myApp.glThreadController.queueEvent(new GoLiveRunnable(this));
		}
	}

	private static class GoLiveRunnable implements Runnable
	{

		final ResetToLiveTickListener tickListener;

		GoLiveRunnable(ResetToLiveTickListener listener)
		{
			this.tickListener = listener;
		}

		public void run()
		{
			// Runs goLive on the GL thread, reaching the controller through the tick listener that
			// queued it.
			tickListener.controller.goLive();
		}
	}

	/**
	 * The reset-to-home timer fired (main thread): on the GL thread the moment goes live and the app
	 * goes back to the home location.
	 */
	private static class ResetToHomeTickListener implements EventListener
	{
		final AppController controller;

		ResetToHomeTickListener(AppController appcontroller)
		{
			this.controller = appcontroller;
		}

		@Override
		public void onEvent(Event e)
		{
			if (controller.myIsDisposed) return;
			controller.myApp.glThreadController.queueEvent(new Runnable() {
				public void run() {
					if (controller.myIsDisposed) return;
					controller.goLive();
					// Only leaves for home when not already there. If a location selection is
					// still running, atomicSelectLocation drops this request and only logs.
					if (!Location.ID_HOME.equals(controller.myApp.getModel().getLocation().getLocationId())) {
						controller.atomicSelectLocation(Location.ID_HOME);
					}
				}
			});
		}
	}

	/**
	 * Every call-state change re-runs updateSound, which reads the state itself; the state and
	 * incoming number passed in are not used.
	 */
	private static class CallStateListener extends PhoneStateListener
	{

		final AppController controller;

		CallStateListener(AppController appcontroller)
		{
			this.controller = appcontroller;
		}

		@Override
		public void onCallStateChanged(int state, String incomingNumber)
		{
			controller.updateSound();
		}
	}
}
