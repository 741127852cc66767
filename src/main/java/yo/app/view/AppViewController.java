/*
 * Coordinates the app's UI controllers around the GL stage: afterPreload wires the stage, screen,
 * banner, touch, FPS and rate-offer controllers, and dispose releases them. Native activities
 * (settings, location and landscape organizers) are opened from the main thread through
 * onBeforeNativeUiOpen, which pauses the player. Their results are applied to the favorites and
 * location models before the GL thread reselects. Work crosses threads by queueing Runnables:
 * screen and player changes go to glThreadController, and ad-manager notifications go to the main
 * thread controller. Several methods throw unless called on the thread they check.
 */
package yo.app.view;

import android.content.Intent;

import java.util.ArrayList;

import rs.lib.D;
import rs.lib.RsSystemContext;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.pixi.Stage;
import rs.lib.util.Timer;

import yo.app.App;
import yo.app.AppController;
import yo.app.view.ads.BannerController;
import yo.app.view.ads.InterstitialController;
import yo.app.view.screen.AppScreen;
import yo.app.view.tutorial.TutorialController;
import yo.app.view.tutorial.TutorialInspectorTouchController;
import yo.host.Host;
import yo.host.model.HostModel;
import yo.host.model.HostModel.Edition;
import yo.host.model.options.Options;
import yo.host.model.options.OptionsDebug;
import yo.host.model.options.OptionsGeneral;
import yo.host.ui.options.SettingsActivity;
import yo.host.view.LandscapeOrganizerActivity;
import yo.host.view.WaitScreenController;
import yo.lib.model.location.FavoriteLocations;
import yo.lib.model.location.Location;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.server.YoServer;
import yo.lib.ui.locationOrganizer.LocationOrganizerActivity;

/**
 * Controlled App UI and object's view related parts. 
 */
public class AppViewController {

	private static final long SYSTEM_UI_AUTO_HIDE_MS = 5000;
	App myApp;
	/**
	 * Created only in the FREE edition, so getInterstitialController returns null in other
	 * editions and dispose skips it.
	 */
	private InterstitialController myInterstitialController;
	
	public Signal onNativeUiOpen;
	public Signal onNativeUiClose;
	public Signal onHeadHeightChange;
	
	private Stage myStage;
	private BannerController myBannerController;
	private WaitScreenController myWaitScreenController;
	private StageTouchController myStageTouchController;
	private FpsViewController myFpsViewController;
	private RateOfferController myRateOfferController;
	private TutorialController myTutorialController;
	private TutorialInspectorTouchController myTutorialInspectorController;
	
	/**
	 * Keeps the screen sized to the stage; afterPreload registers it only after its own first
	 * layout() call.
	 */
	private EventListener onStageResize = new EventListener() {
    
		@Override
        public void onEvent(Event event) {
            layout();
        }
    };
	/**
	 * In the debug virtual-reality mode, any motion event on the stage gives haptic feedback and
	 * jumps to live time; otherwise the event is ignored here.
	 */
	private EventListener onStageTouch = new EventListener() {
    
		@Override
        public void onEvent(Event event) {
            if (OptionsDebug.isVirtualReality()) {
                myApp.performHapticFeedback();
                myApp.getController().goLive();
            }
        }
    };
	
	/**
	 * Hiding is skipped while the app is not visible. Main thread (the timer is made there).
	 */
	private EventListener onSystemUiAutoHideTick = new EventListener() {

		@Override
		public void onEvent(Event event) {
			if (!myApp.getController().isAppVisible()) {
				D.severe("not appropriate, skipped");
				return;
			}
			myApp.getController().updateImmersiveMode();
			D.rs("hidden from timer");
		}
		
	};
	
	/**
	 * True between onBeforeNativeUiOpen and onAfterNativeUiClosed; both read and write it only on
	 * the main thread.
	 */
	private boolean myIsNativeUiOpen = false;
	/**
	 * Changed only through setHeadHeight, which signals onHeadHeightChange on real changes.
	 */
	private int myHeadHeight = 0;
    /**
     * Its onTick is wired to onSystemUiAutoHideTick in the constructor and unwired at the end of
     * dispose.
     */
    Timer myHideSystemUiTimer;
	
