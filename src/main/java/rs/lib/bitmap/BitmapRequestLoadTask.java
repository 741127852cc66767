/*
 * Obtains a pixel buffer for an asset path through BitmapManager, taking one reference when it
 * starts. If the buffer is already loaded, the task finishes at once. Otherwise
 * FindLoadTaskRunnable, queued on the main thread controller, joins or starts a load. The holder
 * later calls releaseBitmap; cancelling also drops the reference.
 */
package rs.lib.bitmap;

import rs.lib.RsSystemContext;
import rs.lib.event.EventListener;
import rs.lib.task.Task;

public class BitmapRequestLoadTask extends Task {
	String myPath;
	PixelBuffer myBitmap;
	BitmapLoadTask myLoadTask;
	EventListener onLoadFinish = new LoadFinishListener(this);
	
	public BitmapRequestLoadTask(String path) {
		myPath = path;
	}
	
	@Override
	protected void doStart() {
		// The reference is taken even when the result is null, which keeps the item alive while
		// the load runs.
		myBitmap = BitmapManager.geti().requestBitmap(myPath);
		if (myBitmap != null) done();
		else RsSystemContext.geti().mainThreadController.queueEvent(new FindLoadTaskRunnable(this));
	}

	@Override
	protected void doCancel() {
		BitmapManager.geti().releaseBitmap(myPath);
		RsSystemContext.geti().mainThreadController.queueEvent(new CancelRequestRunnable(this));
	}

	public PixelBuffer getBitmap() {
		return myBitmap;
	}

	public void releaseBitmap() {
		BitmapManager.geti().releaseBitmap(myPath);
		myBitmap = null;
	}
	
	@Override
	public String toString() {
		return super.toString() + ", myPath=" + myPath;
	}
}
