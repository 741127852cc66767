/*
 * Main-thread step of TextureLoadTask: creates the texture from the path only if the bitmap task
 * succeeded, then releases the bitmap and always marks the wait task done so the owner can finish.
 */
package rs.lib.texture;

class TextureLoadTaskFinishRunnable implements Runnable {
	final TextureLoadTask owner;

	TextureLoadTaskFinishRunnable(final TextureLoadTask owner) {

		super();

		this.owner = owner;
	}

	@Override
	public void run() {
		if (!owner.myBitmapTask.isCancelled() &&
			owner.myBitmapTask.getError() == null) {

			owner.myTexture = owner.myRenderer.createTexture(owner.myPath);
			owner.myBitmapTask.releaseBitmap();
		}

		owner.myWaitBitmapManualTask.done();
	}
}
