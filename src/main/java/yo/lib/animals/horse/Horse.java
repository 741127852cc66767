package yo.lib.animals.horse;

import rs.lib.pixi.DisplayObjectContainer;

/**
 * A walking animal of the landscape. Its clips come from the atlas of its role (0 horse, 1 cow):
 * one clip per track, frames named track + "_" + zero-padded frame index.
 */
public class Horse extends DisplayObjectContainer {
	public static final int ROLE_COUNT = 2;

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
}
