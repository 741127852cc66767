/*
 * Drives a stage from the GL surface callbacks. onSurfaceCreated binds the thread controller to
 * the GL thread if it has none and creates the stage if it is absent. The first onSurfaceChanged
 * after each creation drops GPU-side state, rebuilds the render cache, sets the projection and
 * announces the surface. Each drawn frame updates textures and transforms, draws the stage through
 * the render cache, sleeps to hold the target frame time, counts frames per second and ticks the
 * thread controller. While the app is paused, frames that arrive after the wait timer fires
 * dispatch onPausedRender instead of drawing.
 */
package rs.lib.pixi;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import rs.lib.D;
import rs.lib.bitmap.PixelBuffer;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.sound.RsSoundManager;
import rs.lib.sound.RsSoundPool;
import rs.lib.thread.AbstractGLThreadController;
import rs.lib.thread.IThreadController;
import rs.lib.util.Timer;

public class PixiRenderer implements GLSurfaceView.Renderer {

    private static final int DEFAULT_FPS = 50;
    /**
     * Together with D.debug, makes paused-frame reports log a stack trace and play a sound.
     */
    private static final boolean PAUSED_RENDER_HUNTING = true;
    private final AbstractGLThreadController myThreadController;
    private final TextureManager myTextureManager;
    public Stage stage;

    /**
     * Fires when the paused wait timer ticks. It stops the timer and switches onDrawFrame from
     * drawing to onPausedRender.
     */
    private EventListener onDebugWaitStopTick = new EventListener() {
        @Override
        public void onEvent(Event event) {
            myWaitPausedRenderTimer.stop();
            myNotifyOnPausedRender = true;
        }
    };
    
    public Signal onSurfaceCreated = new Signal();
    public Signal onPausedRender = new Signal();
    /**
     * Runs after each frame that is actually drawn, never for a paused-render frame.
     */
    public Runnable onDrawFrameCallback = null;
    private int myFps;
    private long myFrameMs;
    public boolean myIsAppPaused = false;
    public boolean myNotifyOnPausedRender = false;
    private int myWidth;
    private int myHeight;
    private RenderCache myRenderCache;
    public boolean keepBitmapsInMemory = true;
    private final float[] myProjMatrix = Util.createMat4x4();
    /**
     * Holds the hashCode values of CustomRenderables already initialized since the last
     * invalidate, boxed as Integer.
     */
    private final Vector myRenderables = new Vector();
    private long myLastTime = 0L;
    private int myFpsWindowMs = 0;
    private int myFrameCount = 0;
    private int myMeasuredFps = 0;
    private Timer myWaitPausedRenderTimer;
    /**
     * True from onSurfaceCreated until the next onSurfaceChanged, which then performs the full
     * rebuild.
     */
    private boolean mySurfaceChangedAfterCreateWaiting = true;
    private RsSoundManager mySoundManager;
    private RsSoundPool mySevereSoundPool;
    private long myDebugLastSoundStart = -1;

    public PixiRenderer(AbstractGLThreadController threadController) {
        this.myThreadController = threadController;
        this.myRenderCache = new RenderCache(this);
        this.myTextureManager = new TextureManager(this);
        this.myWaitPausedRenderTimer = new Timer(2000, 1);
        this.myWaitPausedRenderTimer.onTick.add(this.onDebugWaitStopTick);
        this.setFps(DEFAULT_FPS);
    }

    public void dispose() {
        this.myWaitPausedRenderTimer.onTick.remove(this.onDebugWaitStopTick);
        if (this.stage != null) {
            this.stage.dispose();
        }

    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Only the first call binds the thread, so a recreated surface keeps the controller's
        // original thread and the existing stage.
        if (this.myThreadController.getThread() == null) {
            this.myThreadController.setThread(Thread.currentThread());
        }

        if (this.stage == null) {
            this.stage = new Stage(this);
        }

        this.mySurfaceChangedAfterCreateWaiting = true;
    }

    public void onDrawFrame(GL10 disregard) {
        // While paused, the first frame starts the wait timer. Once the timer ticks,
        // myNotifyOnPausedRender is true and the timer is not restarted.
        if (this.myIsAppPaused && !this.myNotifyOnPausedRender && !this.myWaitPausedRenderTimer.isRunning()) {
            this.myWaitPausedRenderTimer.reset();
            this.myWaitPausedRenderTimer.start();
        }

        if (this.myWaitPausedRenderTimer.isRunning()) {
        }

        if (this.myNotifyOnPausedRender) {
            if (PAUSED_RENDER_HUNTING && D.debug) {
                D.severeStackTrace("onDrawFrame() called while the app is paused");
                long now = System.currentTimeMillis();
                // Limits the debug sound to once per 1000 ms. It relies on setDebugSoundManager
                // having supplied a sound manager.
                if (myDebugLastSoundStart == -1 || (now - myDebugLastSoundStart) > 1000) {
                    myDebugLastSoundStart = now;
                    if (mySevereSoundPool == null) {
                        mySevereSoundPool = new RsSoundPool(mySoundManager);
                    }
                    mySoundManager.setVolume(0.5F);
                    mySevereSoundPool.startSound("yolib/horse_snort-03");
                }
            }
            this.onPausedRender.dispatch(null);
        } else {
            this.render(this.stage);
            if (this.onDrawFrameCallback != null) {
                this.onDrawFrameCallback.run();
            }
        }
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // A value of -1 in D.SCREEN_WIDTH or D.SCREEN_HEIGHT keeps the size reported by the
        // surface; any other value replaces it.
        if (D.SCREEN_WIDTH != -1) {
            width = D.SCREEN_WIDTH;
        }

        if (D.SCREEN_HEIGHT != -1) {
            height = D.SCREEN_HEIGHT;
        }

        if (this.mySurfaceChangedAfterCreateWaiting) {
            this.mySurfaceChangedAfterCreateWaiting = false;
            // Textures and the initialized-renderable list are dropped and the cache is rebuilt,
            // so they are all set up again after each surface creation. Listeners see the new
            // projection size before the stage is resized.
            this.invalidate();
            this.myRenderCache = new RenderCache(this);
            this.resize(width, height);
            this.onSurfaceCreated.dispatch(new Event("created"));
            this.stage.setSize(width, height);
        } else {
            this.resize(width, height);
            this.stage.setSize(width, height);
        }

    }

