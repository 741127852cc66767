package rs.lib.thread;

/**
 * A thread that owns engine objects. queueEvent always runs the runnable later on that thread, in order.
 */
public interface IThreadController {
	void queueEvent(Runnable r);

	Thread getThread();

	Deferrer getDeferrer();
}
