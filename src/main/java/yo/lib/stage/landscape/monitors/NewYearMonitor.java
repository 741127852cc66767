package yo.lib.stage.landscape.monitors;

import java.util.Date;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;

import yo.lib.stage.model.YoStageModel;

/**
 * Tells whether the local date of the stage's moment is in the New Year period, December 15 to
 * January 15; onChange is dispatched when that flips.
 */
public class NewYearMonitor {
	public Signal onChange = new Signal();
	private YoStageModel myModel;
	private boolean myIsNewYear;

	private EventListener onMomentModelChange = new EventListener() {
		public void onEvent(Event e) {
			update();
		}
	};

	public NewYearMonitor(YoStageModel model) {
		myModel = model;
		myModel.momentModel.onChange.add(onMomentModelChange);
		myIsNewYear = computeIsNewYear();
	}

	public void dispose() {
		myModel.momentModel.onChange.remove(onMomentModelChange);
	}

	public boolean isNewYear() {
		return myIsNewYear;
	}

	private void update() {
		boolean value = computeIsNewYear();
		if (myIsNewYear == value) return;
		myIsNewYear = value;
		onChange.dispatch(null);
	}

	private boolean computeIsNewYear() {
		// A local time is a wall-clock Date: its fields are the location's date.
		Date local = myModel.moment.requestLocalTime();
		int month = local.getMonth();
		int day = local.getDate();
		return month == 11 && day >= 15 || month == 0 && day <= 15;
	}
}
