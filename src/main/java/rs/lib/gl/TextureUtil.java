package rs.lib.gl;

import android.graphics.Bitmap;

import java.nio.ByteOrder;
import java.nio.IntBuffer;

import rs.lib.bitmap.PixelBuffer;

public class TextureUtil {

	/**
	 * The bitmap's pixels, straight alpha, as R, G, B, A bytes.
	 */
	public static PixelBuffer createPixelBufferFromBitmap(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] argb = new int[w * h];
		bitmap.getPixels(argb, 0, w, 0, 0, w, h);
		boolean littleEndian = ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN;
		for (int i = 0; i < argb.length; i++) {
			int c = argb[i];
			// An int is stored low byte first on little-endian machines: ABGR gives R, G, B, A.
			argb[i] = littleEndian ? (c & 0xff00ff00) | ((c >> 16) & 0xff) | ((c & 0xff) << 16) : (c << 8) | (c >>> 24);
		}
		PixelBuffer out = PixelBuffer.create(w, h);
		IntBuffer pixels = out.getPixels();
		pixels.put(argb);
		pixels.position(0);
		return out;
	}
}
