package rs.lib.pixi;

/**
 * A display object that draws itself with its own GL calls, between the batches of the render
 * cache. It binds its textures through the renderer and leaves the blend state as it found it.
 */
public abstract class CustomRenderable extends DisplayObject {

	/**
	 * GL set-up, once per GL context.
	 */
	public abstract void doInit();

	public abstract void render(PixiRenderer renderer, float[] projection);
}
