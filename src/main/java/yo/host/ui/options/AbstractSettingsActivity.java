/*
 * Base activity for settings screens that re-enters full screen each time the activity resumes.
 */
package yo.host.ui.options;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import rs.lib.ui.RsUiUtil;

public class AbstractSettingsActivity extends ActionBarActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar();
    }

    protected void onResume() {
        super.onResume();

        // Done on every resume, not only in onCreate, so full screen is restored after returning
        // from another screen.
        RsUiUtil.enterFullScreen(this);
    }

}
