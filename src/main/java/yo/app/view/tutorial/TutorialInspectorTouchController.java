package yo.app.view.tutorial;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.locale.RsLocale;
import rs.lib.pixi.DisplayObjectContainer;

import yo.app.App;
import yo.host.model.options.Options;
import yo.host.model.options.OptionsGeneral;
import yo.host.model.options.OptionsInspector;

/**
 * The inspector's tutorial (GL thread): a hint tells that a touch on the inspector folds it into
 * the temperature indicator, and a touch on the indicator opens it again. The first fold or
 * opening ends it.
 */
public class TutorialInspectorTouchController {
	App myApp;
	private DisplayObjectContainer myHint;

	private EventListener onOptionsChange = new EventListener() {
		@Override
		public void onEvent(Event e) {
			if (!OptionsInspector.ON_VISIBILITY_CHANGE.equals(e.data)) return;
			OptionsGeneral.setTutorialInspectorComplete(true);
			dispose();
		}
	};

	public TutorialInspectorTouchController(App app) {
		myApp = app;
	}

	public void start() {
		if (myHint != null) return;
		Options.geti().onChange.add(onOptionsChange);
		String text = OptionsInspector.isVisible() ? "Touch the inspector to fold it" : "Touch the temperature to see more";
		myHint = TutorialController.showHint(myApp.getView().screen, RsLocale.get(text));
	}

	public void dispose() {
		Options.geti().onChange.remove(onOptionsChange);
		if (myHint == null) return;
		if (myHint.parent != null) myHint.parent.removeChild(myHint);
		myHint = null;
	}
}