	public AppViewController(App app) {
		myApp = app;
        if (HostModel.EDITION==Edition.FREE) {
            myInterstitialController = new InterstitialController(app);
        }
		onNativeUiOpen = new Signal();
		onNativeUiClose = new Signal();
        onHeadHeightChange = new Signal();
        myHideSystemUiTimer = new Timer(SYSTEM_UI_AUTO_HIDE_MS, 1);
        myHideSystemUiTimer.onTick.add(onSystemUiAutoHideTick);
	}
	
	public void dispose() {
		// myStage is set in afterPreload, so before that call nothing here is released and the
		// method returns at once.
		if (myStage == null) return;
		
		myStage.onResize.remove(onStageResize);
		myStage.onMotion.remove(onStageTouch);
        
		if (myInterstitialController != null) {
			myInterstitialController.dispose();
			myInterstitialController = null;
		}
		
		if (myBannerController != null) {
			myBannerController.dispose();
			myBannerController = null;
		}
		
		if (myWaitScreenController != null) {
			myWaitScreenController.dispose();
			myWaitScreenController = null;
		}
		
		if (myStageTouchController != null) {
			myStageTouchController.dispose();
			myStageTouchController = null;
		}
		
		if (myFpsViewController != null) {
			myFpsViewController.dispose();
			myFpsViewController = null;
		}
        
		if (myTutorialInspectorController != null) {
			myTutorialInspectorController.dispose();
			myTutorialInspectorController = null;
		}
		
		// The ad manager is told on the main thread, mirroring the onAppStart call queued in
		// afterPreload.
		RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {
            @Override
            public void run() {
                Host.geti().getModel().getNotificationManager().adManager.onAppDestroy(myApp);      
            }
        });
		
