package yo.lib.ui;

import rs.lib.controls.RsSkinnedContainer;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.time.Moment;

/**
 * The moment's time (a TimeLabel) on a skin. Its controller fades the skin itself when the
 * indicator turns transparent, so the transparent skin that the theme gives is only kept.
 */
public class TimeIndicator extends RsSkinnedContainer {
	private DisplayObjectContainer myTransparentSkin;

	public TimeIndicator(Moment moment) {
		super(new TimeLabel(moment));
		name = "TimeIndicator";
	}

	public void setTransparentSkin(DisplayObjectContainer skin) {
		myTransparentSkin = skin;
	}
}
