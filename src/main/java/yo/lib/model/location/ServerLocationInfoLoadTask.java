/*
 * Runs one request=world JSON download for a request's location id. The download's finish listener
 * passes on a cancel or error. When the reply has a usable "l" node, the listener stores it in the
 * shared LocationInfoCollection, announces it, and then calls done().
 */
package yo.lib.model.location;

import org.json.JSONObject;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.json.JsonLoadTask;
import rs.lib.json.JsonUtil;
import rs.lib.task.Task;
import rs.lib.util.RsUtil;

import yo.lib.model.server.YoServer;

/**
 * Downloads the server's info about a location (the "l" node of request=world), reads it into
 * LocationInfoCollection and dispatches LocationInfoReadyEvent on the collection. A server-side
 * "error" node or a missing "l" node finishes the task with an error.
 */
public class ServerLocationInfoLoadTask extends Task {
	private ServerLocationInfoRequest myRequest;
	private JsonLoadTask myJsonTask;

	private EventListener onJsonFinish = new EventListener() {
		public void onEvent(Event e) {
			// The listener removes itself first, so the task handles one finish only once.
			myJsonTask.onFinishSignal.remove(onJsonFinish);
			if (myJsonTask.isCancelled()) {
				cancel();
				return;
			}
			if (myJsonTask.getError() != null) {
				errorFinish(myJsonTask.getError());
				return;
			}
			JSONObject json = myJsonTask.getJson();
			JSONObject errorNode = JsonUtil.getJson(json, "error");
			JSONObject node = JsonUtil.getJson(json, "l");
			// An "error" node fails the task even when an "l" node is also present. The message is
			// built from the error node's id and $t attributes.
			if (errorNode != null || node == null) {
				errorFinish(new Exception("location info not received, id=" + JsonUtil.getAttribute(errorNode, "id")
					+ ", " + JsonUtil.getAttribute(errorNode, "$t")));
				return;
			}
			LocationInfoCollection collection = LocationInfoCollection.geti();
			// The info is read in before the event is dispatched, so listeners of the ready event
			// find it in the collection.
			collection.readServerInfoFromJson(node);
			collection.dispatchEvent(new LocationInfoCollection.LocationInfoReadyEvent(myRequest.locationId));
			done();
		}
	};

	public ServerLocationInfoLoadTask(ServerLocationInfoRequest request) {
		myRequest = request;
		myName = "ServerLocationInfoLoadTask, request=" + request;
	}

	@Override
	protected void doStart() {
		// The id is already normalized by ServerLocationInfoRequest, so no "gn:" prefix reaches
		// the URL.
		String url = YoServer.geti().getServerScriptUrl() + "?request=world&id=" + myRequest.locationId + "&version=2";
		if (myRequest.getForceUpdate()) {
			url += "&force_update=true&no_cache=" + RsUtil.generateNoCacheString();
		}
		myJsonTask = new JsonLoadTask(url);
		myJsonTask.onFinishSignal.add(onJsonFinish);
		myJsonTask.start();
	}

	@Override
	protected void doCancel() {
		// A cancel before doStart has no download to stop.
		if (myJsonTask == null) return;
		// The listener is detached before the cancel, so a finish that the cancel may dispatch is
		// not handled as a result.
		myJsonTask.onFinishSignal.remove(onJsonFinish);
		myJsonTask.cancel();
	}
}
