/*
 * Shows one forecast day, taking its content from a MomentModel that belongs to this tile alone.
 * setDate and setLimitedDayCount change the model and apply it, and the model's onChange reaches
 * update through onMomentModelChange. update rewrites the name, the temperature, the icon frame
 * and which bottom text is visible, then invalidates so that doLayout stacks them again. The owner
 * must call dispose, which unhooks the listener and disposes the model.
 */
package yo.lib.ui.forecastPanel;

import java.util.Date;

import rs.lib.DeviceProfile;
import rs.lib.color.CtvUtil;
import rs.lib.controls.RsControl;
import rs.lib.display.DisplayUtil;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.locale.RsLocale;
import rs.lib.pixi.BitmapText;
import rs.lib.pixi.MovieClip;
import rs.lib.pixi.Quad;
import rs.lib.time.TimeUtil;
import rs.lib.unit.UnitManager;

import yo.lib.YoLibrary;
import yo.lib.model.location.Location;
import yo.lib.model.location.moment.MomentModel;
import yo.lib.model.weather.model.Weather;
import yo.lib.ui.weather.SkyImageIdPicker;

/**
 * One day of the forecast panel: its name, sky icon and temperature, read from a moment model of
 * its own set to that day (now for today, else the afternoon). A day past the free edition's limit
 * (the weather controller marks its weather limited) shows "Full Version" instead of its weather.
 * The icon is named after the sky it shows.
 */
public class DayTile extends RsControl {
	private static final float GAP = 4;

	/**
	 * Created for each tile, so each tile's day is independent of every other tile and of any
	 * other moment.
	 */
	private MomentModel myMomentModel;
	private Date myDate;
	private Quad mySelectedSkin;
	private BitmapText myNameTxt;
	private MovieClip myIcon;
	private BitmapText myTemperatureTxt;
	private BitmapText myLockTxt;

	/**
	 * Kept in a field so that dispose removes the same instance the constructor added.
	 */
	private EventListener onMomentModelChange = new EventListener() {
		public void onEvent(Event e) {
			update();
		}
	};

	public DayTile(Location location) {
		myMomentModel = new MomentModel(location, "dayTile");
		myMomentModel.onChange.add(onMomentModelChange);
		// The highlight is the first child, so it lies under the texts, and it stays hidden until
		// setSelected(true).
		mySelectedSkin = new Quad();
		mySelectedSkin.setColor(CtvUtil.buildCover(0xffffff, 0.25f));
		mySelectedSkin.setVisible(false);
		addChild(mySelectedSkin);
		myNameTxt = DisplayUtil.createSimpleTextField("small");
		addChild(myNameTxt);
		// The clip holds every "weather_icon" frame; update chooses one with gotoAndStop.
		myIcon = new MovieClip(YoLibrary.getThreadInstance().uiAtlas.createTextures("weather_icon"));
		addChild(myIcon);
		myTemperatureTxt = DisplayUtil.createSimpleTextField("medium");
		addChild(myTemperatureTxt);
		myLockTxt = DisplayUtil.createSimpleTextField("small");
		// The lock text is set only here; update only toggles its visibility.
		myLockTxt.setText(RsLocale.get("Full Version"));
		addChild(myLockTxt);
	}

	@Override
	public void dispose() {
		// Unhooked before the model is disposed, so the model keeps no reference to this tile's
		// listener.
		myMomentModel.onChange.remove(onMomentModelChange);
		myMomentModel.dispose();
		super.dispose();
	}

	/**
	 * The local date, at 00:00.
	 */
	void setDate(Date date) {
		myDate = date;
		// The day is set on the model's moment and then applied; the tile refreshes through
		// onMomentModelChange, not here.
		myMomentModel.moment.setLocalDay(date);
		myMomentModel.apply();
	}

	Date getDate() {
		return myDate;
	}

	void setLimitedDayCount(int n) {
		// The weather controller decides the limit; the tile reads the result back through
		// weather.getLimited().
		myMomentModel.weatherController.setLimitedDaysCount(n);
		myMomentModel.apply();
	}

	boolean isLimited() {
		return myMomentModel.weather.getLimited();
	}

	void setSelected(boolean value) {
		mySelectedSkin.setVisible(value);
	}

	final void update() {
		Weather weather = myMomentModel.weather;
		boolean isLimited = weather.getLimited();
		String name = RsLocale.get("Today");
		// Only a live moment keeps the name "Today"; any other day shows its short date in the
		// current locale's language.
		if (!myMomentModel.moment.isLive()) {
			name = TimeUtil.formatDateShort(myMomentModel.moment.createLocalDate(), RsLocale.getLocaleLang(RsLocale.getLocale()));
		}
		myNameTxt.setText(name);
		// "?" shows whenever the temperature carries an error; otherwise the value is formatted in
		// the current unit system with a degree sign.
		String temperature = "?";
		if (weather.temperature.error == null) {
			temperature = UnitManager.geti().formatAspect("temperature", weather.temperature.getValue(), false) + "°";
		}
		myTemperatureTxt.setText(temperature);
		// Exactly one of the temperature and the lock text is visible, chosen by isLimited.
		myTemperatureTxt.setVisible(!isLimited);
		myLockTxt.setVisible(isLimited);
		SkyImageIdPicker picker = YoLibrary.getThreadInstance().getSkyImageIdPicker();
		// The pick depends on night or day. The id is also stored as the clip's name, and the icon
		// is hidden when the day is limited or no id was picked.
		String id = picker.pickForDayTime(weather, myMomentModel.isNight());
		myIcon.name = id;
		myIcon.gotoAndStop(picker.getSkyIconIndex(id));
		myIcon.setVisible(!isLimited && id != null);
		// The text widths may have changed, so doLayout must centre them again.
		invalidate();
	}

	/**
	 * Name, icon and temperature (or the limit mark) one under another, centred.
	 */
	@Override
	protected void doLayout() {
		float w = getWidth();
		float gap = GAP * DeviceProfile.dpiScale;
		mySelectedSkin.setSize(w, getHeight());
		// Only the visible bottom text is placed; the hidden one keeps its old position.
		BitmapText bottom = myLockTxt.isVisible() ? myLockTxt : myTemperatureTxt;
		// Centres the whole stack vertically: with height 200, a name 20 high, an icon 60 high, a
		// bottom text 30 high and dpiScale 1, y = floor((200-20-60-30-8)/2) = 41.
		float y = (float)Math.floor((getHeight() - myNameTxt.getHeight() - myIcon.getHeight() - bottom.getHeight() - 2 * gap) / 2);
		myNameTxt.setX((float)Math.floor((w - myNameTxt.getWidth()) / 2));
		myNameTxt.setY(y);
		y += myNameTxt.getHeight() + gap;
		myIcon.setX((float)Math.floor((w - myIcon.getWidth()) / 2));
		myIcon.setY(y);
		y += myIcon.getHeight() + gap;
		bottom.setX((float)Math.floor((w - bottom.getWidth()) / 2));
		bottom.setY(y);
	}
}