    public boolean bindTexture(BaseTexture texture, int location) {
        return this.myTextureManager.bindTexture(texture, location);
    }

    public BaseTexture createTexture(String resourceId) {
        return this.myTextureManager.createTexture(resourceId);
    }

    public BaseTexture createTexture(PixelBuffer source) {
        return this.myTextureManager.createTexture(source);
    }

    public BaseTexture createTexture(Bitmap source) {
        return this.myTextureManager.createTexture(source);
    }

    public void resize(int width, int height) {
        if (this.myWidth != width || this.myHeight != height) {
            this.myWidth = width;
            this.myHeight = height;
            // Builds a column-major orthographic projection from pixels to clip space: x maps to
            // 2x/width - 1 and y to 1 - 2y/height. With width 800, x=400 maps to 0, and the
            // top-left corner maps to (-1, 1). Other entries keep their values from
            // Util.createMat4x4.
            this.myProjMatrix[0] = 2.0F / this.myWidth;
            this.myProjMatrix[5] = -2.0F / this.myHeight;
            this.myProjMatrix[12] = -1.0F;
            this.myProjMatrix[13] = 1.0F;
        }

    }

    public void render(Stage stage) {
        this.myTextureManager.update();
        // Transforms are refreshed on the whole tree before the cache draws with them.
        stage.updateTransform();
        GLES20.glViewport(0, 0, this.myWidth, this.myHeight);
        this.myRenderCache.render(stage, this.myProjMatrix);
        long now = System.currentTimeMillis();
        if (this.myLastTime == 0L) {
            this.myLastTime = now;
        } else {
            long passedMs = now - this.myLastTime;
            // Sleeps for what is left of the frame budget: at 50 fps myFrameMs is 20, so a frame
            // that arrives after 12 ms sleeps 8 ms. An interrupted sleep keeps the pre-sleep
            // passedMs.
            if (passedMs < this.myFrameMs) {
                try {
                    Thread.sleep(this.myFrameMs - passedMs);
                    now = System.currentTimeMillis();
                    passedMs = now - this.myLastTime;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            this.myLastTime = now;
            this.myFpsWindowMs = (int) (this.myFpsWindowMs + passedMs);
            // Once a second of elapsed time has accumulated, the frames counted in that window
            // become the measured fps. The frame that crosses the line counts toward the next
            // window.
            if (this.myFpsWindowMs >= 1000) {
                this.myMeasuredFps = this.myFrameCount;
                this.myFrameCount = 0;
                this.myFpsWindowMs = 0;
            }

            ++this.myFrameCount;
        }

        // Ticks the thread controller once per drawn frame, after pacing.
        this.myThreadController.tick();
    }

    public int getMeasuredFps() {
        return this.myMeasuredFps;
    }

    public int getDrawCount() {
        return this.myRenderCache.getDrawCount();
    }

    public int getTotalQuadCount() {
        return this.myRenderCache.getTotalQuadCount();
    }

    public int getWidth() {
        return this.myWidth;
    }

    public int getHeight() {
        return this.myHeight;
    }

    public boolean isRenderableInitialized(CustomRenderable renderable) {
        // Matching is by hashCode value, so objects with equal hash codes share an entry, and
        // removeElement drops only the first equal entry.
        return this.myRenderables.contains(renderable.hashCode());
    }

    public void initializeRenderable(CustomRenderable renderable) {
        this.myRenderables.add(Integer.valueOf(renderable.hashCode()));
        renderable.doInit();
    }

    public void onCustomRenderableDispose(CustomRenderable renderable) {
        this.myRenderables.removeElement(Integer.valueOf(renderable.hashCode()));
    }

    public void invalidate() {
        // Clearing the list makes every CustomRenderable report as uninitialized, so each one is
        // set up again through initializeRenderable.
        this.myTextureManager.invalidateTextures();
        this.myRenderables.clear();
    }

    public void setFps(int fps) {
        if (this.myFps != fps) {
            this.myFps = fps;
            // The frame time is truncated: 60 fps gives 16.67, which becomes 16 ms.
            this.myFrameMs = (long) (1000.0F / fps);
        }
    }

    public int getFps() {
        return this.myFps;
    }

    public void onAppActivityPauseChange(boolean isPaused) {
        // Resuming clears the paused-render state at once. Pausing only sets the flag, and the
        // next onDrawFrame starts the wait timer.
        if (!isPaused) {
            this.myNotifyOnPausedRender = false;
            this.myWaitPausedRenderTimer.stop();
        }
        this.myIsAppPaused = isPaused;
    }

    public double getConsumedGpuMb() {
        return this.myTextureManager.consumedGpuMb;
    }

    public TextureManager getTextureManager() {
        return this.myTextureManager;
    }

    public IThreadController getThreadController() {
        return this.myThreadController;
    }

    public void setDebugSoundManager(RsSoundManager soundManager) {
        this.mySoundManager = soundManager;
    }
}
