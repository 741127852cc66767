/*
 * Lets the user reorder, rename, remove and pick saved locations in a draggable list with a
 * separate current-location row, then returns the final order, home id, selected id and
 * current-location flag in a RESULT_OK intent. onCreate builds LocationOrganizerItem entries from
 * the launching intent's ids into myList and gives them to the adapter. New locations come from
 * the search activity, the world chooser or a view intent, and every path ends in
 * onLocationChosen. Ids with no cached LocationInfo are first downloaded by loadInfo, with the
 * content hidden behind a progress view until onInfoLoadFinish runs. done packs the state and
 * finishes, and it requires every listed id to be known to LocationInfoCollection.
 */
package yo.lib.ui.locationOrganizer;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.DragSortListView.DragScrollProfile;
import com.mobeta.android.dslv.DragSortListView.DropListener;
import com.mobeta.android.dslv.DragSortListView.RemoveListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import rs.lib.D;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.json.JsonLoadTask;
import rs.lib.json.JsonUtil;
import rs.lib.locale.RsLocale;
import rs.lib.task.TaskEvent;
import rs.lib.ui.RsUiUtil;
import rs.lib.util.RsUtil;

import yo.lib.R;
import yo.lib.model.location.Location;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.LocationUtil;
import yo.lib.model.server.YoServer;
import yo.lib.ui.locationChooser.LocationChooserActivity;

/**
 * Implements LocationEditListener so the rename dialog can report back through
 * onLocationNameChanged.
 */
public class LocationOrganizerActivity extends ActionBarActivity implements LocationEditDialogFragment.LocationEditListener {
	/**
	 * Request codes that onActivityResult uses to tell results apart; any result with data that is
	 * neither a search result nor the 10/10 edit pair is read as chooser JSON.
	 */
	public final static int ACTIVITY_REQUEST_LOCATION_SEARCH = 1;
	public final static int ACTIVITY_REQUEST_LOCATION_CHOOSER = 2;

	/**
	 * When true, the search and add actions are not inflated and the context menu loses its edit,
	 * remove, move and home entries.
	 */
	public final static String EXTRA_READ_ONLY = "extraReadOnly";

	public static final String EXTRA_CURRENT_ID = "extraCurrentId";
	/**
	 * Read in onCreate and written back by done, so the caller gets any change of home.
	 */
	public static final String EXTRA_HOME_ID = "extraHomeId";

	/**
	 * Serves as both input and output: onCreate uses it for the initial checkbox state and done
	 * returns the checkbox state under the same key.
	 */
	public static final String EXTRA_SHOW_CURRENT = "extraShowCurrent";
	public static final String EXTRA_SHOW_HOME = "extraShowHome";

	public static final String EXTRA_MENU_ID = "extraMenuId";

	/**
	 * When set, adding a location finishes the activity at once with that location selected.
	 */
	public final static String EXTRA_SELECT_ON_CHOICE = "extraSelectOnChoice";

	/**
	 * In the result this holds the tapped id, Location.ID_HOME, or null when the user leaves with
	 * back or up.
	 */
	public final static String EXTRA_SELECTED_ID = "selectedId";

	private boolean myIsReadOnly = false;
	private boolean myIsSelectOnChoice = false;

	private String myServerScriptUrl;
	private String myWorldCountriesPath;
	LocationOrganizerAdapter myAdapter;

	private View myView;
	private DragSortListView myListView;

	private String myCurrentId;
	private String myHomeId;
	/**
	 * Id of the list entry that carries homeMark, or null when none does; onLocationChosen makes
	 * the next added location home while this is null.
	 */
	private String mySelectedId;

	TextView myCurrentNameTextView;
	TextView myCurrentLocationTextView;
	CheckBox myCurrentLocationCh;

	private View myCurrentLocationView;

	Button myRetryButton;
	View myErrorView;

	LinearLayout myProgressContainer;
	JsonLoadTask myInfoLoadTask;
	String mySuggestedName;
	/**
	 * Set by onSuggestionSelected while the info download runs and read by onInfoLoadFinish; a
	 * non-null suggested name replaces the name the server sends.
	 */
	String mySuggestedId;

