/*
 * Edits two debug switches kept in OptionsDebug, the FPS counter and the debug panel, and offers a
 * send-report button. The activity only hosts MyFragment. The fragment loads its preferences from
 * XML, reads both switches on each start, and writes them and applies Options on each pause. The
 * report is plain text holding the device maker and model, whether ART is in use, and the whole
 * options JSON formatted for reading. It goes out as an e-mail intent through a chooser.
 */
package yo.host.ui.options;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.support.v4.preference.PreferenceFragment;
import android.view.View;
import android.widget.Toast;

import rs.lib.json.JsonUtil;
import rs.lib.locale.RsLocale;
import rs.lib.ui.ButtonPreference;
import rs.lib.util.RsUtil;

import yo.app.R;
import yo.host.model.options.Options;
import yo.host.model.options.OptionsDebug;

/**
 * Debug switches and "send report", offered by the options screen in debug mode. The fragment is
 * MyFragment.
 */
public class DebugSettingsActivity extends AbstractSettingsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, new MyFragment())
				.commit();

		setTitle(RsLocale.get("Debug"));
	}

	/**
	 * Support library preference fragment for debug settings.
	 */
	public static class MyFragment extends PreferenceFragment {

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			addPreferencesFromResource(R.xml.debug_settings);

			ButtonPreference sendReportPreference = (ButtonPreference)findPreference("send_report");
			sendReportPreference.setTitle("Send report");
			sendReportPreference
			.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					sendReport();
				}
			});

			localizeStrings();
		}

		private void localizeStrings() {

		}

		@Override
		public void onStart() {
			super.onStart();
			fill();
		}

		@Override
		public void onPause() {
			// Saving happens here, before the superclass pause, so leaving the screen in any way
			// keeps the boxes' states.
			apply();
			super.onPause();
		};

		private void fill() {

			CheckBoxPreference fpsCounterPreference =  (CheckBoxPreference) findPreference("fps_counter");
			fpsCounterPreference.setChecked(OptionsDebug.isFpsCounterVisible());

			CheckBoxPreference debugPanelPreference =  (CheckBoxPreference) findPreference("debug_panel");
			debugPanelPreference.setChecked(OptionsDebug.isPanelVisible());
		}

		private void apply() {

			CheckBoxPreference fpsCounterPreference =  (CheckBoxPreference) findPreference("fps_counter");
			// Each OptionsDebug setter writes under the options' "debug" node and invalidates
			// Options. The single apply call below then follows both writes.
			OptionsDebug.setFpsCounterVisible(fpsCounterPreference.isChecked());

			CheckBoxPreference debugPanelPreference = (CheckBoxPreference) findPreference("debug_panel");
			OptionsDebug.setPanelVisible(debugPanelPreference.isChecked());

			Options.geti().apply();
		}

		final void sendReport() {
			String reportText = "";

			reportText += "device...\n";
			reportText += "manufacturer=" + Build.MANUFACTURER + ", model=" + Build.MODEL + ", art=" + RsUtil.isArtInUse() +"\n";

			reportText += "\n";
			reportText += JsonUtil.formatForHuman(Options.geti().getJson());

			Intent intent = new Intent(Intent.ACTION_SEND);
			// The message/rfc822 type narrows the chooser to apps that handle e-mail.
			intent.setType("message/rfc822");
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] {"android@vendor.example"});
			intent.putExtra(Intent.EXTRA_SUBJECT, "YoWindow for Android report");
			intent.putExtra(Intent.EXTRA_TEXT, reportText);

			try {
				// The chooser asks the user to pick an app each time. When no app can take the
				// intent, ActivityNotFoundException is caught and a short toast is shown instead
				// of crashing.
				startActivity(Intent.createChooser(intent, "Send mail..."));
			} catch (ActivityNotFoundException ex) {
			   Toast.makeText(this.getActivity(), "There are no email clients installed.", Toast.LENGTH_SHORT)
			   .show();
			}

		}

	}
}