        myHideSystemUiTimer.onTick.remove(onSystemUiAutoHideTick);
	}
	
	public void afterPreload() {
		AppView view = myApp.getView();
		// Requires the view and its screen to exist; the stage is cached for getStage and for
		// listener removal in dispose.
		myStage = view.getStage();
		AppScreen screen = view.screen;
		
		myBannerController = new BannerController(myApp);
		myBannerController.afterPreload();

		
		
		// Started before screen.afterPreload; start() makes the screen's yostage interactive and
		// listens to its motion events.
		myStageTouchController = new StageTouchController(myApp);
		myStageTouchController.start();
		
		screen.afterPreload();
		// Sizes the screen once now, since the resize listener added next only reacts to later
		// changes.
		layout();
		myStage.onResize.add(onStageResize);
		myStage.onMotion.add(onStageTouch);
		
		myFpsViewController = new FpsViewController(myApp);
		myFpsViewController.start();
		
		// The rate offer controller is created only while the offer has not been seen, so
		// myRateOfferController can stay null.
		if (!OptionsGeneral.isRateOfferSeen()) {
			myRateOfferController = new RateOfferController(myApp);
			myRateOfferController.start();
		}
		RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {
            @Override
            public void run() {
                Host.geti().getModel().getNotificationManager().adManager.onAppStart(myApp);      
            }
        });
	}
	
	final void layout() {
		AppView view = myApp.getView();
		Stage stage = view.getStage();
		view.screen.setSize(stage.getWidth(), stage.getHeight());
	}
	
	public void openOptionsActivity() {
		Intent intent = new Intent(myApp, SettingsActivity.class);
		// CLEAR_TOP is OR-ed into any flags already set rather than replacing them.
		intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Must run on the main thread before the activity starts: it marks the native UI open and
        // queues a player pause.
        onBeforeNativeUiOpen();
		myApp.startActivityForResult(intent, 4);
		// The screen's HUD is changed on the GL thread, so the hide is queued rather than run
		// here; the organizer openers below do the same.
		myApp.glThreadController.queueEvent(new Runnable() {
            @Override
            public void run() {
                myApp.getView().screen.hideFullHud();
            }
        });
	}

	public void openLocationOrganizer() {
		Intent intent = new Intent();
		FavoriteLocations favs = Host.geti().getModel().getFavoriteLocations();
		intent.putStringArrayListExtra("ids", favs.getIds());
		intent.putExtra("extraServerScriptUrl", YoServer.geti().getServerScriptUrl());
		intent.putExtra("extraWorldCountriesAssetPath", Host.geti().getModel().getWorldCountriesPath());
		intent.putExtra("extraSelectOnChoice", true);
		intent.putExtra("selectedId", favs.getSelectedId());
		String userHomeId = favs.getUserHomeId();
		// The home and current-location ids are added only when non-null, so the organizer sees a
		// missing extra instead of a null value.
		if (userHomeId != null) intent.putExtra("extraHomeId", userHomeId);
		intent.putExtra("extraShowCurrent", favs.isGeoLocationEnabled());
		String geoLocationId = favs.getLastGeoLocationId();
		if (geoLocationId != null) {
			intent.putExtra("extraCurrentId", geoLocationId);
		}
		intent.setClass(myApp, LocationOrganizerActivity.class);

        onBeforeNativeUiOpen();
		myApp.startActivityForResult(intent, 1);
		myApp.glThreadController.queueEvent(new Runnable() {
            @Override
            public void run() {
                myApp.getView().screen.hideFullHud();
            }
        });
	}
	
	public void onLocationOrganizerFinish(int resultCode, Intent data) {
		// Without result data, nothing changes.
		if (data == null) return;
		
		FavoriteLocations favs = null;
		
		String selectedId = data.getStringExtra("selectedId");
		favs = Host.geti().getModel().getFavoriteLocations();
		// if no location selected, keep old selection
		if (selectedId == null) selectedId = favs.getSelectedId();

		String userHomeId = data.getStringExtra("extraHomeId");
		
		boolean showCurrent = data.getBooleanExtra("extraShowCurrent", false);
		// The geolocation flag is set before the ids check, so it changes even when the ids extra
		// is missing, though apply() below is then not reached.
		favs.setGeoLocationEnabled(showCurrent);
		
		ArrayList<String> ids = data.getStringArrayListExtra("ids");
		if (ids == null) return;

		// The old favorites are replaced wholesale by the returned list, in its order.
		favs.clear();
		
		for (String locationId: ids) {
			LocationInfo info = LocationInfoCollection.geti().get(locationId);
	        // Every returned id must be known to LocationInfoCollection; an unknown id throws
	        // after clear(), leaving the list holding only the ids before it.
	        if (info == null) throw new RuntimeException("LocationInfo not found, id=" + locationId);
			favs.add(locationId);
		}
		
		// The home id stays selected even if it is absent from the list. Example: ids [a, b] with
		// selected c (not home) selects a; with selected b, b stays.
		if (!Location.ID_HOME.equals(selectedId) && !favs.have(selectedId)) {
			// if we remove selected item, select first one
			if (favs.getIds().size() != 0) {
				favs.setSelectedId((String) favs.getIds().get(0));				
			} else {
				D.severe("AppViewController.onLocationOrganizerFinish(), favs.size() == 0");
			}
		} else {
			favs.setSelectedId(selectedId);
		}
		
		// May be null when the organizer returned no home id.
		favs.setUserHomeId(userHomeId);
        
		// The edits are committed and Options invalidated before the GL thread reselects the
		// current favorite location.
		favs.apply();
		
		Options.geti().invalidate();
		
		myApp.glThreadController.queueEvent(new Runnable() {

            @Override
            public void run() {
                myApp.getController().selectFavoriteCurrentLocation(true);
            }
            
        });
	}

	public void openLandscapeOrganizer() {
		Intent intent = new Intent();
		ArrayList<String> landscapeIds = Host.geti().getModel().getFavoriteLandscapes().getIds();
		intent.putStringArrayListExtra("ids", landscapeIds);
		intent.setClass(myApp, LandscapeOrganizerActivity.class);
        onBeforeNativeUiOpen();
		myApp.startActivityForResult(intent, 3);
		myApp.glThreadController.queueEvent(new Runnable() {
			public void run() {
				myApp.getView().screen.hideFullHud();
			}
		});		
	}

	public void onLandscapeOrganizerFinish(int resultCode, Intent data) {
		// Returning with no data or no selectedId leaves the landscape unchanged.
		if (data == null) return;
		final AppController controller = myApp.getController();
        final String selectedId = data.getStringExtra("selectedId");
		
		myApp.glThreadController.queueEvent(new Runnable() {
            @Override
            public void run() {
                String locationId;
                LocationInfo info;
                if (selectedId != null) {
                    // The landscape is stored on the LocationInfo of the current location's
                    // concrete id and applied; only then is it selected atomically in the
                    // controller.
                    locationId = myApp.getModel().getLocation().getConcreteId();
                    info = LocationInfoCollection.geti().get(locationId);
                    info.setLandscape(selectedId);
                    info.apply();
                    Options.geti().invalidate();
                    controller.atomicSelectLandscape(selectedId);
                }
            }
        });
	}
	
	public void onBeforeNativeUiOpen() {
        // Main-thread only; a call from any other thread throws.
        if (Thread.currentThread() != RsSystemContext.geti().mainThreadController.getThread()) {
            throw new RuntimeException("not main thread");
        }
		myIsNativeUiOpen = true;
		myApp.onBeforeChildActivityOpen();
		myApp.glThreadController.queueEvent(new Runnable() {
			public void run() {
				// The player may be absent, and the pause is skipped then; the resume in
				// onAfterNativeUiClosed follows the same rule.
				if (myApp.getPlayer() != null) myApp.getPlayer().pause();
			}
		});
	}
	
	public void onAfterNativeUiClosed() {
        if (Thread.currentThread() != RsSystemContext.geti().mainThreadController.getThread()) {
            throw new RuntimeException("not main thread");
        }
		// A close without a matching open is logged with a stack trace but still proceeds to
		// resume the player.
		if (!myIsNativeUiOpen) {
			D.severeStackTrace("already closed");
		}
		myIsNativeUiOpen = false;
		myApp.glThreadController.queueEvent(new Runnable() {
			public void run() {
				if (myApp.getPlayer() != null) myApp.getPlayer().resume();
			}
		});
	}
	
	public void onGoLiveAction() {
		doGoLiveAction();
	}
	
	/**
	 * stub, to be overridden in subclass
	 */
	protected void doGoLiveAction() {
	}

	public void requestSleep() {
        // GL-thread only. A missing view is logged; a missing screen is skipped without a log.
        if (Thread.currentThread() != myApp.glThreadController.getThread()) {
            throw new RuntimeException("not GL thread");
        }
		if (myApp.getView() == null) {
			D.severe("AppViewController.requestSleep(), getView() is null");
		}
		else {
			AppScreen screen = myApp.getView().screen;
			if (screen != null) screen.requestSleep();
		}
	}
	
	public void releaseSleep() {
        // GL-thread only, and it assumes the view and its screen exist, unlike requestSleep, which
        // checks them.
        if (Thread.currentThread() != myApp.glThreadController.getThread()) {
            throw new RuntimeException("not GL thread");
        }
		myApp.getView().screen.releaseSleep();
	}

	public void setWaitScreenController(WaitScreenController v) {
		// Stored here so dispose can release it; this class does not create it.
		myWaitScreenController = v;
	}
	
	public WaitScreenController getWaitScreenController() {
		return myWaitScreenController;
	}

	public StageTouchController getStageTouchController() {
		return myStageTouchController;
	}

	public BannerController getBannerController() {
		return myBannerController;
	}

    public InterstitialController getInterstitialController() {
    	return myInterstitialController;
    }

	public boolean isNativeUiOpen() {
		return myIsNativeUiOpen;
	}
	
	public TutorialController getTutorialController() {
		// Created on first request and then reused; the inspector getter below works the same way,
		// and dispose releases that one.
		if (myTutorialController != null) return myTutorialController;
		myTutorialController = new TutorialController(myApp);
		return myTutorialController;
	}

	public TutorialInspectorTouchController getTutorialInspectorController() {
		if (myTutorialInspectorController != null) return myTutorialInspectorController;
		myTutorialInspectorController = new TutorialInspectorTouchController(myApp);
		return myTutorialInspectorController;
	}
	
	public Stage getStage() {
		return myStage;
	}

	public int getHeadHeight() {
        return myHeadHeight;
    }

    public void setHeadHeight(int headHeight) {
        // Signals only on an actual change, so repeated equal heights dispatch nothing.
        if (myHeadHeight == headHeight) return;
        myHeadHeight = headHeight;
        onHeadHeightChange.dispatch(null);
    }
}
