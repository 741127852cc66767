/*
 * Builds a wait page that shows a location title, the current temperature, a weather sky icon, a
 * logo and a loading message, all centred horizontally. Attaching enables the moment model and
 * subscribes to its changes and to the screen task's progress signal, and detaching undoes both,
 * so the page only reacts while attached. Weather changes go through reflectWeather, which updates
 * the temperature text and icon frame and then invalidates so that doLayout repositions
 * everything. setLocationId drives the title lookup.
 */
package yo.lib.ui.screen.wait;

import rs.lib.D;
import rs.lib.DeviceProfile;
import rs.lib.display.DisplayUtil;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.locale.RsLocale;
import rs.lib.pixi.BitmapText;
import rs.lib.pixi.MovieClip;
import rs.lib.pixi.Sprite;
import rs.lib.pixi.Texture;
import rs.lib.task.Task;
import rs.lib.texture.TextureAtlas;
import rs.lib.unit.UnitManager;
import rs.lib.util.RsUtil;

import yo.lib.YoLibrary;
import yo.lib.model.location.FavoriteLocations;
import yo.lib.model.location.Location;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.moment.MomentModel;
import yo.lib.ui.weather.SkyImageIdPicker;

public class ProgressWaitPage extends WaitScreenPage {

	private BitmapText myProgressTxt;
	private BitmapText myTitleTxt;
	private BitmapText myTemperatureTxt;
	private Sprite myLogoSprite;
	private MomentModel myMomentModel;
	private MovieClip mySkyIconMc;
	private Location myLocation;
	private FavoriteLocations myLocationManager;
	private String myLocationId;
	/**
	 * Passed through RsLocale in the constructor, and used as-is by updateTitle when the location
	 * has no info.
	 */
	public String defaultMessage = "You will love the weather";

	public ProgressWaitPage (WaitScreen screen, FavoriteLocations locationManager) {
		super(screen);
		myLocation = new Location("ProgressWaitPage");
		myLocation.setLocationManager(locationManager);
		myMomentModel = new MomentModel(myLocation, "WaitScreen");
		myLocationManager = locationManager;

		myTitleTxt = DisplayUtil.createSimpleTextField("medium");
		myTitleTxt.setText(RsLocale.get(defaultMessage));
		addChild(myTitleTxt);

		myTemperatureTxt = DisplayUtil.createSimpleTextField("temperature");
		myTemperatureTxt.setText("?");
		addChild(myTemperatureTxt);

		TextureAtlas uiAtlas = YoLibrary.getThreadInstance().uiAtlas;
		myLogoSprite = new Sprite(uiAtlas.createTexture("wait_logo"));
		addChild(myLogoSprite);
		// Stays hidden until the first doLayout has positioned it.
		myLogoSprite.setVisible(false);

		myProgressTxt = DisplayUtil.createSimpleTextField("medium");
		myProgressTxt.setText(RsLocale.get("Loading") + "...");
		addChild(myProgressTxt);

		setInteractive(true);
		
	}

	@Override
	protected void doAttach () {
		invalidate();
		myMomentModel.setEnabled(true);
		myMomentModel.onChange.add(onMomentModelChange);
		// The screen may have no task yet; doTaskChange subscribes later when one is set.
		if(myScreen.getTask() != null) myScreen.getTask().onProgressSignal.add(onTaskProgress);
		reflectTaskProgress();
		updateTitle();
		reflectWeather();
	}

	@Override
	protected void doDetach () {
		myMomentModel.onChange.remove(onMomentModelChange);
		myMomentModel.setEnabled(false);
		if(myScreen.getTask() != null) myScreen.getTask().onProgressSignal.remove(onTaskProgress);
	}

	@Override
	protected void doTaskChange (Task task, Task oldTask) {
		if(oldTask != null) {
			oldTask.onProgressSignal.remove(onTaskProgress);
		}
		if(task != null) {
			task.onProgressSignal.add(onTaskProgress);
		}
		reflectTaskProgress();
		invalidate();
	}

	final void reflectTaskProgress () {
		Task task = myScreen.getTask();
		// A zero total would make any progress ratio meaningless, so there is nothing to reflect.
		if(task == null || task.getTotalUnits() == 0)return;
		float units = task.getUnits();
		// Units above the total are logged and clamped to the total.
		if(units > task.getTotalUnits()) {
			D.severe("units > totalUnits, units=" + units + ", task=" + task);
			units = task.getTotalUnits();
		}
	}

