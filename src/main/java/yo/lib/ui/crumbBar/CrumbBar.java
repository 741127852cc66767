package yo.lib.ui.crumbBar;

import rs.lib.DeviceProfile;
import rs.lib.controls.RsControl;
import rs.lib.pixi.Sprite;
import rs.lib.pixi.Texture;

/**
 * Page marks: one crumb per page in a row centred in the bar's width, the selected page's crumb in
 * its own texture. The bar is as tall as a crumb plus a small padding.
 */
public class CrumbBar extends RsControl {
	private static final float GAP = 12;
	private static final float PADDING = 6;

	private int myCount = 0;
	private int mySelectedIndex = 0;
	private Texture myCrumbTexture;
	private Texture mySelectedCrumbTexture;

	public void setCount(int n) {
		if (myCount == n) return;
		myCount = n;
		updateCrumbs();
	}

	public void setSelectedIndex(int i) {
		if (mySelectedIndex == i) return;
		mySelectedIndex = i;
		updateCrumbs();
	}

	public void setCrumbTexture(Texture t) {
		myCrumbTexture = t;
		updateCrumbs();
	}

	public void setSelectedCrumbTexture(Texture t) {
		mySelectedCrumbTexture = t;
		updateCrumbs();
	}

	/**
	 * The crumbs are made again on each change, outside the layout, which adding children would
	 * invalidate.
	 */
	private void updateCrumbs() {
		removeChildren();
		for (int i = 0; i < myCount; i++) {
			addChild(new Sprite(i == mySelectedIndex ? mySelectedCrumbTexture : myCrumbTexture));
		}
	}

	@Override
	protected void doLayout() {
		float gap = GAP * DeviceProfile.dpiScale;
		float padding = PADDING * DeviceProfile.dpiScale;
		float rowWidth = 0;
		float height = 0;
		for (int i = 0; i < children.size(); i++) {
			Sprite crumb = (Sprite)children.get(i);
			rowWidth += crumb.getWidth() + (i == 0 ? 0 : gap);
			height = Math.max(height, crumb.getHeight());
		}
		float x = (float)Math.floor((getWidth() - rowWidth) / 2);
		for (int i = 0; i < children.size(); i++) {
			Sprite crumb = (Sprite)children.get(i);
			crumb.setX(x);
			crumb.setY((float)Math.floor(padding + (height - crumb.getHeight()) / 2));
			x += crumb.getWidth() + gap;
		}
		setSizeInternal(getWidth(), height + 2 * padding, false);
	}
}
