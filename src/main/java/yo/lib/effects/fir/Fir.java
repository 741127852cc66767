package yo.lib.effects.fir;

import java.util.ArrayList;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.time.Ticker;

import yo.lib.stage.landscape.monitors.NewYearMonitor;

/**
 * A fir tree whose sprays (the children of its clip, the last one the top) sway in the wind on the
 * ticker's ticks while playing. Snow shows on the sprays in winter; their garlands are lit around
 * the New Year.
 */
public class Fir {
	private Ticker myTicker;
	private NewYearMonitor myNewYearMonitor;
	private ArrayList<FirSpray> mySprays = new ArrayList<FirSpray>();
	private boolean myIsPlay = false;
	private float myWindSpeed = 0;

	private EventListener onTick = new EventListener() {
		public void onEvent(Event e) {
			sway();
		}
	};

	/**
	 * @param tree the fir's clip; null for none
	 */
	public Fir(DisplayObjectContainer tree, Ticker ticker, boolean snow, NewYearMonitor monitor) {
		myTicker = ticker;
		myNewYearMonitor = monitor;
		if (tree == null) return;
		int n = tree.children.size();
		for (int i = 0; i < n; i++) {
			FirSpray spray = new FirSpray(this, tree.getChildAt(i), i == n - 1);
			// The top sways most, the sprays each in their own phase and pace.
			spray.phase = (float)(Math.random() * Math.PI * 2);
			spray.speed = 0.8f + (float)Math.random() * 0.4f;
			spray.amplitude = i == n - 1 ? 1.5f : 1;
			spray.setSnowVisible(snow);
			mySprays.add(spray);
		}
	}

	public void setPlay(boolean value) {
		if (myIsPlay == value) return;
		myIsPlay = value;
		if (value) myTicker.onTick.add(onTick);
		else myTicker.onTick.remove(onTick);
		for (FirSpray spray : mySprays) {
			spray.setPlay(value);
		}
	}

	public boolean isPlay() {
		return myIsPlay;
	}

	/**
	 * NaN is calm.
	 */
	public void setWindSpeedMs(float value) {
		myWindSpeed = Float.isNaN(value) ? 0 : value;
	}

	public void updateLight(float[] ctv, float[] snowCtv, float[] lampCtv, boolean isDark) {
		for (FirSpray spray : mySprays) {
			spray.updateLight(ctv, snowCtv, lampCtv, isDark);
		}
	}

	public void dispose() {
		setPlay(false);
		for (FirSpray spray : mySprays) {
			spray.dispose();
		}
		mySprays.clear();
	}

	public Ticker getTicker() {
		return myTicker;
	}

	public NewYearMonitor getNewYearMonitor() {
		return myNewYearMonitor;
	}

	private void sway() {
		// Degrees: a slight stir when calm, up to about 6 in a gale
		float k = 0.3f + Math.min(Math.abs(myWindSpeed), 20) * 0.3f;
		for (FirSpray spray : mySprays) {
			spray.phase += 0.15f * spray.speed;
			spray.setRotation((float)(spray.amplitude * k * Math.sin(spray.phase)));
		}
	}
}
