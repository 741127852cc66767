/*
 * Backs an alphabetic fast-scroll list of locations. Items are copied into an array in list order,
 * and getSections() groups them by the first character of each name. It also builds the section
 * array and the two lookup maps that the other SectionIndexer methods read, so it must run before
 * either lookup. The grouping assumes items are sorted so that equal first letters are adjacent.
 */
package yo.lib.ui.locationChooser;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class LocationListAdapter extends ArrayAdapter implements SectionIndexer {

	private LocationHolder[] myItems;
	private String[] mySections;
	private HashMap mySectionToPosition;
	private HashMap mySectionToIndex;


	public LocationListAdapter(Context context, int resource, int textViewResourceId, List list) {
		super(context, resource, textViewResourceId, list);
		myItems = new LocationHolder[list.size()];
		myItems = (LocationHolder[])list.toArray(myItems);
		mySectionToPosition = new HashMap();
	}
	
	@Override
	public int getPositionForSection(int sectionIndex) {
		int position = 0;
		// An index one past the last section maps to the last item.
		if (sectionIndex == mySections.length) position = myItems.length - 1;
		else {
			String section = mySections[sectionIndex];
			position = (Integer)mySectionToPosition.get(section);
		}
		return position;
	}

	@Override
	public int getSectionForPosition(int position) {
		LocationHolder item = myItems[position];
		String name = item.getName();
		String section = new String(new char[]{name.charAt(0)});
		return (Integer)mySectionToIndex.get(section);
	}

	@Override
	public Object[] getSections() {
		mySectionToPosition = new HashMap();
		mySectionToIndex = new HashMap();
		LinkedList sectionList = new LinkedList();
		// Example: names Aa, Ab and Ba give sections A and B, with A at position 0 and index 0,
		// and B at position 2 and index 1.
		char letter = '+';
		
		int index = 0;
		for (LocationHolder item : myItems) {
			if (item.getName().charAt(0) != letter) {
				letter = item.getName().charAt(0);
				String section = new String(new char[]{ letter });
				sectionList.add(section);
				mySectionToPosition.put(section, index);
				mySectionToIndex.put(section, sectionList.size() - 1);
			}
			index++;
		}
		
		mySections = new String[sectionList.size()];
		mySections = (String[])sectionList.toArray(mySections);
		return sectionList.toArray();
	}

}
