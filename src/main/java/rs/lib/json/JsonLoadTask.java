package rs.lib.json;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import rs.lib.task.Task;

/**
 * Downloads a JSON object with an HTTP GET on a thread of its own. Progress and the finish come on
 * the thread that owns the task. An HTTP error status, a failed connection or a body that is not
 * a JSON object finish the task with an error. A restart (retry) downloads again.
 */
public class JsonLoadTask extends Task {
	private static final int TIMEOUT_MS = 20000;

	private String myUrl;
	private JSONObject myJson;
	/**
	 * Counts the downloads started, so that the result of an abandoned one is dropped.
	 */
	private int myRun = 0;

	public JsonLoadTask(String url) {
		myUrl = url;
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
				download(run);
			}
		}, "JsonLoadTask");
		thread.setDaemon(true);
		thread.start();
	}

	@Override
	protected void doCancel() {
		myRun++;
	}

	private void download(final int run) {
		Exception error = null;
		JSONObject json = null;
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(myUrl).openConnection();
			c.setConnectTimeout(TIMEOUT_MS);
			c.setReadTimeout(TIMEOUT_MS);
			try {
				int code = c.getResponseCode();
				if (code >= 400) throw new IOException("HTTP " + code + " " + c.getResponseMessage() + ", url=" + myUrl);
				InputStream in = c.getInputStream();
				final int total = c.getContentLength();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				try {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						if (total > 0) {
							final int units = out.size();
							onOwnerThread(run, new Runnable() {
								public void run() {
									progress(units, total);
								}
							});
						}
					}
				} finally {
					in.close();
				}
				json = new JSONObject(out.toString("UTF-8"));
			} finally {
				c.disconnect();
			}
		} catch (Exception e) {
			error = e;
		}
		final Exception finalError = error;
		final JSONObject finalJson = json;
		onOwnerThread(run, new Runnable() {
			public void run() {
				if (finalError != null) {
					errorFinish(finalError);
				} else {
					myJson = finalJson;
					done();
				}
			}
		});
	}

	/**
	 * Runs r on the owner's thread unless the download has been abandoned by then.
	 */
	private void onOwnerThread(final int run, final Runnable r) {
		Runnable guarded = new Runnable() {
			public void run() {
				if (run == myRun && isRunning()) r.run();
			}
		};
		if (myThreadController == null) guarded.run();
		else myThreadController.queueEvent(guarded);
	}

	@Override
	public String toString() {
		return super.toString() + ", url=" + myUrl;
	}
}
