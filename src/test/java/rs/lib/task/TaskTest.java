/*
 * Checks the Task lifecycle on Robolectric's main looper. CountTask counts how often Task calls
 * its start and finish hooks. Some tests hold the TaskEvent from a finish or error listener and
 * answer through its errorCallback to retry or give up. Others run ManualTask children inside a
 * CompositeTask and end them by hand with done or errorFinish; those tests idle the main looper
 * after start before they look at the children.
 */
package rs.lib.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

@RunWith(RobolectricTestRunner.class)
public class TaskTest {
	/**
	 * Counts calls to doStart and doFinish, so tests can tell whether Task ran each hook.
	 */
	static class CountTask extends Task {
		int starts;
		int finishes;

		protected void doStart() {
			starts++;
		}

		protected void doFinish(TaskEvent e) {
			finishes++;
		}
	}

	@Test
	public void taskNotNeededFinishesWithoutStart() {
		CountTask task = new CountTask();
		// With myIsNeed false, start ends the task as a success at once, and neither hook runs, as
		// the two zero counts show.
		task.myIsNeed = false;
		task.start();
		assertTrue(task.isSuccess());
		assertEquals(0, task.starts);
		assertEquals(0, task.finishes);
	}

	@Test
	public void heldFinishWithErrorIsRetried() {
		final CountTask task = new CountTask();
		final TaskEvent[] held = new TaskEvent[1];
		final int[] finishes = new int[1];
		// The listener holds only an event that ends in error, so the first finish is held and the
		// later success passes through.
		task.onFinishSignal.add(new EventListener() {
			public void onEvent(Event e) {
				finishes[0]++;
				if (task.getError() == null) return;
				held[0] = (TaskEvent)e;
				held[0].hold();
			}
		});
		task.start();
		task.errorFinish(new Exception("network"));
		// A hold placed by a finish listener still leaves the task reported as finished, unlike a
		// hold placed by an error listener in the next test.
		assertTrue(task.isFinished());
		// Answering true retries: the task starts again (starts becomes 2) and runs until done,
		// which fires the finish listener a second time.
		held[0].errorCallback.call(task.getError(), true);
		assertEquals(2, task.starts);
		assertTrue(task.isRunning());
		task.done();
		assertTrue(task.isSuccess());
		assertEquals(2, finishes[0]);
	}

	@Test
	public void heldErrorWaitsForTheAnswer() {
		CountTask task = new CountTask();
		final TaskEvent[] held = new TaskEvent[1];
		// Holding from onErrorSignal keeps the task unfinished until the callback answers.
		task.onErrorSignal.add(new EventListener() {
			public void onEvent(Event e) {
				held[0] = (TaskEvent)e;
				held[0].hold();
			}
		});
		task.start();
		Exception error = new Exception("disk");
		task.errorFinish(error);
		assertFalse(task.isFinished());
		// Answering false gives up, and the task finishes with the very error it reported.
		held[0].errorCallback.call(error, false);
		assertTrue(task.isFinished());
		assertSame(error, task.getError());
	}

	@Test
	public void cancelRunsFinishListenersAtOnce() {
		CountTask task = new CountTask();
		final boolean[] finished = new boolean[1];
		// The callback runs inside cancel, so finished[0] is set, reading the cancelled state,
		// before cancel returns.
		task.onFinishCallback = new Task.OnFinishListener() {
			public void onFinish(TaskEvent e) {
				finished[0] = e.getTask().isCancelled();
			}
		};
		task.start();
		task.cancel();
		assertTrue(finished[0]);
		assertFalse(task.isSuccess());
	}

	@Test
	public void compositeFinishesAfterLastChild() {
		CompositeTask composite = new CompositeTask();
		ManualTask a = new ManualTask();
		ManualTask b = new ManualTask();
		composite.add(a);
		composite.add(b);
		composite.start();
		// The children are checked only after the main looper has been idled, because they run
		// only after that.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isRunning() && b.isRunning());
		a.done();
		assertFalse(composite.isFinished());
		b.done();
		assertTrue(composite.isSuccess());
	}

	@Test
	public void compositeFailsOnChildErrorUnlessSkipped() {
		CompositeTask composite = new CompositeTask();
		ManualTask skipped = new ManualTask();
		ManualTask failing = new ManualTask();
		// The true flag lets this child fail without failing the composite; the other child's
		// error ends the composite and becomes its error.
		composite.add(skipped, true);
		composite.add(failing);
		composite.start();
		shadowOf(Looper.getMainLooper()).idle();
		skipped.errorFinish(new Exception("skipped"));
		assertTrue(composite.isRunning());
		Exception error = new Exception("fatal");
		failing.errorFinish(error);
		assertTrue(composite.isFinished());
		assertSame(error, composite.getError());
	}

	@Test
	public void removedChildrenAreNeitherStartedNorHeard() {
		CompositeTask composite = new CompositeTask();
		ManualTask first = new ManualTask();
		ManualTask removed = new ManualTask();
		ManualTask next = new ManualTask();
		// With "successive", the test shows next running once first is done, while removed was
		// skipped.
		composite.add(first, false, "successive");
		composite.add(removed, false, "successive");
		composite.add(next, false, "successive");
		composite.start();
		shadowOf(Looper.getMainLooper()).idle();
		composite.remove(removed);
		first.done();
		assertFalse(removed.isRunning());
		assertTrue(next.isRunning());
		composite.remove(next);
		// Once next is removed, its error no longer reaches the composite, which keeps a null
		// error.
		next.errorFinish(new Exception("removed"));
		assertNull(composite.getError());
	}
}
