package yo.host.ui.options;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.support.v4.preference.PreferenceFragment;

import rs.lib.locale.RsLocale;
import rs.lib.unit.UnitManager;
import rs.lib.unit.UnitSystem;
import rs.lib.unit.Units;

import yo.app.R;
import yo.host.model.options.Options;

/**
 * The unit system of the app and, for the custom system, a unit for each aspect. Like the other
 * settings screens it is filled on start and applied on pause: the choice goes to UnitManager,
 * whose onChange makes the shown values be written again, and Options saves it.
 */
public class UnitsSettingsActivity extends AbstractSettingsActivity {
	private static final String CUSTOM = "custom";
	/**
	 * Titles of Units.ASPECTS, in that order.
	 */
	private static final String[] ASPECT_NAMES = {"Temperature", "Wind speed", "Distance", "Pressure"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, new MyFragment())
				.commit();

		setTitle(RsLocale.get("Units"));
	}

	/**
	 * The name of the selected unit system, for the options screen.
	 */
	public static String getCurrentUnitsName() {
		return getUnitSystemName(UnitManager.geti().getUnitSystem().getId());
	}

	private static String getUnitSystemName(String id) {
		if (id.equals("metric")) return RsLocale.get("Metric");
		if (id.equals("us")) return RsLocale.get("US");
		if (id.equals("uk")) return RsLocale.get("UK");
		return RsLocale.get("Custom");
	}

	public static class MyFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.units_settings);

			String[] ids = UnitManager.geti().getUnitSystemIds();
			String[] names = new String[ids.length];
			for (int i = 0; i < ids.length; i++) {
				names[i] = getUnitSystemName(ids[i]);
			}
			ListPreference systemPref = (ListPreference)findPreference("unit_system");
			systemPref.setTitle(RsLocale.get("Units"));
			systemPref.setEntries(names);
			systemPref.setEntryValues(ids);
			// "%s" shows the chosen entry.
			systemPref.setSummary("%s");
			systemPref.setOnPreferenceChangeListener(this);

			findPreference("custom_units").setTitle(RsLocale.get("Custom"));
			for (int i = 0; i < Units.ASPECTS.length; i++) {
				String[] units = Units.getUnits(Units.ASPECTS[i]);
				String[] texts = new String[units.length];
				for (int j = 0; j < units.length; j++) {
					texts[j] = Units.getPostfix(units[j]);
				}
				ListPreference pref = (ListPreference)findPreference(Units.ASPECTS[i]);
				pref.setTitle(RsLocale.get(ASPECT_NAMES[i]));
				pref.setEntries(texts);
				pref.setEntryValues(units);
				pref.setSummary("%s");
			}
		}

		@Override
		public void onStart() {
			super.onStart();
			fill();
		}

		@Override
		public void onPause() {
			apply();
			super.onPause();
		}

		/**
		 * The custom units can be changed only while the custom system is chosen. Every change is
		 * accepted: it is applied on pause.
		 */
		@Override
		public boolean onPreferenceChange(Preference pref, Object newValue) {
			findPreference("custom_units").setEnabled(CUSTOM.equals(newValue));
			return true;
		}

		private void fill() {
			UnitManager manager = UnitManager.geti();
			String id = manager.getUnitSystem().getId();
			((ListPreference)findPreference("unit_system")).setValue(id);
			onPreferenceChange(findPreference("unit_system"), id);
			UnitSystem custom = manager.getUnitSystem(CUSTOM);
			for (String aspect : Units.ASPECTS) {
				((ListPreference)findPreference(aspect)).setValue(custom.getUnit(aspect));
			}
		}

		private void apply() {
			UnitManager manager = UnitManager.geti();
			UnitSystem custom = manager.getUnitSystem(CUSTOM);
			for (String aspect : Units.ASPECTS) {
				custom.setUnit(aspect, ((ListPreference)findPreference(aspect)).getValue());
			}
			custom.apply();
			manager.selectUnitSystem(((ListPreference)findPreference("unit_system")).getValue());

			// Options writes the unit system when it is committed.
			Options.geti().invalidate();
			Options.geti().apply();
		}
	}
}
