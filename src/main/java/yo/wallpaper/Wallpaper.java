package yo.wallpaper;

import android.content.Context;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import rs.lib.DeviceProfile;
import rs.lib.Range;
import rs.lib.pixi.PixiRenderer;
import rs.lib.sound.RsSoundManager;
import rs.lib.task.CompositeTask;
import rs.lib.task.Task;
import rs.lib.task.TaskEvent;
import rs.lib.thread.AbstractGLThreadController;

import yo.app.view.AppGLSurfaceView;
import yo.host.Host;
import yo.host.view.YoTheme;
import yo.lib.model.location.Location;
import yo.lib.stage.YoStage;
import yo.lib.stage.landscape.LandscapeLoadTask;
import yo.lib.ui.screen.wait.WaitScreen;
import yo.wallpaper.model.WallpaperModel;
import yo.wallpaper.model.options.OptionsWallpaper;
import yo.wallpaper.view.WallpaperPhoneScreen;
import yo.wallpaper.view.WallpaperScreen;
import yo.wallpaper.view.WallpaperTabletScreen;
import yo.wallpaper.view.WallpaperView;

/**
 * The live wallpaper: each engine draws the weather scene of the home location on the engine's
 * surface, with the app's GL view and thread controller.
 */
public class Wallpaper extends WallpaperService {
	@Override
	public Engine onCreateEngine() {
		return new Engine();
	}

	/**
	 * onCreate builds the GL view, the sound manager, the view and the controller. On the first GL
	 * surface the scene is preloaded behind the wait screen: the UI atlas, then the model, the
	 * screen with its stage, the stage's textures and the landscape; then the controller starts.
	 */
	public class Engine extends WallpaperService.Engine {
		public AbstractGLThreadController glThreadController;
		public LandscapeLoadTask landscapeLoadTask;

		private WallpaperGLSurfaceView myGlView;
		private RsSoundManager mySoundManager;
		private WallpaperController myController;
		private WallpaperModel myModel;
		private WallpaperView myView;
		private boolean myIsPause = true;
		private boolean myIsDestroyRequested = false;

		/**
		 * The app's GL view drawing on the engine's surface: the surface's callbacks reach it through
		 * the engine's holder.
		 */
		class WallpaperGLSurfaceView extends AppGLSurfaceView {
			WallpaperGLSurfaceView() {
				super(Wallpaper.this, mySoundManager);
			}

			@Override
			public SurfaceHolder getHolder() {
				return getSurfaceHolder();
			}

			/**
			 * Ends the GL thread, as leaving a window would.
			 */
			void destroy() {
				onDetachedFromWindow();
			}
		}

		private Task.OnFinishListener onPreloadFinish = new Task.OnFinishListener() {
			@Override
			public void onFinish(TaskEvent e) {
				if (myIsDestroyRequested) return;
				myView.screen.yostage.init();
				myController.afterPreload();
				myView.waitScreen.fadeOut(myController.onScreenFadeIn);
			}
		};

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			if (Host.geti().launchException != null) return;
			setTouchEventsEnabled(true);
			mySoundManager = new RsSoundManager();
			myGlView = new WallpaperGLSurfaceView();
			glThreadController = myGlView.threadController;
			myView = new WallpaperView();
			myView.glView = myGlView;
			myController = new WallpaperController(this);
			myGlView.start(new Runnable() {
				public void run() {
					if (!myIsDestroyRequested) preload();
				}
			});
		}

