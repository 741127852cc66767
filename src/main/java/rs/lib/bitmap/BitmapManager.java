/*
 * Keeps a singleton, reference-counted cache of pixel buffers keyed by asset path. Each path's
 * item holds a request count, the loaded buffer and any load task in flight. requestBitmap adds a
 * reference and releaseBitmap removes one. At zero, releaseBitmap queues a cancel for a pending
 * load, frees the buffer and drops the item. Load tasks call onLoadTaskStart and onLoadTaskFinish
 * to attach to their item and hand over the buffer. instantiate must run before geti returns
 * anything but null.
 */
package rs.lib.bitmap;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import rs.lib.D;
import rs.lib.RsSystemContext;

public class BitmapManager {
	/**
	 * This stays null until instantiate runs, and geti returns it unchanged.
	 */
	private static BitmapManager ourInstance;
	
	private static int ourDumpCount = 0;
	
	private Context myContext;
	private Map<String, BitmapItem> myPathToItem = new HashMap<String, BitmapItem>();

	
	private BitmapManager(Context context) {
		myContext = context;
	}
	
	public static void instantiate(Context context) {
		// A second call replaces the instance along with its map.
		ourInstance = new BitmapManager(context);
	}
	
	/**
	 * Requests a bitmap.
	 * @return returns loaded bitmap,
	 * otherwise null if the bitmap hasn't been load yet or any other error.
	 */
	public synchronized PixelBuffer requestBitmap(String path) {
		
		BitmapItem item = myPathToItem.get(path);
		if (item == null) {
			// The item is created on the first request so it exists before any load starts;
			// onLoadTaskStart depends on that.
			item = new BitmapItem();
			myPathToItem.put(path, item);
		}
		
		// Each call must be matched by one releaseBitmap. Two requests followed by one release
		// leave the count at 1, and the buffer is kept.
		item.requestCount++;
		
		if (D.TRACE_TEXTURE_MANAGEMENT) D.p("requestBitmap(), path=" + path + ", counter=" + item.requestCount);
		
		// A null result still counts as a reference.
		return item.bitmap;
	}
	
	/**
	 * Returns a loaded bitmap or null if the bitmap hasn't been load yet or any other error.
	 */
	public synchronized PixelBuffer getBitmap(String path) {
		BitmapItem item = myPathToItem.get(path);
		return item == null ? null : item.bitmap;
	}
	
	public synchronized BitmapLoadTask findLoadTask(String path) {
		BitmapItem item = myPathToItem.get(path);
		return item == null ? null: item.task;
	}
	
	synchronized void onLoadTaskStart(BitmapLoadTask task) {
		BitmapItem item = myPathToItem.get(task.getPath());
		if (item == null) {
			D.severeStackTrace("BitmapManager.onLoadTaskStart(), task not found, path=" + task.getPath());
			return;
		}
		
		item.task = task;
	}
	
	
	synchronized void onLoadTaskFinish(BitmapLoadTask task) {		
		// A cancelled task frees its own buffer in BitmapLoadTask.onLoadFinish.
		if (task.isCancelled()) return;

		String path = task.getPath();
		
		BitmapItem item = myPathToItem.get(path);
		// Released while loading: no item takes the buffer, so it is freed here.
		if (item == null) {
			if (task.getBitmap() != null) task.getBitmap().release();
			return;
		}
		
		PixelBuffer bitmap = task.getBitmap();
		// A failed load stores nothing. Clearing the task afterwards lets a later request start a
		// fresh load.
		if (bitmap != null) {
			item.bitmap = bitmap;
		}

		item.task = null;
	}
	
	public synchronized void releaseBitmap(String path) {
		BitmapItem item = myPathToItem.get(path);
		if (item == null) return;
		
		// More releases than requests are logged and ignored, so the count never goes below zero.
		if (item.requestCount < 1) {
			D.severe("BitmapManager.releaseBitmap(), unexpected requestCount=" + item.requestCount + ", path=" + path);
			return;
		}
		
		item.requestCount--;

		if (D.TRACE_TEXTURE_MANAGEMENT) D.p("releaseBitmap(), path=" + path + ", counter=" + item.requestCount);
		
		if (item.requestCount == 0) {
			if (item.task != null) {
				BitmapLoadTask task = item.task;
				// The task is detached before the cancel is queued, so findLoadTask no longer
				// returns it.
				item.task = null;
				RsSystemContext.geti().mainThreadController.queueEvent(new CancelLoadTaskRunnable(this, task));
			}
			
			if (item.bitmap != null) {
				item.bitmap.release();
				// The size estimate uses 4 bytes per pixel and decimal megabytes: 2048x2048 gives
				// 16777216 bytes, logged as 16 MB.
				if (D.TRACE_TEXTURE_MANAGEMENT) D.p("bitmap released " + item.bitmap.getWidth() + "x" + item.bitmap.getHeight() + ", " + item.bitmap.getWidth() * item.bitmap.getHeight() * 4 / 1000 / 1000 + " MB, path=" + path);
				item.bitmap = null;
			}
			
			// Once the item is gone, a late-finishing task finds no item and its buffer is freed
			// in onLoadTaskFinish.
			myPathToItem.remove(path);
		}
	}
	
	public void dump() {
		// Only every 200th call prints, starting with the first: calls 0, 200 and 400 log.
		if (ourDumpCount % 200 == 0)  {
			StringBuilder b = new StringBuilder();

			for (Map.Entry<String, BitmapItem> en: myPathToItem.entrySet()) {
				BitmapItem item = en.getValue();
				b.append(en.getKey() + "(" + item.requestCount + ") " );
			}
			D.p(b.toString());
		}
		
		ourDumpCount++;
	}
	
	public Context getContext() {
		return myContext;
	}
	
	public static BitmapManager geti() {
		return ourInstance;
	}
}
