/*
 * Runs a location search. handleIntent reads the server URL and language and builds a new
 * suggestion provider; search then runs the provider's query on a background thread and swaps the
 * resulting cursor into the list adapter on the UI thread. A tap parses the row's intent-data
 * JSON. A location that LocationInfoCollection already has finishes at once; otherwise its info is
 * fetched with a JsonLoadTask and stored before done returns the result. myQueryCount drops stale
 * answers, and myInfoLoadTask blocks a second load.
 */
package yo.lib.ui.locationOrganizer;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import rs.lib.D;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.json.JsonLoadTask;
import rs.lib.json.JsonUtil;
import rs.lib.locale.RsLocale;

import yo.lib.R;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.LocationUtil;

/**
 * Lists the server's suggestions for the query of an ACTION_SEARCH intent (SearchManager.QUERY,
 * may be empty) or typed in the action bar, through a LocationSuggestionProvider pointed at
 * "extraServerUrl". A chosen location's info is loaded into LocationInfoCollection first, then its
 * id and name come back as "extraLocationId" and "extraName". Back returns no data.
 */
public class LocationSearchActivity extends ActionBarActivity implements AdapterView.OnItemClickListener {
	public static final String EXTRA_SERVER_URL = "extraServerUrl";
	public static final String EXTRA_LANGUAGE = "extraLanguage";
	public static final String EXTRA_LOCATION_ID = "extraLocationId";
	public static final String EXTRA_NAME = "extraName";

	private LocationSuggestionProvider myProvider;
	private ListView myListView;
	private SimpleCursorAdapter myAdapter;
	private String myServerUrl;
	private String myLanguage;
	/**
	 * The last query, put back into the SearchView when the menu is built.
	 */
	private String myQuery;
	/**
	 * Counts the queries started, so that the answer of an older one is dropped.
	 */
	private int myQueryCount = 0;
	/**
	 * Non-null while a tap's info load runs; any further tap is ignored until the load ends.
	 */
	JsonLoadTask myInfoLoadTask;
	/**
	 * The chosen suggestion's name, kept for the load's callback.
	 */
	String mySuggestedName;

