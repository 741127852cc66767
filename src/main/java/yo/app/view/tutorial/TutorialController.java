package yo.app.view.tutorial;

import rs.lib.DeviceProfile;
import rs.lib.display.DisplayUtil;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.locale.RsLocale;
import rs.lib.pixi.BitmapText;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Quad;

import yo.app.App;
import yo.app.view.AppViewController;
import yo.app.view.StageTouchController;
import yo.app.view.screen.AppScreen;
import yo.host.model.options.OptionsGeneral;

/**
 * The first start's tutorial (GL thread): a hint over the scene asks to swipe the landscape, which
 * moves the time. Meanwhile taps on the scene and the HUD's controls do nothing. The first swipe
 * ends it: the UI is enabled, the ads may come, and the inspector's tutorial follows.
 */
public class TutorialController {
	App myApp;
	private DisplayObjectContainer myHint;

	private EventListener onStageSwipeEnd = new EventListener() {
		@Override
		public void onEvent(Event e) {
			finish();
		}
	};

	public TutorialController(App app) {
		myApp = app;
	}

	public void start() {
		if (myHint != null) return;
		AppScreen screen = myApp.getView().screen;
		StageTouchController touchController = myApp.getController().getViewController().getStageTouchController();
		touchController.actionsEnabled = false;
		touchController.onStageSwipeEnd.add(onStageSwipeEnd);
		screen.setUiEnabled(false);
		myHint = showHint(screen, RsLocale.get("Swipe the landscape to change the time"));
	}

	private void finish() {
		AppViewController viewController = myApp.getController().getViewController();
		StageTouchController touchController = viewController.getStageTouchController();
		touchController.onStageSwipeEnd.remove(onStageSwipeEnd);
		touchController.actionsEnabled = true;
		AppScreen screen = myApp.getView().screen;
		screen.removeChild(myHint);
		myHint = null;
		screen.setUiEnabled(true);
		OptionsGeneral.setTutorialComplete(true);
		// the ads wait for the tutorial
		if (viewController.getBannerController() != null) viewController.getBannerController().update();
		if (viewController.getInterstitialController() != null) viewController.getInterstitialController().update();
		myApp.getController().onTutorialFinish();
	}

	/**
	 * A text on a dark band, centred over the lower part of the screen.
	 */
	static DisplayObjectContainer showHint(AppScreen screen, String text) {
		float gap = 10 * DeviceProfile.dpiScale;
		DisplayObjectContainer hint = new DisplayObjectContainer();
		hint.name = "tutorialHint";
		Quad background = new Quad();
		background.setColor(0xb0000000);
		hint.addChild(background);
		BitmapText txt = DisplayUtil.createSimpleTextField("medium");
		txt.setText(text);
		txt.setX(gap);
		txt.setY(gap);
		hint.addChild(txt);
		background.setSize(txt.getWidth() + 2 * gap, txt.getHeight() + 2 * gap);
		hint.setX((float) Math.floor((screen.getWidth() - background.getWidth()) / 2));
		hint.setY((float) Math.floor(screen.getHeight() * 0.6f));
		screen.addChild(hint);
		return hint;
	}
}