		/**
		 * GL thread: the model of the home, the wait screen and the screen with its stage, then the
		 * stage's textures and the landscape chosen for the wallpaper, or the home's.
		 */
		private void preload() {
			PixiRenderer renderer = myView.getRenderer();
			renderer.stage.getControlManager().theme = new YoTheme();
			myModel = new WallpaperModel();
			Location location = myModel.getLocation();
			location.setLocationId(Location.ID_HOME);
			// the sun and the moon, before the stage reads them
			myModel.getMomentModel().apply();
			myController.onGlContextReady();

			WaitScreen waitScreen = new WaitScreen();
			waitScreen.setLocationManager(Host.geti().getModel().getFavoriteLocations());
			waitScreen.instantFadeIn();
			myView.waitScreen = waitScreen;
			WallpaperScreen screen = DeviceProfile.isTablet ? new WallpaperTabletScreen(this) : new WallpaperPhoneScreen(this);
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			Range widthRange = new Range(Math.min(metrics.widthPixels, metrics.heightPixels), Math.max(metrics.widthPixels, metrics.heightPixels));
			YoStage stage = new YoStage(myModel.getMomentModel(), renderer, widthRange, mySoundManager);
			screen.yostage = stage;
			myView.screen = screen;
			renderer.stage.addChild(screen);
			renderer.stage.addChild(waitScreen);

			CompositeTask task = new CompositeTask();
			task.setName("Wallpaper preload");
			task.add(stage.getStageModel().getCoreTextures().createPreloadTask());
			String landscapeString = OptionsWallpaper.getSelectedLandscape();
			if (landscapeString == null) {
				landscapeString = Host.geti().getModel().getResolvedLandscapeStringForLocationId(Location.ID_HOME);
			}
			landscapeLoadTask = Host.geti().createLandscapeLoadTask(stage, landscapeString);
			if (landscapeLoadTask != null) task.add(landscapeLoadTask);
			task.onFinishCallback = onPreloadFinish;
			waitScreen.requestProgressPage().setLocationId(Location.ID_HOME);
			waitScreen.setPage(waitScreen.getProgressPage());
			waitScreen.setTask(task);
			task.start();
			location.weather.current.setAutoUpdate(true);
			location.weather.forecast.setAutoUpdate(true);
		}

		/**
		 * Hidden, the scene is paused: no shake, no sound, frames on request only; the host's
		 * widgets then open the app when tapped.
		 */
		@Override
		public void onVisibilityChanged(final boolean visible) {
			super.onVisibilityChanged(visible);
			if (myController == null || myIsPause == !visible) return;
			myIsPause = !visible;
			Host.geti().setWallpaperPlaying(visible);
			if (visible) {
				myController.onResume();
			} else {
				myController.onPause();
			}
			glThreadController.queueEvent(new Runnable() {
				public void run() {
					myView.getRenderer().onAppActivityPauseChange(!visible);
				}
			});
		}

		/**
		 * The home screen's pages scroll the landscape.
		 */
		@Override
		public void onOffsetsChanged(final float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
			if (myController == null) return;
			glThreadController.queueEvent(new Runnable() {
				public void run() {
					if (myView.screen != null && myView.screen.yostage != null) myView.screen.yostage.setScrollXRatio(xOffset);
				}
			});
		}

		/**
		 * Touches go to the stage on the GL thread.
		 */
		@Override
		public void onTouchEvent(MotionEvent event) {
			if (myGlView != null) myGlView.onTouchEvent(event);
		}

		/**
		 * The controller, the view and the model are disposed on the GL thread, which is waited
		 * for; then the GL thread ends.
		 */
		@Override
		public void onDestroy() {
			myIsDestroyRequested = true;
			if (myController != null) {
				Host.geti().setWallpaperPlaying(false);
				final CountDownLatch done = new CountDownLatch(1);
				glThreadController.queueEvent(new Runnable() {
					public void run() {
						try {
							myController.dispose();
							myView.dispose();
							if (myModel != null) myModel.dispose();
						} finally {
							done.countDown();
						}
					}
				});
				try {
					done.await(2, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				myGlView.destroy();
			}
			super.onDestroy();
		}

		/**
		 * GL thread: the logo box goes away.
		 */
		public void removeWallpaperScreen(final boolean dispose) {
			glThreadController.queueEvent(new Runnable() {
				public void run() {
					myView.removeLogoBox(dispose);
					requestRender();
				}
			});
		}

		public WallpaperModel getModel() {
			return myModel;
		}

		public WallpaperView getView() {
			return myView;
		}

		public WallpaperController getController() {
			return myController;
		}

		public RsSoundManager getSoundManager() {
			return mySoundManager;
		}

		public boolean isPause() {
			return myIsPause;
		}

		public void setRenderMode(int mode) {
			myGlView.setRenderMode(mode);
		}

		public void requestRender() {
			myGlView.requestRender();
		}

		public Context getContext() {
			return Wallpaper.this;
		}
	}
}
