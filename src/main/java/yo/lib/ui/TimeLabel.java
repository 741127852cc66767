package yo.lib.ui;

import rs.lib.RsSystemContext;
import rs.lib.controls.RsControl;
import rs.lib.display.DisplayUtil;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.BitmapText;
import rs.lib.time.Moment;
import rs.lib.util.Timer;

/**
 * The moment's local time in the system's clock format, centred in the label. While on stage it
 * follows the moment and the clock format, and a live moment's time each second.
 */
public class TimeLabel extends RsControl {
	private Moment myMoment;
	private BitmapText myTxt;
	private Timer myLiveTimer = new Timer(1000);

	private EventListener onMomentChange = new EventListener() {
		public void onEvent(Event e) {
			update();
		}
	};

	private EventListener onTimeFormatChange = new EventListener() {
		public void onEvent(Event e) {
			// The format changes on the main thread.
			getThreadController().queueEvent(new Runnable() {
				public void run() {
					update();
				}
			});
		}
	};

	public TimeLabel(Moment moment) {
		myMoment = moment;
		myTxt = DisplayUtil.createSimpleTextField("temperature");
		addChild(myTxt);
		myLiveTimer.onTick.add(onMomentChange);
	}

	@Override
	protected void doStageAdded() {
		super.doStageAdded();
		myMoment.onChange.add(onMomentChange);
		RsSystemContext.geti().onTimeFormatChange.add(onTimeFormatChange);
		update();
	}

	@Override
	protected void doStageRemoved() {
		super.doStageRemoved();
		myMoment.onChange.remove(onMomentChange);
		RsSystemContext.geti().onTimeFormatChange.remove(onTimeFormatChange);
		myLiveTimer.stop();
	}

	private void update() {
		if (stage == null) return;
		myTxt.setText(RsSystemContext.geti().getTimeFormat().format(myMoment.requestLocalTime(), false));
		myLiveTimer.setPlay(myMoment.isLive());
		invalidate();
	}

	/**
	 * Fits the text unless a size is set.
	 */
	@Override
	protected void doLayout() {
		setSizeInternal(myTxt.getWidth(), myTxt.getHeight(), false);
		myTxt.setX((float)Math.floor(getWidth() / 2 - myTxt.getWidth() / 2));
		myTxt.setY((float)Math.floor(getHeight() / 2 - myTxt.getHeight() / 2));
	}
}
