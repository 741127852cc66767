package rs.lib.json;

import org.json.JSONObject;

import rs.lib.event.Event;
import rs.lib.event.Signal;
import rs.lib.thread.DeferredAction;

/**
 * A JSON document changed in batches: invalidate() marks it changed, and the change is committed
 * once, at the end of the current event or at apply(): doValidate() runs, then onChange is
 * dispatched with an Event whose data is a name ("" here; subclasses may dispatch their own).
 */
public class JsonData {
	protected JSONObject myJson = new JSONObject();
	public Signal onChange = new Signal();
	private boolean myIsInvalid = false;
	private DeferredAction myValidateAction = new DeferredAction(new Runnable() {
		public void run() {
			apply();
		}
	}, "JsonData.validate");

	public JSONObject getJson() {
		return myJson;
	}

	/**
	 * Replaces the document; the change is committed like any other.
	 */
	public void setJson(JSONObject json) {
		myJson = json;
		invalidate();
	}

	public void invalidate() {
		myIsInvalid = true;
		myValidateAction.invalidate();
	}

	public void apply() {
		if (!myIsInvalid) return;
		myIsInvalid = false;
		doValidate();
		Event e = new Event("change");
		e.data = "";
		onChange.dispatch(e);
	}

	protected void doValidate() {
	}
}
