package rs.lib.texture;

import rs.lib.pixi.Rectangle;
import rs.lib.pixi.Texture;

/**
 * A texture cut in three along its direction: a cap of firstRegionSize, a stretchable middle of
 * secondRegionSize and the rest as the other cap.
 */
public class Scale3Textures {
	public static final int DIRECTION_HORIZONTAL = 0;
	public static final int DIRECTION_VERTICAL = 1;

	public final Texture[] textures = new Texture[3];
	public final int direction;

	public Scale3Textures(Texture texture, float firstRegionSize, float secondRegionSize) {
		this(texture, firstRegionSize, secondRegionSize, DIRECTION_HORIZONTAL);
	}

	public Scale3Textures(Texture texture, float firstRegionSize, float secondRegionSize, int direction) {
		this.direction = direction;
		Rectangle f = texture.getFrame();
		float length = direction == DIRECTION_HORIZONTAL ? f.width : f.height;
		float[] at = new float[] {0, firstRegionSize, firstRegionSize + secondRegionSize, length};
		for (int i = 0; i < 3; i++) {
			Rectangle r = direction == DIRECTION_HORIZONTAL
				? new Rectangle(f.x + at[i], f.y, at[i + 1] - at[i], f.height)
				: new Rectangle(f.x, f.y + at[i], f.width, at[i + 1] - at[i]);
			textures[i] = new Texture(texture.getBaseTexture(), r);
		}
	}
}
