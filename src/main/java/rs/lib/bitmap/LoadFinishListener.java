package rs.lib.bitmap;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.task.TaskEvent;

/**
 * Finishes a bitmap request when the load task it waits for finishes. The request already holds
 * its reference to the bitmap.
 */
class LoadFinishListener implements EventListener {
	private final BitmapRequestLoadTask myRequest;

	LoadFinishListener(BitmapRequestLoadTask request) {
		myRequest = request;
	}

	@Override
	public void onEvent(Event e) {
		BitmapLoadTask loadTask = (BitmapLoadTask) ((TaskEvent) e).getTask();
		loadTask.onFinishSignal.remove(this);
		myRequest.myLoadTask = null;
		if (myRequest.isCancelled() || myRequest.isFinished()) {
			return;
		}
		if (loadTask.getError() != null) {
			myRequest.errorFinish(loadTask.getError());
		} else if (loadTask.isCancelled()) {
			myRequest.errorFinish(new Exception("bitmap load cancelled, path=" + myRequest.myPath));
		} else {
			myRequest.myBitmap = BitmapManager.geti().getBitmap(myRequest.myPath);
			myRequest.done();
		}
	}
}
