/*
 * Shows the temperature in large type, centred in a vertical flow container of fixed height.
 * update() never hides the line. It writes either the formatted temperature or "?", and sets the
 * colour from the value's error and source.
 */
package yo.lib.ui.inspector.classic;

import rs.lib.DeviceProfile;
import rs.lib.controls.RsControl;
import rs.lib.controls.RsFlowContainer;
import rs.lib.controls.layout.VerticalLayout;
import rs.lib.display.DisplayUtil;
import rs.lib.pixi.BitmapText;
import rs.lib.unit.UnitManager;

import yo.lib.model.location.moment.MomentModel;
import yo.lib.model.weather.model.Weather;
import yo.lib.model.yodata.YoNumber;
import yo.lib.ui.inspector.InspectorViewOptions;

public class TemperatureLine extends TabletInspectorLine {
	private RsControl myContainer;
	private BitmapText myTxt;

	public TemperatureLine(InspectorViewOptions viewOptions, MomentModel momentModel) {
		super(viewOptions, momentModel);

		VerticalLayout l = new VerticalLayout();
		l.setHorizontalAlign(VerticalLayout.HORIZONTAL_ALIGN_CENTER);
		myContainer = new RsFlowContainer(l);

		myTxt = DisplayUtil.createSimpleTextField("temperature");
		myTxt.align = 0;
		myContainer.addChild(myTxt);
		// The pivot shift moves the large text up inside the container. The container's height is
		// fixed on the next line, so it doesn't follow the text's height.
		myTxt.setPivotY(28 * DeviceProfile.dpiScale);
		myContainer.setHeight(100 * DeviceProfile.dpiScale);

		view = myContainer;
	}

	@Override
	public void update() {
		Weather weather = myMomentModel.weather;
		YoNumber temperature = weather.temperature;
		String error = temperature.error;
		int color = getParamColor(temperature);

		String text = "?";
		// `isUnknown` is true when the value can't be shown: there is an error, no weather, or
		// expired weather. In that case the text stays "?".
		boolean isUnknown = error != null || !weather.have || weather.isExpired();
		if (!isUnknown) {
			float t = temperature.getValue();
			UnitManager um = UnitManager.geti();
			text = "" + um.formatAspect("temperature", t, true);
		}
		
		// The colour is set even when the text is "?", so an error colour from getParamColor still
		// shows.
		myTxt.setColor(color);
		myTxt.setText(text);
		// Relayout so the centring follows the new text width.
		myContainer.invalidate();
	}
}
