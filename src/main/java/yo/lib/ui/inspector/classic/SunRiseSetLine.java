/*
 * Shows the sunrise and sunset times side by side. Each one is an icon-and-text label inside a
 * horizontal flow container. update() reads both times from the moment's day and formats each with
 * the system time format. It writes each result into its label's text field, then relayouts the
 * container.
 */
package yo.lib.ui.inspector.classic;

import java.util.Date;
import java.util.Locale;

import rs.lib.DeviceProfile;
import rs.lib.RsSystemContext;
import rs.lib.controls.IconLabel;
import rs.lib.controls.RsFlowContainer;
import rs.lib.controls.layout.HorizontalLayout;
import rs.lib.display.DisplayUtil;
import rs.lib.locale.RsLocale;
import rs.lib.pixi.BitmapText;
import rs.lib.pixi.Sprite;

import yo.lib.YoLibrary;
import yo.lib.model.location.moment.MomentModel;
import yo.lib.ui.inspector.InspectorViewOptions;

public class SunRiseSetLine extends TabletInspectorLine {

	private IconLabel mySunriseLabel;
	private IconLabel mySunsetLabel;
	private RsFlowContainer myContainer;

	public SunRiseSetLine(InspectorViewOptions viewOptions, MomentModel momentModel) {
		super(viewOptions, momentModel);

		HorizontalLayout l = new HorizontalLayout();
		l.setGap(20 * DeviceProfile.dpiScale);
		myContainer = new RsFlowContainer(l);

		view = myContainer;
		// Gap between each icon and its text. It is smaller than the 20-unit gap between the two
		// labels, and both gaps scale with dpiScale.
		float gap = 10 * DeviceProfile.dpiScale;

		BitmapText txt = DisplayUtil.createSimpleTextField("medium");
		txt.align = 0;
		// A fixed text width keeps the label's width from depending on how long the time string
		// is.
		txt.setWidth(150 * DeviceProfile.dpiScale);
		Sprite sunriseIcon = YoLibrary.getThreadInstance().uiAtlas.createImage("sunrise");
		mySunriseLabel = new IconLabel(sunriseIcon, txt);
		myContainer.addChild(mySunriseLabel);
		// Sets the icon-text gap and then centres icon and text vertically. The cast on the next
		// line requires the label's layout to be a HorizontalLayout.
		mySunriseLabel.setGap(gap);
		((HorizontalLayout)mySunriseLabel.getLayout()).setVerticalAlign(HorizontalLayout.VERTICAL_ALIGN_MIDDLE);

		txt = DisplayUtil.createSimpleTextField("medium");
		txt.align = 0;
		txt.setWidth(150 * DeviceProfile.dpiScale);
		Sprite sunsetIcon = YoLibrary.getThreadInstance().uiAtlas.createImage("sunset");
		mySunsetLabel = new IconLabel(sunsetIcon, txt);
		myContainer.addChild(mySunsetLabel);
		mySunsetLabel.setGap(gap);
		((HorizontalLayout)mySunsetLabel.getLayout()).setVerticalAlign(HorizontalLayout.VERTICAL_ALIGN_MIDDLE);
	}

	@Override
	public void update() {
		String description;

		Date date = myMomentModel.day.getSunRiseSetTime().getRiseTime();
		// A null rise time is shown as the localised word "Absent", lowercased with the default
		// locale. The sunset uses the same fallback.
		if (date != null)
			description = RsSystemContext.geti().getTimeFormat().format(date, false);
		else
			description = RsLocale.get("Absent").toLowerCase(Locale.getDefault());

		mySunriseLabel.getTxt().setText(description);

		date = myMomentModel.day.getSunRiseSetTime().getSetTime();
		if (date != null)
			description = RsSystemContext.geti().getTimeFormat().format(date, false);
		else
			description = RsLocale.get("Absent").toLowerCase(Locale.getDefault());

		mySunsetLabel.getTxt().setText(description);

		// Relayout once, after both texts have changed.
		myContainer.invalidate();
	}
}
