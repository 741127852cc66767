package rs.lib.pixi;

/**
 * A sprite that shows one of its frames.
 */
public class MovieClip extends Sprite {
	private final Texture[] myFrames;
	private int myCurrentFrame = 0;

	public MovieClip(Texture[] frames) {
		super(frames.length == 0 ? null : frames[0]);
		myFrames = frames;
	}

	/**
	 * The index is clamped to the frames there are.
	 */
	public void gotoAndStop(int frame) {
		if (myFrames.length == 0) {
			return;
		}
		myCurrentFrame = Math.max(0, Math.min(myFrames.length - 1, frame));
		myTexture = myFrames[myCurrentFrame];
	}
}
