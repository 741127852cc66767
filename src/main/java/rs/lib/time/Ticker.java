package rs.lib.time;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.util.Timer;

/**
 * Animation heartbeat: while playing, onTick fires about 25 times a second on the owner thread.
 */
public class Ticker {
	private static final long FRAME_MS = 40;

	public Signal onTick = new Signal();
	private final Timer myTimer = new Timer(FRAME_MS);

	public Ticker() {
		myTimer.onTick.add(new EventListener() {
			public void onEvent(Event e) {
				onTick.dispatch(null);
			}
		});
	}

	public void setPlay(boolean play) {
		myTimer.setPlay(play);
	}

	public void dispose() {
		myTimer.stop();
	}
}
