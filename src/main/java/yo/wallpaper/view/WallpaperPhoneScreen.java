package yo.wallpaper.view;

import rs.lib.DeviceProfile;
import rs.lib.android.LaunchBarSizeDetector;
import rs.lib.controls.RsControl;
import rs.lib.event.Event;
import rs.lib.event.EventListener;

import yo.host.model.options.Options;
import yo.wallpaper.Wallpaper;
import yo.wallpaper.model.options.OptionsWallpaper;
import yo.wallpaper.model.options.OptionsWallpaperInspector;

/**
 * Phone layout of the wallpaper (GL thread): the stage above the launcher's bar when the
 * wallpaper is shifted, the weather inspector and the selection indicator below the status bar,
 * the widgets offer in the middle and the logo box low on the stage. The tablet screen places
 * its own inspector.
 */
public class WallpaperPhoneScreen extends WallpaperScreen {
	protected RsControl myInspector;
	private WallpaperPhoneInspectorController myInspectorController;

	/**
	 * The options may change on any thread; the screen lays out again on its own.
	 */
	private EventListener onOptionsChange = new EventListener() {
		@Override
		public void onEvent(Event e) {
			getThreadController().queueEvent(new Runnable() {
				public void run() {
					if (myWidgetsOfferBox != null) myWidgetsOfferBox.invalidate();
					invalidate();
				}
			});
		}
	};

	public WallpaperPhoneScreen(Wallpaper.Engine engine) {
		super(engine);
	}

	@Override
	protected void doAfterPreload() {
		addChild(myBottomCover);
		myLogoBox = new WallpaperLogoBox(myEngine);
		addChild(myLogoBox);
		Options.geti().onChange.add(onOptionsChange);
	}

	@Override
	protected void doDisposeBox() {
		super.doDisposeBox();
		Options.geti().onChange.remove(onOptionsChange);
		if (mySelectionIndicator != null) {
			mySelectionIndicator.dispose();
			mySelectionIndicator = null;
		}
		if (myLogoBox != null) {
			myLogoBox.dispose();
			myLogoBox = null;
		}
		if (myWidgetsOfferBox != null) {
			myWidgetsOfferBox.dispose();
			myWidgetsOfferBox = null;
		}
		if (myInspector != null) {
			myInspector.dispose();
			myInspector = null;
		}
	}

	protected RsControl createInspector() {
		myInspectorController = new WallpaperPhoneInspectorController(myEngine.getModel());
		return myInspectorController.createView();
	}

	/**
	 * Places the inspector at the top of the HUD and returns its bottom.
	 */
	protected float layoutInspector(float width, float margin) {
		myInspector.setWidth(width - 2 * margin);
		myInspector.validate();
		myInspector.setX((float) Math.floor(margin));
		myInspector.setY((float) Math.floor(margin));
		return myInspector.getY() + myInspector.getHeight();
	}

	@Override
	protected void doLayout() {
		float width = getWidth();
		float height = getHeight();
		if (width == 0 || height == 0 || mySelectionIndicator == null) return;
		float margin = 5 * DeviceProfile.dpiScale;

		// the stage stays above a launcher bar that hides the bottom of the screen
		float shift = 0;
		if (OptionsWallpaper.isShiftEnabled()) {
			shift = OptionsWallpaper.getShiftPixels();
			if (shift == -1) shift = LaunchBarSizeDetector.geti().getPortraitHeight();
			shift = Math.max(0, shift);
		}
		float stageHeight = height - shift;
		yostage.setBounds(0, 0, width, stageHeight);
		myBottomCover.setVisible(shift > 0);
		myBottomCover.setX(0);
		myBottomCover.setY(stageHeight);
		myBottomCover.setWidth(width);
		myBottomCover.setHeight(shift);

		myHud.setY(myStatusBarHeight);
		float top = margin;
		boolean isInspectorVisible = OptionsWallpaperInspector.isVisible();
		if (isInspectorVisible && myInspector == null) {
			myInspector = createInspector();
			myHud.addChild(myInspector);
		}
		if (myInspector != null) myInspector.setVisible(isInspectorVisible);
		if (isInspectorVisible) top = layoutInspector(width, margin) + margin;
		mySelectionIndicator.setX((float) Math.floor(margin));
		mySelectionIndicator.setY((float) Math.floor(top));

		boolean isOfferVisible = OptionsWallpaper.isShowWidgetsBox();
		if (isOfferVisible && myWidgetsOfferBox == null) {
			myWidgetsOfferBox = new WallpaperWidgetsOfferBox(myEngine);
			addChild(myWidgetsOfferBox);
		}
		if (myWidgetsOfferBox != null) myWidgetsOfferBox.setVisible(isOfferVisible);
		if (isOfferVisible) {
			myWidgetsOfferBox.validate();
			myWidgetsOfferBox.setX((float) Math.floor((width - myWidgetsOfferBox.getWidth()) / 2));
			myWidgetsOfferBox.setY((float) Math.floor((stageHeight - myWidgetsOfferBox.getHeight()) / 2));
		}

		if (myLogoBox != null) {
			myLogoBox.validate();
			myLogoBox.setX((float) Math.floor((width - myLogoBox.getWidth()) / 2));
			myLogoBox.setY((float) Math.floor(stageHeight - myLogoBox.getHeight() - 10 * margin));
		}
	}
}
