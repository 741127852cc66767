package rs.lib.pixi;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.util.ArrayList;

import rs.lib.D;
import rs.lib.bitmap.BitmapManager;
import rs.lib.bitmap.PixelBuffer;
import rs.lib.gl.TextureUtil;

/**
 * Makes base textures from loaded pixels on any thread, and uploads, binds and deletes them in GL on
 * the GL thread. Pixels stay in memory, so that textures come back after a GL context loss.
 */
public class TextureManager {
	private final PixiRenderer myRenderer;
	public double consumedGpuMb = 0;
	private final ArrayList<BaseTexture> myTextures = new ArrayList<BaseTexture>();
	private final ArrayList<Integer> myGlIdsToDelete = new ArrayList<Integer>();

	public TextureManager(PixiRenderer renderer) {
		myRenderer = renderer;
	}

	/**
	 * The bitmap of the asset path must be loaded (BitmapManager); the texture takes its own
	 * reference to it, released on dispose.
	 */
	public BaseTexture createTexture(String path) {
		PixelBuffer pixels = BitmapManager.geti().requestBitmap(path);
		if (pixels == null) {
			BitmapManager.geti().releaseBitmap(path);
			D.severe("TextureManager.createTexture(), bitmap not loaded, path=" + path);
			return null;
		}
		return add(new BaseTexture(this, path, pixels));
	}

	public BaseTexture createTexture(PixelBuffer pixels) {
		return add(new BaseTexture(this, null, pixels));
	}

	public BaseTexture createTexture(Bitmap bitmap) {
		return createTexture(TextureUtil.createPixelBufferFromBitmap(bitmap));
	}

	private synchronized BaseTexture add(BaseTexture texture) {
		myTextures.add(texture);
		return texture;
	}

	synchronized void dispose(BaseTexture texture) {
		if (texture.myIsDisposed) {
			return;
		}
		texture.myIsDisposed = true;
		myTextures.remove(texture);
		if (texture.myGlId != 0) {
			myGlIdsToDelete.add(texture.myGlId);
			consumedGpuMb -= texture.myWidth * texture.myHeight * 4 / 1048576.0;
			texture.myGlId = 0;
		}
		if (texture.myPath != null) {
			BitmapManager.geti().releaseBitmap(texture.myPath);
		} else {
			texture.myPixels.release();
		}
		texture.myPixels = null;
	}

	/**
	 * GL thread, at the start of each frame: deletes disposed textures and uploads new ones.
	 */
	public synchronized void update() {
		int n = myGlIdsToDelete.size();
		if (n != 0) {
			int[] ids = new int[n];
			for (int i = 0; i < n; i++) {
				ids[i] = myGlIdsToDelete.get(i);
			}
			GLES20.glDeleteTextures(n, ids, 0);
			myGlIdsToDelete.clear();
		}
		for (BaseTexture texture : myTextures) {
			if (texture.myGlId == 0) {
				upload(texture);
			}
		}
	}

	/**
	 * The GL context is new: every texture is uploaded again.
	 */
	public synchronized void invalidateTextures() {
		for (BaseTexture texture : myTextures) {
			texture.myGlId = 0;
			texture.myGlFiltering = -1;
		}
		myGlIdsToDelete.clear();
		consumedGpuMb = 0;
	}

	/**
	 * GL thread. False when the texture cannot be drawn (disposed).
	 */
	public synchronized boolean bindTexture(BaseTexture texture, int filtering) {
		if (texture.myIsDisposed) {
			return false;
		}
		if (texture.myGlId == 0) {
			upload(texture);
		}
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.myGlId);
		if (texture.myGlFiltering != filtering) {
			texture.myGlFiltering = filtering;
			int min = GLES20.GL_LINEAR;
			int mag = GLES20.GL_LINEAR;
			if (filtering == 1) {
				min = mag = GLES20.GL_NEAREST;
			} else if (filtering == 2 && (texture.myWidth & (texture.myWidth - 1)) == 0 && (texture.myHeight & (texture.myHeight - 1)) == 0) {
				// GLES 2 makes mipmaps of power-of-two sizes only; other sizes stay linear.
				GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
				min = GLES20.GL_LINEAR_MIPMAP_LINEAR;
			}
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, min);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, mag);
		}
		return true;
	}

	private void upload(BaseTexture texture) {
		int[] ids = new int[1];
		GLES20.glGenTextures(1, ids, 0);
		texture.myGlId = ids[0];
		texture.myGlFiltering = -1;
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.myGlId);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, texture.myWidth, texture.myHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, texture.myPixels.getPixels());
		consumedGpuMb += texture.myWidth * texture.myHeight * 4 / 1048576.0;
	}
}
