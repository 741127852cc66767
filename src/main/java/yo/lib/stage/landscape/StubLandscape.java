/*
 * Minimal landscape made of a single classic sky part, with a fixed id and name. It builds its
 * LandscapeInfo directly instead of loading one, and reports full sunshine at every point.
 */
package yo.lib.stage.landscape;

import yo.lib.stage.model.YoStageModel;
import yo.lib.stage.sky.ClassicSkyLandscapePart;

public class StubLandscape extends Landscape {

	public static final String ID = "com.yowindow.sky";
	private static final String NAME = "Sky";

	private ClassicSkyLandscapePart mySkyPart;


	public StubLandscape(YoStageModel stageModel) {
		myInfo = new LandscapeInfo();
		myInfo.id = ID;
		myInfo.setName(NAME);
		name = "StubLandscape";
		init(stageModel, myInfo);
	}
	
	@Override
	protected void doInit() {
		mySkyPart = new ClassicSkyLandscapePart("sky");
		getRootPart().add(mySkyPart);
	}
	
	@Override
	protected void doDispose() {
	}
	
	@Override
	protected float doGetSunShineThroughLevel(float globalX, float globalY, float distance) {
		return 1;
	}
	
	@Override
	public String toString() {
		return "StubLandscape";
	}
}
