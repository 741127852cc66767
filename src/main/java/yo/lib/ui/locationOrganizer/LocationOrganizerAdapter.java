/*
 * Lists LocationOrganizerItem rows, using each item's toString() as the row text. The organizer
 * can add or rename items in the same list that backs the adapter, and the view is refreshed after
 * each change.
 */
package yo.lib.ui.locationOrganizer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import yo.lib.R;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;

public class LocationOrganizerAdapter extends ArrayAdapter {

    private final List myList;

    public LocationOrganizerAdapter(Context context, List list) {
        super(context, R.layout.location_organizer_item, R.id.location, list);
		myList = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	View v = super.getView(position, convertView, parent);
    	// Each row view carries its item as its tag, which a dragged row hands on as its drag
    	// local state.
    	v.setTag(getItem(position));
    	return v;
    }
    
    public void editItem(String name, String locationId) {
    	for (Object o : myList) {
    		LocationOrganizerItem item = (LocationOrganizerItem)o;
    		if (!item.getLocationId().equals(locationId)) continue;
    		item.setAlias(name);
    		LocationInfo li = LocationInfoCollection.geti().get(locationId);
    		// The LocationInfo is renamed in memory only, and notifyDataSetChanged() below runs
    		// even when no item matches.
    		if (li != null) li.setName(name);
    		break;
    	}
		this.notifyDataSetChanged();
    }
    
    public void addItem(LocationOrganizerItem item) 
    {
    	myList.add(item);
		notifyDataSetChanged();
	}

	public void addItem(int index, LocationOrganizerItem item) 
	{
		myList.add(index, item);
		notifyDataSetChanged();
	}
}
