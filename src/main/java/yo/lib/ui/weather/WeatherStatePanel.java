package yo.lib.ui.weather;

import java.util.Date;

import rs.lib.RsSystemContext;
import rs.lib.controls.RsControl;
import rs.lib.display.DisplayUtil;
import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.locale.RsLocale;
import rs.lib.pixi.BitmapText;
import rs.lib.task.Task;
import rs.lib.time.TimeUtil;

import yo.lib.model.location.moment.MomentModel;
import yo.lib.model.location.moment.MomentModelDelta;
import yo.lib.model.weather.model.Weather;

/**
 * A line about the state of the moment's weather: "Updating weather" while a download runs,
 * a network error after a download failed, or, when asked, the age of expired weather. The panel
 * is visible only while it has something to say.
 */
public class WeatherStatePanel extends RsControl {
	private static final int EXPIRED_COLOR = 0xffaa44;
	private static final int ERROR_COLOR = 0xff6666;

	public boolean showWeatherExpiredWarning = false;
	private MomentModel myMomentModel;
	private BitmapText myTxt;
	private Task myTask;
	private Exception myTaskError;

	private EventListener onMomentModelChange = new EventListener() {
		public void onEvent(Event e) {
			MomentModelDelta delta = (MomentModelDelta)((DeltaEvent)e).delta;
			if (delta.weatherDownloadTasks != null) {
				watchTask(delta.weatherDownloadTasks.get(delta.weatherDownloadTasks.size() - 1));
			}
			if (delta.all || delta.weather || delta.weatherDownloadTasks != null) update();
		}
	};

	private EventListener onTaskFinish = new EventListener() {
		public void onEvent(Event e) {
			final Task task = myTask;
			// Tasks finish on the thread that runs them.
			getThreadController().queueEvent(new Runnable() {
				public void run() {
					if (myTask != task) return;
					watchTask(null);
					myTaskError = task.isCancelled() ? null : task.getError();
					update();
				}
			});
		}
	};

	public WeatherStatePanel(MomentModel momentModel) {
		myMomentModel = momentModel;
		myTxt = DisplayUtil.createSimpleTextField("small");
		addChild(myTxt);
		// Listens off stage too: its holder puts it on stage only once it has something to say.
		myMomentModel.onChange.add(onMomentModelChange);
	}

	public void update() {
		Weather weather = myMomentModel.weather;
		String text = null;
		int color = 0xffffff;
		if (myTask != null) {
			text = RsLocale.get("Updating weather");
		} else if (myTaskError != null) {
			text = RsLocale.get(RsSystemContext.geti().isConnected() ? "Network error" : "Network not available");
			color = ERROR_COLOR;
		} else if (showWeatherExpiredWarning && weather.have && weather.isExpired()) {
			Date updateTime = weather.updateTime.value;
			text = RsLocale.get("Observed");
			if (updateTime != null) {
				long ageSec = Math.max(0, (TimeUtil.createGmt().getTime() - updateTime.getTime()) / 1000);
				text += ": " + TimeUtil.formatAge(ageSec);
			}
			color = EXPIRED_COLOR;
		}
		myTxt.setText(text);
		myTxt.setColor(color);
		setVisible(text != null);
		invalidate();
	}

	/**
	 * A task that has finished by the time its delta comes does not replace the watched one.
	 */
	private void watchTask(Task task) {
		if (task != null && task.isFinished()) return;
		if (myTask != null) myTask.onFinishSignal.remove(onTaskFinish);
		myTask = task;
		if (myTask != null) {
			myTaskError = null;
			myTask.onFinishSignal.add(onTaskFinish);
		}
	}

	@Override
	protected void doLayout() {
		setSizeInternal(myTxt.getWidth(), myTxt.getHeight(), false);
	}
}
