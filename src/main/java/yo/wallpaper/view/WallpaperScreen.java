/*
 * Base for the wallpaper's display boxes. The constructor only prepares a gradient cover; the real
 * content is built in afterPreload, which requires yostage to be assigned beforehand. afterPreload
 * wraps yostage in a YoStageController fed by the engine's accelerometer controller, then adds the
 * stage and a HUD holding the selection indicator. Subclasses add their own part through
 * doAfterPreload. Disposal releases the controller and stage only if they were created.
 */
package yo.wallpaper.view;

import android.content.Context;

import rs.lib.RsSystemContext;
import rs.lib.controls.RsControl;
import rs.lib.display.DisplayUtil;
import rs.lib.display.RsBox;
import rs.lib.pixi.Quad;

import yo.host.view.YoStageController;
import yo.lib.stage.YoStage;
import yo.lib.stage.landscape.Landscape;
import yo.wallpaper.Wallpaper;

public abstract class WallpaperScreen extends RsBox {
	protected YoStageController myYoStageController;
	protected Wallpaper.Engine myEngine;
	public YoStage yostage;
	protected Quad myBottomCover;
	protected WallpaperLogoBox myLogoBox;
	protected WallpaperSelectionIndicator mySelectionIndicator;
	protected WallpaperWidgetsOfferBox myWidgetsOfferBox;
	protected RsControl myHud;
	protected int myStatusBarHeight;
	
	public WallpaperScreen(Wallpaper.Engine engine) {
		myEngine = engine;
		
		// Vertices 0 and 1 get colour 0 (fully transparent) and vertices 2 and 3 get opaque black,
		// so the quad blends from clear to black across it.
		myBottomCover = new Quad();
		myBottomCover.setVertexColor(0, 0);
		myBottomCover.setVertexColor(1, 0);
		myBottomCover.setVertexColor(2, 0xff000000);
		myBottomCover.setVertexColor(3, 0xff000000);
	}

	public void afterPreload() {
		// The status bar height is measured here rather than in the constructor, so it is
		// available to doAfterPreload in subclasses.
		myStatusBarHeight = findStatusBarHeight();
		
		myYoStageController = new YoStageController(yostage);
		myYoStageController.setAccelerometerController(myEngine.getController().getAccelerometerController());
		
		// With no landscape load task, the stage controller is given a null landscape.
		Landscape landscape = myEngine.landscapeLoadTask != null ? myEngine.landscapeLoadTask.landscape : null;
		myYoStageController.afterPreload(landscape);
		addChild(yostage);
		
		myHud = new RsControl();
		addChild(myHud);
		
		mySelectionIndicator = new WallpaperSelectionIndicator(this);
		// The indicator sits in the HUD, which is added after yostage and so is drawn over it.
		DisplayUtil.nest(myHud, mySelectionIndicator, true);
		
		doAfterPreload();
		// Runs the thread's deferred work only after the subclass has built its part.
		getThreadController().getDeferrer().apply();
	}
	
	protected abstract void doAfterPreload(); 
	
	@Override
	protected void doDisposeBox() {
		// Both checks are needed because disposal can happen before afterPreload has created
		// these.
		if (myYoStageController != null) {
			myYoStageController.dispose();
			myYoStageController = null;
		}
		
		if (yostage != null) {
			yostage.dispose();
			yostage = null;
		}
	}
	
	private int findStatusBarHeight() {
        int result = 0;
        Context context = RsSystemContext.geti().getContext();
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is absent, so the height stays 0.
        if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
}
	public YoStageController getYoStageController() {
		return myYoStageController;
	}
	
	public Wallpaper.Engine getEngine() {
		return myEngine;
	}

}
