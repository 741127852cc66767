package yo.host.ui.options;

import android.os.Bundle;

import rs.lib.locale.RsLocale;

/**
 * The "fun" switch and, in the free edition, redeem code and restore privileges. Those two finish
 * with SettingsActivity.RESULT_REDEEM_CODE or RESULT_RESTORE_PRIVILEGES_CODE, which the options
 * screen hands on to its own caller. The fragment is AdvancedActivity$MyFragment.
 */
public class AdvancedActivity extends AbstractSettingsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, new AdvancedActivity$MyFragment())
				.commit();

		setTitle(RsLocale.get("Advanced"));
	}
}
