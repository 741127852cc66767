/*
 * Builds an on-screen debug panel of buttons and a debug actions dialog, and switches a "virtual
 * reality" promo mode that pins the clock, the season and the weather to fixed values loaded from
 * assets. Option changes drive the class: afterPreload subscribes to them, and each change re-runs
 * reflectOptions on the GL thread, which updates the promo mode and shows, hides or first builds
 * the panel. Button listeners run where the panel raises them and hand UI work to the main thread
 * queue. The promo weather JSON is loaded once, cached in fields and shared by the promo button
 * and the option-driven switch.
 */
package yo.app.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.IOException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import rs.lib.D;
import rs.lib.DeviceProfile;
import rs.lib.RsSystemContext;
import rs.lib.controls.RsButton;
import rs.lib.controls.RsFlowContainer;
import rs.lib.controls.layout.HorizontalLayout;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.json.JsonUtil;
import rs.lib.sound.RsMediaPlayer;
import rs.lib.sound.RsSoundPool;
import rs.lib.time.TimeUtil;
import rs.lib.util.RandomUtil;
import rs.lib.util.StringUtil;

import yo.app.App;
import yo.app.R;
import yo.app.model.AppModel;
import yo.app.ui.ShareController;
import yo.app.view.screen.AppScreen;
import yo.host.model.options.Options;
import yo.host.model.options.OptionsDebug;
import yo.lib.debug.DebugWeatherUtil;
import yo.lib.model.location.Location;
import yo.lib.model.location.climate.SeasonMap;
import yo.lib.model.location.moment.MomentModel;

/**
 * Call afterPreload once the app model and screen exist, and dispose to unsubscribe; between the
 * two, reflectOptions may run on every options change.
 */
public class DebugPanelController {
	/**
	 * Re-applies the options on the GL thread on every options change, which may come on any
	 * thread. It is registered in afterPreload and must be removed in dispose.
	 */
	private EventListener onOptionsChange = new EventListener() {
		public void onEvent(Event event) {
			myApp.glThreadController.queueEvent(new Runnable() {
				public void run() {
					reflectOptions();
				}
			});
		}
	};
	private EventListener onTutorialAction = new EventListener() {
		public void onEvent(Event e) {
			myApp.getController().openTutorial();
		}
	};
	private EventListener onGarbageCollectorAction = new EventListener() {
		public void onEvent(Event e) {
			Runtime.getRuntime().gc();
		}
	};
	/**
	 * Toggles the promo scene by hand, independently of the virtual reality option. Turning it off
	 * here clears the weather and season overrides and recomputes the moment.
	 */
	private EventListener onPromoAction = new EventListener() {
		// Both this listener and updateVirtualReality flip myIsVirtualReality, so they share one
		// flag: with the option on, pressing this turns the overrides off, and the next options
		// change sees a differing value and turns them back on.
		public void onEvent(Event e) {
			Location location = myApp.getModel().getLocation();
			if (myIsVirtualReality) {
				MomentModel momentModel  = myApp.getModel().getMomentModel();
				location.weather.current.metar.setDebugJson(null);
				location.weather.forecast.setDebugJson(null);
				momentModel.day.setDebugSeasonId(null);
				momentModel.invalidateAll();
				momentModel.apply();
				myIsVirtualReality = false;
				return;
			}
            
			MomentModel momentModel  = myApp.getModel().getMomentModel();
			// Assets are loaded and time-shifted only on first use; later presses reuse the
			// cached, already adjusted objects. If loading fails the field stays null and the
			// handler returns without changing the flag.
			if (myCurrentWeatherForPromoJson == null) {  
	            try {
	                myCurrentWeatherForPromoJson = JsonUtil.loadFromAssets("weather/currentForPromo.js");
	                DebugWeatherUtil.adjustCurrentDomStartTime(myCurrentWeatherForPromoJson, TimeUtil.createGmt());
	            } catch (IOException e1) {
	                e1.printStackTrace();
	            } catch (JSONException e1) {
	                e1.printStackTrace();
	            }
	            if (myCurrentWeatherForPromoJson == null) return;
			}
			location.weather.current.metar.setDebugJson(myCurrentWeatherForPromoJson);

			if (myForecastForPromoJson == null) {
    			try {
    				myForecastForPromoJson = JsonUtil.loadFromAssets("weather/forecastForPromo.js");
    	            DebugWeatherUtil.adjustForecastDomStartTime(myForecastForPromoJson, momentModel.moment.getTimeZone());
    			} catch (IOException e1) {
    				e1.printStackTrace();
    			} catch (JSONException e1) {
    				e1.printStackTrace();
    			}
    			if (myForecastForPromoJson == null) return;
			}
			location.weather.forecast.setDebugJson(myForecastForPromoJson);
			myIsVirtualReality = true;

			// The season is forced after the weather overrides so that the single invalidateAll
			// and apply below recompute everything at once.
			momentModel.day.setDebugSeasonId(SeasonMap.SEASON_SUMMER);
            momentModel.invalidateAll();
            momentModel.apply();

		}
	};
	private EventListener onLoadStatusAction = new EventListener() {
		public void onEvent(Event e) {
			LoadStatusScreen screen = new LoadStatusScreen();
            myApp.setCurrentView(screen.getView());
		}
	};
	
