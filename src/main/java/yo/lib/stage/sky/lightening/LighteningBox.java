/*
 * Shows a lightning bolt sprite while the thunder model reports a flash and the weather has a
 * thunderstorm. Each start of a flash replaces the bolt with a randomly chosen texture at a random
 * height and place. While the flash lasts, the bolt's tint follows the thunder's flash alpha. The
 * thunder listener is added in the constructor and removed only in dispose.
 */
package yo.lib.stage.sky.lightening;

import java.util.Random;

import rs.lib.color.CtvUtil;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.Sprite;
import rs.lib.pixi.Stage;

import yo.lib.stage.sky.SkyPartBox;
import yo.lib.stage.sky.model.SkyModel;

/**
 * A lightning bolt from the top of the sky down to about the horizon, at a random place, while a
 * thunder flash lasts.
 */
public class LighteningBox extends SkyPartBox {
	private static final String[] BOLT_NAMES = {"lightning_1", "lightning_2", "lightning_3"};
	private Sprite myBolt;
	/**
	 * Holds the previous flash state, so that only a change from no flash to flash makes a new
	 * bolt.
	 */
	private boolean myIsFlash = false;
	private Random myRandom = new Random();

	private EventListener onThunderChange = new EventListener() {
		public void onEvent(Event e) {
			update();
		}
	};

	public LighteningBox(SkyModel model) {
		super(model);
		name = "lighteningBox";
		getStageModel().thunder.onChange.add(onThunderChange);
	}

	@Override
	public void dispose() {
		getStageModel().thunder.onChange.remove(onThunderChange);
		super.dispose();
	}

	private void update() {
		boolean flash = getStageModel().thunder.isFlash() && getStageModel().getWeather().sky.thunderstorm.have();
		if (flash && !myIsFlash) {
			// A new flash: a new bolt
			if (myBolt != null) removeChild(myBolt);
			myBolt = new Sprite(getStageModel().getCoreTextures().skyAtlasTask.getAtlas().createTexture(BOLT_NAMES[myRandom.nextInt(BOLT_NAMES.length)]));
			// The bolt is 80 to 100 % of the sky height, e.g. nextFloat 0.5 gives 0.9 of it.
			float h = getModel().getHeight() * (0.8f + 0.2f * myRandom.nextFloat());
			// The same scale on both axes keeps the texture's proportions.
			float scale = h / myBolt.getHeight();
			myBolt.setScaleX(scale);
			myBolt.setScaleY(scale);
			// x falls between 10 and 90 % of the width, e.g. 500 for width 1000 and nextFloat 0.5.
			myBolt.setX(getModel().getWidth() * (0.1f + 0.8f * myRandom.nextFloat()));
			addChild(myBolt);
		}
		myIsFlash = flash;
		// No flash has happened yet, so there is no bolt to show or hide.
		if (myBolt == null) return;
		myBolt.setVisible(flash);
		if (flash) {
			float[] v = Stage.getThreadInstance().tmpCtv;
			CtvUtil.fillVectorWithLightAndCover(v, 0xffffff, 0, getStageModel().thunder.findFlashCoverAlpha());
			myBolt.setColorTransform(v);
		}
	}
}
