/*
 * Shows a two-layer scrolling cloud sheet when the weather's cloud value is "overcast". Sky
 * changes (only while content is visible) and becoming visible call update, which sets the sheet's
 * visibility and invalidates. doValidate then picks the base colours, sizes the sheet to the box,
 * sets layer scroll speeds from the 2D wind speed, tints the colours by a light colour, and
 * refreshes the cover gradient from the air colour and distance alpha. init must be called to hand
 * the sheet its texture from the core textures, and the box's play state is forwarded to the
 * sheet.
 */
package yo.lib.stage.sky.clouds;

import java.util.ArrayList;

import rs.lib.color.ColorUtil;
import rs.lib.event.DeltaEvent;
import rs.lib.graph.GradientControlPoint;
import rs.lib.util.RsUtil;

import yo.lib.stage.model.YoStageModelDelta;
import yo.lib.stage.sky.SkyPartBox;
import yo.lib.stage.sky.model.SkyModel;
import yo.lib.stage.sky.model.SkyModelDelta;

public class OvercastBox extends SkyPartBox {

	private static final int MOSTLY_CLOUDY_FOREGROUND = 0xffffff;
	private static final int MOSTLY_CLOUDY_BACKGROUND = 0x0669CB;
	private static final int OVERCAST_FOREGROUND = 0xffffff;
	private static final int OVERCAST_BACKGROUND = SkyModel.BOTTOM_OVERCAST_COLOR;
	private DoubleBitmapCloudSheet mySheet;
	private int myForeground = OVERCAST_FOREGROUND;
	private int myBackground = OVERCAST_BACKGROUND;
	/**
	 * These are the last values written into the cover gradient; doValidate compares against them
	 * so the gradient is rebuilt only when they change.
	 */
	private int myLastCoverColor;
	private float myLastTopCoverAlpha;

	public OvercastBox(SkyModel skyModel) {
		super(skyModel);
		mySheet = new DoubleBitmapCloudSheet();
		mySheet.setForeground(myForeground);
		mySheet.setBackground(myBackground);
		// doValidate edits entries 0 and 1 of this gradient, so it relies on the gradient holding
		// at least two control points.
		mySheet.setCoverGradient(mySheet.createDummyCoverGradient());
		mySheet.setVisible(false);
		mySheet.setPlay(false);
		addChild(mySheet);
	}

	public void init() {
		mySheet.setTexture(this.getStageModel().getCoreTextures().overcastTextureTask.getTexture());
	}

	@Override
	protected void doSkyChange(DeltaEvent e) {
		if (!isContentVisible()) return;
		
		SkyModelDelta delta = (SkyModelDelta)e.delta;
		YoStageModelDelta stageDelta = delta.stageDelta;
		if (stageDelta == null) return;
		
		if (stageDelta.all || stageDelta.weather || stageDelta.light) update();
	}
	
	@Override
	protected void doContentPlay(boolean value) {
		mySheet.setPlay(value);
	}
	
	@Override
	protected void doContentVisible(boolean value) {
		if (value) update();
	}
	
	private void update() {
		String value = this.getStageModel().momentModel.weather.sky.clouds.getValue();
		boolean isOvercast = RsUtil.equal(value, "overcast");
		// The sheet needs both the box to be visible and overcast weather; for any other cloud
		// value it is hidden and no validation is requested.
		mySheet.setVisible(isVisible() && isOvercast);
		if (isOvercast) invalidate();
	}
	
	@Override
	protected void doValidate() {
		// A hidden sheet skips all colour, size and wind work; update makes it visible again
		// before the invalidate that leads here.
		if (!mySheet.isVisible()) return;
		String value = this.getStageModel().momentModel.weather.sky.clouds.getValue();
		boolean isOvercast = RsUtil.equal(value, "overcast");
		if (isOvercast) {
			myForeground = OVERCAST_FOREGROUND;
			myBackground = OVERCAST_BACKGROUND;
		}
		else if (RsUtil.equal(value, "mostlyCloudy")) {
			myForeground = MOSTLY_CLOUDY_FOREGROUND;
			myBackground = MOSTLY_CLOUDY_BACKGROUND;
		}
		
		mySheet.setSize((int)getWidth(), (int)getHeight());
		
		float windSpeed = this.getStageModel().getWindSpeed2d();
		if (Float.isNaN(windSpeed)) windSpeed = 0;
		// The turbulent part is drawn again on each validation, from 0 up to half the wind speed;
		// for example, 4 m/s gives a value in [0, 2).
		float turbulentWindSpeedMs = (float)(0.5 * windSpeed * Math.random());
		setWindSpeedMs(windSpeed, turbulentWindSpeedMs);
		
		float coverAlpha = this.getStageModel().air.distanceAirAlpha(500);
		
		if (RsUtil.equal(value, "mostlyCloudy")) {
			int lc = this.getStageModel().light.spaceLightColor;
			int newForeground = ColorUtil.multiply(myForeground, lc);
			int newBackground = ColorUtil.multiply(myBackground, lc);
			
			mySheet.setForeground(newForeground);
			mySheet.setBackground(newBackground);
		}
		else {
			int lc = this.getStageModel().light.getOvercastSheetLightColor();
			int newForeground = ColorUtil.multiply(myForeground, lc);
			int newBackground = ColorUtil.multiply(myBackground, lc);
			
			mySheet.setForeground(newForeground, 0.9f);
			mySheet.setBackground(newBackground, 1f);
		}		
		
		ArrayList list = mySheet.getCoverGradient();
		int newCoverBaseColor = this.getStageModel().air.airColor;
		// The 0.01 threshold keeps small alpha changes from rebuilding the gradient on every
		// validation.
		if (Math.abs(myLastTopCoverAlpha - coverAlpha) > 0.01f || myLastCoverColor != newCoverBaseColor) {
			myLastTopCoverAlpha = coverAlpha;
			myLastCoverColor = newCoverBaseColor;
			GradientControlPoint c0 = (GradientControlPoint) list.get(0);
			c0.color = newCoverBaseColor;
			// Ratios are on a 0–255 scale: the cover stays at coverAlpha down to 204 (80% of the
			// height), then ramps to fully opaque at the bottom.
			c0.ratio = 204;
			c0.alpha = coverAlpha;
			GradientControlPoint c1 = (GradientControlPoint) list.get(1);
			c1.color = newCoverBaseColor;
			c1.ratio = 255;
			c1.alpha = 1;
			mySheet.invalidateCoverGradient();
		}
	}
	
	private void setWindSpeedMs(float windMs, float tWindMs) {
		// Layer 0 scrolls at 1.5 px/s per m/s. Layer 1 scrolls in the opposite direction and
		// faster: with 2 m/s wind and no mostlyCloudy value, layer 0 gets 3 px/s and layer 1 gets
		// -18 px/s, with the turbulent part doubled.
		float speed = 1.5f * windMs;
		float tSpeed = 1.5f * tWindMs;
		mySheet.setLayerPixelPerSecond(0, speed, tSpeed);
		String value = this.getStageModel().momentModel.weather.sky.clouds.getValue();
		if (RsUtil.equal(value, "mostlyCloudy")) {
			speed *= 3;
			tSpeed *= 3.5f;
		}
		else {
			speed *= 6f;
			tSpeed *= 2f;			
		}
		mySheet.setLayerPixelPerSecond(1, -speed, -tSpeed);
	}

}
