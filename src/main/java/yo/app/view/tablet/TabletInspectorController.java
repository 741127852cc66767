package yo.app.view.tablet;

import rs.lib.controls.RsControl;
import rs.lib.event.Event;
import rs.lib.event.EventListener;

import yo.app.App;
import yo.host.model.HostModel;
import yo.host.model.options.OptionsInspector;
import yo.lib.ui.inspector.InspectorViewOptions;
import yo.lib.ui.inspector.classic.ClassicInspector;

/**
 * Makes the tablet screen's classic inspector over the app's moment model; it takes touches, so
 * that its pages can be swiped, and a tap folds it into the temperature indicator.
 */
public class TabletInspectorController {
	private App myApp;
	private ClassicInspector myView;

	private EventListener onAction = new EventListener() {
		public void onEvent(Event e) {
			OptionsInspector.setVisible(false);
		}
	};

	public TabletInspectorController(App app) {
		myApp = app;
	}

	public RsControl createView() {
		myView = new ClassicInspector(new InspectorViewOptions(), myApp.getModel().getMomentModel());
		myView.allowClip = HostModel.ALLOW_CLIP;
		myView.setInteractive(true);
		myView.onAction.add(onAction);
		return myView;
	}

	public RsControl getView() {
		return myView;
	}
}
