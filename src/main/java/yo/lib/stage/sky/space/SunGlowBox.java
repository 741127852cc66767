/*
 * Draws a glow sprite over the sun, sized and faded by sun elevation, mist, and how much of the
 * sun the landscape lets through. The box listens to the SkyModel's change events only while its
 * content is visible, and each change just invalidates so that doValidate redraws. setSkyModel
 * swaps the listener between models, and disposal detaches it by setting the model to null. init
 * must run before validation because doValidate uses the glow sprite.
 */
package yo.lib.stage.sky.space;

import rs.lib.color.CtvUtil;
import rs.lib.display.DisplayUtil;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.Point;
import rs.lib.pixi.Sprite;
import rs.lib.pixi.Stage;
import rs.lib.util.MathUtil;

import yo.lib.stage.StagePartBox;
import yo.lib.stage.model.ILandscapeModel;
import yo.lib.stage.model.YoStageModel;
import yo.lib.stage.sky.model.SkyModel;
import yo.lib.stage.sky.model.SunGlowAlphaInterpolator;
import yo.lib.stage.sky.model.SunGlowScaleInterpolator;

public class SunGlowBox extends StagePartBox {
	private Sprite myGlow;
	private SkyModel mySkyModel;
	private EventListener onSkyChange = new EventListener() {
		@Override
		public void onEvent(Event event_) {
			invalidate();
		}
	};
	
	public SunGlowBox(YoStageModel yoStageModel) {
		super(yoStageModel);
		mySkyModel = null;
	}

	public void init() {
		myGlow = new Sprite(myModel.getCoreTextures().skyAtlasTask.getAtlas().createTexture("glow"));
		myGlow.setPivotX(myGlow.getWidth()/2);
		myGlow.setPivotY(myGlow.getHeight()/2);
		
		if( myGlow != null) {
			myGlow.setVisible(false);
			addChild(myGlow);
		}
	}

	@Override
	protected void doDisposeBox() {
		setSkyModel(null);
	}
	
	public void setSkyModel(SkyModel skyModel_) {
		if( mySkyModel != skyModel_ ) {
			if( mySkyModel != null )
				mySkyModel.onChange.remove(onSkyChange);
			mySkyModel = skyModel_;
			// The listener is attached only while content is visible; doContentVisible attaches it
			// later. Invalidation happens even for a null model.
			if( mySkyModel != null && isContentVisible() ) 
				mySkyModel.onChange.add(onSkyChange);
			invalidate();
		} 
	}

	@Override
	protected void doContentVisible(boolean value_) {
		if( mySkyModel != null ) {
			// Removing before adding keeps the listener from being registered twice when
			// visibility is set to true repeatedly.
			mySkyModel.onChange.remove(onSkyChange);
			if( value_ ) 
				mySkyModel.onChange.add(onSkyChange);
		}
		
	}


	@Override
	protected void doLayout() {
		
	}

	@Override
	protected void doValidate() {
		// With no sky model, nothing changes and the glow keeps its last state.
		if( mySkyModel != null ) {
			ILandscapeModel landscape = myModel.getLandscapeModel();
			boolean visible = mySkyModel.isSunVisible();
			if( visible && landscape != null ) 
				visible = landscape.wantSky();
			if( !visible )
				myGlow.setVisible(false);
			else {
				Point point = mySkyModel.getSunPoint();
				// The sun point is in sky-model units and is scaled into this box's coordinates.
				point.x *= mySkyModel.getScale();
				point.y *= mySkyModel.getScale();
				
				// ==========================
				// Test if sun is seen
				float seenLevel = 1.F;
				if( landscape != null ) {
					// The landscape works in global coordinates, so the point and the radius (half
					// the scaled sun diameter) are converted before asking how much of the sun
					// shines through.
					Point globalSunPoint = DisplayUtil.localToGlobal(this, point);
					float radius = mySkyModel.getSunDiameter() * mySkyModel.getScale() / 2;
					radius = DisplayUtil.distanceLocalToGlobal( this, radius );
					
					seenLevel = landscape.getSunShineThroughLevel(globalSunPoint.x, globalSunPoint.y, radius );
					visible =	mySkyModel.isSunVisible() 
										&& seenLevel > 0;
				}

				// ==========================
				// Show / make glow
				myGlow.setVisible(visible);
				if( visible ) {

					float elevation = mySkyModel.getSunScreenElevation();

					float alpha = seenLevelToShineLevel(seenLevel);

					// The mist alpha is the top byte of the ARGB mist cover at distance 4500.
					// Between 180 and 255 it is mapped onto a visibility coefficient that falls
					// from 1 to 0.
					float mistAlpha = (myModel.air.distanceMistCover(4500) >> 24) & 0xFF;
					float airVisibilityCoeff = 1.F; 
					if( mistAlpha > 0 ) {
						airVisibilityCoeff = MathUtil.linearReflection(mistAlpha, 180, 255, 1, 0);
					}
					alpha *= airVisibilityCoeff;
					
					alpha *= (Float) SunGlowAlphaInterpolator.instance.get(elevation) * 0.8f;
					float scale = (Float) SunGlowScaleInterpolator.instance.get(elevation);
					
					// The glow is 15 times the elevation-based scale, multiplied by the sky scale.
					myGlow.setScaleX(mySkyModel.getScale() * scale * 15 );
					myGlow.setScaleY(scale * mySkyModel.getScale() * 15 );
					myGlow.setX(point.x);
					myGlow.setY(point.y);
					int color = mySkyModel.getSunColor();
					float[] v = Stage.getThreadInstance().tmpCtv;
					CtvUtil.fillVectorWithLightAndCover(v, color, 0, alpha );
					myGlow.setColorTransform(v);
				}
			}
		}
	}

	/**
	 * Levels above 0.7 become 1, and the rest are divided by 0.7; any nonzero result below 0.4 is
	 * then raised to 0.4. So 0.8 gives 1, 0.35 gives 0.5, 0.14 gives 0.2 and then 0.4, and 0 stays
	 * 0.
	 */
	private float seenLevelToShineLevel(float seenLevel_) {
		seenLevel_ = (seenLevel_ > 0.7) ? 1.F : seenLevel_ / 0.7F ;
		return (seenLevel_ == 0.F || seenLevel_ >= 0.4) ?  seenLevel_ : 0.4F;
	}

}
