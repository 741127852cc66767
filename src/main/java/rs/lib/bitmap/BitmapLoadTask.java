/*
 * Loads an asset image into a pixel buffer on a new background thread and reports the result back
 * to BitmapManager. On start, the task attaches itself to the path's manager item. When decoding
 * ends, onLoadFinish receives the buffer, lets the manager store it, and then finishes with
 * success or error. The static initializer tries to load the native library; if that fails,
 * nativeLoad is cleared and LoadRunnable decodes with BitmapFactory instead.
 */
package rs.lib.bitmap;

import android.content.res.AssetManager;

import java.nio.IntBuffer;

import rs.lib.D;
import rs.lib.task.Task;

public class BitmapLoadTask extends Task {
	/**
	 * LoadRunnable reads this flag to choose its decoder.
	 */
	public static boolean nativeLoad = true;
	private String myPath;
	private PixelBuffer myBitmap;
	/**
	 * Fills a pixel buffer that LoadRunnable has already sized from the PNG header.
	 */
	native static void load(AssetManager assetManager, IntBuffer pixels, String path);
	private LoadRunnable myLoadRunnable;
	
	static {
		// Without the native decoder the Java one is used.
		try {
			System.loadLibrary("rslib");
		} catch (Throwable e) {
			nativeLoad = false;
		}
	}
	
	public BitmapLoadTask(String path) {
		myPath = path;
	}

	@Override
	protected void doStart() {
		// BitmapManager.instantiate must have run before any load starts.
		if (BitmapManager.geti() == null) {
			errorFinish(new Exception("BitmapManager is not initialized yet"));
			return;
		}
		
		// The task registers on the path's item so that later requests join this load instead of
		// starting another. The item must already exist, and requestBitmap creates it.
		BitmapManager.geti().onLoadTaskStart(this);
		
		AssetManager am = BitmapManager.geti().getContext().getAssets();
		myLoadRunnable = new LoadRunnable(this, am, myPath);
		Thread thread = new Thread(myLoadRunnable);
		thread.start();
	}
	
	final void onLoadFinish(PixelBuffer bitmap, Exception error) {
		// A cancelled task's buffer has no other owner, so it is freed here.
		if (myIsCancelled) {
			if (bitmap != null) {
				bitmap.release();
				if (D.TRACE_TEXTURE_MANAGEMENT) D.p("bitmap released " + bitmap.getWidth() + "x" + bitmap.getHeight() + ", " + bitmap.getWidth() * bitmap.getHeight() * 4 / 1000 / 1000 + " MB, path=" + myPath);
				bitmap = null;
			}
			myBitmap = bitmap;
			BitmapManager.geti().onLoadTaskFinish(this);
			return;
		}
		
		// This is set before onLoadTaskFinish because the manager reads it through getBitmap and
		// keeps it in the path's item.
		myBitmap = bitmap;
		BitmapManager.geti().onLoadTaskFinish(this);
		
		if (bitmap == null) errorFinish(error);
		else {
			done();
			// After done() returns, the task no longer holds the buffer; the manager's item keeps
			// it.
			myBitmap = null;
		}
	}
	
	public String getPath() {
		return myPath;
	}

	public PixelBuffer getBitmap() {
		return myBitmap;
	}
}
