/*
 * Lays a row of cloud sprites along the bottom edge of the box when the weather's cloud value is
 * "fair" or "partlyCloudy", and hides them otherwise. Sky model changes and becoming visible call
 * updateClouds, which computes a seed from the moment's GMT time and day count and then calls
 * invalidate. The later validation pass rebuilds the layout with randomize and then tints each
 * placed sprite from the light and distant-mist colors. The seed is kept until the clouds are
 * hidden, so every validation in between feeds randomize the same seed. The sprites are built once
 * from atlas on the first layout, so atlas must be set before then.
 */
package yo.lib.stage.sky.clouds;

import java.util.Date;

import rs.lib.D;
import rs.lib.RandomGenerator;
import rs.lib.RandomIndexPicker;
import rs.lib.color.CtvUtil;
import rs.lib.event.DeltaEvent;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Sprite;
import rs.lib.pixi.Stage;
import rs.lib.pixi.Texture;
import rs.lib.texture.TextureAtlas;
import rs.lib.time.TimeUtil;
import rs.lib.util.RandomUtil;

import yo.lib.stage.model.YoStageModelDelta;
import yo.lib.stage.sky.SkyPartBox;
import yo.lib.stage.sky.model.SkyModel;
import yo.lib.stage.sky.model.SkyModelDelta;

public class HorizonCloudsBox extends SkyPartBox {
	public TextureAtlas atlas;

	private static String[] CLOUD_NAMES = {"a1", "b", "c", "c2", "j"};
	/**
	 * NaN means no seed has been computed yet; updateClouds fills it when the clouds are shown and
	 * resets it to NaN when they are hidden.
	 */
	private float mySeed = Float.NaN;
	private Sprite[] myClouds;
	private int myLightColor = 0xffffff;
	private int myCover = 0xffffff; 
	private DisplayObjectContainer myContent;

	public HorizonCloudsBox(SkyModel skyModel) {
		super(skyModel);
		myContent = new DisplayObjectContainer();
		addChild(myContent);
	}
	
	protected void doSkyChange(DeltaEvent e) {
		SkyModelDelta skyDelta = (SkyModelDelta) e.delta;
		YoStageModelDelta stageModelDelta = skyDelta.stageDelta;
		if (stageModelDelta != null) {
			// A weather change can switch the cloud type, so it goes through the full visibility
			// and seed check; a light-only change only revalidates, which re-lays out with the
			// kept seed and recolours.
			if (stageModelDelta.all || stageModelDelta.weather) updateClouds();
			else if (stageModelDelta.light) invalidate();
		}
	}
	
	protected void doContentVisible(boolean value) {
		if (value) updateClouds();
	}
	
	protected void doValidate() {
		// Layout must come first, because updateLight recolours only the sprites that are
		// currently children of myContent.
		randomize(mySeed);
		updateLight();
	}
	
	private void updateClouds() {
		String cloudsName = this.getStageModel().momentModel.weather.sky.clouds.getValue();
		boolean contentVisible = false;
		if ("fair".equals(cloudsName) || "partlyCloudy".equals(cloudsName)) contentVisible = true;
		myContent.setVisible(contentVisible);
		if (!contentVisible) {
			mySeed = Float.NaN;
			return;
		}
		
		if (Float.isNaN(mySeed)) {
			Date date = this.getStageModel().momentModel.moment.requestGmt();
			// The 15-minute interval seed is averaged with a day fraction: a day count of 12345
			// adds 345/1000 = 0.345 before the sum is halved, so the same quarter hour on another
			// day gives another layout.
			float f = RandomUtil.seedMinuteIntervalForTime(date, 15);
			
			f += (TimeUtil.getDayCount(date) % 1000) / 1000f;
			f /= 2;
			mySeed = f;
			invalidate();
		}
		else invalidate();
	}
	
	private void updateLight() {
		myLightColor = this.getStageModel().light.getCloudsLightColor();
		myCover = this.getStageModel().air.distanceMistCover(4500);
		
		int n = myContent.children.size();
		for (int i = 0; i < n; i++) {
			Sprite s = (Sprite) myContent.getChildAt(i);
			updateCloudColorTransform(s);
		}
	}
	
