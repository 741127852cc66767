package rs.lib.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import rs.lib.event.Signal;
import rs.lib.thread.IThreadController;
import rs.lib.thread.MainThreadController;
import rs.lib.thread.RsThreadManager;

/**
 * Dispatches onTick every delay milliseconds on the thread that owns the timer (the thread controller
 * current at construction), repeatCount times, or forever when repeatCount is 0.
 */
public class Timer {
	private static ScheduledExecutorService ourScheduler;

	public Signal onTick = new Signal();
	private final IThreadController myController;
	private long myDelay;
	private int myRepeatCount;
	private int myCurrentCount;
	private boolean myIsRunning;
	/**
	 * Each schedule or stop increments it, so a tick already queued for an older schedule is dropped.
	 */
	private int myGeneration;

	public Timer(long delay) {
		this(delay, 0);
	}

	public Timer(long delay, int repeatCount) {
		myDelay = delay;
		myRepeatCount = repeatCount;
		myController = RsThreadManager.getCurrentThreadController();
	}

	public void start() {
		if (myIsRunning) return;
		myIsRunning = true;
		schedule();
	}

	public void stop() {
		myIsRunning = false;
		myGeneration++;
	}

	/**
	 * Stops and zeroes the tick count; the next start() waits a full delay.
	 */
	public void reset() {
		stop();
		myCurrentCount = 0;
	}

	public boolean isRunning() {
		return myIsRunning;
	}

	public void setPlay(boolean play) {
		if (play) start();
		else stop();
	}

	public long getDelay() {
		return myDelay;
	}

	/**
	 * While running, the next tick comes a full new delay from now.
	 */
	public void setDelay(long delay) {
		myDelay = delay;
		if (myIsRunning) schedule();
	}

	public void setInterval(long delay) {
		setDelay(delay);
	}

	public void setRepeatCount(int repeatCount) {
		myRepeatCount = repeatCount;
	}

	public int getCurrentCount() {
		return myCurrentCount;
	}

	private void schedule() {
		final int generation = ++myGeneration;
		final Runnable tick = new Runnable() {
			public void run() {
				tick(generation);
			}
		};
		if (myController instanceof MainThreadController) {
			((MainThreadController)myController).getHandler().postDelayed(tick, myDelay);
			return;
		}
		getScheduler().schedule(new Runnable() {
			public void run() {
				if (myController == null) tick.run();
				else myController.queueEvent(tick);
			}
		}, myDelay, TimeUnit.MILLISECONDS);
	}

	private void tick(int generation) {
		if (!myIsRunning || generation != myGeneration) return;
		myCurrentCount++;
		if (myRepeatCount != 0 && myCurrentCount >= myRepeatCount) myIsRunning = false;
		else schedule();
		onTick.dispatch(null);
	}

	private static synchronized ScheduledExecutorService getScheduler() {
		if (ourScheduler == null) {
			ourScheduler = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "Timer");
					thread.setDaemon(true);
					return thread;
				}
			});
		}
		return ourScheduler;
	}
}
