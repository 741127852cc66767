/*
 * Keeps the sun sprite in step with the SkyModel by invalidating on init and on every sky change,
 * then repositioning in doValidate. update hides the sun when the model says it is not visible.
 * Otherwise it sets position and body scale, sizes the crown from the sun's elevation, and tints
 * body and crown with the sun color blended with mist cover at the sun's height.
 */
package yo.lib.stage.sky.space;

import rs.lib.D;
import rs.lib.color.AlphaColor;
import rs.lib.color.CtvUtil;
import rs.lib.event.DeltaEvent;
import rs.lib.pixi.Point;
import rs.lib.pixi.Sprite;
import rs.lib.pixi.Stage;
import rs.lib.texture.TextureAtlas;

import yo.lib.stage.sky.SkyPartBox;
import yo.lib.stage.sky.model.SkyModel;
import yo.lib.stage.sky.model.SunCrownAlphaInterpolator;

public class SunBox extends SkyPartBox {
	private Sun mySun;
	private AlphaColor myTempAlphaColor = new AlphaColor();

	public SunBox(SkyModel model_) {
		super(model_);
		name = "SunBox";
		mySun = new Sun();
		addChild(mySun);
	}

	public void init() {
		mySun.init();
		invalidate();
	}

	@Override
	protected void doSkyChange(DeltaEvent evt_) {
		invalidate();
	}

	@Override
	protected void doValidate() {
		update();
	}
	
	private void update() {
		boolean visible = getModel().isSunVisible();
		mySun.setVisible(visible);
		if( visible ) {
			Point point = getModel().getSunPoint();
			// A missing sun point is logged, and the sun is then placed at (100, 10) so drawing
			// can continue.
			if( point  == null ) {
				D.severe("SunBox, skyModel.sunPoint missing, set to 100, 10");
				point = new Point(100, 10);
			}
			mySun.setX(point.x);
			mySun.setY(point.y);

			// The scale maps the body texture's own diameter onto the model's sun diameter, and it
			// is reapplied only when it differs by more than 0.01.
			float scale = getModel().getSunDiameter() / mySun.bodyDiameter ;
			if( Math.abs( mySun.getScaleX() - scale )  > 0.01 ) {
				mySun.setScaleX(scale);
				mySun.setScaleY(scale);
			}

			updateCrownScale();
			updateColorTransform();
			
		}
		
	}

private void updateCrownScale() {
	float elevation = getStageModel().momentModel.astro.sunMoonState.sunPosition.elevation;
	Sprite crown = mySun.getCrown();
	// The crown scale comes from an interpolator keyed by sun elevation and is then enlarged by 20
	// percent.
	float scale = (Float) SunCrownAlphaInterpolator.instance.get(elevation);
	scale *= 1.2F ;
	crown.setScaleX(scale);
	crown.setScaleY(scale);
}

private void updateColorTransform() {
	// ==========================
	// Apply sun light colors	
	int sunLightARGB = getModel().getSunColor();
	Point sunPoint = getModel().getSunPoint();
	int coverARGB = 0;
	// If the sun point is missing, the color transform stays as it was; only an error is logged.
	if( sunPoint == null ) {
		D.severe("getModel().getSunPoint() is null" );
	} else if( getModel() == null ) {
		D.severe("SunBox, getModel() is null" );
	} else if( getModel().getMistCover() == null ) {
		D.severe("SunBox, getModel().getMistCover() is null" );
	} else {
		AlphaColor cover = getModel().getMistCover().getAlphaColorForY(sunPoint.y, myTempAlphaColor );
		if( cover != null && cover.alpha != 0 ) {
			// The raw mist alpha is remapped through SkyModel.getSunCoverAlpha before the cover
			// color is built.
			float coverAlpha = SkyModel.getSunCoverAlpha(cover.alpha);
			coverARGB = CtvUtil.buildCover(cover.color, coverAlpha);
		}
		float[] v = Stage.getThreadInstance().tmpCtv;
		CtvUtil.fillVectorWithLightAndCover(v, sunLightARGB, coverARGB  );
		mySun.getBody().setColorTransform(v);
		// Body and crown receive the same vector, so they always share one tint.
		mySun.getCrown().setColorTransform(v);
	}
	
}

public void setAtlas(TextureAtlas atlas_) {
	mySun.atlas = atlas_ ;
}

public Sun getSun() {
	return mySun;
}

}
