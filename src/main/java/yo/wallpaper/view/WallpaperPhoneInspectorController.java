/*
 * Builds a non-interactive PhoneInspector over the wallpaper model's MomentModel, using the host's
 * clip setting. getView returns the most recently created view, or null before createView runs.
 */
package yo.wallpaper.view;

import yo.host.model.HostModel;
import yo.lib.ui.inspector.phone.PhoneInspector;
import yo.wallpaper.model.WallpaperModel;

public class WallpaperPhoneInspectorController {
	private WallpaperModel myModel;
	private PhoneInspector myView;

	public WallpaperPhoneInspectorController(WallpaperModel model) {
		myModel = model;
	}
	
	public PhoneInspector createView() {
		myView = new PhoneInspector(myModel.getMomentModel());
		myView.allowClip = HostModel.ALLOW_CLIP;
		myView.setInteractive(false);
		return myView;
	}
	
	public PhoneInspector getView() {
		return myView;
	}
}
