package yo.wallpaper.view;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.Stage;
import rs.lib.time.Moment;

import yo.host.Host;
import yo.host.WidgetMomentChangeEvent;
import yo.host.view.WaitScreenController;
import yo.wallpaper.Wallpaper;
import yo.wallpaper.WallpaperController;
import yo.wallpaper.model.WallpaperModel;

/**
 * The wallpaper's view side (GL thread): the screen takes the whole stage, the wait screen shows
 * the loads, and the moment follows the one chosen on a widget.
 */
public class WallpaperViewController {
	private WallpaperController myController;
	private WaitScreenController myWaitScreenController;
	private Stage myStage;

	private EventListener onStageResize = new EventListener() {
		@Override
		public void onEvent(Event e) {
			layout();
		}
	};

	/**
	 * Main thread; the wallpaper's moment takes the widget's on the GL thread.
	 */
	private EventListener onWidgetSelectionChange = new EventListener() {
		@Override
		public void onEvent(Event e) {
			final Moment moment = ((WidgetMomentChangeEvent) e).moment;
			myController.getEngine().glThreadController.queueEvent(new Runnable() {
				public void run() {
					WallpaperModel model = myController.getEngine().getModel();
					if (myStage == null || model == null) return;
					Moment m = model.getMomentModel().moment;
					m.assign(moment);
					m.apply();
				}
			});
		}
	};

	public WallpaperViewController(WallpaperController controller) {
		myController = controller;
	}

	/**
	 * Needs the view with its screen and wait screen; the screen is preloaded and sized to the
	 * stage.
	 */
	public void afterPreload() {
		WallpaperView view = myController.getEngine().getView();
		myStage = view.getStage();
		myWaitScreenController = new WaitScreenController(view.waitScreen);
		view.screen.afterPreload();
		layout();
		myStage.onResize.add(onStageResize);
		Host.geti().getWidgetSelectionController().onSelectionChange.add(onWidgetSelectionChange);
	}

	private void layout() {
		Wallpaper.Engine engine = myController.getEngine();
		engine.getView().screen.setSize(myStage.getWidth(), myStage.getHeight());
	}

	/**
	 * Nothing is undone if afterPreload() never ran.
	 */
	public void dispose() {
		if (myStage == null) return;
		Host.geti().getWidgetSelectionController().onSelectionChange.remove(onWidgetSelectionChange);
		myStage.onResize.remove(onStageResize);
		myStage = null;
		myWaitScreenController.dispose();
	}

	public WaitScreenController getWaitScreenController() {
		return myWaitScreenController;
	}
}
