/*
 * Places, scales, rotates and tints the moon sprite from the SkyModel, recomputing everything
 * whenever a sky change invalidates the box and doValidate runs update. The moon is hidden under
 * cloud cover or when the sky behind it is too bright. Its alpha fades linearly with the sky
 * luminance at the moon's elevation, and that alpha together with the mist cover goes into the
 * body's color transform.
 */
package yo.lib.stage.sky.space;

import rs.lib.color.AlphaColor;
import rs.lib.color.ColorUtil;
import rs.lib.color.CtvUtil;
import rs.lib.event.DeltaEvent;
import rs.lib.pixi.Point;
import rs.lib.pixi.Stage;
import rs.lib.texture.TextureAtlas;

import yo.lib.stage.sky.SkyPartBox;
import yo.lib.stage.sky.model.SkyModel;

public class MoonBox extends SkyPartBox {
	private static float INVISIBLE_SKY_LUMINANCE = 0.6f;
	private static float FULL_VISIBLE_SKY_LUMINANCE = 0.05f;

	private float myAlpha; // computed, evolves with sky color in function of moon y
	private AlphaColor myTempAlphaColor = new AlphaColor();
	private Moon myMoon;
	
	public MoonBox(SkyModel skyModel_) {
		super(skyModel_);
		name = "moonBox";
		myMoon = new Moon();
		addChild(myMoon);
	}
	
	public void init() {
		myMoon.init();
	}

	@Override
	protected void doSkyChange(DeltaEvent event) {
		invalidate();
	}

	@Override
	protected void doValidate() {
		update();
	}

	private void update() {
		// Visibility is decided in two steps: first by cloud cover, then again by the
		// luminance-based alpha.
		boolean visible = !getModel().isCoveredWithClouds();
		myMoon.setVisible(visible);
		if( visible ) {

			myAlpha = computeMoonAlpha();
			
			visible = ( myAlpha > 0 );
			
			myMoon.setVisible(visible);
			if( visible ) {
				Point point = getModel().getMoonPoint();
				myMoon.setX(point.x);
				myMoon.setY(point.y);
				// The scale assumes a 64 px moon texture enlarged 1.5 times; a diameter of 32
				// gives 0.75. The scale is only rewritten when it drifts by more than 0.005.
				float scale = getModel().getMoonDiameter() / 64 * 1.5f ;
				if( Math.abs( myMoon.getScaleX() - scale )  > 0.005 ) {
					myMoon.setScaleX(scale);
					myMoon.setScaleY(scale);
				}
				myMoon.setDarkSideColor( getModel().createMoonDarkColor() );
				myMoon.setPhase(getStageModel().getAstro().sunMoonState.moonPhase);
				// The moon angle is negated and shifted by -270 degrees before conversion to
				// radians; an angle of 0 gives -270 degrees.
				float angle = - getStageModel().getAstro().sunMoonState.moonAngle - 270;
				float rotation = (float)( ( angle ) * Math.PI / 180 );
				myMoon.setRotation(rotation);
				int coverARGB = 0; // default: no cover
				AlphaColor cover = getModel().getMistCover().getAlphaColorForY(myMoon.getY(), myTempAlphaColor );
				// Unlike the sun and the planes, the moon uses the raw cover alpha without
				// SkyModel.getSunCoverAlpha.
				if( cover != null && cover.alpha > 0 ) {
					coverARGB = CtvUtil.buildCover( cover.color, cover.alpha);
				}
				float[] v = Stage.getThreadInstance().tmpCtv;
				CtvUtil.fillVectorWithLightAndCover(v, 0xFFFFFF, coverARGB, myAlpha );
				myMoon.getBody().setColorTransform(v);
			}
			
		}
	}

	/**
	 * Below 0.05 luminance the alpha is 1, and at 0.6 or above it is 0; in between it falls
	 * linearly. For example, 0.325 gives 1 - 0.275 / 0.55 = 0.5.
	 */
	private float computeMoonAlpha() {
		float y = getModel().getMoonScreenElevation();
		int skyColor = getModel().getSkyColor(y);
		float luminance = ColorUtil.getHumanLuminance(skyColor);
		float alpha;
		if( luminance < FULL_VISIBLE_SKY_LUMINANCE ) {
			alpha = 1.F; // full alpha
		} else if( luminance < INVISIBLE_SKY_LUMINANCE )  {
			alpha = 1.F 
				- (luminance - FULL_VISIBLE_SKY_LUMINANCE) 
					/ (INVISIBLE_SKY_LUMINANCE - FULL_VISIBLE_SKY_LUMINANCE) ; // partial alpha
		} else {
			alpha = 0; // luminance >= INVISIBLE_SKY_LUMINANCE = invisible
		}
		return alpha;
	}

	
	public Moon getMoon() {
		return myMoon;
	}

	public void setAtlas(TextureAtlas atlas_) {
		myMoon.atlas = atlas_ ;
	}


	
}
