/*
 * Abstract base for the app's main screen: it holds the weather widgets, the HUD tree and their
 * controllers, which subclasses build in doAfterPreload. afterPreload must run before sleep
 * requests or disposal matter, because it creates the stage controller and the debug panel
 * controller. The HUD containers are created lazily and nest as hud → fullHud/miniHud, with topHud
 * inside fullHud. showFullHud and hideFullHud queue work onto the main thread, which slides
 * fullHud's y through one reused animator. doDisposeBox releases the stage, the stage controller
 * and the debug controller, and nulls each one so a second dispose skips them.
 */
package yo.app.view.screen;

import rs.lib.D;
import rs.lib.RsSystemContext;
import rs.lib.animator.ObjectAnimator;
import rs.lib.controls.RsButton;
import rs.lib.controls.RsControl;
import rs.lib.display.RsBox;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.util.RsUtil;

import yo.app.App;
import yo.app.view.DebugPanelController;
import yo.host.view.YoStageController;
import yo.lib.stage.YoStage;
import yo.lib.stage.landscape.Landscape;
import yo.lib.ui.TemperatureIndicator;
import yo.lib.ui.TimeIndicator;
import yo.lib.ui.copyrightBar.CopyrightBar;
import yo.lib.ui.forecastPanel.ForecastPanel;
import yo.lib.ui.timeBar.TimeBar;

public abstract class AppScreen extends RsBox {

	public YoStage yostage;

	public ForecastPanel forecastPanel;

	public TemperatureIndicator temperatureIndicator;
	public TimeBar timeBar;
	public TimeIndicator timeIndicator;
	public RsButton liveButton;
	public Header header;

	protected CopyrightBar myCopyrightBar;
	/**
	 * Horizontal scroll ratio last requested for the stage. The stage only receives it in portrait
	 * orientation.
	 */
	protected float myYoStageScrollXRatio = 0.5f;

	protected App myApp;

	protected TemperatureIndicatorController myTemperatureIndicatorController;
	protected HeaderController myHeaderController;

	protected InfoPanelController myInfoPanelController;
	protected TimeIndicatorController myTimeIndicatorController;
	protected ForecastPanelController myForecastPanelController;
	protected LiveButtonController myLiveButtonController;

	protected TimeBarController myTimeBarController;

	protected DisplayObjectContainer myTimeBarContainer;

	protected DebugPanelController myDebugPanelController;

	public static final int FULL_HUD_ANIMATION_TIME = 250;

	private RsControl myHud;
	private TopHud myTopHud;
	private RsControl myFullHud;
	private RsControl myMiniHud;
	private ObjectAnimator myFullHudAnimator;
	/**
	 * NaN compares unequal to every float, so the first setFullHudTarget call never returns early.
	 */
	private float myTargetFullHudY = Float.NaN;
	private YoStageController myYoStageController;

	public AppScreen(App app) {
		this.myApp = app;
	}

	public void afterPreload() {
		myDebugPanelController = new DebugPanelController(myApp);
		myDebugPanelController.afterPreload();
		// The stage controller is built around whatever yostage holds at this point, so the stage
		// must already be assigned.
		myYoStageController = new YoStageController(this.yostage);
		myYoStageController.setAccelerometerController(myApp.getController().getAccelerometerController());
		// This check runs after the debug and stage controllers have been created, so a failure
		// here leaves them allocated.
		if (myApp.landscapeLoadTask == null) {
			throw new RuntimeException("landscape is null");
		}
		Landscape landscape = myApp.landscapeLoadTask.landscape;
		myYoStageController.afterPreload(landscape);

		// The subclass hook runs only once the stage controller has received the landscape.
		this.doAfterPreload();

		// The thread's deferrer is applied last, after all subclass setup in doAfterPreload.
		this.getThreadController().getDeferrer().apply();
	}

	protected abstract void doAfterPreload();

	@Override
	protected void doDisposeBox()
	{
		if(this.yostage != null)
		{
			this.yostage.dispose();
			this.yostage = null;
		}
		if(myYoStageController != null)
		{
			myYoStageController.dispose();
			myYoStageController = null;
		}
		if(myDebugPanelController != null)
		{
			myDebugPanelController.dispose();
			myDebugPanelController = null;
		}
	}



