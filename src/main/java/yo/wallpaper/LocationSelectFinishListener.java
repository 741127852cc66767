package yo.wallpaper;

import rs.lib.task.Task;
import rs.lib.task.TaskEvent;

import yo.host.controller.SelectLocationTask;

/**
 * Runs when the wallpaper's location selection ends, whether it succeeded or was cancelled. The
 * wallpaper keeps no favourite selection: a finished task only flushes the GL thread's deferred
 * changes and draws a frame.
 */
class LocationSelectFinishListener implements Task.OnFinishListener {
	final WallpaperController controller;

	LocationSelectFinishListener(WallpaperController controller) {
		this.controller = controller;
	}

	@Override
	public void onFinish(TaskEvent e) {
		// Cleared before the cancel check so a new selection can start either way.
		controller.mySelectLocationTask = null;
		if (((SelectLocationTask) e.getTask()).isCancelled()) return;
		controller.myEngine.glThreadController.getDeferrer().apply();
		controller.myEngine.requestRender();
	}
}