	/**
	 * Package-visible so the anonymous listeners and runnables can reach the app.
	 */
	App myApp;
	private RsFlowContainer myView;
	private RsSoundPool mySoundPool;
	private RsMediaPlayer myMediaPlayer;
	private Dialog myDebugActionsDialog;
	/**
	 * Set in the constructor; no method shown here reads it.
	 */
	String myTestSoundPath;
	private JSONObject myForecastForPromoJson ;
	private JSONObject myCurrentWeatherForPromoJson;

	public DebugPanelController(App app)
	{
		myApp = app;
		myTestSoundPath = "seagull1";
	}
	
	public void afterPreload()
	{
		Options.geti().onChange.add(onOptionsChange);
		reflectOptions();
	}
	
	public void dispose()
	{
		Options.geti().onChange.remove(onOptionsChange);
	}
	
	/**
	 * The panel is built lazily on the first visible pass, together with the sound pool that the
	 * test sound methods need. It is only hidden afterwards, never removed, so later passes reuse
	 * the same view.
	 */
	final void reflectOptions()
	{
		AppScreen screen = myApp.getView().screen;
		
		// Runs on every pass, but updateVirtualReality returns at once when the flag already
		// matches the option.
		updateVirtualReality(OptionsDebug.isVirtualReality());

		if (OptionsDebug.isPanelVisible())
		{
			if (myView == null)
			{
				myView = createView();
				mySoundPool = new RsSoundPool(myApp.getSoundManager());
				screen.getTopHud().addChild(myView);
			}

			myView.setVisible(true);
		}
		else
		{
			if (myView != null)
			{
				myView.setVisible(false);
				// The screen is invalidated so the hidden panel's area is redrawn.
				screen.invalidate();
			}
		}
	}
	
	/**
	 * Needs mySoundPool, which exists only after the panel has been shown once; pan is chosen at
	 * random between -1 and 1.
	 */
	private void testSound() 
	{
		String name = "rooster-" + StringUtil.zeroPad(RandomUtil.rangeInt(1, 3));
		String path = "yolib" + "/" + name;
		
		float pan = RandomUtil.range(-1, 1);
		
		RsSoundPool.Sound sound = mySoundPool.requestSound(path);
		sound.loop = 0;
		sound.pan = pan;
		sound.volume = 1;
	
		sound.start();
	}

	/**
	 * Same prerequisite as testSound: the sound pool exists only after the panel is first shown.
	 * Pan 0 centres the sound; loop 0 is the same setting testSound uses.
	 */
	final void testPoolSound(String soundFileName, float volume) 
	{
		String path = "yolib" + "/" + soundFileName;
		RsSoundPool.Sound sound = mySoundPool.requestSound(path);
		sound.loop = 0;
		sound.pan = 0;
		sound.volume = volume;
		sound.start();
	}

