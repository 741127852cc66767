package yo.app.view.tablet;

import rs.lib.controls.RsControl;

import yo.app.App;
import yo.host.model.HostModel;
import yo.lib.ui.inspector.InspectorViewOptions;
import yo.lib.ui.inspector.classic.ClassicInspector;

/**
 * Makes the tablet screen's classic inspector over the app's moment model; it takes touches, so
 * that its pages can be swiped.
 */
public class TabletInspectorController {
	private App myApp;
	private ClassicInspector myView;

	public TabletInspectorController(App app) {
		myApp = app;
	}

	public RsControl createView() {
		myView = new ClassicInspector(new InspectorViewOptions(), myApp.getModel().getMomentModel());
		myView.allowClip = HostModel.ALLOW_CLIP;
		myView.setInteractive(true);
		return myView;
	}

	public RsControl getView() {
		return myView;
	}
}
