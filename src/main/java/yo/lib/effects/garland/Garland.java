package yo.lib.effects.garland;

import rs.lib.color.CtvUtil;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.time.Ticker;

import yo.lib.stage.landscape.monitors.NewYearMonitor;

/**
 * The lamps of a New Year garland (the children of its clip): shown only in the New Year period,
 * glowing in the dark, blinking in turn on the ticker's ticks while playing.
 */
public class Garland {
	private static final int TICKS_PER_BLINK = 12;
	private DisplayObjectContainer myLamps;
	private Ticker myTicker;
	private NewYearMonitor myMonitor;
	private boolean myIsPlay = false;
	private int myTickCount = 0;
	private int myPhase = 0;

	private EventListener onTick = new EventListener() {
		public void onEvent(Event e) {
			if (++myTickCount % TICKS_PER_BLINK != 0) return;
			myPhase = (myPhase + 1) % 3;
			updateLamps();
		}
	};

	private EventListener onNewYearChange = new EventListener() {
		public void onEvent(Event e) {
			updateLamps();
		}
	};

	public Garland(DisplayObjectContainer lamps, Ticker ticker) {
		myLamps = lamps;
		myTicker = ticker;
	}

	public void setNewYearMonitor(NewYearMonitor monitor) {
		if (myMonitor != null) myMonitor.onChange.remove(onNewYearChange);
		myMonitor = monitor;
		if (monitor != null) monitor.onChange.add(onNewYearChange);
		updateLamps();
	}

	public void setPlay(boolean value) {
		if (myIsPlay == value) return;
		myIsPlay = value;
		if (value) myTicker.onTick.add(onTick);
		else myTicker.onTick.remove(onTick);
		updateLamps();
	}

	/**
	 * @param ctv the "light" material's vector, used in the dark; the lamps are white by day.
	 */
	public void updateLight(float[] ctv, boolean isDark) {
		if (isDark) {
			CtvUtil.fill(myLamps, ctv);
		} else {
			float[] white = CtvUtil.createVector();
			CtvUtil.fill(myLamps, white);
		}
	}

	public void dispose() {
		setPlay(false);
		setNewYearMonitor(null);
	}

	private void updateLamps() {
		boolean on = myMonitor != null && myMonitor.isNewYear();
		myLamps.setVisible(on);
		int n = myLamps.children.size();
		for (int i = 0; i < n; i++) {
			DisplayObject lamp = myLamps.getChildAt(i);
			// Every third lamp is dark in turn while blinking.
			lamp.setVisible(!myIsPlay || (i + myPhase) % 3 != 0);
		}
	}
}