	/**
	 * Each call creates a new player and overwrites myMediaPlayer, so only the latest player is
	 * held in the field.
	 */
	private void testSound2(float volume) 
	{
		myMediaPlayer = new RsMediaPlayer(myApp.getSoundManager(), "yolib/rain_universal.ogg");
		myMediaPlayer.setVolume(volume);
		myMediaPlayer.setPan(0.5F);
		myMediaPlayer.setPlay(true);
		myMediaPlayer.run(true);
	}

	/**
	 * Sharing goes through the main thread queue because this may be called off the main thread.
	 */
	protected void testShare() {
		Runnable r  = new Runnable() {
			@Override
			public void run() {
		        myApp.getController().getShareController().share(ShareController.ID_ALL);
				
			}
		};
		RsSystemContext.geti().mainThreadController.queueEvent(r);
	}

	private RsFlowContainer createView()
	{
		HorizontalLayout layout = new HorizontalLayout();
		
		// The gap scales with screen density: at a dpiScale of 2 it is 20 pixels.
		float gap = 10 * DeviceProfile.dpiScale;
		layout.setGap(gap);
		RsFlowContainer result = new RsFlowContainer(layout);
		result.name = "Debug Panel";

		RsButton button;
		
		button = new RsButton();
		button.init();
		button.requestLabel().setText("M");
		button.requestLabel().align = 1;
		// onMenuAction is declared below this method, but as an instance field initializer it is
		// set during construction, before createView can run.
		button.onAction.add(onMenuAction);
		result.addChild(button);
		
		button = new RsButton();
		button.init();
		button.requestLabel().setText("Tu");
		button.requestLabel().align = 1;
		button.onAction.add(onTutorialAction);
		result.addChild(button);
		
		button = new RsButton();
		button.init();
		button.requestLabel().setText("GC");
		button.requestLabel().align = 1;
		button.onAction.add(onGarbageCollectorAction);
		result.addChild(button);
		
		button = new RsButton();
		button.init();
		button.requestLabel().setText("a");
		button.requestLabel().align = 1;
		button.onAction.add(onPromoAction);
		result.addChild(button);
		
		button = new RsButton();
		button.init();
		button.requestLabel().setText("b");
		button.requestLabel().align = 1;
		button.onAction.add(onLoadStatusAction);
		result.addChild(button);

		return result;
	}
	
