// Stand-in for the support library's android.support.v7.widget.SearchView (appcompat): the platform
// android.widget.SearchView under the support name, so menus can name it as their actionViewClass.
package android.support.v7.widget;

import android.content.Context;

public class SearchView extends android.widget.SearchView {

	public SearchView(Context context) {
		super(context);
	}
}
