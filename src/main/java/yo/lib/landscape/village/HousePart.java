/*
 * Adds chimney smoke to the seaside house: attaching creates a Smoke at the "chimney_mc" node when
 * the clip has one. Play and detach are passed on to the smoke, and stage changes to weather or
 * light refresh its wind and colour. The house keeps its window lit from 6 to 23.
 */
package yo.lib.landscape.village;

import rs.lib.color.ColorUtil;
import rs.lib.pixi.DisplayObject;

import yo.lib.effects.smoke.Smoke;
import yo.lib.landscape.seaside.village.HouseInfo;
import yo.lib.stage.model.YoStageModelDelta;

/**
 * The village house: its window lights in the dark from morning to night, like a seaside house,
 * and smoke rises from the chimney node "chimney_mc" when there is one.
 */
public class HousePart extends yo.lib.landscape.seaside.village.HousePart {
	public static float DISTANCE = 300;
	private static final int SMOKE_COLOR = 0xd8d8d8;
	private Smoke mySmoke;

	public HousePart(String name) {
		super(name, new HouseInfo("house", 6, 23));
	}

	@Override
	protected void doAttach() {
		super.doAttach();
		DisplayObject chimney = getContentDob().getChildByName("chimney_mc");
		if (chimney == null) return;
		mySmoke = new Smoke();
		mySmoke.setX(chimney.getX());
		mySmoke.setY(chimney.getY());
		getContentDob().addChild(mySmoke);
		// updateSmoke runs before setPlay, so the first puffs already take the stage's colour.
		// With the smoke's default smooth wind, the wind is only stored as the target the puffs
		// ease towards.
		updateSmoke();
		mySmoke.setPlay(isPlay());
	}

	@Override
	protected void doDetach() {
		if (mySmoke != null) {
			getContentDob().removeChild(mySmoke);
			mySmoke.dispose();
			// Nulling the field makes doPlay and updateSmoke skip the smoke until the next attach.
			mySmoke = null;
		}
		super.doDetach();
	}

	@Override
	protected void doPlay(boolean value) {
		if (mySmoke != null) mySmoke.setPlay(value);
	}

	@Override
	protected void doStageModelChange(YoStageModelDelta delta) {
		super.doStageModelChange(delta);
		if (delta.all || delta.weather || delta.light) updateSmoke();
	}

	private void updateSmoke() {
		if (mySmoke == null) return;
		mySmoke.setWindSpeed(stageModel.getWindSpeed2d());
		// The grey is multiplied by the ambient light colour, so the smoke darkens with the scene
		// at night.
		mySmoke.setColor(ColorUtil.multiply(SMOKE_COLOR, stageModel.light.getAmbientLightColor()));
	}
}
