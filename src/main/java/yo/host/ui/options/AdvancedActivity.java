/*
 * Shows the advanced settings: a fun switch kept in OptionsGeneral and, while the licence is free,
 * two entries that end the screen with a result code. The activity only hosts MyFragment. The
 * fragment builds its preferences from XML in onCreate and removes the two licence entries when
 * the licence is not free. It fills the fun box from the options on every start, and writes it
 * back and applies Options on every pause, so leaving the screen is what saves it.
 */
package yo.host.ui.options;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v4.preference.PreferenceFragment;

import rs.lib.locale.RsLocale;

import yo.app.R;
import yo.host.Host;
import yo.host.model.options.Options;
import yo.host.model.options.OptionsGeneral;

/**
 * The "fun" switch and, in the free edition, redeem code and restore privileges. Those two finish
 * with SettingsActivity.RESULT_REDEEM_CODE or RESULT_RESTORE_PRIVILEGES_CODE, which the options
 * screen hands on to its own caller. The fragment is MyFragment.
 */
public class AdvancedActivity extends AbstractSettingsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, new MyFragment())
				.commit();

		setTitle(RsLocale.get("Advanced"));
	}

	/**
	 * Support library preference fragment for advanced settings.
	 */
	public static class MyFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			addPreferencesFromResource(R.xml.advanced_settings);

			Preference funPreference = findPreference("fun");
			funPreference.setTitle(RsLocale.get("I want to have fun"));
			funPreference.setSummary(RsLocale.get("Enable surprises"));

			PreferenceScreen screen = (PreferenceScreen)findPreference("root");
			// Read once, at creation: a licence change while the screen is open does not bring
			// back or remove the two entries.
			boolean isFree = Host.geti().getModel().getLicenseManager().isFree();

			Preference redeemCodePreference = findPreference("redeem_code");
			if (isFree) {
				redeemCodePreference.setTitle(RsLocale.get("Redeem code"));
			} else {
				// only a free license offers code redeeming
				screen.removePreference(redeemCodePreference);
			}

			Preference restorePrivilegesPreference = findPreference("restore_privileges");
			if (isFree) {
				restorePrivilegesPreference.setTitle(RsLocale.get("Restore privileges"));
			} else {
				screen.removePreference(restorePrivilegesPreference);
			}
		}

		@Override
		public void onStart() {
			super.onStart();
			fill();
		}

		@Override
		public void onPause() {
			// apply runs before super.onPause so the box's state is saved on any way out,
			// including the finish() of the two result entries below.
			apply();
			super.onPause();
		};

		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			return true;
		}

		private void fill() {

			CheckBoxPreference funPreference = (CheckBoxPreference) findPreference("fun");
			funPreference.setChecked(OptionsGeneral.isFunEnabled());

			// The null checks are needed because entries removed in onCreate for a non-free
			// licence are no longer found here.
			Preference redeemCodePreference = findPreference("redeem_code");
			if (redeemCodePreference != null) {
			   redeemCodePreference.setOnPreferenceClickListener(this);
			}

			Preference restorePrivilegesPreference = findPreference("restore_privileges");
			if (restorePrivilegesPreference != null) {
			   restorePrivilegesPreference.setOnPreferenceClickListener(this);
			}
		}

		private void apply() {

			CheckBoxPreference funPreference = (CheckBoxPreference) findPreference("fun");
			OptionsGeneral.setFunEnabled(funPreference.isChecked());

			Options.geti().apply();
		}

		@Override
		public boolean onPreferenceClick(Preference preference) {
			boolean result = true;
			// Keys are compared ignoring case. Any other key returns false, so the click is left
			// unhandled.
			if ("redeem_code".equalsIgnoreCase(preference.getKey())) {
				// Result code 3 is for redeem code and 4 is for restore privileges. Finishing
				// hands the code to the activity that started this one for a result.
				getActivity().setResult(3);
				getActivity().finish();
			} else if
			("restore_privileges".equalsIgnoreCase(preference.getKey())) {
				getActivity().setResult(4);
				getActivity().finish();
			} else {
				result = false;
			}

			return result;
		}
	}
}
