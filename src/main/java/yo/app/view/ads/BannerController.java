/*
 * Shows a banner ad for free users who have finished the tutorial and have not bought ad removal.
 * The decision is made on the GL thread, and Android views are changed only on the main thread.
 * afterPreload() subscribes to stage resize, native UI open/close and wait-screen visibility, and
 * each of these signals re-runs update(). MyAdListener also re-runs update() after each ad load
 * result. update() recreates the banner when the orientation changes, shows it only after an ad
 * has arrived and while nothing covers it, and sizes the ads container. dispose() stops the
 * callbacks and tears the banner down on the main thread.
 */
package yo.app.view.ads;

import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import rs.lib.DeviceProfile;
import rs.lib.RsSystemContext;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.locale.RsLocale;
import rs.lib.pixi.Stage;

import yo.app.App;
import yo.app.AppController;
import yo.app.R;
import yo.app.view.AppView;
import yo.app.view.AppViewController;
import yo.host.Host;
import yo.host.model.LicenseManager;
import yo.host.model.options.OptionsGeneral;

public class BannerController {
	AdView myBanner;
	/**
	 * Smart banner height in pixels. It is recomputed on every update() and read through
	 * getHeight(), and is 0 until the first update().
	 */
	float myHeight;
	ViewGroup myAdsContainer;
	TextView myTextView;
	App myApp;
	private static final int BANNER_ID = 1;
	/**
	 * Set first in dispose(). MyAdListener checks it so that late ad callbacks do not queue
	 * update() on a disposed controller.
	 */
	boolean myIsDisposed = false; 
	/**
	 * Mirrors the last wantBanner, which decides whether the ads container gets space, even before
	 * an ad has arrived.
	 */
	public boolean visible = false;
	/**
	 * Last visibility handed to ShowBannerRunnable. Comparing against it keeps update() from
	 * queueing a main-thread task when nothing changed.
	 */
	private boolean myIsBannerShown = false;
	/**
	 * Written by MyAdListener when a load succeeds or fails, and reset when the banner is
	 * recreated, so a fresh banner stays hidden until its own ad arrives.
	 */
	boolean myIsBannerReceived = false;
	MyAdListener myAdListener;
	private boolean myIsInitialized;
	View.OnClickListener onNoAdsClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		       // Opens the store listing through an ACTION_VIEW intent with a market: URI.
		       // afterPreload() attaches this listener to the remove-ads text.
		       Intent market_intent = new Intent(Intent.ACTION_VIEW);
		        market_intent.setData(Uri.parse("market://details?id=" + "yo.lib.gl.town.noads"));
		        market_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        myApp.startActivity(market_intent);			
		}
	};
	/**
	 * Orientation seen by the last update(). It starts false, so a first update() in portrait
	 * counts as an orientation change.
	 */
	private boolean myIsPortraitOrientation;
	
	public BannerController(App app) {
		myApp = app;
		myAdListener = new MyAdListener(this);
		myAdsContainer = (ViewGroup)myApp.findViewById(R.id.ads_container);
	}
	
	public void dispose() {
		myIsDisposed = true;
		// Listeners are only added in afterPreload(), so removal is skipped when that never ran.
		if (myIsInitialized) {
			AppViewController viewController = myApp.getController().getViewController();
			AppView appView = myApp.getView();
			viewController.onNativeUiOpen.remove(onNativeUiOpen);
			viewController.onNativeUiClose.remove(onNativeUiClose);
			appView.waitScreen.onVisibleChange.remove(onWaitScreenVisibleChange);
			viewController.getStage().onResize.remove(onStageResize);
			
			if (myBanner != null) {
				// The AdView lives on the main thread, so removal and destroy() are queued there.
				// The listener is detached first so the dying view sends no load callbacks.
				RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {
					@Override
					public void run() {
					 	myBanner.setAdListener(null);
						myAdsContainer.removeView(myBanner);
						myBanner.destroy();
						myBanner = null;
					}
				});
		}
		}
	}
	
	private EventListener onStageResize = new EventListener() {
		@Override
		public void onEvent(Event e) {
			update();
		}

	};
	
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

	private EventListener onWaitScreenVisibleChange = new EventListener() {
		@Override
		public void onEvent(Event e) {
			update();
		}

	};

	/**
	 * Wires the four refresh signals and then runs the first update(). The remove-ads text view is
	 * looked up in a queued main-thread task, and the banner-creation task in update() later sets
	 * its text size.
	 */
	public void afterPreload() {
		AppViewController viewController = myApp.getController().getViewController();
		AppView appView = myApp.getView();
		viewController.onNativeUiOpen.add(onNativeUiOpen);
		viewController.onNativeUiClose.add(onNativeUiClose);
		viewController.getStage().onResize.add(onStageResize);
		appView.waitScreen.onVisibleChange.add(onWaitScreenVisibleChange);
		myIsInitialized = true;

		RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {
			@Override
			public void run() {
				myTextView = (TextView)myApp.findViewById(R.id.ads_remove_text);
				myTextView.setText(RsLocale.get("Remove ads") + "\n" + RsLocale.get("Get Full Version"));
				myTextView.setOnClickListener(onNoAdsClick);
			}
		});
		
		update();
	}
	
	public void update() {
		// Before the GL thread controller exists there is nothing to update. After that, update()
		// must be called on the GL thread or it throws.
		if (myApp.glThreadController == null) return;
		if (Thread.currentThread() != myApp.glThreadController.getThread()) {
			throw new RuntimeException("bad thread, thread="+Thread.currentThread()+", glThread="+myApp.glThreadController.getThread());
		}
		final AppController controller = myApp.getController();
		AppView appView = myApp.getView();
		Stage stage = appView.getStage();
		// Example: a 1080x1920 stage counts as portrait and a 1920x1080 stage as landscape. A
		// square stage counts as landscape.
		final boolean isPortraitOrientation = stage.getWidth() < stage.getHeight();
		boolean orientationChanged = myIsPortraitOrientation != isPortraitOrientation;
		if (orientationChanged) {
			myIsPortraitOrientation = isPortraitOrientation;
		}
		
		LicenseManager manager = Host.geti().getModel().getLicenseManager();
		final boolean wantBanner = manager.isFree() && !manager.isNoAdsPurchased() && OptionsGeneral.isTutorialComplete();
		// The banner is recreated when it is missing or the orientation has changed
		if (wantBanner && (myBanner == null || orientationChanged)) {
			// Cleared on the GL thread before the rebuild is queued, so this and later updates
			// keep the banner hidden until MyAdListener reports the new ad.
			myIsBannerReceived = false;
			RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {
				@Override
				public void run() {
					// Any previous banner is destroyed first so that only one AdView sits in the
					// container.
					if (myBanner != null) {
					 	myBanner.setAdListener(null);
						myAdsContainer.removeView(myBanner);
						myBanner.destroy();
						myBanner = null;
					}
					myBanner = new AdView(myApp);
					myBanner.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
					myBanner.setAdSize(AdSize.SMART_BANNER);
					myBanner.setId(BANNER_ID);
					myBanner.setAdListener(myAdListener);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

				    myAdsContainer.addView(myBanner, params);
				    AdRequest adRequest = BannerController.this.buildAdRequest();
				    myBanner.loadAd(adRequest);
				    // The remove-ads text is 18 sp in portrait or on a tablet, and 12 sp on a
				    // phone in landscape.
				    myTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, isPortraitOrientation || DeviceProfile.isTablet ? 18 : 12);
				}
			});
		}
		
		if (visible != wantBanner) {
			visible = wantBanner;
		}
		
		// The container can take space while the banner itself stays hidden. For example,
		// wantBanner is true but no ad has arrived yet, or a native UI or the wait screen is open.
		boolean showBanner = wantBanner && myIsBannerReceived && !controller.getViewController().isNativeUiOpen() && !appView.waitScreen.isVisible();
		if (showBanner != myIsBannerShown) {
			myIsBannerShown = showBanner;
			RsSystemContext.geti().mainThreadController.queueEvent(new ShowBannerRunnable(this, showBanner));
				
		}
		// Pixel height of a smart banner for the current screen. It is applied to the container
		// below and exposed through getHeight().
		myHeight = AdSize.SMART_BANNER.getHeightInPixels(myApp);
		
		// Queued on every update(), so the container follows wantBanner even when the banner
		// itself did not change.
		RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {
			@Override
			public void run() {
				if (wantBanner) {
				    myAdsContainer.setVisibility(View.VISIBLE);
				    myAdsContainer.getLayoutParams().height = (int)myHeight;
				}
				else {
				    myAdsContainer.setVisibility(View.GONE);
				}
			}
		});
	    

		appView.screen.invalidate();
	}

	/**
	 * Plain request with no extra settings. update() builds one for every new banner.
	 */
	final AdRequest buildAdRequest() {
	    return new AdRequest.Builder()
	    		.build();
	}

	
	/**
	 * Pixel height last computed by update(), whether or not the banner is showing.
	 */
	public float getHeight() {
		return myHeight;
	}

	/**
	 * The banner's ad arrived or failed (main thread): the banner controller reconsiders on the GL
	 * thread.
	 */
	private static class MyAdListener extends AdListener {
		final BannerController controller;

		MyAdListener(BannerController controller) {
			this.controller = controller;
		}

		@Override
		public void onAdLoaded() {
			setReceived(true);
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			setReceived(false);
		}

		/**
		 * The flag is written on the listener's thread and update() is queued to the GL thread.
		 * Disposal is checked again there because dispose() may run in between.
		 */
		private void setReceived(boolean value) {
			if (controller.myIsDisposed) return;
			controller.myIsBannerReceived = value;
			controller.myApp.glThreadController.queueEvent(new Runnable() {
				public void run() {
					if (!controller.myIsDisposed) controller.update();
				}
			});
		}
	}

	/**
	 * Main-thread task that applies a visibility decision made by update(). Hiding is skipped when
	 * the banner is null.
	 */
	private static class ShowBannerRunnable implements Runnable {
		final BannerController controller;
		final boolean showBanner;

		ShowBannerRunnable(final BannerController controller, final boolean showBanner) {
			this.controller = controller;
			this.showBanner = showBanner;
		}

		@Override
		public void run() {
				if (showBanner) {
					controller.myBanner.setVisibility(View.VISIBLE);
				}
				else if (controller.myBanner != null) {
					controller.myBanner.setVisibility(View.GONE);
				}
			}
	}
}
