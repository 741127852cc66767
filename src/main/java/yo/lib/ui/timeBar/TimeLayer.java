/*
 * Lays out the hour scale of a TimeBar: a stripe spanning hours 0 to 24, evenly spaced hour labels
 * and an optional live mark. The owning bar supplies the hour-to-x mapping, the present hour and
 * the label color, and doLayout recomputes every position from them. Labels exist only after
 * doInit, so layout skips them until then.
 */
package yo.lib.ui.timeBar;

import rs.lib.DeviceProfile;
import rs.lib.RsSystemContext;
import rs.lib.controls.RsControl;
import rs.lib.display.DisplayUtil;
import rs.lib.display.Scale3Image;
import rs.lib.pixi.BitmapText;
import rs.lib.pixi.Sprite;

/**
 * The hours of the bar's day: a stripe from 0 to 24 h, the hours 3 to 21 under it in the clock
 * format of the system, and the live mark at the present hour when the day is today.
 */
public class TimeLayer extends RsControl {
	static final int HOUR_STEP = 3;

	public String fontName = "mini-time";
	private TimeBar myBar;
	private Scale3Image myStripe;
	private Sprite myLiveMark;
	/**
	 * 24 / 3 - 1 = 7 labels for hours 3, 6, …, 21; hours 0 and 24 get none.
	 */
	private BitmapText[] myLabels = new BitmapText[24 / HOUR_STEP - 1];

	TimeLayer(TimeBar bar) {
		myBar = bar;
	}

	@Override
	protected void doInit() {
		for (int i = 0; i < myLabels.length; i++) {
			myLabels[i] = DisplayUtil.createSimpleTextField(fontName);
			addChild(myLabels[i]);
		}
	}

	public void setStripe(Scale3Image stripe) {
		if (myStripe != null) removeChild(myStripe);
		myStripe = stripe;
		// Index 0 keeps the stripe beneath the labels and the mark.
		if (stripe != null) addChildAt(stripe, 0);
		invalidate();
	}

	public void setLiveMark(Sprite mark) {
		if (myLiveMark != null) removeChild(myLiveMark);
		myLiveMark = mark;
		if (mark != null) addChild(mark);
	}

	float getStripeHeight() {
		// The height comes from the stripe's child at index 1; with no stripe, the labels sit at
		// the top.
		return myStripe == null ? 0 : DisplayUtil.hackGetHeight(myStripe.getChildAt(1));
	}

	@Override
	protected void doLayout() {
		float left = myBar.hourToX(0);
		float stripeHeight = getStripeHeight();
		if (myStripe != null) {
			myStripe.setX(left);
			myStripe.setSize(myBar.hourToX(24) - left, stripeHeight);
		}
		float nowHour = myBar.findNowHour();
		if (myLiveMark != null) {
			// A NaN hour hides the mark; its x is still set but unseen.
			myLiveMark.setVisible(!Float.isNaN(nowHour));
			myLiveMark.setX((float)Math.floor(myBar.hourToX(nowHour) - myLiveMark.getWidth() / 2));
			myLiveMark.setY((float)Math.floor((stripeHeight - myLiveMark.getHeight()) / 2));
		}
		boolean is24 = RsSystemContext.geti().getTimeFormat().is24Clock();
		for (int i = 0; i < myLabels.length && myLabels[i] != null; i++) {
			int hour = (i + 1) * HOUR_STEP;
			BitmapText label = myLabels[i];
			// 12 % 12 == 0 gives 12, and 12 is not below 12, so hour 12 reads "12pm"; hour 21
			// reads "9pm".
			label.setText(is24 ? String.valueOf(hour) : (hour % 12 == 0 ? 12 : hour % 12) + (hour < 12 ? "am" : "pm"));
			label.setColor(myBar.getLight());
			// Centred on its hour's x.
			label.setX((float)Math.floor(myBar.hourToX(hour) - label.getWidth() / 2));
			label.setY((float)Math.floor(stripeHeight + 2 * DeviceProfile.dpiScale));
		}
	}
}
