package yo.lib.stage;

import rs.lib.display.RsBox;

import yo.lib.stage.model.YoStageModel;

/**
 * A box of the stage that is driven by the stage model.
 */
public class StagePartBox extends RsBox {
	protected YoStageModel myModel;

	public StagePartBox(YoStageModel model) {
		myModel = model;
		// The owner calls init(); the stage must not call it again when the box is added.
		myIsInitialized = true;
	}

	public YoStageModel getModel() {
		return myModel;
	}
}
