/*
 * Shows the visibility distance, or the localised word "Unlimited", taken from the raw visibility
 * entry. update() hides the line when there is no weather or it is expired. Otherwise any error is
 * shown as error text, with no skip check. The text colour is never set in this class.
 */
package yo.lib.ui.inspector.classic;

import rs.lib.display.DisplayUtil;
import rs.lib.locale.RsLocale;
import rs.lib.pixi.BitmapText;
import rs.lib.unit.UnitManager;

import yo.lib.model.location.moment.MomentModel;
import yo.lib.model.weather.model.Visibility;
import yo.lib.model.weather.model.Weather;
import yo.lib.ui.inspector.InspectorViewOptions;

public class VisibilityLine extends TabletInspectorLine {
	private BitmapText myTxt;
	
	public VisibilityLine(InspectorViewOptions viewOptions, MomentModel momentModel) {
		super(viewOptions, momentModel);

		myTxt = DisplayUtil.createSimpleTextField("medium");
		myTxt.align = 0;

		view = myTxt;
	}

	@Override
	public void update() {
		Weather w = myMomentModel.weather;
		// Reads the raw entry of w.visibility, and its error decides between error text and a
		// value.
		Visibility rawVisibility = w.visibility.raw;
		String name = RsLocale.get("Visibility");
		boolean have = w.have && !w.isExpired();

		myTxt.setVisible(have);
		if (have) {
			String text;
			String error = rawVisibility.error;
			if (error != null)
				text = InspectorViewOptions.formatErrorText(name, error);
			else {
				String value;
				// An unlimited value is shown as a word, so getValue is never read for it.
				if (rawVisibility.isUnlimited()) {
					value = RsLocale.get("Unlimited");
				} else {
					float visibility = rawVisibility.getValue();
					UnitManager um = UnitManager.geti();
					value = um.formatAspect("distance", visibility, true);
				}
				
				text = name + ": " + value;
			}
			myTxt.setText(text);
		}
	}
}
