package yo.lib.ui.timeBar;

import java.util.Date;

import rs.lib.controls.RsControl;
import rs.lib.display.DisplayUtil;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Point;
import rs.lib.pixi.RsMotionEvent;
import rs.lib.time.Moment;
import rs.lib.time.TimeUtil;
import rs.lib.unit.UnitManager;

import yo.lib.model.location.Location;
import yo.lib.model.location.moment.MomentModel;

/**
 * The day of the bar's moment from 0 to 24 h between the side gaps: forecast temperatures on top,
 * the time layer under them, and the cursor at the moment's time. The bar owns its moment:
 * pressing or dragging along the bar moves it to that time of the day and applies it; a time
 * before now makes it live. It follows the moment model (weather, the live time) while on stage.
 */
public class TimeBar extends RsControl {
	private static final long MINUTE_MS = 60 * 1000L;

	public float sideGap = 0;
	public float gap = 0;

	Location myLocation;
	private MomentModel myMomentModel;
	private Moment myMoment = new Moment();
	private int myLimitedDayCount = -1;
	private int myLight = 0xffffff;
	private DisplayObjectContainer mySkin;
	private TimeLayer myTimeLayer;
	private TemperatureLayer myTemperatureLayer;
	private TimeBarCursor myCursor;
	private boolean myIsDragging = false;

	private EventListener onChange = new EventListener() {
		public void onEvent(Event e) {
			invalidateLayers();
		}
	};

	private EventListener onUnitSystemChange = new EventListener() {
		public void onEvent(Event e) {
			getThreadController().queueEvent(new Runnable() {
				public void run() {
					invalidateLayers();
				}
			});
		}
	};

	private EventListener onBarMotion = new EventListener() {
		public void onEvent(Event e) {
			RsMotionEvent me = (RsMotionEvent)e;
			if (me.isDown()) myIsDragging = true;
			if (!myIsDragging) return;
			if (me.isUp()) myIsDragging = false;
			moveTo(DisplayUtil.globalToLocal(TimeBar.this, new Point(me.getX(), me.getY())).x);
		}
	};

	public TimeBar(Location location, MomentModel momentModel) {
		myLocation = location;
		myMomentModel = momentModel;
		myTemperatureLayer = new TemperatureLayer(this);
		addChild(myTemperatureLayer);
		myTimeLayer = new TimeLayer(this);
		addChild(myTimeLayer);
		myCursor = new TimeBarCursor();
		addChild(myCursor);
		myMoment.onChange.add(onChange);
		onMotion.add(onBarMotion);
		setInteractive(true);
	}

	@Override
	protected void doStageAdded() {
		super.doStageAdded();
		myMomentModel.onChange.add(onChange);
		UnitManager.geti().onChange.add(onUnitSystemChange);
	}

	@Override
	protected void doStageRemoved() {
		myMomentModel.onChange.remove(onChange);
		UnitManager.geti().onChange.remove(onUnitSystemChange);
		super.doStageRemoved();
	}

	public Moment getMoment() {
		return myMoment;
	}

	public TimeLayer getTimeLayer() {
		return myTimeLayer;
	}

	public TemperatureLayer getTemperatureLayer() {
		return myTemperatureLayer;
	}

	public TimeBarCursor getCursor() {
		return myCursor;
	}

	/**
	 * -1: no limit.
	 */
	public void setLimitedDayCount(int n) {
		myLimitedDayCount = n;
		invalidateLayers();
	}

	/**
	 * The colour of the texts.
	 */
	public void setLight(int rgb) {
		myLight = rgb;
		invalidateLayers();
	}

	int getLight() {
		return myLight;
	}

	public void setSkin(DisplayObjectContainer skin) {
		if (mySkin != null) removeChild(mySkin);
		mySkin = skin;
		if (skin != null) addChildAt(skin, 0);
		invalidate();
	}

	private void invalidateLayers() {
		invalidate();
		myTimeLayer.invalidate();
		myTemperatureLayer.invalidate();
	}

	float getZone() {
		float zone = myMoment.getTimeZone();
		return Float.isNaN(zone) ? 0 : zone;
	}

	float hourToX(float hour) {
		return sideGap + (getWidth() - 2 * sideGap) * hour / 24;
	}

	/**
	 * The present hour when the bar shows today, else NaN.
	 */
	float findNowHour() {
		if (!myMoment.isToday()) return Float.NaN;
		return (TimeUtil.createLocalTime(getZone()).getTime() - myMoment.createLocalDate().getTime()) / (float)(60 * MINUTE_MS);
	}

	boolean isLimitedDay() {
		return myLimitedDayCount != -1 && TimeUtil.getDayDelta(myMoment.requestLocalTime(), myMoment.requestTodayDate()) >= myLimitedDayCount;
	}

	/**
	 * To the minute at x of the bar's day; now or earlier is live.
	 */
	private void moveTo(float x) {
		float hour = Math.max(0, Math.min(24, 24 * (x - sideGap) / (getWidth() - 2 * sideGap)));
		long minutes = Math.min(24 * 60 - 1, Math.round(hour * 60));
		Date local = new Date(myMoment.createLocalDate().getTime() + minutes * MINUTE_MS);
		if (local.after(TimeUtil.createLocalTime(getZone()))) {
			myMoment.setLocalTime(local);
		} else {
			myMoment.goLive();
		}
		myMoment.apply();
	}

	@Override
	protected void doLayout() {
		float w = getWidth();
		float h = getHeight();
		if (mySkin != null) DisplayUtil.hackSetSize(mySkin, w, h);
		myTemperatureLayer.setWidth(w);
		myTemperatureLayer.setY(gap);
		float y = gap + myTemperatureLayer.getHeight() + gap;
		myTimeLayer.setY(y);
		myTimeLayer.setSize(w, Math.max(0, h - y - gap));
		myCursor.setLive(myMoment.isLive());
		myCursor.validate();
		float hour = (myMoment.requestLocalTime().getTime() - myMoment.createLocalDate().getTime()) / (float)(60 * MINUTE_MS);
		myCursor.setX((float)Math.floor(hourToX(hour) - myCursor.getWidth() / 2));
		myCursor.setY((float)Math.floor(y + (myTimeLayer.getStripeHeight() - myCursor.getHeight()) / 2));
	}
}
