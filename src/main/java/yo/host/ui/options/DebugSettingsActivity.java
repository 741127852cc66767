package yo.host.ui.options;

import android.os.Bundle;

import rs.lib.locale.RsLocale;

/**
 * Debug switches and "send report", offered by the options screen in debug mode. The fragment is
 * DebugSettingsActivity$MyFragment.
 */
public class DebugSettingsActivity extends AbstractSettingsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, new DebugSettingsActivity$MyFragment())
				.commit();

		setTitle(RsLocale.get("Debug"));
	}
}
