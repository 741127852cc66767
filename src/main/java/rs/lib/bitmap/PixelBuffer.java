package rs.lib.bitmap;

import java.nio.IntBuffer;

import rs.lib.util.IntBufferUtil;

/**
 * Straight (not premultiplied) RGBA pixels, byte order R, G, B, A, in a direct buffer.
 */
public class PixelBuffer {
	private final int myWidth;
	private final int myHeight;
	private IntBuffer myPixels;

	private PixelBuffer(int width, int height) {
		myWidth = width;
		myHeight = height;
		myPixels = IntBufferUtil.allocate(width * height);
	}

	/**
	 * May throw OutOfMemoryError.
	 */
	public static PixelBuffer create(int width, int height) {
		return new PixelBuffer(width, height);
	}

	public int getWidth() {
		return myWidth;
	}

	public int getHeight() {
		return myHeight;
	}

	/**
	 * Null once released.
	 */
	public IntBuffer getPixels() {
		return myPixels;
	}

	public synchronized void release() {
		if (myPixels != null) {
			IntBufferUtil.release(myPixels);
			myPixels = null;
		}
	}
}
