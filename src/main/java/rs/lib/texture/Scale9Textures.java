package rs.lib.texture;

import rs.lib.pixi.Rectangle;
import rs.lib.pixi.Texture;

/**
 * A texture cut in nine by a grid (the stretchable centre, in the texture's own pixels): corners,
 * edges and centre, row by row from the top left.
 */
public class Scale9Textures {
	public final Texture[] textures = new Texture[9];
	public final Rectangle grid;

	public Scale9Textures(Texture texture, Rectangle scale9Grid) {
		grid = scale9Grid;
		Rectangle f = texture.getFrame();
		float[] xs = new float[] {0, scale9Grid.x, scale9Grid.x + scale9Grid.width, f.width};
		float[] ys = new float[] {0, scale9Grid.y, scale9Grid.y + scale9Grid.height, f.height};
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 3; col++) {
				Rectangle r = new Rectangle(f.x + xs[col], f.y + ys[row], xs[col + 1] - xs[col], ys[row + 1] - ys[row]);
				textures[row * 3 + col] = new Texture(texture.getBaseTexture(), r);
			}
		}
	}
}
