package yo.lib.stage.sky;

import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Point;

import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.model.YoStageModelDelta;
import yo.lib.stage.sky.model.SkyModel;

/**
 * Puts the host's shared ClassicSky into the landscape, in its own container (below the part named
 * by the dependency id), and moves it with parallax as seen at the sky's distance. The sky is
 * shown only when the landscape wants one; on detach it is taken out, not disposed.
 */
public class ClassicSkyLandscapePart extends LandscapePart {
	private ClassicSky mySky;

	public ClassicSkyLandscapePart(String name) {
		this(name, null);
	}

	public ClassicSkyLandscapePart(String name, String dependencyId) {
		super(name, dependencyId);
		// The sky always follows parallax, at its own distance.
		setParallaxDistance(Float.NaN);
	}

	@Override
	protected void doAttach() {
		mySky = getLandscapeHost().getClassicSky();
		getContentDob().addChild(mySky);
		mySky.setVisible(getLandscape().wantSky());
		reflectParallax();
	}

	@Override
	protected void doDetach() {
		DisplayObjectContainer content = getContentDob();
		if (mySky != null && mySky.parent == content) content.removeChild(mySky);
		mySky = null;
	}

	@Override
	protected void doStageModelChange(YoStageModelDelta delta) {
		if (delta.all && mySky != null) mySky.setVisible(getLandscape().wantSky());
	}

	@Override
	protected void doReflectParallax() {
		if (mySky == null) return;
		SkyModel skyModel = getLandscapeHost().getSkyModel();
		Point p = getLandscape().projectParallax(skyModel.getDistance());
		float scale = getLandscape().getTextureScale();
		skyModel.setLocation(p.x * scale, p.y * scale);
		mySky.setX(skyModel.getX());
		mySky.setY(skyModel.getY());
	}
}
