package yo.wallpaper.view;

import rs.lib.pixi.PixiRenderer;
import rs.lib.pixi.Stage;

import yo.app.view.AppGLSurfaceView;
import yo.lib.ui.screen.wait.WaitScreen;

/**
 * The wallpaper's GL view, its screen (the stage with its HUD) and the wait screen above them.
 */
public class WallpaperView {
	public AppGLSurfaceView glView;
	public WallpaperScreen screen;
	public WaitScreen waitScreen;

	/**
	 * GL thread. The screen goes before the GL view; a repeated call skips it.
	 */
	public void dispose() {
		if (screen != null) {
			// off the stage first, while its stage can still stop playing
			if (screen.parent != null) screen.parent.removeChild(screen);
			screen.dispose();
			screen = null;
		}
		glView.dispose();
	}

	/**
	 * GL thread: takes the logo box off the screen.
	 */
	public void removeLogoBox(boolean dispose) {
		WallpaperLogoBox box = screen == null ? null : screen.myLogoBox;
		if (box == null) return;
		if (box.parent != null) box.parent.removeChild(box);
		screen.myLogoBox = null;
		if (dispose) box.dispose();
	}

	public PixiRenderer getRenderer() {
		return glView.renderer;
	}

	public Stage getStage() {
		return glView.renderer.stage;
	}
}
