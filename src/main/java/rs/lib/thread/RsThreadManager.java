package rs.lib.thread;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps each owner thread to its controller.
 */
public class RsThreadManager {
	private static final Map<Thread, IThreadController> ourControllers = new HashMap<Thread, IThreadController>();

	public static synchronized void register(Thread thread, IThreadController controller) {
		ourControllers.put(thread, controller);
	}

	public static synchronized IThreadController getThreadController(Thread thread) {
		return ourControllers.get(thread);
	}

	/**
	 * Null on a thread that no controller owns.
	 */
	public static IThreadController getCurrentThreadController() {
		return getThreadController(Thread.currentThread());
	}
}
