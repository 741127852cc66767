/*
 * Adds morning rooster crows to the inherited valley sounds. A timer, started and stopped with
 * playback, fires a listener that sometimes asks a sound pool, built on first use, for a randomly
 * picked rooster sound.
 */
package yo.lib.landscape.village;


import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.sound.RsSoundPool;
import rs.lib.util.RandomUtil;
import rs.lib.util.StringUtil;
import rs.lib.util.Timer;

import yo.lib.sound.ValleySoundController;
import yo.lib.stage.model.YoStageModel;
import yo.lib.stage.util.DynamicWindModel;

/**
 * The valley's sounds, and a rooster that crows now and then in the morning.
 */
public class VillageSoundController extends ValleySoundController {
	/**
	 * Built with a 20 000 ms interval; doPlay starts and stops it along with the valley sounds.
	 */
	private Timer myRoosterTimer = new Timer(20 * 1000);
	private RsSoundPool mySoundPool;

	private EventListener onRoosterTick = new EventListener() {
		@SuppressWarnings("deprecation")
		public void onEvent(Event e) {
			int hour = myModel.moment.requestLocalTime().getHours();
			// Passes only from 05:00 to 08:59 local time, and then only when Math.random() is at
			// most 0.3, so about 30% of those ticks crow.
			if (hour < 5 || hour >= 9 || Math.random() > 0.3) return;
			// The pool is built on the first crow, so a part of the day with no crows never builds
			// one.
			if (mySoundPool == null) mySoundPool = new RsSoundPool(mySoundManager);
			RsSoundPool.Sound sound = mySoundPool.requestSound("yolib/rooster-" + StringUtil.zeroPad(RandomUtil.rangeInt(1, 3)));
			sound.pan = RandomUtil.range(-1, 1);
			sound.start();
		}
	};

	public VillageSoundController(YoStageModel model, DynamicWindModel windModel) {
		super(model, windModel);
		myRoosterTimer.onTick.add(onRoosterTick);
	}

	@Override
	protected void doPlay(boolean value) {
		super.doPlay(value);
		myRoosterTimer.setPlay(value);
	}

	@Override
	protected void doDispose() {
		myRoosterTimer.stop();
	}
}
