package yo.lib.effects.building.lights;

import java.util.Date;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.time.Moment;
import rs.lib.util.Timer;

import yo.lib.model.location.LocationInfo;

/**
 * Windows of buildings that light up in the evening and go dark at night, room by room, as the
 * local time of the moment passes. Each location has its own pattern of rooms.
 */
public class BuildingLights extends DisplayObjectContainer {
	public BuildingWindowSheet windowSheet = new BuildingWindowSheet();
	private Moment myMoment;
	private LocationInfo myLocationInfo;
	private Timer myTimer = new Timer(60 * 1000);

	private EventListener onChange = new EventListener() {
		public void onEvent(Event e) {
			update();
		}
	};

	public BuildingLights(int windowCount) {
		addChild(windowSheet);
		myTimer.onTick.add(onChange);
	}

	public void setMoment(Moment moment) {
		if (myMoment == moment) return;
		if (myMoment != null) myMoment.onChange.remove(onChange);
		myMoment = moment;
		if (moment != null) moment.onChange.add(onChange);
		update();
	}

	public void setLocationInfo(LocationInfo info) {
		if (myLocationInfo == info) return;
		myLocationInfo = info;
		windowSheet.complete(info == null || info.getId() == null ? 0 : info.getId().hashCode());
		update();
	}

	/**
	 * While playing, the rooms follow the clock every minute.
	 */
	public void setPlay(boolean value) {
		myTimer.setPlay(value);
	}

	public void updateAirColorTransform(float[] v) {
		windowSheet.updateColorTransform(v);
	}

	public void dispose() {
		myTimer.stop();
		setMoment(null);
	}

	@SuppressWarnings("deprecation")
	private void update() {
		if (myMoment == null) return;
		Date local = myMoment.requestLocalTime();
		windowSheet.update(local.getHours() + local.getMinutes() / 60f);
	}
}
