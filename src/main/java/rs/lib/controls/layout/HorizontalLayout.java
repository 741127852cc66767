/*
 * Places the items in one row and returns the row's size, which RsFlowContainer takes as its own.
 * The first pass finds the tallest item's height. The second pass sets each item's x and y, moving
 * x on by the item's width plus the gap.
 */
package rs.lib.controls.layout;

import java.util.ArrayList;

import rs.lib.display.DisplayUtil;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.Point;

/**
 * Items left to right, a gap apart, inside the paddings; vertically at the top, or in the middle
 * (VERTICAL_ALIGN_MIDDLE).
 */
public class HorizontalLayout implements ILayout {
	public static final int VERTICAL_ALIGN_TOP = 1;
	public static final int VERTICAL_ALIGN_MIDDLE = 2;

	private float myGap = 0;
	private int myVerticalAlign = VERTICAL_ALIGN_TOP;
	private float myPaddingLeft = 0;
	private float myPaddingRight = 0;
	private float myPaddingTop = 0;
	private float myPaddingBottom = 0;

	public void setGap(float value) {
		myGap = value;
	}

	public void setVerticalAlign(int value) {
		myVerticalAlign = value;
	}

	public void setPaddingLeft(float value) {
		myPaddingLeft = value;
	}

	public void setPaddingRight(float value) {
		myPaddingRight = value;
	}

	public void setPaddingTop(float value) {
		myPaddingTop = value;
	}

	public void setPaddingBottom(float value) {
		myPaddingBottom = value;
	}

	public Point layout(ArrayList<DisplayObject> items, float width, float height) {
		float contentHeight = 0;
		for (DisplayObject item : items) {
			contentHeight = Math.max(contentHeight, DisplayUtil.hackGetHeight(item));
		}
		// With a NaN height the items are centred against the tallest item. Otherwise they are
		// centred within the given height less the top and bottom paddings.
		float innerHeight = Float.isNaN(height) ? contentHeight : height - myPaddingTop - myPaddingBottom;
		float x = myPaddingLeft;
		for (int i = 0; i < items.size(); i++) {
			DisplayObject item = items.get(i);
			if (i != 0) {
				x += myGap;
			}
			float y = myPaddingTop;
			if (myVerticalAlign == VERTICAL_ALIGN_MIDDLE) {
				// Floored to whole pixels: an inner height of 40 and an item 25 high give
				// floor(7.5) = 7 below the top padding. An item taller than the inner height gets
				// a negative offset.
				y += (float) Math.floor((innerHeight - DisplayUtil.hackGetHeight(item)) / 2);
			}
			item.setX(x);
			item.setY(y);
			x += DisplayUtil.hackGetWidth(item);
		}
		// The returned height comes from the content even when a height was given. With no items
		// the size is just the paddings.
		return new Point(x + myPaddingRight, myPaddingTop + contentHeight + myPaddingBottom);
	}
}
