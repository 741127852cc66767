/*
 * Decodes an asset into a pixel buffer on the worker thread, then queues LoadFinishRunnable on the
 * task's thread controller. The native path reads the first 24 bytes of the PNG to get its size,
 * allocates a buffer of that size, and lets the native loader fill it. The Java path decodes with
 * BitmapFactory, converts the result through TextureUtil and recycles the Bitmap. A null result
 * marks failure.
 */
package rs.lib.bitmap;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import rs.lib.D;
import rs.lib.gl.TextureUtil;

class LoadRunnable implements Runnable {
	final BitmapLoadTask myTask;
	PixelBuffer myBitmap;
	private AssetManager myAssetManager;
	private String myPath;
	
	public LoadRunnable(BitmapLoadTask task, AssetManager assetManager, String path) {
		myTask = task;
		myAssetManager = assetManager;
		myPath = path;
	}

	public void run() {
		// The decoder is fixed by BitmapLoadTask's static initializer.
		if (BitmapLoadTask.nativeLoad) myBitmap = loadNative();
		else myBitmap = loadJava();
		
		// The result is handed back as an event, so completion runs on the task's controller
		// rather than on this worker thread.
		this.myTask.myThreadController.queueEvent(new LoadFinishRunnable(this));
	}
	
	private PixelBuffer loadJava() {
		PixelBuffer out = null;
		
		// An IOException from opening or decoding leaves the result null; try-with-resources
		// closes the stream.
		try (InputStream stream = myAssetManager.open(myPath)) {
			Bitmap bitmap = BitmapFactory.decodeStream(stream);
			// decodeStream returns null for data it cannot decode.
			if (bitmap == null) return out;
			out = TextureUtil.createPixelBufferFromBitmap(bitmap);
			bitmap.recycle();
		} catch (IOException e) {
		}
		
		
		return out;
	}
	
	private PixelBuffer loadNative() {
		PixelBuffer out = null;
		
		InputStream stream = null;  
	    // The 24 bytes cover the 8-byte signature and the IHDR length and type fields ahead of the
	    // size bytes.
	    byte[] buffer = new byte[24];
	    IOException ioe = null;
	    
	    // Only the PNG header is read here; width and height sit in the IHDR chunk at bytes 16..23
	    try {
	    	stream = myAssetManager.open(myPath);
	    	stream.read(buffer, 0, buffer.length);
	    } 
	    catch (IOException e) {
	        ioe = e;
	        D.severe("PNG load error, path=" + myPath + ", e...\n" + e.getMessage());
	    }
	    finally {
	    	if (stream != null) {
	    		try { 
	    			stream.close();
	    		}
	    		catch (IOException e) {
	    			D.severe("PNG load error, path=" + myPath + ", e...\n" + e.getMessage());
	    		}
	    	}
	    }
	    
	    // If the header could not be read, no buffer is created and the result stays null.
	    if (ioe == null) {
		    // The four bytes are read as a big-endian unsigned value: 00 00 02 00 gives 512.
		    int width = 
		    	(buffer[16] & 0xFF) << 24 | 
		        (buffer[17] & 0xFF) << 16 | 
		        (buffer[18] & 0xFF) << 8 | 
		        buffer[19] & 0xFF;
		    int height = 
		        (buffer[20] & 0xFF) << 24 | 
		        (buffer[21] & 0xFF) << 16 | 
		        (buffer[22] & 0xFF) << 8 | 
		        buffer[23] & 0xFF;
		    
		    try {
		    	// A very large header size can exhaust memory; the result then stays null and the
		    	// load fails.
		    	out = PixelBuffer.create(width, height);
		    } catch (OutOfMemoryError e) {
		    	D.severe("PNG load error, path=" + myPath + ", e...\n" + e.getMessage());
		    	return out;
		    }
		    
			// The native loader writes into the buffer that was sized from the header.
			BitmapLoadTask.load(myAssetManager, out.getPixels(), myPath);
	    }
	    
		return out;
	}
}
