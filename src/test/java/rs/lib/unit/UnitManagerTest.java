/*
 * Checks UnitManager formatting in the system chosen for a Russian locale and in the US system for
 * en_US. Also checks that onChange fires once for each real change, including when the custom
 * system's read units take effect on apply. The manager is a shared singleton, so each test
 * selects its system first.
 */
package rs.lib.unit;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

public class UnitManagerTest {
	private int myChanges;

	@Test
	public void formatsInMetricAndUsSystems() {
		UnitManager m = UnitManager.geti();
		m.selectUnitSystem(m.detectUnitSystemIdForLocale("ru_RU"));
		// Values round to whole units, so 21.6 shows as 22.
		assertEquals("22°C", m.formatAspect("temperature", 21.6f));
		assertEquals("-3", m.formatAspect("temperature", -3.4f, false));
		assertEquals("5 m/s", m.formatAspect("wind_speed", 5f, true));
		assertEquals("8.5 km", m.formatAspect("distance", 8500f));
		assertEquals("1013 mbar", m.formatAspect("pressure", 1013.2f));
		// NaN shows as a question mark.
		assertEquals("?", m.formatAspect("temperature", Float.NaN));

		m.selectUnitSystem(m.detectUnitSystemIdForLocale("en_US"));
		assertEquals("us", m.getUnitSystem().getId());
		// 21.6 °C is 70.88 °F, which rounds to 71.
		assertEquals("71°F", m.formatAspect("temperature", 21.6f));
		assertEquals("11 mph", m.formatAspect("wind_speed", 5f));
		assertEquals("6.2 mi", m.formatAspect("distance", 10000f));
		assertEquals("29.92 inHg", m.formatAspect("pressure", 1013.25f));
		// -40 is the point where Celsius and Fahrenheit meet.
		assertEquals(-40, UnitConverter.geti().convert("c", "f", -40), 0.001);
	}

	@Test
	public void selectionAndCustomUnitsNotifyOnce() throws Exception {
		UnitManager m = UnitManager.geti();
		m.selectUnitSystem("metric");
		m.onChange.add(new EventListener() {
			public void onEvent(Event e) {
				myChanges++;
			}
		});
		// Selecting custom twice and then an unknown id gives one change: a repeat fires nothing,
		// and so does an unknown id.
		m.selectUnitSystem("custom");
		m.selectUnitSystem("custom");
		m.selectUnitSystem("unknown");
		assertEquals(1, myChanges);

		UnitSystem custom = m.getUnitSystem("custom");
		custom.read(new JSONObject("{\"temperature\":\"f\",\"wind_speed\":\"knot\"}"));
		// read has stored the new units, but getUnit still gives c until apply, which fires the
		// second change.
		assertEquals("c", custom.getUnit("temperature"));
		custom.apply();
		assertEquals(2, myChanges);
		// 5.14 m/s is about 9.99 knots, which rounds to 10.
		assertEquals("10 kn", m.formatAspect("wind_speed", 5.14f));
		JSONObject node = new JSONObject();
		custom.write(node);
		assertEquals("f", node.getString("temperature"));
	}
}
