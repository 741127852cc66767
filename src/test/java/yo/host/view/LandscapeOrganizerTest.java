package yo.host.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import yo.app.R;
import yo.host.Host;

/**
 * The landscape organizer, started with the favourite landscapes as the app starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class LandscapeOrganizerTest {

	@Test
	public void listsNativeLandscapesMarksLimitedOnesAndReturnsTheChosen() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LandscapeOrganizerActivity.class);
		intent.putStringArrayListExtra("ids", Host.geti().getModel().getFavoriteLandscapes().getIds());
		// a location with no landscape of its own: its default is the village
		intent.putExtra("extraLocationId", "2988507");
		LandscapeOrganizerActivity activity = Robolectric.buildActivity(LandscapeOrganizerActivity.class, intent).setup().get();
		ListView list = (ListView)activity.findViewById(R.id.landscape_organizer_list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			rows.add(((TextView)list.getAdapter().getView(i, null, list)).getText().toString());
		}
		// the free edition: all but the village are a demo; the valley only shows when debugging
		assertEquals(Arrays.asList("Default (Village)", "Village", "Seaside (Demo)", "Airport (Demo)", "Oriental (Demo)", "Sky (Demo)"), rows);

		shadowOf(list).performItemClick(2);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("com.yowindow.seaside", shadowOf(activity).getResultIntent().getStringExtra("selectedId"));
	}
}
