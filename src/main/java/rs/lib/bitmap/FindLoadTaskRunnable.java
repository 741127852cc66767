/*
 * Runs on the main thread controller. It attaches a request to the load in flight for its path, or
 * completes the request from a buffer that is already stored, or starts a new BitmapLoadTask.
 */
package rs.lib.bitmap;

class FindLoadTaskRunnable implements Runnable {
	final BitmapRequestLoadTask myRequest;
	
	FindLoadTaskRunnable(BitmapRequestLoadTask request) {
		myRequest = request;
	}

	@Override
	public void run() {
		BitmapLoadTask loadTask = BitmapManager.geti().findLoadTask(myRequest.myPath);
		if (loadTask != null) loadTask.onFinishSignal.add(myRequest.onLoadFinish);
		else {
			// This is checked again because a load may have stored the buffer after requestBitmap
			// returned null.
			myRequest.myBitmap = BitmapManager.geti().getBitmap(myRequest.myPath);
			if (myRequest.myBitmap != null) myRequest.done();
			else {
				loadTask = new BitmapLoadTask(myRequest.myPath);
				loadTask.onFinishSignal.add(myRequest.onLoadFinish);
				myRequest.myLoadTask = loadTask;
				loadTask.start();
			}
		}
	}
}
