package rs.lib.display;

/**
 * An area drawn once into a texture and redrawn when asked. No caller sets one on a button, and
 * the stage draws every frame anyway, so asking to redraw has nothing to do.
 */
public class RenderArea {

	public void invalidateRender() {
	}
}
