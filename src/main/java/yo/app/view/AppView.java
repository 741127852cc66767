/*
 * Holds the app's view objects: the GL surface view, its screen and wait screen, and the system
 * view. dispose releases the screen first, then the GL view; the renderer and stage both come from
 * glView.
 */
package yo.app.view;

import android.view.View;

import rs.lib.pixi.PixiRenderer;
import rs.lib.pixi.Stage;

import yo.app.App;
import yo.app.view.screen.AppScreen;
import yo.lib.ui.screen.wait.WaitScreen;

public class AppView {
	public AppGLSurfaceView glView;
	public AppScreen screen;
	public WaitScreen waitScreen;
	
	private App myApp;
	public View systemAppView;
	
	public AppView(App app) {
		myApp = app;
	}

	public void dispose() {
		if (screen != null) {
			screen.dispose();
			screen = null;
		}
		glView.dispose();
	}

	
	public PixiRenderer getRenderer() {
		return glView.renderer;
	}

	public Stage getStage() {
		return glView.renderer.stage;
	}

}
