package yo.lib.stage.sky.space;

import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Sprite;
import rs.lib.texture.TextureAtlas;

/**
 * The sun: its crown behind its body, both centred on the origin.
 */
public class Sun extends DisplayObjectContainer {
	public TextureAtlas atlas;
	/**
	 * Width of the body texture
	 */
	public float bodyDiameter = 1;
	private Sprite myBody;
	private Sprite myCrown;

	public void init() {
		myCrown = createCentred("sun_crown");
		myBody = createCentred("sun_body");
		bodyDiameter = myBody.getWidth();
	}

	private Sprite createCentred(String name) {
		Sprite sprite = new Sprite(atlas.createTexture(name));
		sprite.setPivotX(sprite.getWidth() / 2);
		sprite.setPivotY(sprite.getHeight() / 2);
		addChild(sprite);
		return sprite;
	}

	public Sprite getBody() {
		return myBody;
	}

	public Sprite getCrown() {
		return myCrown;
	}
}
