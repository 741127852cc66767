package yo.lib.ui;

import rs.lib.controls.RsSkinnedContainer;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.time.Moment;

/**
 * The moment's time (a TimeLabel) on a skin. Its controller fades the skin itself when the
 * indicator turns transparent, so the theme's transparent skin is not used.
 */
public class TimeIndicator extends RsSkinnedContainer {
	public TimeIndicator(Moment moment) {
		super(new TimeLabel(moment));
		name = "TimeIndicator";
	}

	public void setTransparentSkin(DisplayObjectContainer skin) {
	}
}
