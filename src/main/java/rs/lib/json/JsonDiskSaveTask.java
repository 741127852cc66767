package rs.lib.json;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONObject;

import rs.lib.task.Task;

/**
 * Writes a JSON object to a file. The text is taken when the task is made, as the object goes on
 * changing; it is written to a temporary file that then replaces the file. Saves run one at a
 * time, in the order they start, on one thread; the task finishes on the thread that owns it.
 */
public class JsonDiskSaveTask extends Task {
	private static final ExecutorService ourExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "JsonDiskSaveTask");
			t.setDaemon(true);
			return t;
		}
	});

	private String myPath;
	private String myText;

	public JsonDiskSaveTask(String filePath, JSONObject json) {
		myPath = filePath;
		myText = json.toString();
	}

	@Override
	protected void doStart() {
		ourExecutor.execute(new Runnable() {
			public void run() {
				Exception error = null;
				try {
					write();
				} catch (IOException e) {
					error = e;
				}
				final Exception finalError = error;
				Runnable finish = new Runnable() {
					public void run() {
						if (!isRunning()) return;
						if (finalError != null) errorFinish(finalError);
						else done();
					}
				};
				if (myThreadController == null) finish.run();
				else myThreadController.queueEvent(finish);
			}
		});
	}

	private void write() throws IOException {
		File file = new File(myPath);
		File tmp = new File(myPath + ".tmp");
		FileOutputStream out = new FileOutputStream(tmp);
		try {
			out.write(myText.getBytes("UTF-8"));
		} finally {
			out.close();
		}
		if (!tmp.renameTo(file)) {
			file.delete();
			if (!tmp.renameTo(file)) throw new IOException("Can't write " + myPath);
		}
	}
}
