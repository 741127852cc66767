package rs.lib.json;

import java.io.File;

import org.json.JSONObject;

import rs.lib.task.Task;

/**
 * Reads a JSON object from the assets, or from a file when the path starts with '/', on a thread
 * of its own; finishes on the thread that owns the task. A missing or bad file is an error.
 */
public class JsonDiskLoadTask extends Task {
	private String myPath;
	private JSONObject myJson;
	private int myRun = 0;

	public JsonDiskLoadTask(String path) {
		myPath = path;
	}

	public String getPath() {
		return myPath;
	}

	public JSONObject getJson() {
		return myJson;
	}

	@Override
	protected void doStart() {
		myJson = null;
		final int run = ++myRun;
		Thread thread = new Thread(new Runnable() {
			public void run() {
				Exception error = null;
				JSONObject json = null;
				try {
					json = myPath.startsWith("/") ? JsonUtil.load(new File(myPath)) : JsonUtil.loadFromAssets(myPath);
				} catch (Exception e) {
					error = e;
				}
				final Exception finalError = error;
				final JSONObject finalJson = json;
				Runnable finish = new Runnable() {
					public void run() {
						if (run != myRun || !isRunning()) return;
						if (finalError != null) {
							errorFinish(finalError);
						} else {
							myJson = finalJson;
							done();
						}
					}
				};
				if (myThreadController == null) finish.run();
				else myThreadController.queueEvent(finish);
			}
		}, "JsonDiskLoadTask");
		thread.setDaemon(true);
		thread.start();
	}

	@Override
	protected void doCancel() {
		myRun++;
	}

	@Override
	public String toString() {
		return super.toString() + ", path=" + myPath;
	}
}
