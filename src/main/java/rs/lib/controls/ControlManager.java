package rs.lib.controls;

import java.util.ArrayList;

import rs.lib.pixi.DisplayObjectContainer;

/**
 * The stage's control manager: holds the theme and validates invalidated controls once per frame,
 * on the GL thread, parents first.
 */
public class ControlManager {
	public RsTheme theme;
	private ArrayList<RsControl> myInvalidControls = new ArrayList<RsControl>();

	public void invalidateControl(RsControl control) {
		if (!myInvalidControls.contains(control)) {
			myInvalidControls.add(control);
		}
	}

	/**
	 * Controls invalidated while validating get further passes; what is still invalid after ten
	 * is left for the next frame.
	 */
	public void validate() {
		for (int pass = 0; pass < 10 && !myInvalidControls.isEmpty(); pass++) {
			ArrayList<RsControl> controls = myInvalidControls;
			myInvalidControls = new ArrayList<RsControl>();
			controls.sort((a, b) -> depth(a) - depth(b));
			for (RsControl control : controls) {
				control.validate();
			}
		}
	}

	private static int depth(RsControl control) {
		int depth = 0;
		for (DisplayObjectContainer p = control.parent; p != null; p = p.parent) {
			depth++;
		}
		return depth;
	}
}
