package yo.lib.stage.sky.space;

import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Sprite;
import rs.lib.texture.TextureAtlas;

/**
 * The moon: its body and, over it, a shadow in the colour of the sky that covers the dark part. The
 * shadow is the body's width at the new moon and narrows to nothing at the full moon; it sits on
 * the left while waxing (phase below 0.5) and on the right while waning, so the lit side is on the
 * right while waxing. Centred on the origin.
 */
public class Moon extends DisplayObjectContainer {
	public TextureAtlas atlas;
	private Sprite myBody;
	private Sprite myShadow;
	private float myPhase = 0.5f;
	private float myShadowTextureWidth;

	public void init() {
		myBody = new Sprite(atlas.createTexture("moon"));
		myBody.setPivotX(myBody.getWidth() / 2);
		myBody.setPivotY(myBody.getHeight() / 2);
		addChild(myBody);
		myShadow = new Sprite(atlas.createTexture("moon_shadow"));
		myShadow.setPivotY(myShadow.getHeight() / 2);
		myShadowTextureWidth = myShadow.getWidth();
		addChild(myShadow);
		updateShadow();
	}

	public Sprite getBody() {
		return myBody;
	}

	/**
	 * @param phase 0 new moon, 0.5 full moon
	 */
	public void setPhase(float phase) {
		if (myPhase == phase) return;
		myPhase = phase;
		updateShadow();
	}

	public void setDarkSideColor(int rgb) {
		if (myShadow != null) myShadow.setColor(0xff000000 | rgb);
	}

	private void updateShadow() {
		if (myShadow == null) return;
		float w = myBody.getWidth();
		// 1 at the new moon, 0 at the full moon
		float dark = Math.abs(myPhase - 0.5f) * 2;
		float shadowWidth = w * dark;
		myShadow.setScaleX(shadowWidth / myShadowTextureWidth);
		myShadow.setVisible(shadowWidth > 0);
		myShadow.setX(myPhase < 0.5f ? -w / 2 : w / 2 - shadowWidth);
	}
}
