/*
 * Builds a non-interactive ClassicInspector, with default InspectorViewOptions, over the wallpaper
 * model's MomentModel, using the host's clip setting. getView returns the most recently created
 * view, or null before the first createView; each createView call replaces the stored one.
 */
package yo.wallpaper.view;

import yo.host.model.HostModel;
import yo.lib.ui.inspector.InspectorViewOptions;
import yo.lib.ui.inspector.classic.ClassicInspector;
import yo.wallpaper.model.WallpaperModel;

public class WallpaperTabletInspectorController {
	private WallpaperModel myModel;
	private ClassicInspector myView;

	public WallpaperTabletInspectorController(WallpaperModel model) {
		myModel = model;
	}
	
	public ClassicInspector createView() {
		InspectorViewOptions o = new InspectorViewOptions();
		myView = new ClassicInspector(o, myModel.getMomentModel());
		myView.allowClip = HostModel.ALLOW_CLIP;
		myView.setInteractive(false);
		return myView;
	}
	
	public ClassicInspector getView() {
		return myView;
	}
}
