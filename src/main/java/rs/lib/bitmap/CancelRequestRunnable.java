package rs.lib.bitmap;

/**
 * Detaches a cancelled request from the load it waited for, on the main thread.
 */
class CancelRequestRunnable implements Runnable {
	private final BitmapRequestLoadTask myRequest;

	CancelRequestRunnable(BitmapRequestLoadTask request) {
		myRequest = request;
	}

	@Override
	public void run() {
		BitmapLoadTask loadTask = myRequest.myLoadTask;
		if (loadTask == null) {
			loadTask = BitmapManager.geti().findLoadTask(myRequest.myPath);
		}
		if (loadTask != null) {
			loadTask.onFinishSignal.remove(myRequest.onLoadFinish);
		}
		myRequest.myLoadTask = null;
	}
}
