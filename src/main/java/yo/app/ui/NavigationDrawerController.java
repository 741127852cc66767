/*
 * Main-thread controller for the drawer list. start() must run first: it wires the list's adapter
 * and click handler and inserts a dim cover just below the list. Until then, open() and close() do
 * nothing. open() rebuilds the rows from ITEMS for the current licence and shows the list and
 * cover, and close() hides both. A row click closes the drawer, then doAction() matches the row's
 * key to a controller call. dispose() blocks further opens at once, but its view cleanup runs
 * later on the main thread.
 */
package yo.app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import rs.lib.RsSystemContext;
import rs.lib.locale.RsLocale;

import yo.app.App;
import yo.app.AppController;
import yo.app.R;
import yo.app.view.AppViewController;
import yo.host.Host;

/**
 * The navigation drawer of the main screen: the R.id.left_drawer list over the left of the scene,
 * with a dim cover over the rest that closes it. No DrawerLayout is served, so the list is shown
 * and hidden here. A row closes the drawer and does its action. Main thread; dispose() may come
 * from the GL thread.
 */
public class NavigationDrawerController {
	/**
	 * Rows: RsLocale keys; null is a separator. "Get Full Version" shows only while the licence is
	 * free.
	 */
	private static final String[] ITEMS = {"Locations", "Landscapes", "Options", null, "Share", "Facebook", "Twitter", null,
		"Update weather", "Get Full Version"};

	App myApp;
	private ListView myList;
	private View myCover;
	private ArrayList<String> myItems = new ArrayList<String>();
	private boolean myIsDisposed = false;

	/**
	 * Separators are null entries. They get their own view type, so a recycled view always comes
	 * from the same layout as the row it is reused for.
	 */
	private BaseAdapter myAdapter = new BaseAdapter() {
		public int getCount() {
			return myItems.size();
		}

		public Object getItem(int position) {
			return myItems.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Type 1 marks a separator and type 0 a text row. This keeps getViewTypeCount() at 2.
			return myItems.get(position) == null ? 1 : 0;
		}

		@Override
		public boolean isEnabled(int position) {
			// Separators cannot be clicked, so onItemClick only receives rows that have a key.
			return myItems.get(position) != null;
		}

		public View getView(int position, View view, ViewGroup parent) {
			String item = myItems.get(position);
			if (view == null) {
				int layout = item == null ? R.layout.navigation_drawer_list_separator : R.layout.navigation_drawer_list_item;
				// Inflation happens only when no recycled view is given. The view type keeps a
				// reused view's layout matching the row.
				view = LayoutInflater.from(myApp).inflate(layout, parent, false);
			}
			// Assumes the item layout's root is a TextView. The key is translated on every bind.
			if (item != null) ((TextView) view).setText(RsLocale.get(item));
			return view;
		}
	};

	private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Closing comes first, so an action that opens another screen leaves no drawer behind.
			close();
			doAction(myItems.get(position));
		}
	};

	public NavigationDrawerController(App app) {
		myApp = app;
	}

	public void start() {
		myList = (ListView) myApp.findViewById(R.id.left_drawer);
		myList.setAdapter(myAdapter);
		myList.setOnItemClickListener(onItemClick);
		myCover = new View(myApp);
		// An ARGB colour: black with alpha 0x80 out of 0xFF, so the scene shows through dimmed.
		myCover.setBackgroundColor(0x80000000);
		myCover.setVisibility(View.GONE);
		myCover.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				close();
			}
		});
		ViewGroup drawerLayout = (ViewGroup) myApp.findViewById(R.id.drawer_layout);
		// Inserting at the list's own index moves the list up one place. The cover is then drawn
		// under the list and over everything before it, so taps outside the list reach the cover.
		drawerLayout.addView(myCover, drawerLayout.indexOfChild(myList), new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void open() {
		// Does nothing before start() or after dispose().
		if (myList == null || myIsDisposed) return;
		// Rows are rebuilt on every open, so a licence change shows up next time. For example, a
		// paid licence gives 9 of the 10 entries.
		myItems.clear();
		boolean isFree = Host.geti().getModel().getLicenseManager().isFree();
		for (String item : ITEMS) {
			if (isFree || !"Get Full Version".equals(item)) myItems.add(item);
		}
		myAdapter.notifyDataSetChanged();
		myCover.setVisibility(View.VISIBLE);
		myList.setVisibility(View.VISIBLE);
	}

	public void close() {
		// Before start() there are no views to hide.
		if (myList == null) return;
		myList.setVisibility(View.GONE);
		myCover.setVisibility(View.GONE);
	}

	public boolean isOpen() {
		return myList != null && myList.getVisibility() == View.VISIBLE;
	}

	final void doAction(String item) {
		AppController controller = myApp.getController();
		AppViewController viewController = controller.getViewController();
		if ("Locations".equals(item)) {
			viewController.openLocationOrganizer();
		} else if ("Landscapes".equals(item)) {
			viewController.openLandscapeOrganizer();
		} else if ("Options".equals(item)) {
			viewController.openOptionsActivity();
		} else if ("Share".equals(item)) {
			controller.getShareController().share(ShareController.ID_ALL);
		} else if ("Facebook".equals(item)) {
			controller.getShareController().share(ShareController.ID_FACEBOOK);
		} else if ("Twitter".equals(item)) {
			controller.getShareController().share(ShareController.ID_TWITTER);
		} else if ("Update weather".equals(item)) {
			controller.updateWeather();
		} else if ("Get Full Version".equals(item)) {
			controller.openYoWindowUnlimitedStorePage();
		}
	}

	public void dispose() {
		myIsDisposed = true;
		// dispose() may be called from the GL thread, so view changes are queued to the main
		// thread. The flag is set at once, so open() refuses immediately.
		RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {
			public void run() {
				// If start() never ran, there is no listener or cover to remove.
				if (myList == null) return;
				myList.setOnItemClickListener(null);
				((ViewGroup) myCover.getParent()).removeView(myCover);
			}
		});
	}
}
