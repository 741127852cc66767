package yo.wallpaper;

import rs.lib.util.RsUtil;

import yo.lib.model.location.Location;
import yo.lib.stage.landscape.LandscapeAccess;
import yo.wallpaper.model.options.OptionsWallpaper;

/**
 * Runs on the GL thread when location info changes. The landscape comes from the wallpaper option
 * (at home only), then the location info, then a fixed default, and is reloaded only if its path
 * differs.
 */
class SyncLandscapeRunnable implements Runnable {
	final WallpaperController controller;

	SyncLandscapeRunnable (WallpaperController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		String landscape = controller.myEngine.getView().screen.yostage.getLandscape().info.path;
		String selectedLandscapeId = Location.ID_HOME.equals(controller.myEngine.getModel().getLocation().getLocationId()) ? OptionsWallpaper.getSelectedLandscape() : null;
		if (selectedLandscapeId == null) {
			selectedLandscapeId = controller.myLocationInfo.getLandscape();
		}
		if (selectedLandscapeId == null) {
			selectedLandscapeId = "com.yowindow.village";
		}
		if (!RsUtil.equal(landscape, LandscapeAccess.geti().getPath(selectedLandscapeId))) {
			controller.atomicSelectLandscape(selectedLandscapeId);
		}
	}
}