	/**
	 * Holds LocationOrganizerItem objects in display order; done reads the order back through the
	 * adapter.
	 */
	private ArrayList myList;

	private DragSortController myListController;
	/**
	 * True puts home in a separate first entry flagged home; false only sets homeMark on the
	 * matching regular entry.
	 */
	private boolean myShowHome = false;

	/**
	 * Handles clicks on location check list items. Returns result.
	 */
	private OnItemClickListener onItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView parent, View view, int position, long id) {
			LocationOrganizerItem item = (LocationOrganizerItem)myAdapter.getItem(position);

			String selectedId = item.getLocationId();
			// The separate home entry reports Location.ID_HOME rather than its concrete id, so the
			// caller sees that home was chosen.
			if (item.home) {
				selectedId = Location.ID_HOME;
			}

			done(selectedId);
		}
	};

	private View.OnClickListener onCurrentLocationTextFieldClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Tapping either the title or the name of the current-location row finishes with
			// Location.ID_HOME.
			done(Location.ID_HOME);
		}
	};

	private View.OnClickListener onCurrentLocationCheckBoxClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Stores the checkbox state, dims or enables both labels to match, and refreshes the
			// adapter so its rows redraw with the new state.
			myIsCurrentLocationEnabled = myCurrentLocationCh.isChecked();

			myCurrentLocationTextView.setEnabled(myIsCurrentLocationEnabled);
			myCurrentNameTextView.setEnabled(myIsCurrentLocationEnabled);

			myAdapter.notifyDataSetChanged();
		}
	};

	private EventListener onInfoLoadFinish = new EventListener() {

		@Override
		public void onEvent(Event e) {
			final TaskEvent te = (TaskEvent)e;
			// The progress view is hidden first, so every path below, including cancellation,
			// removes it.
			myProgressContainer.setVisibility(View.GONE);
			Exception error = null;
			JSONObject json = null;
			// A cancelled task is only detached and dropped; the UI is not touched.
			if (myInfoLoadTask.isCancelled()) {
				myInfoLoadTask.onFinishSignal.remove(this);
				myInfoLoadTask = null;
				return;
			}
			error = myInfoLoadTask.getError();
			if (error == null) {
				json = myInfoLoadTask.getJson();
				// A download can succeed and still carry an "error" object in its body, which also
				// counts as a failure.
				error = findServerSideError(json);
			}

			if (error != null) {
				final Exception finalError = error;
				// on error we display error view with retry button
				te.hold();
				myErrorView.setVisibility(View.VISIBLE);

				myRetryButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						myProgressContainer.setVisibility(View.VISIBLE);
						te.errorCallback.call(finalError, true);
					}
				});
				return;
			}

			// On success the listener is detached and the task cleared before onLocationChosen
			// runs, because that method may call done and finish the activity.
			showContent();
			myInfoLoadTask.onFinishSignal.remove(this);
			myInfoLoadTask = null;

			// The location object sits under "l" in the server reply; the suggested name, when
			// present, overwrites its "name" before parsing.
			json = JsonUtil.getJson(json, "l");
			if (mySuggestedName != null) {
				JsonUtil.setAttribute(json, "name", mySuggestedName);
			}
			onLocationChosen(mySuggestedId, json);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar actionbar = getSupportActionBar();
		setTitle(RsLocale.get("Locations"));
		actionbar.setDisplayHomeAsUpEnabled(true);

		Intent intent = getIntent();

		// The server script URL is required and is passed on to the chooser; without it onCreate
		// throws.
		myServerScriptUrl = intent.getStringExtra("extraServerScriptUrl");
		if (myServerScriptUrl == null) {
			throw new RuntimeException("myServerScriptUrl is null");
		}
		myWorldCountriesPath = intent.getStringExtra("extraWorldCountriesAssetPath");

		myIsReadOnly = intent.getBooleanExtra(EXTRA_READ_ONLY, false);

		myIsSelectOnChoice = intent.getBooleanExtra(EXTRA_SELECT_ON_CHOICE, false);

		mySelectedId = intent.getStringExtra(EXTRA_SELECTED_ID);

		// The caller's ordered location ids, which become the list rows.
		ArrayList<String> ids = intent.getStringArrayListExtra("ids");

		setContentView(R.layout.location_organizer_layout);
		myView = findViewById(R.id.location_organizer_layout);

		myCurrentLocationView = findViewById(R.id.currentLocation);
		myListView = (DragSortListView)findViewById(R.id.orginaizerList);
		myListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		myListView.setOnItemClickListener(onItemClickListener);

		myHomeId = intent.getStringExtra(EXTRA_HOME_ID);
		myShowHome = intent.getBooleanExtra(EXTRA_SHOW_HOME, false);
		myCurrentId = intent.getStringExtra(EXTRA_CURRENT_ID);
		// Read before initCurrentItem because that method sets the checkbox and label states from
		// this field.
		myIsCurrentLocationEnabled = intent.getBooleanExtra(EXTRA_SHOW_CURRENT, false);

		initCurrentItem();

		// initialize myList here
		myList = new ArrayList();

		// home item goes first when it has to be shown
		if (myShowHome) {
			if (myHomeId != null) {
				// Example: ids [a, b], home b and show-home on give the rows home(b), a, b; with
				// show-home off they give a, b, and b carries homeMark.
				LocationOrganizerItem homeItem = new LocationOrganizerItem(this, myHomeId);
				homeItem.home = true;
				myList.add(homeItem);
			}
		}

		if (ids != null) {
			for (String locationId : ids) {

				LocationOrganizerItem item = new LocationOrganizerItem(this, locationId);
				// homeMark is set only when there is no separate home entry, so home is never
				// marked twice.
				if (!myShowHome && myHomeId != null) {
					item.homeMark = myHomeId.equals(locationId);
				}
				myList.add(item);
			}
		}

		myAdapter = new LocationOrganizerAdapter(this, myList);
		myListView.setAdapter(myAdapter);
		myListView.setDropListener(onDrop);
		myListView.setRemoveListener(onRemove);
		myListView.setDragScrollProfile(myDragScrollProfile);

		// The same controller manages the floating drag view and receives touches, and a drag
		// starts only from views with id drag_handle.
		myListController = new DragSortController(myListView);
		myListController.setDragHandleId(R.id.drag_handle);
		myListView.setFloatViewManager(myListController);
		myListView.setOnTouchListener(myListController);
		myListView.setDragEnabled(true);

		if (ids != null && ids.indexOf(mySelectedId) != -1) {
		}

		// A long press on a row opens the menu built in onCreateContextMenu.
		registerForContextMenu(myListView);

		myProgressContainer = (LinearLayout)findViewById(R.id.search_progress_container);

		myErrorView = findViewById(R.id.errorView);
		myErrorView.setVisibility(View.GONE);
		TextView errorLabel = (TextView)myErrorView.findViewById(R.id.label);
		errorLabel.setText(RsLocale.get("Error"));

		myRetryButton = (Button)findViewById(R.id.retryButton);
		myRetryButton.setText(RsLocale.get("Retry"));

		// The launching intent may already be a search or view intent; it is handled last because
		// loadInfo needs the progress and content views found above.
		handleIntent(getIntent());
	}

	@Override
	protected void onDestroy() {

		if (myInfoLoadTask != null) {
			myInfoLoadTask.cancel();
			myInfoLoadTask = null;
		}

		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent makes later getIntent calls return it rather than the first one.
		setIntent(intent);
		handleIntent(getIntent());
	}

	private void handleIntent(Intent intent) {

		// Search queries come here because this activity is the searchable target, and they are
		// passed on to LocationSearchActivity.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);
			search(query);

		} else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			D.p("ACTION_VIEW");
			JSONObject json = null;
			// For a view intent the data string carries the suggestion's JSON; the literal "error"
			// is ignored.
			String jsonText = intent.getDataString();
			if (!"error".equals(jsonText)) {
				try {
					json = new JSONObject(jsonText);
				} catch (JSONException e) {
					D.severe(e);
				}

				// The geoname_id attribute is normalized into the id form used by
				// LocationInfoCollection.
				String locationId = LocationUtil.normalizeId(JsonUtil.getAttribute(json, "geoname_id"));
				String name = JsonUtil.getAttribute(json, "name");
				onSuggestionSelected(locationId, name);
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		RsUiUtil.enterFullScreen(this, myView);
	}

	private void search(String query) {
		Intent intent = new Intent(this, LocationSearchActivity.class);
		// With CLEAR_TOP set, any search activity already above this one in the task is reused
		// rather than stacked again. When the location server URL is unknown, the search is logged
		// and not started.
		intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setAction(Intent.ACTION_SEARCH);
		intent.putExtra(SearchManager.QUERY, query);
		String url = YoServer.geti().locationServerUrl;
		if (url == null) {
			D.severeStackTrace("locationServerUrl is null, skipped");
			return;
		}
		intent.putExtra(LocationSearchActivity.EXTRA_SERVER_URL, url);
		// The search results use the language of the current locale.
		String lang = RsLocale.getLocaleLang(RsLocale.getLocale());
		intent.putExtra(LocationSearchActivity.EXTRA_LANGUAGE, lang);

		startActivityForResult(intent, ACTIVITY_REQUEST_LOCATION_SEARCH);
	}

	private void hideContent() {
		// Hides the current-location row and the list while a download runs; it throws if the row
		// view was not found.
		if (myCurrentLocationView == null) {
			throw new RuntimeException("myCurrentLocationView is null, myServerUrl=" + myServerScriptUrl);
		}
		myCurrentLocationView.setVisibility(View.GONE);
		myListView.setVisibility(View.GONE);
	}

	final void showContent() {

		myCurrentLocationView.setVisibility(View.VISIBLE);
		myListView.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		boolean superResult = false;

		// In read-only mode only the default menu is built, so the search and add actions never
		// appear.
		if (myIsReadOnly) {
			superResult = super.onCreateOptionsMenu(menu);

		} else {
			int menuId = R.menu.location_organizer_menu;
			// The use of a menu file to inflate the menu items.
			if (menuId != -1) {
				final MenuInflater inflater = getMenuInflater();
				inflater.inflate(menuId, menu);

				MenuItem searchItem = menu.findItem(R.id.location_search_menu_item);
				SearchView searchView = (SearchView)MenuItemCompat.getActionView(searchItem);

				// Assumes current activity is the searchable activity
				searchView.setSearchableInfo(((SearchManager)getSystemService(Context.SEARCH_SERVICE)).getSearchableInfo(getComponentName()));
				searchView.setIconifiedByDefault(false);
				searchView.setQueryHint(RsLocale.get("Location Search"));
			}
			superResult = super.onCreateOptionsMenu(menu);
		}

		return superResult;

	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Up behaves like back and finishes with a null selection.
			onBackPressed();
			return true;
		} else if (item.getItemId() == R.id.action_add_location) {
			openSuggestionSearch();
			return true;
		} else if (item.getItemId() == R.id.action_choose_location) {
			openLocationChooser();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	private void openSuggestionSearch() {
		// Opens the system search UI; the query comes back as an ACTION_SEARCH intent that
		// handleIntent passes on.
		onSearchRequested();
	}

	/**
	 * The world list: its choice comes back in onActivityResult as server location info JSON.
	 */
	private void openLocationChooser() {
		Intent intent = new Intent(this, LocationChooserActivity.class);
		intent.putExtra(LocationChooserActivity.EXTRA_SERVER_SCRIPT_URL, myServerScriptUrl);
		intent.putExtra(LocationChooserActivity.EXTRA_WORLD_COUNTRIES_ASSET_PATH, myWorldCountriesPath);
		startActivityForResult(intent, ACTIVITY_REQUEST_LOCATION_CHOOSER);
	}

	private void initCurrentItem() {
		String head = RsLocale.get("Current Location");
		String current = "";
		String title = null;
		// The row shows the name cached for myCurrentId, or an empty string when there is no id or
		// no cached info.
		if (myCurrentId != null) {
			LocationInfo info = LocationInfoCollection.geti().get(myCurrentId);
			if (info != null) {
				title = info.getName();
			}
		}

		myCurrentLocationTextView = (TextView)findViewById(R.id.titleCurrentLocation);
		myCurrentLocationTextView.setText(head);
		myCurrentLocationTextView.setEnabled(myIsCurrentLocationEnabled);
		myCurrentLocationTextView.setOnClickListener(onCurrentLocationTextFieldClick);

		myCurrentNameTextView = (TextView)findViewById(R.id.nameCurrentLocation);
		myCurrentNameTextView.setText(title == null ? current : title);
		myCurrentNameTextView.setEnabled(myIsCurrentLocationEnabled);
		myCurrentNameTextView.setOnClickListener(onCurrentLocationTextFieldClick);

		myCurrentLocationCh = (CheckBox)findViewById(R.id.checkboxCurrentLocation);
		myCurrentLocationCh.setOnClickListener(onCurrentLocationCheckBoxClick);
		myCurrentLocationCh.setChecked(myIsCurrentLocationEnabled);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.location_organizer_item_menu, menu);

		MenuItem remove = menu.findItem(R.id.remove);
		remove.setTitle(RsLocale.get("Remove"));

		MenuItem edit = menu.findItem(R.id.edit);
		edit.setTitle(RsLocale.get("Edit"));

		MenuItem moveOnTop = menu.findItem(R.id.move_on_top);
		moveOnTop.setTitle(RsLocale.get("Move On Top"));

		MenuItem setAsHome = menu.findItem(R.id.set_as_home);
		setAsHome.setTitle(RsLocale.get("Set as Home"));

		AdapterContextMenuInfo info = (AdapterContextMenuInfo)menuInfo;

		if (myIsReadOnly) {
			menu.removeItem(R.id.edit);
		}

		// A single remaining row cannot be removed or moved. Move on top is also hidden for the
		// first row, and set as home is hidden when there is only one row. Example: with three
		// rows, a long press on row 0 leaves remove, edit and set as home.
		if (myIsReadOnly || myList.size() <= 1) {
			menu.removeItem(R.id.remove);
		}

		if (myIsReadOnly || myList.size() <= 1 || info.position == 0) {
			menu.removeItem(R.id.move_on_top);
		}

		if (myIsReadOnly || myList.size() == 1) {
			menu.removeItem(R.id.set_as_home);
		}

		// The menu header shows the pressed row's string form.
		menu.setHeaderTitle(((LocationOrganizerItem)myList.get(info.position)).toString());

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		AdapterContextMenuInfo info = (AdapterContextMenuInfo)item.getMenuInfo();

		int itemIndex = info.position;

		LocationOrganizerItem locationItem = (LocationOrganizerItem)myList.get(itemIndex);

		if (item.getItemId() == R.id.remove) {
			removeItem(locationItem);
			return true;
		}

		if (item.getItemId() == R.id.edit) {
			startLocationNameEditor(locationItem);
			return true;
		}

		if (item.getItemId() == R.id.move_on_top) {
			LocationOrganizerItem itemToMove = (LocationOrganizerItem)myAdapter.getItem(info.position);
			LocationOrganizerItem oldTopItem = (LocationOrganizerItem)myAdapter.getItem(0);
			// Example: [a, b, c] with c moved on top: c is removed to give [a, b], a is found at
			// index 0, and c is inserted there to give [c, a, b].
			swapItemPlaces(true, itemToMove, oldTopItem, true);

			return true;
		}

		if (item.getItemId() == R.id.set_as_home) {
			if (myHomeId != null) {
				// The old home id is assumed to still match a row, and that row's mark is cleared
				// before the pressed row takes the mark.
				LocationOrganizerItem homeMarkedItem = findItemForId(myHomeId);
				homeMarkedItem.homeMark = false;
			}
			myHomeId = locationItem.getLocationId();
			locationItem.homeMark = true;
			myAdapter.notifyDataSetChanged();
			return true;
		}

		return false;
	}

	/**
	 * Inserts itemToMove before destItem when atTop is set and after it otherwise. The optional
	 * removal happens first, so indexOf sees the shortened list. Example for after: [a, b, c] with
	 * a placed after c gives [b, c], index 2 equals the size, so a is appended to give [b, c, a].
	 */
	private void swapItemPlaces(boolean atTop, LocationOrganizerItem itemToMove, LocationOrganizerItem destItem, boolean remove) {
		if (remove) {
			myList.remove(itemToMove);
		}

		int index;

		if (atTop) {
			index = myList.indexOf(destItem);
			myList.add(index, itemToMove);
		} else {
			index = myList.indexOf(destItem) + 1;
			if (index >= myList.size()) {
				myList.add(itemToMove);
			} else {
				myList.add(index, itemToMove);
			}
		}

		myAdapter.notifyDataSetChanged();
	}

	private LocationOrganizerItem findItemForId(String locationId) {
		// Scans the adapter in order and returns the first row whose id matches, or null if none
		// matches.
		for (int index = 0; index < myAdapter.getCount(); index++) {
			LocationOrganizerItem item = (LocationOrganizerItem)myAdapter.getItem(index);
			if (RsUtil.equal(item.getLocationId(), locationId)) {
				return item;
			}
		}
		return null;
	}

	@Override
	public void onBackPressed() {
		// Back still ends through done, so the caller receives RESULT_OK with the current order
		// and a null selection.
		done(null);
	}

	@Override
	public void onLocationNameChanged(String locationId, String name) {
		// The new name is applied through the adapter to the row with that id.
		myAdapter.editItem(name, locationId);
	}

	private void removeItem(LocationOrganizerItem itemToRemove) {
		myList.remove(itemToRemove);

		// When the removed row held the home mark, home passes to the new first row. Example:
		// removing a from [a(home), b] makes b home. If no rows are left, home becomes null.
		if (itemToRemove.homeMark) {
			myHomeId = null;

			if (myList.size() != 0) {
				LocationOrganizerItem item = (LocationOrganizerItem)myList.get(0);
				myHomeId = item.getLocationId();
				item.homeMark = true;
			}
		}

		myAdapter.notifyDataSetChanged();

	}

	private DropListener onDrop = new DropListener() {
		@Override
		public void drop(int from, int to) {
			// The dragged row is taken out at from and put back at to, both adapter positions
			// given by the list view.
			LocationOrganizerItem item = (LocationOrganizerItem)myAdapter.getItem(from);
			myAdapter.notifyDataSetChanged();
			myAdapter.remove(item);
			myAdapter.insert(item, to);
		}
	};

	private RemoveListener onRemove = new RemoveListener() {
		@Override
		public void remove(int which) {
			// Called when a row is swiped or flung away; it is removed through the adapter.
			myAdapter.remove(myAdapter.getItem(which));
		}
	};

	private DragScrollProfile myDragScrollProfile = new DragScrollProfile() {
		@Override
		public float getSpeed(float w, long t) {
			// w is how far into the scroll region the drag has gone. Past 0.8 the speed scales
			// with the row count, for example 20 rows give 20000. Otherwise it grows linearly, so
			// 0.5 gives 5.
			if (w > 0.8f) {
				// Traverse all views in a millisecond
				return myAdapter.getCount() / 0.001f;
			} else {
				return 10.0f * w;
			}
		}
	};

	final void done(String selectedId) {

		// Nothing happens before the adapter exists, so an early back press does not finish the
		// activity.
		if (myAdapter != null) {

			Intent resultIntent = new Intent();
			resultIntent.setClass(this, LocationOrganizerActivity.class);

			ArrayList<String> res = new ArrayList<String>();

			int size = myAdapter.getCount();

			// Ids are collected in adapter order. Each must have a cached LocationInfo, or done
			// throws.
			for (int index = 0; index < size; ++index) {
				LocationOrganizerItem item = (LocationOrganizerItem)myAdapter.getItem(index);
				String locationId = item.getLocationId();
				LocationInfo info = LocationInfoCollection.geti().get(locationId);
				if (info == null) {
					throw new RuntimeException("LocationInfo not found, locationId=" + locationId + ", selectedId=" + selectedId);
				}
				res.add(locationId);
			}

			resultIntent.putStringArrayListExtra("ids", res);
			resultIntent.putExtra(EXTRA_HOME_ID, myHomeId);

			// A non-null selection other than Location.ID_HOME must also be a known location.
			if (selectedId != null && !Location.ID_HOME.equals(selectedId) && LocationInfoCollection.geti().get(selectedId) == null) {
				throw new RuntimeException("LocationInfo not found, selectedId=" + selectedId);
			}
			resultIntent.putExtra(EXTRA_SELECTED_ID, selectedId);
			resultIntent.putExtra(EXTRA_SHOW_CURRENT, myIsCurrentLocationEnabled);

			doSetResult(resultIntent);
			finish();
		}

	}

	/**
	 * Overridable hook for delivering the result; by default it sets RESULT_OK.
	 */
	protected void doSetResult(Intent intent) {
		setResult(RESULT_OK, intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A child activity that returns no data, for example when it was cancelled, changes
		// nothing.
		if (data == null) {
			return;
		}

		if (requestCode == ACTIVITY_REQUEST_LOCATION_SEARCH) {
			String id = data.getStringExtra(LocationSearchActivity.EXTRA_LOCATION_ID);
			String name = data.getStringExtra(LocationSearchActivity.EXTRA_NAME);
			onSuggestionSelected(id, name);
			return;
		}

		// The pair 10/10 marks a name-edit result carrying the new name and the location id.
		if (requestCode == 10 && resultCode == 10) {
			handleLocationNameEdit(data);
			return;
		}

		JSONObject json = null;
		String jsonText = data.getStringExtra(LocationChooserActivity.EXTRA_SERVER_LOCATION_INFO_JSON_TEXT);
		// Every remaining result is treated as a chooser result, and its server info JSON text is
		// required.
		if (jsonText == null) {
			throw new RuntimeException("jsonText is null");
		}
		try {
			json = new JSONObject(jsonText);
		} catch (JSONException e) {
			D.severe(e);
		}

		// The id is null here because onLocationChosen takes it from the parsed server info.
		onLocationChosen(null, json);
	}

	/**
	 * Adds the chosen location to the list, reading its server info from json when given.
	 * @param locationId
	 * @param json
	 */
	final void onLocationChosen(String locationId, JSONObject json) {
		if (json != null) {
			LocationInfo info = null;
			try {
				// TODO: we have to eliminate exceptions
				// location info created as original with id
				info = LocationInfoCollection.geti().readServerInfoFromJson(json);
				locationId = info.getId();
				// setting external name as name
				info.setName(info.getServerInfo().getName());
			} catch (RuntimeException e) {
			}

			if (info == null) {
				D.severe("LocationOrganizerActivity.onActivityResult(), info is null, skipped");
				return;
			}
		}

		String resourceId = LocationUtil.normalizeId(locationId);
		// An id that is already listed reuses its row rather than adding a duplicate. A new row
		// goes to the top when there is no home yet, because it is about to become home; otherwise
		// it is appended.
		LocationOrganizerItem selectedItem = findItemForId(resourceId);
		if (selectedItem == null) {
			selectedItem = new LocationOrganizerItem(this, resourceId);
			if (myHomeId == null) {
				myAdapter.addItem(0, selectedItem);
			} else {
				myAdapter.addItem(selectedItem);
			}
		}

		if (myHomeId == null) {
			myHomeId = resourceId;
			selectedItem.homeMark = true;
		}

		if ((myAdapter.getCount() == 2) && (myListView.getChildAt(0) == null)) {
			D.severe("LocationOrganizerActivity.onActivityResult(), firstView is null, skipped");
			return;
		}
		// With select-on-choice set, the new or existing row is returned as the selection at once.
		if (myIsSelectOnChoice) {
			done(resourceId);
		}
	}

	private void handleLocationNameEdit(Intent intent) {
		String name = intent.getStringExtra(LocationEditDialogFragment.EXTRA_LOCATION_NAME);
		// Reads the name and id out of the edit result and applies the name to the row with that
		// id.
		String id = intent.getStringExtra(LocationEditDialogFragment.EXTRA_CONCRETE_LOCATION_ID);

		myAdapter.editItem(name, id);

	}

	private void startLocationNameEditor(LocationOrganizerItem item) {
		LocationEditDialogFragment fragment = new LocationEditDialogFragment();
		Bundle args = new Bundle();
		String alias = item.getAlias();
		// The dialog is prefilled with the row's alias, or with the cached location name when
		// there is no alias. The id is passed so the rename targets this row, and this activity
		// receives it through onLocationNameChanged.
		args.putString(LocationEditDialogFragment.EXTRA_LOCATION_NAME, alias == null ? LocationInfoCollection.geti().get(item.getLocationId()).getName() : alias);
		args.putString(LocationEditDialogFragment.EXTRA_CONCRETE_LOCATION_ID, item.getLocationId());
		fragment.setArguments(args);
		fragment.setListener(this);
		fragment.show(getSupportFragmentManager(), LocationEditDialogFragment.TAG);

	}

	/**
	 * Shared by the checkbox handler, initCurrentItem and done; the adapter and other classes can
	 * read it through isCurrentLocationEnabled.
	 */
	boolean myIsCurrentLocationEnabled = false;

	public boolean isCurrentLocationEnabled() {
		return myIsCurrentLocationEnabled;
	}

	private void onSuggestionSelected(String locationId, String name) {
		// A location whose info is already cached is added directly. An unknown one is remembered
		// with its suggested name and downloaded first.
		LocationInfo info = LocationInfoCollection.geti().get(locationId);
		if (info != null) {
			onLocationChosen(locationId, null);
			return;
		}

		mySuggestedId = locationId;
		mySuggestedName = name;
		loadInfo(locationId);
	}

	/**
	 * Downloads location jsons.
	 */
	private void loadInfo(String locationId) {
		// Any pending download is cancelled first, so only one runs at a time; the cancelled
		// task's finish is dropped in onInfoLoadFinish.
		if (myInfoLoadTask != null) {

			myInfoLoadTask.cancel();
			myInfoLoadTask = null;
		}
		String url = YoServer.geti().locationServerUrl;

		// The request asks the location server's index script for the world entry of this id, with
		// version 2 and the current locale's language as query parameters.
		url += "/cgi-bin/wimo/server/index.pl";
		url += "?request=world";
		url += "&id=" + locationId;
		url += "&version=2";

		String lang = RsLocale.getLocaleLang(RsLocale.getLocale());
		url += "&lang=" + lang;

		myInfoLoadTask = new JsonLoadTask(url);
		myInfoLoadTask.onFinishSignal.add(onInfoLoadFinish);
		myInfoLoadTask.start();

		// The content stays hidden and the progress view visible until onInfoLoadFinish runs.
		hideContent();
		myProgressContainer.setVisibility(View.VISIBLE);
	}

	final Exception findServerSideError(JSONObject root) {
		// Returns null when the reply has no "error" key. Otherwise the "$t" text and "id" code of
		// the error object become one message, for example code 5 with text "bad" gives "id=5,
		// bad". The root must not be null.
		Exception error = null;
		if (root.has("error")) {
			JSONObject item = JsonUtil.getJson(root, "error");
			String errorValue = JsonUtil.getAttribute(item, "$t");
			String errorCode = JsonUtil.getAttribute(item, "id");
			error = new Exception("id=" + errorCode + ", " + errorValue);
		}
		return error;
	}

}
