package rs.lib.display;

import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Rectangle;
import rs.lib.pixi.Sprite;
import rs.lib.texture.Scale9Textures;

/**
 * An image in nine parts that keeps its corners when sized: the edges stretch along, the centre
 * both ways. Its first size is the texture's.
 */
public class Scale9Image extends DisplayObjectContainer {
	private final Sprite[] mySprites = new Sprite[9];
	private final float[] myCorners;

	public Scale9Image(Scale9Textures textures) {
		for (int i = 0; i < 9; i++) {
			mySprites[i] = new Sprite(textures.textures[i]);
			addChild(mySprites[i]);
		}
		Rectangle left = textures.textures[0].getFrame();
		Rectangle right = textures.textures[8].getFrame();
		myCorners = new float[] {left.width, left.height, right.width, right.height};
		setSize(left.width + textures.grid.width + right.width, left.height + textures.grid.height + right.height);
	}

	public void setSize(float w, float h) {
		float[] xs = new float[] {0, myCorners[0], Math.max(myCorners[0], w - myCorners[2]), Math.max(w, myCorners[0] + myCorners[2])};
		float[] ys = new float[] {0, myCorners[1], Math.max(myCorners[1], h - myCorners[3]), Math.max(h, myCorners[1] + myCorners[3])};
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 3; col++) {
				Sprite s = mySprites[row * 3 + col];
				s.setX(xs[col]);
				s.setY(ys[row]);
				s.setSize(xs[col + 1] - xs[col], ys[row + 1] - ys[row]);
			}
		}
	}
}