	private EventListener onMenuAction = new EventListener() {

		@Override
		public void onEvent(Event event) {
			// The dialog is main-thread only, while button actions may come from another thread.
			RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {
				public void run() {
					openDebugActionsDialog();
				}
			});
		}
		
	};
	
	/**
	 * Main thread only. The dialog is built on first open and the same instance is reused after that.
	 */
	public void openDebugActionsDialog() 
	{
		if (myDebugActionsDialog == null)
		{
			myDebugActionsDialog = createDebugActionsDialog();
		}
		
		myDebugActionsDialog.show();
	}

	private Dialog createDebugActionsDialog() 
	{
		// The App instance serves as the Context for inflating the layout and building the dialog.
		final Context context = myApp;

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.debug_actions_layout, null);
		ListView menuView = (ListView)dialogView.findViewById(R.id.debug_actions_view);
		
		DummyAdapter adapter = new DummyAdapter(context, R.layout.dummy_list_item, R.id.dummy_list_item, new DummyItem[] 
			{
				new DummyItem("Dump Sprite Tree", "dumpSpriteTree"),
				new DummyItem("Dump memory", "dumpMemory")
			});
			
		menuView.setAdapter(adapter);	
		menuView.setOnItemClickListener(new OnItemClickListener() {
	    	 public void onItemClick(AdapterView<?> parent, final View view, int position, long id) 
	    	 {
	    		// The clicked row's data string picks the action, so row order does not matter;
	    		// the sprite dump is queued on the main thread.
	    		DummyItem item = (DummyItem) parent.getItemAtPosition(position);
				String actionName = item.data.toString();

				if ("dumpSpriteTree".equals(actionName))
				{
					//sprite tree
		            RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {

						@Override
						public void run() {
				    		myApp.getView().getStage().dumpSpriteTree();
						}
	            		
	            	});
				}
	    	 }
	   });
		
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setView(dialogView);
		Dialog result = dialogBuilder.create();

		return result;		
	}

	public RsFlowContainer getView() {
		return myView;
	}

	/**
	 * Returns early when nothing changes, so repeated option events do not reload or reapply
	 * anything. The time zone is read before any override so both branches use the location's
	 * zone.
	 */
	private void updateVirtualReality(boolean value) 
	{
		if (myIsVirtualReality == value) return;
		
		myIsVirtualReality = value;
		AppModel appModel = myApp.getModel();
		Location location = appModel.getLocation();
		MomentModel momentModel  = appModel.getMomentModel();
	    float timeZone = momentModel.moment.getTimeZone();

		if (!value)
		{
			TimeUtil.debugGmt = null;
			// Turning off drops the fixed clock, returns the moment to live time and clears the
			// season and weather overrides before one full recompute.
			momentModel.moment.goLive();
			momentModel.moment.invalidateAll();
			
			momentModel.day.setDebugSeasonId(null);
			location.weather.current.metar.setDebugJson(null);
			location.weather.forecast.setDebugJson(null);

			momentModel.invalidateAll();
			momentModel.apply();
		}
		else
		{
			Date debugTimeDateLocal = new Date(114, 3, 15, 7, 20);
			Date debugTimeGmt = TimeUtil.clone(debugTimeDateLocal);
			// The fixed time is local wall-clock time; subtracting the zone's hours gives GMT:
			// with a zone of 3 it becomes four hours past midnight. The cast drops fractions, so a
			// zone of 5.5 shifts by 5 hours.
			debugTimeGmt.setHours(debugTimeGmt.getHours() - (int)timeZone);
			TimeUtil.debugGmt = debugTimeGmt;
			D.p("TimeUtil.debugGmt=" + TimeUtil.debugGmt + ", timeZone=" + timeZone);
			
			momentModel.day.setDebugSeasonId(SeasonMap.SEASON_SUMMER);
            momentModel.moment.invalidateAll();
            // The moment is applied with the fixed time and summer season before the weather is
            // loaded, and now is taken only after debugGmt has been set.
            momentModel.moment.apply();

	        Date now = TimeUtil.createGmt();

            if (myCurrentWeatherForPromoJson == null) {  
	            try {
	                myCurrentWeatherForPromoJson = JsonUtil.loadFromAssets("weather/currentForPromo.js");
	            } catch (IOException e) {
	                e.printStackTrace();
	            } catch (JSONException e) {
	                e.printStackTrace();
	            }
	            // On a failed load the method returns with the flag already true, so it does not
	            // retry until the option changes.
	            if (myCurrentWeatherForPromoJson == null) return;
	            DebugWeatherUtil.adjustCurrentDomStartTime(myCurrentWeatherForPromoJson, now);
            }
            location.weather.current.metar.setDebugJson(myCurrentWeatherForPromoJson);

			if (myForecastForPromoJson == null) {
    			try {
    				myForecastForPromoJson = JsonUtil.loadFromAssets("weather/forecastForPromo.js");
    			} catch (IOException e) {
    				e.printStackTrace();
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
    			if (myForecastForPromoJson == null) return;
    			DebugWeatherUtil.adjustForecastDomStartTime(myForecastForPromoJson, timeZone);
			}
			location.weather.forecast.setDebugJson(myForecastForPromoJson);

			momentModel.invalidateAll();
			momentModel.apply();
			
		}
		
	}
	
	/**
	 * Starts false, matching live data; shared by updateVirtualReality and onPromoAction.
	 */
	private boolean myIsVirtualReality = false;

	/**
	 * A row of the debug actions list: a label and the action's name.
	 */
	private static class DummyItem {
		public String label;
		public Object data;

		public DummyItem(String label, Object data) {
			this.label = label;
			this.data = data;
		}

		@Override
		public String toString() {
			// ArrayAdapter displays each item's toString, so this decides the row text.
			return label;
		}
	}

	/**
	 * The debug actions list's adapter; rows show the items' labels.
	 */
	private static class DummyAdapter extends ArrayAdapter<DummyItem> {
		public DummyAdapter(Context context, int layoutId, int textViewId, DummyItem[] items) {
			super(context, layoutId, textViewId, items);
		}
	}
}
