/*
 * Builds a row of an optional icon and a text placed by a HorizontalLayout; setText and setGap
 * invalidate the control after changing the text or spacing.
 */
package rs.lib.controls;

import rs.lib.controls.layout.HorizontalLayout;
import rs.lib.pixi.BitmapText;
import rs.lib.pixi.Sprite;

/**
 * An optional icon followed by a text, in a HorizontalLayout.
 */
public class IconLabel extends RsFlowContainer {
	private final BitmapText myTxt;

	public IconLabel(Sprite icon, BitmapText txt) {
		super(new HorizontalLayout());
		// A null icon is skipped, leaving the text as the only child.
		if (icon != null) addChild(icon);
		myTxt = txt;
		addChild(txt);
	}

	public BitmapText getTxt() {
		return myTxt;
	}

	public void setText(String text) {
		myTxt.setText(text);
		invalidate();
	}

	public void setGap(float value) {
		((HorizontalLayout) getLayout()).setGap(value);
		invalidate();
	}
}
