/*
 * Draws a cumulus layer over the horizon clouds and moves it with the wind. init() builds all 14
 * cumulus sprites once; doValidate() then shows as many of them as the sky's clouds value calls
 * for and tints each one. While the box plays, the stage ticker moves the clouds sideways on every
 * tick and lays them out again. Cloud positions are kept as fractions of the sky model's size, so
 * a resize only needs a new layout.
 */
package yo.lib.stage.sky.clouds;

import java.util.Random;

import rs.lib.color.CtvUtil;
import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Sprite;
import rs.lib.pixi.Stage;
import rs.lib.texture.TextureAtlas;
import rs.lib.util.RsUtil;

import yo.lib.stage.sky.SkyPartBox;
import yo.lib.stage.sky.model.SkyModel;

/**
 * The clouds of the sky: the horizon clouds, and a layer of cumulus drifting with the wind, a few
 * for a partly cloudy sky and many for a mostly cloudy one. Their tops are lit with the clouds'
 * light and their bottoms are covered with distant mist.
 */
public class CloudsBox extends SkyPartBox {
	private static final String[] CLOUD_NAMES = {"a1", "b", "c", "c2", "j"};
	private static final int PARTLY_CLOUDY_COUNT = 4;
	private static final int MOSTLY_CLOUDY_COUNT = 14;

	public HorizonCloudsBox horizonClouds;
	private DisplayObjectContainer myCumulus = new DisplayObjectContainer();
	/**
	 * Null until init(); the tick handler and doValidate() skip the cumulus work until then.
	 */
	private Sprite[] myClouds;
	/**
	 * x, y pairs for each cloud, as fractions of the sky width and height.
	 */
	private float[] myCloudXy;

	private EventListener onTick = new EventListener() {
		public void onEvent(Event e) {
			float dx = getStageModel().getWindSpeed2d() * 0.04f * 2;
			if (dx == 0 || myClouds == null) return;
			float w = getModel().getWidth();
			for (int i = 0; i < myClouds.length; i++) {
				// Java's % keeps the sign of the dividend, so a cloud moving left can come out
				// negative. With w = 1000, x = 5 and dx = -20, the remainder is -15, and the next
				// line turns it into 985.
				float x = (myCloudXy[i * 2] * w + dx) % w;
				if (x < 0) x += w;
				myCloudXy[i * 2] = x / w;
			}
			layoutCumulus();
		}
	};

	public CloudsBox(SkyModel model) {
		super(model);
		name = "cloudsBox";
		horizonClouds = new HorizonCloudsBox(model);
		addChild(horizonClouds);
		addChild(myCumulus);
	}

	public void init() {
		TextureAtlas atlas = horizonClouds.atlas;
		// The fixed seed gives the same cloud layout on every run.
		Random random = new Random(2);
		myClouds = new Sprite[MOSTLY_CLOUDY_COUNT];
		myCloudXy = new float[MOSTLY_CLOUDY_COUNT * 2];
		for (int i = 0; i < MOSTLY_CLOUDY_COUNT; i++) {
			// Textures cycle through the five names, so cloud 5 reuses "a1".
			Sprite cloud = new Sprite(atlas.createTexture(CLOUD_NAMES[i % CLOUD_NAMES.length]));
			// With the pivot at the centre, the stored position is the cloud's centre.
			cloud.setPivotX(cloud.getWidth() / 2);
			cloud.setPivotY(cloud.getHeight() / 2);
			myCumulus.addChild(cloud);
			myClouds[i] = cloud;
			myCloudXy[i * 2] = random.nextFloat();
			// Clouds stay between 0.1 and 0.7 of the sky height.
			myCloudXy[i * 2 + 1] = 0.1f + 0.6f * random.nextFloat();
		}
		invalidate();
	}

	@Override
	protected void doSkyChange(DeltaEvent e) {
		// Any sky change marks the box invalid, so visibility, tint and layout are worked out
		// again.
		invalidate();
	}

	@Override
	protected void doContentPlay(boolean value) {
		// The ticker drives the drift only while content plays.
		if (value) getStageModel().ticker.onTick.add(onTick);
		else getStageModel().ticker.onTick.remove(onTick);
	}

	@Override
	protected void doLayout() {
		layoutExpandChildren();
	}

	@Override
	protected void doValidate() {
		doLayout();
		if (myClouds == null) return;
		String clouds = getStageModel().getWeather().sky.clouds.getValue();
		// "mostlyCloudy" shows 14 clouds, "partlyCloudy" 4, and any other value none. Only the
		// first count sprites are shown, so a partly cloudy sky shows the same four clouds each
		// time.
		int count = RsUtil.equal(clouds, "mostlyCloudy") ? MOSTLY_CLOUDY_COUNT : RsUtil.equal(clouds, "partlyCloudy") ? PARTLY_CLOUDY_COUNT : 0;
		float[] v = Stage.getThreadInstance().tmpCtv;
		int light = getStageModel().light.getCloudsLightColor();
		for (int i = 0; i < myClouds.length; i++) {
			Sprite cloud = myClouds[i];
			cloud.setVisible(i < count);
			// The top vertices 0 and 1 get the clouds' light with no cover. The bottom vertices 2
			// and 3 get the mist cover at distance 4500.
			CtvUtil.fillVectorWithLightAndCover(v, light, 0);
			cloud.setVertexColorTransform(0, v);
			cloud.setVertexColorTransform(1, v);
			CtvUtil.fillVectorWithLightAndCover(v, light, getStageModel().air.distanceMistCover(4500));
			cloud.setVertexColorTransform(2, v);
			cloud.setVertexColorTransform(3, v);
		}
		layoutCumulus();
	}

	private void layoutCumulus() {
		float w = getModel().getWidth();
		float h = getModel().getHeight();
		for (int i = 0; i < myClouds.length; i++) {
			myClouds[i].setX(myCloudXy[i * 2] * w);
			myClouds[i].setY(myCloudXy[i * 2 + 1] * h);
		}
	}

	@Override
	protected void doDisposeBox() {
		// Removes the ticker listener in case the box is disposed while it is still playing.
		getStageModel().ticker.onTick.remove(onTick);
	}
}
