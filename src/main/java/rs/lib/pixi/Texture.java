package rs.lib.pixi;

/**
 * A region of a base texture, in pixels. A null frame means there is nothing to draw.
 */
public class Texture {
	private final BaseTexture myBaseTexture;
	private final Rectangle myFrame;

	public Texture(BaseTexture baseTexture, Rectangle frame) {
		myBaseTexture = baseTexture;
		myFrame = frame;
	}

	public Rectangle getFrame() {
		return myFrame;
	}

	public BaseTexture getBaseTexture() {
		return myBaseTexture;
	}
}
