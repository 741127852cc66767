/*
 * An ArrayAdapter that shows each list object in the landscape_organizer_item layout, putting its
 * toString() text, an Item's title, into the landscape_item view; getView keeps the base
 * behaviour.
 */
package yo.host.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import yo.app.R;

class LandscapeOrganizerAdapter extends ArrayAdapter {

	public LandscapeOrganizerAdapter(Context context, List objects) {
		super(context, R.layout.landscape_organizer_item, R.id.landscape_item, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return super.getView(position, convertView, parent);
	}
}
