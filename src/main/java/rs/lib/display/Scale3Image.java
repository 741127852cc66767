package rs.lib.display;

import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Rectangle;
import rs.lib.pixi.Sprite;
import rs.lib.texture.Scale3Textures;

/**
 * An image in three parts that keeps its caps when sized along its direction, where the middle
 * stretches; across it all three stretch. Its first size is the texture's.
 */
public class Scale3Image extends DisplayObjectContainer {
	private final Sprite[] mySprites = new Sprite[3];
	private final boolean myIsHorizontal;
	private final float myFirst;
	private final float myLast;

	public Scale3Image(Scale3Textures textures) {
		myIsHorizontal = textures.direction == Scale3Textures.DIRECTION_HORIZONTAL;
		for (int i = 0; i < 3; i++) {
			mySprites[i] = new Sprite(textures.textures[i]);
			addChild(mySprites[i]);
		}
		Rectangle first = textures.textures[0].getFrame();
		Rectangle middle = textures.textures[1].getFrame();
		Rectangle last = textures.textures[2].getFrame();
		myFirst = myIsHorizontal ? first.width : first.height;
		myLast = myIsHorizontal ? last.width : last.height;
		if (myIsHorizontal) {
			setSize(first.width + middle.width + last.width, first.height);
		} else {
			setSize(first.width, first.height + middle.height + last.height);
		}
	}

	public void setSize(float w, float h) {
		float length = myIsHorizontal ? w : h;
		float[] at = new float[] {0, myFirst, Math.max(myFirst, length - myLast), Math.max(length, myFirst + myLast)};
		for (int i = 0; i < 3; i++) {
			Sprite s = mySprites[i];
			float size = at[i + 1] - at[i];
			if (myIsHorizontal) {
				s.setX(at[i]);
				s.setSize(size, h);
			} else {
				s.setY(at[i]);
				s.setSize(w, size);
			}
		}
	}
}
