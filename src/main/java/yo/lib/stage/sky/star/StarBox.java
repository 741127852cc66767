/*
 * Places 60 stars at fixed positions and brightens them as the sky behind them darkens. Sprites
 * are created lazily on the first validation whose clouds allow stars. Each validation samples the
 * sky gradient at each star's height and maps its luminance to alpha between the two thresholds.
 * It then dims that alpha by mist. Whether any star shows, together with clear skies and content
 * play, turns shooting stars on.
 */
package yo.lib.stage.sky.star;

import java.util.ArrayList;
import java.util.Random;

import rs.lib.color.AlphaColor;
import rs.lib.color.ColorUtil;
import rs.lib.event.DeltaEvent;
import rs.lib.graph.GradientUtil;
import rs.lib.pixi.Sprite;
import rs.lib.pixi.Stage;
import rs.lib.color.CtvUtil;
import rs.lib.util.RsUtil;

import yo.lib.stage.sky.SkyPartBox;
import yo.lib.stage.sky.model.SkyModel;

/**
 * Stars at fixed random places in the upper sky, as bright as the sky behind them is dark, and
 * shooting stars on a clear night. Hidden under overcast or mostly cloudy skies.
 */
public class StarBox extends SkyPartBox {
	private static final int STAR_COUNT = 60;
	/**
	 * Stars show fully on a sky darker than this luminance and vanish on one brighter than the next
	 */
	private static final float FULL_VISIBLE_SKY_LUMINANCE = 0.05f;
	private static final float INVISIBLE_SKY_LUMINANCE = 0.3f;

	private ShootingStarBox myShootingStarBox;
	private Sprite[] myStars;
	private float[] myStarXy;
	private boolean myIsActive = false;
	private AlphaColor myTempAlphaColor = new AlphaColor();

	public StarBox(SkyModel model) {
		super(model);
		name = "starBox";
		myShootingStarBox = new ShootingStarBox();
		addChild(myShootingStarBox);
		// Seed 1 gives the same star pattern every time.
		Random random = new Random(1);
		myStarXy = new float[STAR_COUNT * 2];
		for (int i = 0; i < STAR_COUNT; i++) {
			myStarXy[i * 2] = random.nextFloat();
			// Multiplying two uniform floats biases stars toward the top, and 0.8 keeps them in
			// the upper 80 %, e.g. 0.5 × 0.5 × 0.8 = 0.2.
			myStarXy[i * 2 + 1] = random.nextFloat() * random.nextFloat() * 0.8f;
		}
	}

	@Override
	protected void doSkyChange(DeltaEvent e) {
		invalidate();
	}

	@Override
	protected void doContentVisible(boolean value) {
		if (value) invalidate();
		updateActive();
	}

	@Override
	protected void doContentPlay(boolean value) {
		updateActive();
	}

	@Override
	protected void doValidate() {
		String clouds = getStageModel().getWeather().sky.clouds.getValue();
		boolean visible = !RsUtil.equal(clouds, "overcast") && !RsUtil.equal(clouds, "mostlyCloudy");
		if (myStars == null) {
			// Sprites are not created until stars can show.
			if (!visible) return;
			createStars();
		}
		myShootingStarBox.setSize(myWidth, myHeight);
		ArrayList gradient = getModel().getGradient();
		float[] v = Stage.getThreadInstance().tmpCtv;
		boolean anyVisible = false;
		for (int i = 0; i < STAR_COUNT; i++) {
			Sprite star = myStars[i];
			float y = myStarXy[i * 2 + 1] * myHeight;
			// The star's height fraction maps onto gradient ratios 0 to 255, e.g. 0.2 becomes 51.
			GradientUtil.getLinearAlphaColor(gradient, myStarXy[i * 2 + 1] * 255, myTempAlphaColor);
			float luminance = ColorUtil.getHumanLuminance(myTempAlphaColor.color);
			// Luminance 0.05 gives alpha 1, 0.3 gives 0 and 0.175 gives 0.5. Values outside that
			// range are clamped next.
			float alpha = 1 - (luminance - FULL_VISIBLE_SKY_LUMINANCE) / (INVISIBLE_SKY_LUMINANCE - FULL_VISIBLE_SKY_LUMINANCE);
			alpha = Math.max(0, Math.min(1, alpha));
			// Passing myTempAlphaColor overwrites the sky colour, which has already been used for
			// luminance.
			AlphaColor mist = getModel().getMistCover().getAlphaColorForY(y, myTempAlphaColor);
			// A mist alpha of 0.4 leaves 60 % of the star's alpha.
			if (mist != null) alpha *= 1 - mist.alpha;
			star.setVisible(visible && alpha > 0);
			if (!star.isVisible()) continue;
			anyVisible = true;
			star.setX(myStarXy[i * 2] * myWidth);
			star.setY(y);
			CtvUtil.fillVectorWithLightAndCover(v, 0xffffff, 0, alpha);
			star.setColorTransform(v);
		}
		// updateActive runs only when visibility flips.
		if (myIsActive != anyVisible) {
			myIsActive = anyVisible;
			updateActive();
		}
	}

	private void createStars() {
		myStars = new Sprite[STAR_COUNT];
		for (int i = 0; i < STAR_COUNT; i++) {
			Sprite star = new Sprite(getStageModel().getCoreTextures().skyAtlasTask.getAtlas().createTexture("star"));
			star.setPivotX(star.getWidth() / 2);
			star.setPivotY(star.getHeight() / 2);
			// Some stars are brighter and larger.
			float scale = i % 7 == 0 ? 1 : 0.6f;
			// Every seventh index from 0 gets full scale: 0, 7, …, 56, nine stars in all.
			star.setScaleX(scale);
			star.setScaleY(scale);
			// Index 0 puts the stars beneath the shooting star box added in the constructor.
			addChildAt(star, 0);
			myStars[i] = star;
		}
	}

	/**
	 * Shooting stars come while the stars show, the sky is clear and the box plays.
	 */
	private void updateActive() {
		String clouds = getStageModel().getWeather().sky.clouds.getValue();
		// No cloud value counts as clear here.
		boolean clear = clouds == null || RsUtil.equal(clouds, "clear");
		myShootingStarBox.setActive(myIsActive && clear && myIsContentPlay);
	}

	@Override
	protected void doDisposeBox() {
		myShootingStarBox.setActive(false);
	}
}
