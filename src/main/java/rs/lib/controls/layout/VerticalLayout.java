/*
 * Places the items in one column and returns the column's size. The widest item sets the content
 * width. Each item's y is the heights and gaps of the items above it.
 */
package rs.lib.controls.layout;

import java.util.ArrayList;

import rs.lib.display.DisplayUtil;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.Point;

/**
 * Items top to bottom, a gap apart; horizontally at the left, or centred (HORIZONTAL_ALIGN_CENTER).
 */
public class VerticalLayout implements ILayout {
	public static final int HORIZONTAL_ALIGN_CENTER = 5;
	public static final int HORIZONTAL_ALIGN_LEFT = 7;

	private float myGap = 0;
	private int myHorizontalAlign = HORIZONTAL_ALIGN_LEFT;

	public void setGap(float value) {
		myGap = value;
	}

	public void setHorizontalAlign(int value) {
		myHorizontalAlign = value;
	}

	public Point layout(ArrayList<DisplayObject> items, float width, float height) {
		float contentWidth = 0;
		for (DisplayObject item : items) {
			contentWidth = Math.max(contentWidth, DisplayUtil.hackGetWidth(item));
		}
		// A given width is used as it is, since this layout has no paddings to take off.
		float innerWidth = Float.isNaN(width) ? contentWidth : width;
		float y = 0;
		for (int i = 0; i < items.size(); i++) {
			DisplayObject item = items.get(i);
			if (i != 0) {
				y += myGap;
			}
			float x = 0;
			if (myHorizontalAlign == HORIZONTAL_ALIGN_CENTER) {
				x = (float) Math.floor((innerWidth - DisplayUtil.hackGetWidth(item)) / 2);
			}
			item.setX(x);
			item.setY(y);
			y += DisplayUtil.hackGetHeight(item);
		}
		// The width returned is the widest item even when a width was given. The gap is added only
		// between items, so an empty list gives 0 by 0.
		return new Point(contentWidth, y);
	}
}
