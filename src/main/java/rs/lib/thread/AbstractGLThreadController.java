package rs.lib.thread;

/**
 * Controller of the GL thread. The subclass forwards queueEvent to its GLSurfaceView; the renderer
 * calls setThread() when the surface is created and tick() after each drawn frame.
 */
public abstract class AbstractGLThreadController implements IThreadController {
	private volatile Thread myThread;
	private final Deferrer myDeferrer = new Deferrer(this);

	public abstract void queueEvent(Runnable r);

	/**
	 * Null until the GL thread has started.
	 */
	public Thread getThread() {
		return myThread;
	}

	public void setThread(Thread thread) {
		myThread = thread;
		RsThreadManager.register(thread, this);
	}

	public Deferrer getDeferrer() {
		return myDeferrer;
	}

	public void tick() {
		myDeferrer.apply();
	}
}
