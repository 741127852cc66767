package rs.lib.bitmap;

/**
 * Hands the loaded pixels to the load task, on the task's thread.
 */
class LoadFinishRunnable implements Runnable {
	private final LoadRunnable myOwner;

	LoadFinishRunnable(LoadRunnable owner) {
		myOwner = owner;
	}

	@Override
	public void run() {
		PixelBuffer bitmap = myOwner.myBitmap;
		myOwner.myTask.onLoadFinish(bitmap, bitmap == null ? new Exception("bitmap load failed, path=" + myOwner.myTask.getPath()) : null);
	}
}
