/*
 * Checks that JsonData batches its work: edits, setJson and invalidate calls run nothing at once.
 * When the main looper next runs, they give exactly one doValidate and one onChange, with data "".
 */
package rs.lib.json;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

@RunWith(RobolectricTestRunner.class)
public class JsonDataTest {
	private int myValidations;
	private int myChanges;

	@Test
	public void commitsOncePerBatchOfChanges() throws Exception {
		JsonData data = new JsonData() {
			@Override
			protected void doValidate() {
				myValidations++;
			}
		};
		data.onChange.add(new EventListener() {
			public void onEvent(Event e) {
				assertEquals("", e.data);
				myChanges++;
			}
		});
		JsonUtil.setAttribute(JsonUtil.getJson(data.getJson(), "a/b", true), "x", 1);
		data.invalidate();
		// Replaces the whole tree. The "2" string is read back below as the int 2.
		data.setJson(new JSONObject("{\"y\":\"2\"}"));
		data.invalidate();
		assertEquals(0, myValidations);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, myValidations);
		assertEquals(1, myChanges);
		assertEquals(2, JsonUtil.getInt(data.getJson(), "y", 0));

		// apply, invalidate, apply within one looper pass still give just one more validation and
		// one more change.
		data.apply();
		data.invalidate();
		data.apply();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, myValidations);
		assertEquals(2, myChanges);
	}
}
