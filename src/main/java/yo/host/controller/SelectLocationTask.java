package yo.host.controller;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.task.CompositeTask;
import rs.lib.task.TaskEvent;

import yo.host.Host;
import yo.host.model.HostModel;
import yo.lib.model.location.Location;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.ServerLocationInfoLoadTask;
import yo.lib.model.location.ServerLocationInfoRequest;
import yo.lib.stage.YoStage;
import yo.lib.stage.landscape.Landscape;
import yo.lib.stage.landscape.LandscapeLoadTask;

/**
 * Moves the stage to a location: loads the location's info from the server when it is not known
 * yet, sets the stage's location and asks for its current weather (the forecast follows its own
 * auto-updater), then loads and shows the location's landscape, or the one given by
 * setLandscapeId, when the stage shows another. Runs on the stage's thread.
 */
public class SelectLocationTask extends CompositeTask {
	private YoStage myStage;
	private String myLocationId;
	private String myLandscapeId;

	/**
	 * Added to a child before this task's own listener, so a landscape load added here keeps
	 * this task running. A failed info load cancels the selection: its caller persists every
	 * selection that is not cancelled.
	 */
	private EventListener onInfoLoadFinish = new EventListener() {
		@Override
		public void onEvent(Event e) {
			if (!((TaskEvent) e).getTask().isSuccess()) cancel();
			else if (!isFinished()) selectLocation();
		}
	};

	private EventListener onLandscapeLoadFinish = new EventListener() {
		@Override
		public void onEvent(Event e) {
			LandscapeLoadTask task = (LandscapeLoadTask) ((TaskEvent) e).getTask();
			if (task.isSuccess() && !isFinished()) myStage.selectLandscape(task.landscape);
		}
	};

	public SelectLocationTask(YoStage stage, String locationId) {
		myStage = stage;
		myLocationId = locationId;
		myName = "SelectLocationTask, locationId=" + locationId;
	}

	public String getLocationId() {
		return myLocationId;
	}

	public void setLandscapeId(String landscapeId) {
		myLandscapeId = landscapeId;
	}

	@Override
	protected void doInit() {
		HostModel model = Host.geti().getModel();
		String id = model.getFavoriteLocations().resolveId(myLocationId);
		LocationInfo info = LocationInfoCollection.geti().get(id);
		if (info != null && info.isComplete()) {
			selectLocation();
			return;
		}
		ServerLocationInfoLoadTask task = new ServerLocationInfoLoadTask(new ServerLocationInfoRequest(id));
		task.onFinishSignal.add(onInfoLoadFinish);
		add(task);
	}

	private void selectLocation() {
		Location location = myStage.getStageModel().getLocation();
		location.setLocationId(myLocationId);
		location.weather.current.reload(false);

		String landscapeString = myLandscapeId;
		if (landscapeString == null) {
			landscapeString = Host.geti().getModel().getResolvedLandscapeStringForLocationId(myLocationId);
		}
		LandscapeLoadTask task = Host.geti().createLandscapeLoadTask(myStage, landscapeString);
		Landscape landscape = myStage.getLandscape();
		if (task == null || landscape != null && landscape.info.id.equals(task.landscapeString)) return;
		task.onFinishSignal.add(onLandscapeLoadFinish);
		add(task);
	}
}