	/**
	 * Places clouds left to right in the order given by the index picker. Each cloud starts at the
	 * previous cloud's right edge shifted by (r - 0.2) times its own width, where r comes from the
	 * seeded generator. Placement stops as soon as a left edge or right edge passes myWidth, so a
	 * narrow box may show fewer than all sprites.
	 */
	public void randomize(float seed) {
		myContent.removeChildren();
		RandomGenerator rg = new RandomGenerator(seed);
		
		Sprite[] clouds = getClouds();
		int n = clouds.length;
		RandomIndexPicker pick = new RandomIndexPicker(n, n, n, seed);
		
		float nextX = 0;
		boolean flipX = false;
		boolean flipY = false;
		for (int i = 0; i < n; i++) {
			Sprite s = clouds[pick.getNextIndex()];
			float scale = (float) (1.0 + rg.random() * 0.4);
			s.setScaleX(scale);
			s.setScaleY(scale);
			
			flipX = rg.random() > 0.5;
			flipY = rg.random() > 0.5;
			if (flipX) s.setScaleX(-s.getScaleX());
			if (flipY) s.setScaleY(-s.getScaleY());
			
			// A random angle from -10 to +10 degrees is converted to radians.
			float angle = (rg.random() * 20 - 10) * (float) Math.PI / 180;
			s.setRotation(angle);
			
			float x = nextX + (float)((rg.random() -0.2) * s.getWidth());
			// The check comes before addChild, so a cloud whose left edge is past the box is
			// dropped, and all clouds after it in pick order are dropped too.
			if (x > myWidth) break;
			// x is the left edge, but the pivot is the sprite's centre (set in createClouds), so
			// the position is shifted right by half the width.
			s.setX(x + s.getWidth() / 2);
			// The sprite is bottom-aligned to the box, then lifted 20 to 60 pixels by the random
			// term.
			s.setY(myHeight - s.getHeight() / 2 + (-20 - rg.random() * 40));
			
			myContent.addChild(s);
			
			nextX = x + s.getWidth();
			if (nextX > myWidth) break;
		}
	}
	
	/**
	 * Top vertices get the vector filled with 1 and bottom vertices the one filled with 0. When
	 * the sprite is flipped vertically, the index pairs swap, so the gradient still runs top to
	 * bottom on screen.
	 */
	private void updateCloudColorTransform(Sprite cloud) {
		boolean flipY = cloud.getScaleY() < 0;
		int topCtIndex1 = flipY ? 2 : 0;
		int topCtIndex2 = flipY ? 3 : 1;
		int bottomCtIndex1 = flipY ? 0 : 2;
		int bottomCtIndex2 = flipY ? 1 : 3;
		
		// This is a temporary vector shared per thread; it is refilled before each pair of
		// vertices, so its contents are only valid between a fill and the two calls after it.
		float[] cma = Stage.getThreadInstance().tmpCtv;
		CtvUtil.fillVectorWithLightAndCover(cma, myLightColor, myCover, 1);
		cloud.setVertexColorTransform(topCtIndex1, cma);
		cloud.setVertexColorTransform(topCtIndex2, cma);
		CtvUtil.fillVectorWithLightAndCover(cma, myLightColor, myCover, 0);
		cloud.setVertexColorTransform(bottomCtIndex1, cma);
		cloud.setVertexColorTransform(bottomCtIndex2, cma);
	}
	
	private Sprite[] getClouds() {
		if (myClouds == null) myClouds = createClouds();
		return myClouds;
	}
	
	private Sprite[] createClouds() {
		if (atlas == null) {
			// Returns null while atlas is unset, leaving myClouds null so the next getClouds call
			// tries to build the sprites again.
			D.severe("HorizonCloudsBox, atlas missing");
			return null;
		}
		
		int n = CLOUD_NAMES.length;
		Sprite[] result = new Sprite[n];
		for (int i = 0; i < n; i++) {
			String name = CLOUD_NAMES[i];
			Texture t = atlas.createTexture(name);
			Sprite s = new Sprite(t);
			// A centred pivot makes the negative-scale flips and the rotation in randomize turn
			// about the sprite's middle.
			s.setPivotX(s.getWidth() / 2);
			s.setPivotY(s.getHeight() / 2);
			result[i] = s;
		}
		return result;
	}
}
