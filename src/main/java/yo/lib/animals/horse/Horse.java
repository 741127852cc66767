package yo.lib.animals.horse;

import rs.lib.display.MovieClipSetSource;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.MovieClip;
import rs.lib.time.Ticker;

/**
 * A walking animal of the landscape. Its clips come from the atlas of its role (0 horse, 1 cow):
 * one clip per track, frames named track + "_" + zero-padded frame index. On the ticker's ticks,
 * while playing, it walks between minX and maxX, turns at the ends and now and then stops to graze.
 */
public class Horse extends DisplayObjectContainer {
	public static final int ROLE_COUNT = 2;
	/**
	 * Ticks of the ticker per frame of a clip
	 */
	private static final int TICKS_PER_FRAME = 3;

	public static class TrackInfo {
		public String name;
		public int nframes;

		TrackInfo(String name, int nframes) {
			this.name = name;
			this.nframes = nframes;
		}
	}

	/**
	 * Track names are literals: YoStage compares them with ==.
	 */
	public static TrackInfo[] HORSE_TRACKS_INFO = {new TrackInfo("walk", 4), new TrackInfo("turn", 3), new TrackInfo("eat", 3)};
	public static TrackInfo[] COW_TRACKS_INFO = {new TrackInfo("walk", 4), new TrackInfo("turn", 3), new TrackInfo("eat", 3)};

	public float minX = 0;
	public float maxX = 100;
	/**
	 * Walking speed, pixels per frame step
	 */
	public float speed = 2;

	private MovieClip[] myClips;
	private MovieClip myClip;
	private Ticker myTicker;
	private boolean myIsPlay = false;
	private int myDirection = 1;
	private int myTickCount = 0;
	private int myGrazeLoops = 0;

	private EventListener onTick = new EventListener() {
		public void onEvent(Event e) {
			if (++myTickCount % TICKS_PER_FRAME == 0) step();
		}
	};

	/**
	 * Takes copies of the source's clips, so that each animal runs its own frames.
	 */
	public Horse(MovieClipSetSource source, Ticker ticker) {
		myTicker = ticker;
		myClips = new MovieClip[source.clips.length];
		for (int i = 0; i < myClips.length; i++) {
			myClips[i] = source.clips[i].copy();
		}
		startTrack("walk");
	}

	public void setPlay(boolean value) {
		if (myIsPlay == value) return;
		myIsPlay = value;
		if (value) myTicker.onTick.add(onTick);
		else myTicker.onTick.remove(onTick);
	}

	/**
	 * Faces right for 1, left for -1.
	 */
	public void setDirection(int direction) {
		myDirection = direction;
		setScaleX(direction);
	}

	public void dispose() {
		setPlay(false);
		removeChildren();
		if (parent != null) parent.removeChild(this);
	}

	private void startTrack(String name) {
		for (MovieClip clip : myClips) {
			if (name.equals(clip.name)) {
				if (myClip != null) removeChild(myClip);
				myClip = clip;
				clip.gotoAndStop(0);
				addChild(clip);
				return;
			}
		}
	}

	private void step() {
		boolean more = myClip.nextFrame();
		String track = myClip.name;
		if ("walk".equals(track)) {
			setX(getX() + speed * myDirection);
			boolean out = myDirection > 0 ? getX() >= maxX : getX() <= minX;
			if (out) {
				startTrack("turn");
			} else if (!more && Math.random() < 0.15) {
				myGrazeLoops = 2 + (int)(Math.random() * 6);
				startTrack("eat");
			}
		} else if ("turn".equals(track)) {
			if (!more) {
				setDirection(-myDirection);
				startTrack("walk");
			}
		} else if (!more && --myGrazeLoops <= 0) {
			startTrack("walk");
		}
	}
}
