package rs.lib.pixi;

/**
 * A sprite that shows one of its frames; its owner steps them (nextFrame) on its own clock.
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

	/**
	 * Steps one frame on, from the last back to the first.
	 * @return false when it went back to the first frame
	 */
	public boolean nextFrame() {
		int frame = myCurrentFrame + 1;
		boolean more = frame < myFrames.length;
		gotoAndStop(more ? frame : 0);
		return more;
	}

	/**
	 * A new clip of the same frames, with this one's name and pivot, at its first frame.
	 */
	public MovieClip copy() {
		MovieClip clip = new MovieClip(myFrames);
		clip.name = name;
		clip.setPivotX(getPivotX());
		clip.setPivotY(getPivotY());
		return clip;
	}
}
