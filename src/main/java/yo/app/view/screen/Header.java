/*
 * Header bar control holding an options button on the left, an optional title beside it, a
 * landscapes button on the right and an optional background skin. The two buttons are created in
 * the constructor. The title and skin are supplied later, and supplying either one invalidates the
 * header. doLayout stretches the skin over the header and vertically centres each child, rounding
 * positions down.
 */
package yo.app.view.screen;

import rs.lib.D;
import rs.lib.DeviceProfile;
import rs.lib.controls.RsButton;
import rs.lib.controls.RsControl;
import rs.lib.display.DisplayUtil;
import rs.lib.pixi.DisplayObjectContainer;

public class Header extends RsControl {
	private DisplayObjectContainer myBackgroundSkin;
	private RsControl myTitle;

	/**
	 * Horizontal padding from both edges, also added between the options button and the title.
	 */
	public float sideGap = 0;

	public RsButton optionsButton;
	public RsButton landscapesButton;

	public Header() {
		RsButton b = new RsButton();
		b.name = "options";
		this.optionsButton = b;
		addChild(b);

		b = new RsButton();
		this.landscapesButton = b;
		b.name = "landscapes";
		addChild(b);
	}

	@Override
	protected void doInit() {
	}

	@Override
	protected void doLayout() {
		// Layout is skipped while the header is not attached to a stage.
		if (stage == null) {
			return;
		}
		DisplayObjectContainer s = myBackgroundSkin;
		if (s != null) {
			s.setX(0);
			s.setY(0);
			DisplayUtil.hackSetSize(s, getWidth(), getHeight());
		}

		int leftBorder = (int)Math.floor(sideGap);
		int x = leftBorder;
		float y;
		RsControl c = optionsButton;
		if (c != null) {
			c.validate();
			x = leftBorder;
			c.setX(x);
			y = (float)Math.floor(getHeight() / 2 - c.getHeight() / 2);
			c.setY(y);
			// x is an int, so this sum is truncated. With sideGap 8.5 the left border is 8; a
			// 40-wide button at dpiScale 2 gives 8 + 40 + 8.5 + 20 = 76.5, so the title is placed
			// at x = 76.
			x += c.getWidth() + sideGap + DeviceProfile.dpiScale * 10;
		}
		c = myTitle;
		if (c != null) { 
			c.validate();
			c.setX(x);
			y = (float)Math.floor(getHeight() / 2 - c.getHeight() / 2);
			c.setY(y);
		}

		c = landscapesButton;
		if (c != null) {
			c.validate();
			// Right-aligned. For a width of 360, a button width of 40 and a sideGap of 8, the
			// button sits at x = 312.
			c.setX((float)Math.floor(getWidth() - c.getWidth() - sideGap));
			y = (float)Math.floor(getHeight() / 2 - c.getHeight() / 2);
			c.setY(y);
		}
	}

	public void setBackgroundSkin(DisplayObjectContainer skin) {
		if (myBackgroundSkin != null) {
			removeChild(myBackgroundSkin);
		}

		myBackgroundSkin = skin;
		// background must be under the content
		addChildAt(skin, 0);
		invalidate();
	}

	public void setTitle(RsControl title) {
		// The title can be set only once. Later calls are logged and ignored.
		if (myTitle != null) {
			D.severe("title is already added");
		} else {
			myTitle = title;
			addChild(title);
			invalidate();
		}
	}

	public RsControl getTitle() {
		return myTitle;
	}
}
