package rs.lib.display;

import rs.lib.pixi.MovieClip;

/**
 * The clips of an animated figure, one per track, named after it.
 */
public class MovieClipSetSource {

	/**
	 * Gets the source once loaded, or null when it could not be.
	 */
	public interface Callback {
		void onReady(MovieClipSetSource source);
	}

	public final MovieClip[] clips;

	public MovieClipSetSource(MovieClip[] clips) {
		this.clips = clips;
	}
}
