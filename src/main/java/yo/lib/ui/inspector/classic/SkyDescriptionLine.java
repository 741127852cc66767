/*
 * Shows the sky description, translated unless it is flagged not to be, and adds the precipitation
 * chance as a percentage. update() hides the line when the weather is missing or expired, or when
 * its error is skipped. Any other error is shown as error text.
 */
package yo.lib.ui.inspector.classic;

import rs.lib.display.DisplayUtil;
import rs.lib.locale.RsLocale;
import rs.lib.pixi.BitmapText;
import rs.lib.util.RsUtil;

import yo.lib.model.location.moment.MomentModel;
import yo.lib.model.weather.SkyDescriptionLocale;
import yo.lib.model.weather.model.Precipitation;
import yo.lib.model.weather.model.SkyDescription;
import yo.lib.model.weather.model.Weather;
import yo.lib.ui.inspector.InspectorViewOptions;

public class SkyDescriptionLine extends TabletInspectorLine {

	private BitmapText myTxt;

	public SkyDescriptionLine(InspectorViewOptions viewOptions, MomentModel momentModel) {
		super(viewOptions, momentModel);

		myTxt = DisplayUtil.createSimpleTextField("medium");
		myTxt.align = 0;

		view = myTxt;
	}

	@Override
	public void update() {
		Weather w = myMomentModel.weather;
		SkyDescription desc = w.sky.description;
		String name = RsLocale.get("Description");
		boolean isAvailable = w.have && !w.isExpired();

		int color = getParamColor(desc);

		String text = null;

		String error = desc.error;
		if (isAvailable) {
			if (error != null) {
				if (myViewOptions.skip(error)) {
					text = "";
					isAvailable = false;
				} else {
					text = InspectorViewOptions.formatErrorText(name, error);
				}
			} else {
				text = desc.getValue();
				boolean isLocale = !desc.isNoTranslate();
				if (isLocale)
					text = SkyDescriptionLocale.get(text);

				Precipitation precipitation = w.sky.precipitation;
				float chance = precipitation.probability;
				// The chance is added only when the precipitation mode isn't "no" and the
				// probability is a number. For example, 0.35 rounds to 35, which gives "Cloudy
				// (35%)".
				if (!RsUtil.equal(precipitation.mode, "no")) {
					if (!Float.isNaN(chance)) {
						String s = Math.round(chance * 100) + "%";
						text += " (" + s + ")";
					}
				}
			}
		} else {
			text = "";
		}

		myTxt.setVisible(isAvailable);

		// When the data is unavailable, the field is only hidden and keeps its previous text.
		if (isAvailable) {
			myTxt.setColor(color);
			myTxt.setText(text);
		}
	}
}
