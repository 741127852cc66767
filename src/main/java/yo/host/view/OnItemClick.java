package yo.host.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * A landscape was chosen in the organizer: it is returned to the caller.
 */
class OnItemClick implements AdapterView.OnItemClickListener {
	final LandscapeOrganizerActivity activity;

	OnItemClick(LandscapeOrganizerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LandscapeOrganizerActivity.Item item = (LandscapeOrganizerActivity.Item) activity.myAdapter.getItem(position);
		activity.done(item.id);
	}
}
