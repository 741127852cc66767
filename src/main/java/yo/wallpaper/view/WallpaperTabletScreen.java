package yo.wallpaper.view;

import rs.lib.controls.RsControl;

import yo.wallpaper.Wallpaper;

/**
 * Tablet layout of the wallpaper: the classic inspector in the top right corner, the rest as on
 * a phone.
 */
public class WallpaperTabletScreen extends WallpaperPhoneScreen {
	private WallpaperTabletInspectorController myInspectorController;

	public WallpaperTabletScreen(Wallpaper.Engine engine) {
		super(engine);
	}

	@Override
	protected RsControl createInspector() {
		myInspectorController = new WallpaperTabletInspectorController(myEngine.getModel());
		return myInspectorController.createView();
	}

	@Override
	protected float layoutInspector(float width, float margin) {
		myInspector.validate();
		myInspector.setX((float) Math.floor(width - margin - myInspector.getWidth()));
		myInspector.setY((float) Math.floor(margin));
		return myInspector.getY() + myInspector.getHeight();
	}
}
