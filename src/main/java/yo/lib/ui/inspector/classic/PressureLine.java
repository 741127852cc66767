/*
 * Shows the pressure with an arrow whose tilt follows the pressure trend. The constructor places
 * the text and the arrow side by side in a horizontal flow container, which becomes the view.
 * update() reads the moment's weather, then sets the text, the colour and the arrow. The static
 * findArrowAngle sorts a trend into one of three bands and returns an angle for it.
 */
package yo.lib.ui.inspector.classic;

import rs.lib.D;
import rs.lib.DeviceProfile;
import rs.lib.controls.RsFlowContainer;
import rs.lib.controls.layout.HorizontalLayout;
import rs.lib.display.DisplayUtil;
import rs.lib.locale.RsLocale;
import rs.lib.pixi.BitmapText;
import rs.lib.pixi.Sprite;
import rs.lib.unit.UnitManager;

import yo.lib.YoLibrary;
import yo.lib.model.location.moment.MomentModel;
import yo.lib.model.weather.model.Pressure;
import yo.lib.model.weather.model.Weather;
import yo.lib.ui.ArrowControl;
import yo.lib.ui.inspector.InspectorViewOptions;

public class PressureLine extends TabletInspectorLine {
	private RsFlowContainer myContainer;
	private BitmapText myTxt;
	private ArrowControl myArrow;
	/**
	 * Thresholds on the absolute trend: a trend above RISING gets a small tilt, and one above
	 * RISING_RAPIDLY gets a large tilt.
	 */
	private static float RISING = 0.23333333f;
	private static float RISING_RAPIDLY = 0.6666667f;
	/**
	 * Tilts in degrees, added on either side of -90, for the RISING and RISING_RAPIDLY bands.
	 */
	private static float ANGLE_RISING = 25f;
	private static float ANGLE_RISING_RAPIDLY = 70f;

	public PressureLine(InspectorViewOptions viewOptions, MomentModel momentModel) {
		super(viewOptions, momentModel);

		HorizontalLayout l = new HorizontalLayout();
		l.setGap(15 * DeviceProfile.dpiScale);
		myContainer = new RsFlowContainer(l);

		myTxt = DisplayUtil.createSimpleTextField("medium");
		myTxt.align = 0;
		myTxt.setWidth(400 * DeviceProfile.dpiScale);
		myContainer.addChild(myTxt);
		Sprite sprite = YoLibrary.getThreadInstance().uiAtlas.createImage("arrow1");
		myArrow = new ArrowControl(sprite);
		myArrow.setDirection(0.5235988f);
		myContainer.addChild(myArrow);

		view = myContainer;
	}

	@Override
	public void update() {
		Weather weather = myMomentModel.weather;
		Pressure pressure = weather.pressure;
		String title = RsLocale.get("Pressure");
		boolean visible = (weather.have && !weather.isExpired());

		int color = getParamColor(pressure);

		boolean showArrow = visible;
		String error = visible ? pressure.error : null;

		String text = "";
		// An error replaces the value. A skipped error hides the whole line, and any other error
		// is shown as error text. In both cases the arrow is hidden.
		if (error != null) {
			if (myViewOptions.skip(error)) {
				visible = false;
				text = "";
			} else {
				text = InspectorViewOptions.formatErrorText(title, error);
			}

			showArrow = false;
		}
		
		myContainer.setVisible(visible);

		// While the line is hidden, the text and arrow keep their old content; only the
		// container's visibility changes.
		if (visible) {
			visible = (error == null);
			if (visible) {
				float p = pressure.getValue();
				UnitManager um = UnitManager.geti();
				text = title + ": " + um.formatAspect("pressure", p, true);

				float trend = pressure.trend;
				// A NaN trend means no trend is known, so the arrow is hidden instead of passing
				// NaN to findArrowAngle.
				showArrow = !Float.isNaN(trend);
				if (showArrow) {
					int arrowColor = findArrowColor(trend);
					if (arrowColor != -1) {
						
					}
					myArrow.setDirection(findArrowAngle(trend));
				}
			}

			myTxt.setColor(color);
			myTxt.setText(text);
			// Relayout the container after the text has changed.
			myContainer.invalidate();

			myArrow.setVisible(showArrow);
			myArrow.getImage().setColor(color);
		}
	}

	private int findArrowColor(float trend) {
		int arrowColor = -1;
		if (Math.abs(trend) > RISING_RAPIDLY) {
			arrowColor = 0xdb1b1b;
		}
		return arrowColor;
	}

	/**
	 * Example: trend 0.5 is above RISING but not above RISING_RAPIDLY, so max is 25, and a
	 * positive trend gives -25 - 90 = -115. Trend -1 gives 70 - 90 = -20, and trend 0.1 gives -90.
	 * A NaN trend is logged and NaN is returned.
	 */
	public static float findArrowAngle(float trend) {
		float max;
		float angle = Float.NaN;
		if (Float.isNaN(trend)) {
			D.severe("PressureArrow, trend is Float.NaN, trend=" + trend);
		} else {
			max = 0;
			float absTrend = Math.abs(trend);
			if (absTrend > RISING_RAPIDLY) {
				max = ANGLE_RISING_RAPIDLY;
			} else if (absTrend > RISING) {
				max = ANGLE_RISING;
			}
			angle = (trend > 0 ? -max : max) - 90;
		}

		return angle;
	}
}
