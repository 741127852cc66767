/*
 * Shows full-screen interstitial ads for free users who have finished the tutorial and not bought
 * ad removal, at moments the caller opens with setShowTime(true). start() creates the ad and loads
 * the first one. update(), on the GL thread, shows it once it has loaded and no native UI is open.
 * Each show and each failed load starts a wait timer, and the next show is blocked until that
 * timer ticks. Closing an ad loads the next one, and both showing and closing dispatch
 * onVisibleChange.
 */
package yo.app.view.ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import rs.lib.RsSystemContext;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.util.Timer;

import yo.app.App;
import yo.app.AppController;
import yo.app.view.AppViewController;
import yo.host.Host;
import yo.host.model.LicenseManager;
import yo.host.model.options.OptionsGeneral;

public class InterstitialController {
	App myApp;
	InterstitialAd myInterstitial;
	/**
	 * Delay handed to the wait timer between a show or failed load and the next chance to show.
	 */
	private static final long WAIT_DELAY = 300000;
	private Timer myWaitTimer;
	/**
	 * Set by the ad listener, and cleared on a failed load and after the ad closes.
	 */
	boolean myIsLoaded;
	boolean myIsVisible;
	/**
	 * False only after a no-fill failure. Any successful load sets it back to true.
	 */
	private boolean myIsSupported = true;
	
	private EventListener onNativeUiOpen = new EventListener() {
		@Override
		public void onEvent(Event e) {
			update();
		}

	};

	private EventListener onNativeUiClose = new EventListener() {
		@Override
		public void onEvent(Event e) {
			update();
		}

	};
	
	private AdListener myAdListener = new AdListener() {
	    @Override
	    public void onAdLoaded() {
	    	// Loading alone does not call update(). The ad waits for a later update() from a
	    	// native UI signal, setShowTime or a wait tick.
	    	myIsLoaded = true;
	    	myIsSupported = true;
	    }
	    
	    @Override
	    public void onAdFailedToLoad(int errorCode) {
	    	myIsLoaded = false;
	    	// After a no-fill failure no ad is shown until a later load fills. That load starts
	    	// when the wait timer ticks.
	    	myIsSupported = errorCode != AdRequest.ERROR_CODE_NO_FILL;
	    	myWaitTimer.start();
	    }

	    @Override
	    public void onAdLeftApplication() {
	    }

	    @Override
	    public void onAdOpened() {
	    }

	    @Override
	    public void onAdClosed() {
	    	// Reset so that update() may show again. A new load starts at once so the next show
	    	// has an ad ready, but the wait timer started by show() still delays it.
	    	myIsVisible = false;
	    	myIsLoaded = false;
	    	startLoading();
	    	onVisibleChange.dispatch(null);
	    }
	};

	
	/**
	 * A tick loads again after a failed load and re-runs update() so that a show held back by the
	 * timer can happen. The timer ticks on the main thread, where it was made and where ads load, and
	 * update() runs on the GL thread.
	 */
	private EventListener onWaitTick = new EventListener() {
		@Override
		public void onEvent(Event e) {
			if (!myIsLoaded) startLoading();
			myApp.glThreadController.queueEvent(new Runnable() {
				public void run() {
					if (!myIsDisposed) update();
				}
			});
		}
		
	};
	
	boolean myIsDisposed = false;
	
	public InterstitialController(App app) {
		myApp = app;
		// update() treats a running timer as a held-back show.
		myWaitTimer = new Timer(WAIT_DELAY, 1);
		myWaitTimer.onTick.add(onWaitTick);
	}
	
	/**
	 * Unsubscribes, then detaches the ad listener on the main thread so later ad callbacks change
	 * nothing. The listener is cleared before the reference is dropped.
	 */
	public void dispose() {
		myIsDisposed = true;
		myWaitTimer.onTick.remove(onWaitTick);
		AppViewController viewController = myApp.getController().getViewController();
		viewController.onNativeUiOpen.remove(onNativeUiOpen);
		viewController.onNativeUiClose.remove(onNativeUiClose);
		
		RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {
			@Override
			public void run() {
				if (myInterstitial != null) {
					 myInterstitial.setAdListener(null);
					 myInterstitial = null;
				}
			}
		});
	}
	
    /**
     * Subscribes to native UI changes, then creates the ad and its listener before the first load.
     * update() and dispose() rely on this setup having run.
     */
    public void start() {
		AppViewController viewController = myApp.getController().getViewController();
		viewController.onNativeUiOpen.add(onNativeUiOpen);
		viewController.onNativeUiClose.add(onNativeUiClose);

		myInterstitial = new InterstitialAd(myApp);
	    myInterstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
	    myInterstitial.setAdListener(myAdListener);
	    startLoading();
	}
	
	private void startLoading() {
	    AdRequest adRequest = new AdRequest.Builder().build();
	    myInterstitial.loadAd(adRequest);
	}
	
	/**
	 * Must run on the GL thread, and returns early before the GL thread controller exists.
	 */
	public void update() {
		if (myApp.glThreadController == null) return;
		if (myApp.glThreadController.getThread() != Thread.currentThread()) {
			throw new RuntimeException("Bad thread, current="+Thread.currentThread()+", glThread="+myApp.glThreadController.getThread());
		}
		AppController controller = myApp.getController();
		
		LicenseManager manager = Host.geti().getModel().getLicenseManager();
		// Every condition must hold. For example, a loaded ad during show time is still held back
		// while a native UI is open or while the wait period after the previous show runs.
		boolean wantInterstitial =  myIsSupported && myIsShowTime && myIsLoaded && !controller.getViewController().isNativeUiOpen() && manager.isFree() && !manager.isNoAdsPurchased() && OptionsGeneral.isTutorialComplete() && !myWaitTimer.isRunning();
		if (wantInterstitial && !myIsVisible) {
			show();
		}
	}
	
	private void show() {
		myWaitTimer.start();
		// The timer and visible flag are set on the GL thread before the main-thread show is
		// queued, so a repeated update() cannot show the ad twice.
		myIsVisible = true;
		onVisibleChange.dispatch(null);
		RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {
			
			@Override
			public void run() {
			    myInterstitial.show();				
			}
		});
	}
	
	public Signal onVisibleChange = new Signal();
	private boolean myIsShowTime;
	
	/**
	 * Only a change triggers update(), so passing the same value again does nothing.
	 */
	public void setShowTime(boolean showTime) {
		if (myIsShowTime != showTime) {
			myIsShowTime = showTime;
			update();
		}
	}
	
	/**
	 * True from show() until the ad closes.
	 */
	public boolean getVisible() {
		return myIsVisible;
	}

}
