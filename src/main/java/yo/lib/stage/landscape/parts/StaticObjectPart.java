package yo.lib.stage.landscape.parts;

import yo.lib.model.location.climate.SeasonMap;
import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.model.YoStageModelDelta;

/**
 * A still object of the art, tinted with the light and air at its distance (snow in winter when
 * snowInWinter is set).
 */
public class StaticObjectPart extends LandscapePart {
	public boolean snowInWinter = false;
	private float myDistance;

	public StaticObjectPart(String name, float distance) {
		super(name);
		myDistance = distance;
	}

	@Override
	protected void doAttach() {
		update();
	}

	@Override
	protected void doStageModelChange(YoStageModelDelta delta) {
		if (delta.all || delta.light || delta.day || delta.air) update();
	}

	private void update() {
		setDistanceColorTransform(getDob(), myDistance, findMaterial(this, snowInWinter));
	}

	static String findMaterial(LandscapePart part, boolean snowInWinter) {
		boolean snow = snowInWinter && SeasonMap.SEASON_WINTER.equals(part.getLandscape().getStageModel().getDay().getSeasonId());
		return snow ? "snow" : "ground";
	}
}
