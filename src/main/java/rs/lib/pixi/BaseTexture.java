package rs.lib.pixi;

import rs.lib.bitmap.PixelBuffer;

/**
 * Pixels for GL: a pixel buffer held by the texture manager and uploaded on the GL thread.
 */
public class BaseTexture {
	int myWidth;
	int myHeight;
	/**
	 * 0 linear, 1 nearest, 2 linear with mipmaps.
	 */
	public int filtering = 0;
	public String dpiId = null;

	final TextureManager myManager;
	/**
	 * The asset path whose BitmapManager reference this texture holds, or null.
	 */
	final String myPath;
	PixelBuffer myPixels;
	/**
	 * 0 until uploaded in the current GL context.
	 */
	int myGlId = 0;
	int myGlFiltering = -1;
	boolean myIsDisposed = false;

	BaseTexture(TextureManager manager, String path, PixelBuffer pixels) {
		myManager = manager;
		myPath = path;
		myPixels = pixels;
		myWidth = pixels.getWidth();
		myHeight = pixels.getHeight();
	}

	public void dispose() {
		myManager.dispose(this);
	}

	public int getWidth() {
		return myWidth;
	}

	public int getHeight() {
		return myHeight;
	}
}
