package yo.lib.ui.timeBar;

import rs.lib.controls.RsControl;
import rs.lib.pixi.Sprite;

/**
 * The mark of the bar's moment: the live skin while the moment is live, the current skin
 * otherwise. As large as the skin it shows; the bar places it.
 */
public class TimeBarCursor extends RsControl {
	private Sprite myLiveSkin;
	private Sprite myCurrentSkin;
	private boolean myIsLive = true;

	public void setLiveSkin(Sprite skin) {
		if (myLiveSkin != null) removeChild(myLiveSkin);
		myLiveSkin = skin;
		if (skin != null) addChild(skin);
	}

	public void setCurrentSkin(Sprite skin) {
		if (myCurrentSkin != null) removeChild(myCurrentSkin);
		myCurrentSkin = skin;
		if (skin != null) addChild(skin);
	}

	void setLive(boolean value) {
		if (myIsLive == value) return;
		myIsLive = value;
		invalidate();
	}

	@Override
	protected void doLayout() {
		if (myLiveSkin != null) myLiveSkin.setVisible(myIsLive);
		if (myCurrentSkin != null) myCurrentSkin.setVisible(!myIsLive);
		Sprite skin = myIsLive ? myLiveSkin : myCurrentSkin;
		setSizeInternal(skin == null ? 0 : skin.getWidth(), skin == null ? 0 : skin.getHeight(), false);
	}
}
