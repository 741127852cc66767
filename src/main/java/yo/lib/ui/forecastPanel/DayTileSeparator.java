package yo.lib.ui.forecastPanel;

import rs.lib.controls.RsControl;
import rs.lib.pixi.Sprite;

import yo.lib.YoLibrary;

/**
 * The line between two day tiles: the UI atlas's "day-tile-separator", as wide as its texture and
 * as tall as the panel makes it.
 */
public class DayTileSeparator extends RsControl {
	private Sprite myLine;

	public DayTileSeparator() {
		myLine = new Sprite(YoLibrary.getThreadInstance().uiAtlas.createTexture("day-tile-separator"));
		addChild(myLine);
		setSizeInternal(myLine.getWidth(), 0, false);
	}

	@Override
	protected void doLayout() {
		myLine.setSize(getWidth(), getHeight());
	}
}
