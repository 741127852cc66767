/*
 * Checks two threading helpers. The first is the main thread controller's Deferrer, which runs
 * queued runnables on its owner thread: an apply called from another thread leaves them for the
 * main looper. The second is rs.lib.util.Timer, whose ticks follow the main looper's clock, or
 * arrive on the GL thread that was current when the timer was made and started.
 */
package rs.lib.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rs.lib.RsSystemContext;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.util.Timer;

@RunWith(RobolectricTestRunner.class)
public class ThreadTest {
	@Test
	public void applyRunsAllPendingOnTheOwnerThread() throws Exception {
		final Deferrer deferrer = RsSystemContext.geti().mainThreadController.getDeferrer();
		final List<String> calls = new ArrayList<String>();
		deferrer.invokeLater(new Runnable() {
			public void run() {
				calls.add("first");
				deferrer.invokeLater(new Runnable() {
					public void run() {
						calls.add("added while applying");
					}
				});
			}
		});
		// A runnable queued while apply runs is handled in that same apply, so both entries are
		// there after one call.
		deferrer.apply();
		assertEquals(List.of("first", "added while applying"), calls);

		deferrer.invokeLater(new Runnable() {
			public void run() {
				calls.add("from owner");
			}
		});
		// Here apply is called from a thread that is not the owner and runs nothing; the queued
		// runnable waits until the main looper is idled.
		Thread foreign = new Thread(new Runnable() {
			public void run() {
				deferrer.apply();
			}
		});
		foreign.start();
		foreign.join();
		assertEquals(2, calls.size());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("from owner", calls.get(2));
	}

	@Test
	public void timerTicksOnMainLooperClock() {
		// As the asserts show, the first argument is a 1000 ms delay and the second is a count of
		// two ticks, after which the timer stops.
		Timer timer = new Timer(1000, 2);
		final List<Thread> ticks = new ArrayList<Thread>();
		timer.onTick.add(new EventListener() {
			public void onEvent(Event e) {
				ticks.add(Thread.currentThread());
			}
		});
		timer.start();
		// On Robolectric's paused looper clock, 999 ms is one short of the delay, the next 1 ms
		// fires the first tick, and 5000 more bring only the second, since the count is two.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
		assertEquals(0, ticks.size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(1, ticks.size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		assertEquals(2, ticks.size());
		assertFalse(timer.isRunning());
		assertSame(Looper.getMainLooper().getThread(), ticks.get(0));
	}

	@Test
	public void timerTicksOnItsOwnerGlThread() throws Exception {
		// A single-thread executor serves as the GL thread: queueEvent runs work there, and
		// setThread marks that thread as the controller's before the Timer is made.
		final ExecutorService executor = Executors.newSingleThreadExecutor();
		final AbstractGLThreadController gl = new AbstractGLThreadController() {
			public void queueEvent(Runnable r) {
				executor.execute(r);
			}
		};
		final CountDownLatch ticked = new CountDownLatch(1);
		final Thread[] tickThread = new Thread[1];
		// The timer is made and started on the executor thread, and its tick must come back to
		// that same thread.
		final Thread glThread = executor.submit(() -> {
			gl.setThread(Thread.currentThread());
			Timer timer = new Timer(10, 1);
			timer.onTick.add(new EventListener() {
				public void onEvent(Event e) {
					tickThread[0] = Thread.currentThread();
					ticked.countDown();
				}
			});
			timer.start();
			return Thread.currentThread();
		}).get();
		// Waits up to 5 seconds for the 10 ms tick.
		assertTrue(ticked.await(5, TimeUnit.SECONDS));
		assertSame(glThread, tickThread[0]);
		executor.shutdown();
	}
}