	private EventListener onInfoLoadFinish = new EventListener() {
		@Override
		public void onEvent(Event e) {
			JsonLoadTask task = myInfoLoadTask;
			// Cleared before any check, so that after a failure another tap can start a new load.
			myInfoLoadTask = null;
			// A load cancelled in onDestroy ends here without touching the finishing activity.
			if (task.isCancelled()) return;
			JSONObject json = task.getJson();
			// A task error and an "error" key in the payload both count as failure; the user gets
			// a toast and stays on the list.
			if (task.getError() != null || json.has("error")) {
				D.severe("LocationSearchActivity, info load failed, error=" + task.getError() + ", json=" + json);
				Toast.makeText(LocationSearchActivity.this, RsLocale.get("Network error"), Toast.LENGTH_SHORT).show();
				return;
			}
			// As in LocationOrganizerActivity, the suggestion's name replaces the one of the payload.
			JSONObject node = JsonUtil.getJson(json, "l");
			JsonUtil.setAttribute(node, "name", mySuggestedName);
			// The info is stored in the collection first, so the returned id is one the collection
			// already knows.
			String locationId = LocationInfoCollection.geti().readServerInfoFromJson(node).getId();
			done(locationId, mySuggestedName);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_search);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(RsLocale.get("Location Search"));
		myListView = (ListView)findViewById(R.id.search_list);
		// The adapter starts with no cursor; each row shows SUGGEST_COLUMN_TEXT_1.
		myAdapter = new SimpleCursorAdapter(this, R.layout.location_search_list_item, null,
				new String[] {SearchManager.SUGGEST_COLUMN_TEXT_1}, new int[] {R.id.location_search_list_item}, 0);
		myListView.setAdapter(myAdapter);
		myListView.setOnItemClickListener(this);
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Makes later calls to getIntent see the newest intent.
		setIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		myServerUrl = intent.getStringExtra(EXTRA_SERVER_URL);
		myLanguage = intent.getStringExtra(EXTRA_LANGUAGE);
		// A new provider for each intent, so a changed server URL or language applies to the next
		// query.
		myProvider = new LocationSuggestionProvider();
		myProvider.setServerUrl(myServerUrl);
		myProvider.setLanguage(myLanguage);
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			search(intent.getStringExtra(SearchManager.QUERY));
		}
	}

	@Override
	protected void onDestroy() {
		// Bumping the counter makes any query still running close its cursor when it returns
		// instead of showing it.
		myQueryCount++;
		// changeCursor closes the previous cursor.
		myAdapter.changeCursor(null);
		if (myInfoLoadTask != null) {
			myInfoLoadTask.cancel();
			myInfoLoadTask = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.location_search_results_menu, menu);
		SearchView searchView = (SearchView)MenuItemCompat.getActionView(menu.findItem(R.id.location_search_menu_item));
		searchView.setIconifiedByDefault(false);
		searchView.setQueryHint(RsLocale.get("Location Search"));
		searchView.setQuery(myQuery, false);
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				search(query);
				return true;
			}

			@Override
			public boolean onQueryTextChange(String query) {
				// Each change of text starts a query; answers to older queries are dropped when
				// they return.
				search(query);
				return true;
			}
		});
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Up acts as Back, so it also returns no result.
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * An empty query clears the list and asks nothing of the server. The provider works off the UI
	 * thread; the answer of a query that is no longer the last is dropped.
	 */
	final void search(String query) {
		myQuery = query;
		// For example, typing "par" takes count 5 and "pari" takes 6; if the "par" answer comes
		// back last, 5 != 6 and its cursor is closed.
		final int count = ++myQueryCount;
		// An empty query also bumps the counter, so an answer still on its way is dropped.
		if (query == null || query.trim().length() == 0) {
			myAdapter.changeCursor(null);
			return;
		}
		// The trimmed query is the last path segment; the URI goes straight to the provider, not
		// through a ContentResolver.
		final Uri uri = new Uri.Builder().scheme("content").appendPath(SearchManager.SUGGEST_URI_PATH_QUERY).appendPath(query.trim()).build();
		Thread thread = new Thread(new Runnable() {
			public void run() {
				final Cursor cursor = myProvider.query(uri, null, null, null, null);
				runOnUiThread(new Runnable() {
					public void run() {
						// A null cursor leaves the list as it is.
						if (cursor == null) return;
						if (count == myQueryCount) myAdapter.changeCursor(cursor);
						else cursor.close();
					}
				});
			}
		}, "LocationSearch");
		// A daemon thread doesn't keep the JVM from exiting while a query is pending.
		thread.setDaemon(true);
		thread.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Cursor cursor = (Cursor)parent.getItemAtPosition(position);
		String data = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA));
		// The error row is not a location.
		if ("error".equals(data) || myInfoLoadTask != null) return;
		try {
			JSONObject json = new JSONObject(data);
			// The geoname_id is normalized before it is used to look up the collection.
			onSuggestionSelected(LocationUtil.normalizeId(JsonUtil.getAttribute(json, "geoname_id")), JsonUtil.getAttribute(json, "name"));
		} catch (JSONException e) {
			// Malformed row data is logged and the tap has no effect.
			D.severe(e);
		}
	}

	private void onSuggestionSelected(String locationId, String name) {
		// A location the collection already holds needs no network request.
		if (LocationInfoCollection.geti().get(locationId) != null) {
			done(locationId, name);
			return;
		}
		mySuggestedName = name;
		String url = myServerUrl + "/cgi-bin/wimo/server/index.pl?request=world&id=" + locationId + "&version=2";
		// The language parameter is added only when the intent supplied one.
		if (myLanguage != null) url += "&lang=" + myLanguage;
		myInfoLoadTask = new JsonLoadTask(url);
		myInfoLoadTask.onFinishSignal.add(onInfoLoadFinish);
		myInfoLoadTask.start();
	}

	private void done(String locationId, String name) {
		Intent data = new Intent();
		data.putExtra(EXTRA_LOCATION_ID, locationId);
		data.putExtra(EXTRA_NAME, name);
		// Returns the id and the suggestion's name with RESULT_OK, then closes the screen.
		setResult(RESULT_OK, data);
		finish();
	}
}
