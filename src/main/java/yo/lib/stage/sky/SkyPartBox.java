package yo.lib.stage.sky;

import rs.lib.display.RsBox;
import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;

import yo.lib.stage.model.YoStageModel;
import yo.lib.stage.sky.model.SkyModel;

/**
 * A box of the sky: it gets each change of the sky model through doSkyChange().
 */
public class SkyPartBox extends RsBox {
	protected SkyModel myModel;

	private EventListener onSkyChange = new EventListener() {
		public void onEvent(Event e) {
			doSkyChange((DeltaEvent)e);
		}
	};

	public SkyPartBox(SkyModel model) {
		myModel = model;
		model.onChange.add(onSkyChange);
		// The owner calls init(); the stage must not call it again when the box is added.
		myIsInitialized = true;
	}

	@Override
	public void dispose() {
		myModel.onChange.remove(onSkyChange);
		super.dispose();
	}

	public SkyModel getModel() {
		return myModel;
	}

	public YoStageModel getStageModel() {
		return myModel.stageModel;
	}

	protected void doSkyChange(DeltaEvent e) {
	}
}
