package rs.lib.controls;

import java.util.ArrayList;

import rs.lib.controls.layout.ILayout;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.Point;

/**
 * Control whose layout places its children and whose size is their extent. Child controls are
 * validated first, and a child control that resizes later invalidates the container. Invisible
 * children are left out unless setSkipInvisible(false).
 */
public class RsFlowContainer extends RsControl {
	private final ILayout myLayout;
	private boolean mySkipInvisible = true;
	private boolean myIsInLayout = false;
	private EventListener onChildResize = new EventListener() {
		public void onEvent(Event e) {
			if (!myIsInLayout) invalidate();
		}
	};

	public RsFlowContainer(ILayout layout) {
		myLayout = layout;
	}

	public ILayout getLayout() {
		return myLayout;
	}

	public void setSkipInvisible(boolean value) {
		if (mySkipInvisible != value) {
			mySkipInvisible = value;
			invalidate();
		}
	}

	@Override
	public void addChild(DisplayObject child) {
		super.addChild(child);
		if (child instanceof RsControl) ((RsControl) child).onResize.add(onChildResize);
	}

	@Override
	public void removeChild(DisplayObject child) {
		if (child instanceof RsControl) ((RsControl) child).onResize.remove(onChildResize);
		super.removeChild(child);
	}

	@Override
	protected void doLayout() {
		myIsInLayout = true;
		ArrayList<DisplayObject> items = new ArrayList<DisplayObject>();
		for (Object o : children) {
			DisplayObject child = (DisplayObject) o;
			if (!mySkipInvisible || child.isVisible()) {
				if (child instanceof RsControl) ((RsControl) child).validate();
				items.add(child);
			}
		}
		Point size = myLayout.layout(items, explicitWidth, explicitHeight);
		setSizeInternal(size.x, size.y, false);
		myIsInLayout = false;
	}
}
