package yo.app.view;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The debug actions list's adapter; rows show the items' labels.
 */
public class DebugPanelController$DummyAdapter extends ArrayAdapter<DebugPanelController$DummyItem> {
	public DebugPanelController$DummyAdapter(Context context, int layoutId, int textViewId, DebugPanelController$DummyItem[] items) {
		super(context, layoutId, textViewId, items);
	}
}