	@Override
	protected void doLayout () {
		float dx, dy, step;

		// title
		{
			BitmapText o = myTitleTxt;
			dx = myWidth / 2 - o.getWidth() / 2;
			o.setX((float)Math.floor(dx));
			// Centres the title on one ninth of the height; for a height of 900 the title's middle
			// sits at y 100.
			dy = myHeight / 3 / 3 - o.getHeight() / 2;
			o.setY((float)Math.floor(dy));
		}

		// temperature
		BitmapText o = myTemperatureTxt;
		dx = myWidth / 2 - o.getWidth() / 2;
		o.setX((float)Math.floor(dx));
		dy = getHeight() / 3;
		o.setY((float)Math.floor(dy));
		// Moves dy below the temperature by its height plus 20 scaled pixels, so the sky icon
		// starts beneath the temperature.
		step = o.getHeight() + 20 * DeviceProfile.dpiScale;
		dy += step;

		// sky icon
		MovieClip mc = mySkyIconMc;
		if(mc != null && mc.isVisible()) {
			dx = myWidth / 2 - mc.getWidth() / 2;
			mc.setX((float)Math.floor(dx));
			dy = (float)Math.floor(dy);
			mc.setY(dy);
		}

		// progress
		{
			BitmapText p = myProgressTxt;
			// Bottom of the progress text sits 100 scaled pixels above the page bottom.
			dy = myHeight - p.getHeight() - 100 * DeviceProfile.dpiScale;
			dx = myWidth / 2 - p.getWidth() / 2;
			dx = (float)Math.floor(dx);
			p.setX(dx);
			p.setY((float)Math.floor(dy));
		}

		// logo
		Sprite s = myLogoSprite;
		if(!s.isVisible()) s.setVisible(true);
		dx = myWidth / 2 - s.getWidth() / 2;
		s.setX((float)Math.floor(dx));
		step = 60 * DeviceProfile.dpiScale;
		// Reuses dy from the progress text, so the logo's bottom sits 60 scaled pixels above the
		// progress message.
		dy = dy - s.getHeight() - step;
		s.setY((float)Math.floor(dy));

	}

	private void updateTitle () {
		String name = null;
		LocationInfoCollection c = LocationInfoCollection.geti();
		// Looks up by the location's concrete id; with no info yet the default message stays.
		LocationInfo info = c.get(myLocation.getConcreteId());
		if(info == null) {
			myTitleTxt.setText(defaultMessage);
		} else {
			name = info.getName();
			myTitleTxt.setText(name);
		}
	}

	final void reflectWeather () {
		String temperature = "";
		float v = myMomentModel.weather.temperature.getValue();
		// Temperature is left empty when unknown (NaN) or expired; otherwise it is formatted with
		// a leading space.
		if(!Float.isNaN(v) && !myMomentModel.weather.isExpired()) {
			temperature = " " + UnitManager.geti().formatAspect("temperature", v);
		}

		YoLibrary lib = YoLibrary.getThreadInstance();
		SkyImageIdPicker picker = lib.getSkyImageIdPicker();
		String id = picker.pickForDayTime(myMomentModel.weather, myMomentModel.isNight());

		MovieClip mc = mySkyIconMc;
		// A null or "unsupported" id hides the icon rather than showing a stale frame.
		if(id == null || "unsupported".equals(id)) {
			if(mc != null) mc.setVisible(false);
		} else {
			TextureAtlas atlas = YoLibrary.getThreadInstance().uiAtlas;
			if(atlas != null) {
				// The icon clip is created lazily from all "weather_icons_large" textures on first
				// use, and the picker's index selects its frame.
				if(mc == null) {
					Texture[] a = atlas.createTextures("weather_icons_large");
					mySkyIconMc = mc = new MovieClip(a);
					addChild(mc);
				}
				mc.setVisible(true);
				int frame = picker.getSkyIconIndex(id);
				mc.gotoAndStop(frame);
			} else D.severe("ProgressWaitPage, atlas missing, create weather icon skipped");
		}

		// Expired weather hides the icon even if it was just shown above; mc also refers to a
		// newly created clip here.
		if(myMomentModel.weather.isExpired() && mc != null) {
			mc.setVisible(false);
		}
		myTemperatureTxt.setText(temperature);
		invalidate();
	}

	public void setLocationId (String id) {
		// Repeating the same id does nothing, so the title is not looked up again.
		if(RsUtil.equal(myLocationId, id)) return;
		myLocationId = id;
		if(myLocation != null) myLocation.setLocationId(id);
		updateTitle();
	}

	private EventListener onMomentModelChange = new EventListener() {
		@Override
		public void onEvent (Event event) {
			reflectWeather();
		}
	};

	private EventListener onTaskProgress = new EventListener() {
		@Override
		public void onEvent (Event event) {
			reflectTaskProgress();
		}
	};

}
