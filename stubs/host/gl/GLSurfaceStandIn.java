// Stand-in for the device's GL surface, which Robolectric does not have: a shadow of
// android.opengl.GLSurfaceView (named in src/test/resources/robolectric.properties) that drives the
// view's renderer on a thread of its own, with no EGL. That thread runs the queued events, then
// calls onSurfaceCreated(null, null) once, onSurfaceChanged(null, w, h) whenever the size changes
// (the view's size, or the display's while the view has none) and onDrawFrame(null) for each frame
// (continuously, or on requestRender). Robolectric's GLES20 calls do nothing: they stand in for the
// GPU. An error thrown on the thread stops it, as it would stop the app, and is kept for the caller.
package gl;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;

import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(GLSurfaceView.class)
public class GLSurfaceStandIn extends ShadowSurfaceView {
	private static final CopyOnWriteArrayList<GLSurfaceStandIn> ourRunning = new CopyOnWriteArrayList<GLSurfaceStandIn>();

	@RealObject
	private GLSurfaceView myView;
	private final ConcurrentLinkedQueue<Runnable> myEvents = new ConcurrentLinkedQueue<Runnable>();
	private final Object myLock = new Object();
	private GLSurfaceView.Renderer myRenderer;
	private Thread myThread;
	private volatile boolean myIsRunning = false;
	private volatile boolean myIsPaused = false;
	private volatile boolean myIsRenderRequested = true;
	private volatile int myRenderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
	private volatile int myFrameCount = 0;
	private volatile Throwable myError;

	public static GLSurfaceStandIn of(GLSurfaceView view) {
		return Shadow.extract(view);
	}

	/**
	 * Stops every GL thread still running; tests call it when they end.
	 */
	public static void stopAll() {
		for (GLSurfaceStandIn s : ourRunning) {
			s.stop();
		}
	}

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer) {
		if (myRenderer != null) {
			throw new IllegalStateException("setRenderer has already been called for this instance.");
		}
		myRenderer = renderer;
		myIsRunning = true;
		ourRunning.add(this);
		myThread = new Thread(this::loop, "GLThread stand-in");
		myThread.setDaemon(true);
		myThread.start();
	}

	@Implementation
	protected void queueEvent(Runnable r) {
		myEvents.add(r);
		wake();
	}

	@Implementation
	protected void setRenderMode(int mode) {
		myRenderMode = mode;
		wake();
	}

	@Implementation
	protected void requestRender() {
		myIsRenderRequested = true;
		wake();
	}

	@Implementation
	protected void onPause() {
		myIsPaused = true;
	}

	@Implementation
	protected void onResume() {
		myIsPaused = false;
		wake();
	}

	@Implementation
	protected void onDetachedFromWindow() {
		stop();
		reflector(GLSurfaceViewReflector.class, myView).onDetachedFromWindow();
	}

	public int getFrameCount() {
		return myFrameCount;
	}

	public GLSurfaceView.Renderer getRenderer() {
		return myRenderer;
	}

	public void stop() {
		myIsRunning = false;
		ourRunning.remove(this);
		wake();
		if (myThread != null && myThread != Thread.currentThread()) {
			try {
				myThread.join(5000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * On the main thread: pumps the main looper until count more frames are drawn. Throws what
	 * the GL thread threw.
	 */
	public void drawFrames(int count, long timeoutMs) {
		int target = myFrameCount + count;
		waitFor(() -> myFrameCount >= target, timeoutMs);
	}

	/**
	 * On the main thread: runs the callable on the GL thread and returns its result, pumping the
	 * main looper meanwhile.
	 */
	public <T> T call(Callable<T> callable, long timeoutMs) {
		Object[] result = new Object[1];
		boolean[] done = new boolean[1];
		queueEvent(() -> {
			try {
				result[0] = callable.call();
			} catch (Exception e) {
				throw new RuntimeException(e);
			} finally {
				done[0] = true;
			}
		});
		waitFor(() -> done[0], timeoutMs);
		@SuppressWarnings("unchecked") T t = (T) result[0];
		return t;
	}

	private void waitFor(java.util.function.BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.getAsBoolean()) {
			if (myError != null) {
				throw new RuntimeException("GL thread failed", myError);
			}
			if (!myIsRunning || System.currentTimeMillis() > end) {
				throw new IllegalStateException("GL stand-in: not done, running=" + myIsRunning + ", frames=" + myFrameCount);
			}
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(2);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		if (myError != null) {
			throw new RuntimeException("GL thread failed", myError);
		}
	}

	private void wake() {
		synchronized (myLock) {
			myLock.notifyAll();
		}
	}

	private void loop() {
		boolean created = false;
		int width = 0;
		int height = 0;
		try {
			while (myIsRunning) {
				Runnable event;
				while (myIsRunning && (event = myEvents.poll()) != null) {
					event.run();
				}
				boolean draw = myIsRunning && !myIsPaused && (myRenderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY || myIsRenderRequested);
				if (draw) {
					DisplayMetrics dm = myView.getResources().getDisplayMetrics();
					int w = myView.getWidth() > 0 ? myView.getWidth() : dm.widthPixels;
					int h = myView.getHeight() > 0 ? myView.getHeight() : dm.heightPixels;
					if (!created) {
						created = true;
						myRenderer.onSurfaceCreated(null, null);
					}
					if (w != width || h != height) {
						width = w;
						height = h;
						myRenderer.onSurfaceChanged(null, w, h);
					}
					myIsRenderRequested = false;
					myRenderer.onDrawFrame(null);
					myFrameCount++;
				} else {
					synchronized (myLock) {
						if (myEvents.isEmpty()) {
							myLock.wait(10);
						}
					}
				}
			}
		} catch (Throwable e) {
			myError = e;
			e.printStackTrace();
		}
		myIsRunning = false;
		ourRunning.remove(this);
	}

	@ForType(GLSurfaceView.class)
	interface GLSurfaceViewReflector {
		@Direct
		void onDetachedFromWindow();
	}
}
