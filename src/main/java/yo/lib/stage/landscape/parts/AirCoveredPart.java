package yo.lib.stage.landscape.parts;

import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Quad;
import rs.lib.pixi.Sprite;

import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.model.YoStageModelDelta;

/**
 * A tall object of the art whose top is seen farther away than its bottom: the top vertices of its
 * sprites are tinted at the back distance, the bottom ones at the front distance.
 */
public class AirCoveredPart extends LandscapePart {
	public boolean snowInWinter = false;
	private float myFrontDistance;
	private float myBackDistance;
	private float[] myFrontCtv = new float[8];
	private float[] myBackCtv = new float[8];

	public AirCoveredPart(String name, float frontDistance, float backDistance) {
		super(name);
		myFrontDistance = frontDistance;
		myBackDistance = backDistance;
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
		if (getDob() == null) return;
		String material = StaticObjectPart.findMaterial(this, snowInWinter);
		stageModel.findColorTransform(myFrontCtv, myFrontDistance, material);
		stageModel.findColorTransform(myBackCtv, myBackDistance, material);
		fill(getDob());
	}

	private void fill(DisplayObject dob) {
		if (dob instanceof Sprite && !(dob instanceof Quad)) {
			Sprite sprite = (Sprite)dob;
			// Vertices 0, 1 are the top corners, 2, 3 the bottom ones.
			sprite.setVertexColorTransform(0, myBackCtv);
			sprite.setVertexColorTransform(1, myBackCtv);
			sprite.setVertexColorTransform(2, myFrontCtv);
			sprite.setVertexColorTransform(3, myFrontCtv);
		}
		if (dob instanceof DisplayObjectContainer) {
			for (Object child : ((DisplayObjectContainer)dob).children) {
				fill((DisplayObject)child);
			}
		}
	}
}
