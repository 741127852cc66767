/*
 * Shows the weather icon for the moment. update() asks the library's SkyImageIdPicker for an icon
 * id, based on the weather and the night flag, and turns it into a frame index. The icon movie
 * clip stops on that frame at a scale of 0.8, centred in a vertical flow container that serves as
 * the view.
 */
package yo.lib.ui.inspector.classic;

import rs.lib.controls.RsFlowContainer;
import rs.lib.controls.layout.VerticalLayout;
import rs.lib.pixi.MovieClip;

import yo.lib.YoLibrary;
import yo.lib.model.location.moment.MomentModel;
import yo.lib.ui.inspector.InspectorViewOptions;
import yo.lib.ui.weather.SkyImageIdPicker;

public class SkyImageLine extends TabletInspectorLine {

	private MovieClip mySymbolMc;

	public SkyImageLine(InspectorViewOptions viewOptions, MomentModel momentModel) {
		super(viewOptions, momentModel);

		mySymbolMc = new MovieClip(YoLibrary.getThreadInstance().uiAtlas.createTextures("weather_icon"));
		VerticalLayout l = new VerticalLayout();
		l.setHorizontalAlign(VerticalLayout.HORIZONTAL_ALIGN_CENTER);
		RsFlowContainer c = new RsFlowContainer(l);
		c.addChild(mySymbolMc);
		view = c;
	}

	@Override
	public void update() {
		SkyImageIdPicker picker = YoLibrary.getThreadInstance().getSkyImageIdPicker();
		int skyIconIndex = picker.getSkyIconIndex(picker.pickForDayTime(myMomentModel.weather, myMomentModel.isNight()));
		mySymbolMc.gotoAndStop(skyIconIndex);
		// The icon is shown on every update, because no weather availability check is made here;
		// the frame comes from the picker alone.
		mySymbolMc.setVisible(true);
		mySymbolMc.setScaleX(0.8f);
		mySymbolMc.setScaleY(0.8f);
	}
}
