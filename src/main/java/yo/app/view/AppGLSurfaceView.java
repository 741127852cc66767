package yo.app.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.MotionEvent;

import rs.lib.D;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.PixiRenderer;
import rs.lib.pixi.Stage;
import rs.lib.sound.RsSoundManager;
import rs.lib.task.Task;
import rs.lib.task.TaskEvent;
import rs.lib.texture.TextureAtlas;
import rs.lib.texture.TextureAtlasLoadTask;
import rs.lib.thread.AbstractGLThreadController;

import yo.host.Host;
import yo.lib.YoLibrary;

/**
 * The GL surface of the scene. It owns the renderer and the controller of its GL thread; start()
 * hands the renderer to the surface, which then runs it on the GL thread. Touches are copied and
 * handed to the stage on the GL thread.
 */
public class AppGLSurfaceView extends GLSurfaceView {
	public PixiRenderer renderer;
	public final AbstractGLThreadController threadController;

	/**
	 * Runs its events on the view's GL thread; the renderer sets the thread on the first surface.
	 */
	public static class ThreadController extends AbstractGLThreadController {
		private GLSurfaceView myView;

		public ThreadController(GLSurfaceView view) {
			myView = view;
		}

		@Override
		public void queueEvent(Runnable r) {
			myView.queueEvent(r);
		}
	}

	public AppGLSurfaceView(Context context, RsSoundManager soundManager) {
		super(context);
		threadController = new ThreadController(this);
		setEGLContextClientVersion(2);
		setPreserveEGLContextOnPause(D.AVOID_GL_CONTEXT_LOSS_WHEN_POSSIBLE);
		renderer = new PixiRenderer(threadController);
		renderer.keepBitmapsInMemory = D.KEEP_BITMAPS_IN_MEMORY;
		renderer.setDebugSoundManager(soundManager);
	}

	/**
	 * Starts the GL thread. On the first surface, once the host's preload is done, the UI atlas is
	 * loaded (the theme and the wait screen need it), then preload runs on the GL thread.
	 */
	public void start(final Runnable preload) {
		renderer.onSurfaceCreated.add(new EventListener() {
			private boolean myIsStarted = false;

			/**
			 * Again after a lost context, when nothing is to be done.
			 */
			@Override
			public void onEvent(Event e) {
				if (myIsStarted) return;
				myIsStarted = true;
				Task hostPreload = Host.geti().getPreloadTask();
				if (hostPreload.isFinished()) {
					loadUiAtlas(preload);
					return;
				}
				hostPreload.onFinishSignal.add(new EventListener() {
					@Override
					public void onEvent(Event e) {
						queueEvent(new Runnable() {
							public void run() {
								loadUiAtlas(preload);
							}
						});
					}
				});
			}
		});
		setRenderer(renderer);
		setRenderMode(RENDERMODE_CONTINUOUSLY);
	}

	private void loadUiAtlas(final Runnable preload) {
		final TextureAtlasLoadTask task = new TextureAtlasLoadTask(renderer, YoLibrary.UI_ATLAS_PATH);
		task.onFinishCallback = new Task.OnFinishListener() {
			@Override
			public void onFinish(TaskEvent e) {
				task.requestAtlas(new TextureAtlas.Callback() {
					public void onReady(TextureAtlas atlas) {
						YoLibrary.getThreadInstance().uiAtlas = atlas;
					}
				});
				preload.run();
			}
		};
		task.start();
	}

	/**
	 * The surface is kept while the activity is paused, so that the GL context survives.
	 */
	@Override
	public void onPause() {
		if (!D.HACK_BLOCK_GL_SURFACE_PAUSE_AND_RESUME_TO_AVOID_CONTEXT_LOSS) super.onPause();
	}

	@Override
	public void onResume() {
		if (!D.HACK_BLOCK_GL_SURFACE_PAUSE_AND_RESUME_TO_AVOID_CONTEXT_LOSS) super.onResume();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final MotionEvent e = MotionEvent.obtain(event);
		final long time = SystemClock.uptimeMillis();
		queueEvent(new Runnable() {
			public void run() {
				Stage stage = renderer.stage;
				if (stage != null) stage.getInteractionManager().onTouchEvent(e, time);
			}
		});
		return true;
	}

	/**
	 * GL thread: disposes the stage.
	 */
	public void dispose() {
		renderer.dispose();
	}
}
