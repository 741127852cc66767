/*
 * Fixes how Signal dispatches. The listeners of a dispatch are a snapshot, so removing one during
 * it still lets the others run. A non-Event argument arrives wrapped as a "change" DeltaEvent,
 * while an Event arrives as the same object.
 */
package rs.lib.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SignalTest {
	@Test
	public void dispatchReachesASnapshotOfListeners() {
		final Signal signal = new Signal();
		final List<String> calls = new ArrayList<String>();
		signal.add(new EventListener() {
			public void onEvent(Event e) {
				calls.add("once");
				// Removes itself during the first dispatch, so the second dispatch reaches only
				// "always".
				signal.remove(this);
			}
		});
		signal.add(new EventListener() {
			public void onEvent(Event e) {
				calls.add("always");
			}
		});
		signal.dispatch(null);
		signal.dispatch(null);
		assertEquals(List.of("once", "always", "always"), calls);
	}

	@Test
	public void nonEventArgumentArrivesAsChangeDelta() {
		Signal signal = new Signal();
		final Event[] received = new Event[1];
		EventListener listener = new EventListener() {
			public void onEvent(Event e) {
				received[0] = e;
			}
		};
		signal.add(listener);
		// Added twice, yet the single remove below is enough for the listener to get nothing more.
		signal.add(listener);
		Object delta = new Object();
		signal.dispatch(delta);
		assertEquals("change", received[0].type);
		assertSame(delta, ((DeltaEvent)received[0]).delta);
		Event event = new Event("severe");
		signal.dispatch(event);
		assertSame(event, received[0]);
		signal.remove(listener);
		received[0] = null;
		signal.dispatch(event);
		assertNull(received[0]);
	}
}
