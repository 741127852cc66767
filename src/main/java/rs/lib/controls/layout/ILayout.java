package rs.lib.controls.layout;

import java.util.ArrayList;

import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.Point;

/**
 * Places the items of an RsFlowContainer, whose own size comes from what this returns.
 */
public interface ILayout {

	/**
	 * Items are aligned within the given width or height, or within the content's when NaN.
	 * @return the content size, paddings included
	 */
	Point layout(ArrayList<DisplayObject> items, float width, float height);
}
