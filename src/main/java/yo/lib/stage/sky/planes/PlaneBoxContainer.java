package yo.lib.stage.sky.planes;

import rs.lib.event.DeltaEvent;

import yo.lib.stage.sky.SkyPartBox;
import yo.lib.stage.sky.model.SkyModel;

/**
 * Holds the plane box at the size of the sky; hidden while the sky is overcast.
 */
public class PlaneBoxContainer extends SkyPartBox {

	public PlaneBoxContainer(SkyModel model) {
		super(model);
	}

	@Override
	protected void doSkyChange(DeltaEvent e) {
		setVisible(!getModel().isCoveredWithClouds());
	}

	@Override
	protected void doLayout() {
		layoutExpandChildren();
	}
}