	public void showFullHud()
	{
		// The full HUD update is queued onto the main thread. The run method checks myFullHud
		// again because the HUD may not exist when the task runs.
		RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {
			public void run()
			{
				if (myFullHud == null) return;
				setFullHudTarget(0);
			}
		});
	}

	public void hideFullHud() {
		RsSystemContext.geti().mainThreadController.queueEvent(new Runnable(){

			@Override
			public void run() {
				if (myFullHud == null) return;
				// A target of minus the HUD height moves it fully above the top edge. For example,
				// a height of 120 gives y = -120.
				setFullHudTarget(-myFullHud.getHeight());
			}
			
		});
	}

    public void requestSleep() {
        // The controller is null before afterPreload and after disposal. In that case the request
        // is logged with a stack trace and dropped.
        if (myYoStageController == null) {
            D.severe("AppScreenController.requestSleep(), myYoStageController is null");
            new Exception().printStackTrace();
            return;
        }
        myYoStageController.requestSleep();
    }

    public void releaseSleep() {
        if (myYoStageController == null) {
            D.severe("AppScreenController.releaseSleep(), myYoStageController is null\ne..." + RsUtil.formatStackTrace(new Exception()));
            new Exception().printStackTrace();
            return;
        }
        myYoStageController.releaseSleep();
    }

	public void setUiEnabled(boolean isEnabled) {
		this.doSetUiEnabled(isEnabled);
	}

	/**
	 * The base version only logs. Subclasses supply the real enabling logic.
	 */
	protected void doSetUiEnabled(boolean isEnabled) {
		D.severe("ViewController.doSetUiEnabled() is not overridden");
	}


	public App getApp() {
		return this.myApp;
	}



	public LiveButtonController getLiveButtonController() {
		return myLiveButtonController;
	}

	public void setYoStageScrollXRatio(float ratio) {
		if (myYoStageScrollXRatio == ratio) return;
		myYoStageScrollXRatio = ratio;
		// In landscape orientation the stage is held at the centre ratio 0.5, while the requested
		// ratio is still stored.
		yostage.setScrollXRatio(stage.isPortraitOrientation().booleanValue() ? ratio : 0.5f);
	}

	public DebugPanelController getDebugPanelController() {
		return myDebugPanelController;
	}

	public RsControl getHud() {
		if (myHud == null) {
			myHud = new RsControl();
			myHud.name = "hud";
		}
		return myHud;
	}

	public RsControl getFullHud() {
		if (myFullHud == null) {
			myFullHud = new RsControl();
			myFullHud.name = "fullHud";
			// The full HUD attaches itself to hud on first access. The child order of hud
			// therefore depends on whether getFullHud or getMiniHud is called first.
			getHud().addChild(myFullHud);
		}
		return myFullHud;
	}

	public RsControl getMiniHud() {
		if (myMiniHud == null) {
			myMiniHud = new RsControl();
			myMiniHud.name = "miniHud";
			getHud().addChild(myMiniHud);
		}
		return myMiniHud;
	}

	public TopHud getTopHud() {
		if (myTopHud == null) {
			myTopHud = new TopHud();
			myTopHud.name = "topHud";
			// The top HUD lives inside the full HUD, so it slides together with it.
			getFullHud().addChild(myTopHud);
		}
		return myTopHud;
	}

	protected void setFullHudTarget(float y) {
		if (myTargetFullHudY == y) {
			return;
		}
		myTargetFullHudY = y;
		// On the first call the animator is created and y is set directly, so the HUD starts at
		// its target instead of animating from its constructed position.
		if (myFullHudAnimator == null) {
			ObjectAnimator a = ObjectAnimator.ofFloat(getFullHud(), "y");
			a.setDuration(FULL_HUD_ANIMATION_TIME);
			myFullHudAnimator = a;
			getFullHud().setY(y);
		}
		myFullHudAnimator.setFloatValues(y);
		// A running slide is cancelled before restarting, so the newest target always wins.
		if (myFullHudAnimator.isRunning()) {
			myFullHudAnimator.cancel();
		}
		myFullHudAnimator.start();
	}
}
