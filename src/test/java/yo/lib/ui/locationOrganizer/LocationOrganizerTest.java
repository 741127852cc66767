/*
 * Drives the location organizer through Robolectric and checks what ends in its result intent and
 * in the process-wide LocationInfoCollection. Each test builds the organizer from an intent and
 * feeds it a search, menu clicks or context-menu items. A child the organizer starts for a result
 * is picked up by peeking the parent's next started intent and building that activity from it. The
 * child's result code and intent are then handed back by hand, only after the child has finished.
 * Rows are read by asking each list's adapter for fresh views, so text is checked as the user
 * would see it.
 */
package yo.lib.ui.locationOrganizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static yo.host.TestHost.pumpUntil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.ContextMenu.ContextMenuInfo;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import yo.lib.R;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.server.YoServer;
import yo.lib.ui.locationChooser.LocationChooserActivity;

/**
 * The favourites screen with the location search and the world chooser, against the server stand-in
 * (TestHost points the app at it).
 */
@RunWith(RobolectricTestRunner.class)
public class LocationOrganizerTest {

	@Test
	public void searchAddsChosenSuggestionWithItsServerInfo() throws Exception {
		// organizer(true) sets extraSelectOnChoice, so a chosen search result ends the organizer
		// at once with it selected, which is why it is finishing later.
		ActivityController<LocationOrganizerActivity> controller = organizer(true);
		LocationOrganizerActivity organizer = controller.get();
		// The search reaches the running organizer as a new intent, and the organizer starts
		// LocationSearchActivity for a result, which next() then builds.
		controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "ber"));

		LocationSearchActivity search = next(organizer, LocationSearchActivity.class);
		ListView list = (ListView)search.findViewById(R.id.search_list);
		// Suggestions arrive from the server asynchronously, so the main looper is pumped until
		// rows appear instead of reading the list at once.
		pumpUntil(() -> list.getCount() != 0);
		assertEquals(Arrays.asList("Berlin, Land Berlin, Germany", "Bern, Bern, Switzerland"), rows(list));
		shadowOf(list).performItemClick(0);
		// The search activity finishes only once the chosen row's location info has been fetched,
		// so its result is not ready before this.
		pumpUntil(search::isFinishing);
		// Robolectric delivers no results by itself; this hands the search's code and intent to
		// the organizer's onActivityResult.
		returnResult(organizer, search);

		assertTrue(organizer.isFinishing());
		Intent result = shadowOf(organizer).getResultIntent();
		// The organizer started with no ids, so the one chosen location is the whole list, the
		// selection and the home alike.
		assertEquals(Arrays.asList("2950159"), result.getStringArrayListExtra("ids"));
		assertEquals("2950159", result.getStringExtra("selectedId"));
		assertEquals("2950159", result.getStringExtra("extraHomeId"));
		// The collection is a singleton, so the server info fetched during the search can be read
		// here without going through either activity.
		LocationInfo info = LocationInfoCollection.geti().get("2950159");
		assertEquals("Berlin", info.getName());
		assertEquals("EDDB", info.getServerInfo().getIcao());
		assertEquals(52.52, info.getEarthPosition().getLatitude(), 0.01);
	}

	@Test
	public void emptySearchAsksNothingAndErrorRowIsNotAChoice() throws Exception {
		// The search activity is built on its own, without the organizer, and given a server URL
		// on port 1 so that any request fails.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationSearchActivity.class).setAction(Intent.ACTION_SEARCH);
		intent.putExtra(SearchManager.QUERY, "").putExtra("extraServerUrl", "http://127.0.0.1:1");
		LocationSearchActivity search = Robolectric.buildActivity(LocationSearchActivity.class, intent).setup().get();
		ListView list = (ListView)search.findViewById(R.id.search_list);
		// The looper is pumped for half a second, long enough for a wrongly started request to
		// fail and put its error row into the list.
		long end = System.currentTimeMillis() + 500;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(5);
		}
		assertEquals(0, list.getCount());

		// search() runs a query directly; against the unreachable server it yields a single error
		// row.
		search.search("ber");
		pumpUntil(() -> list.getCount() != 0);
		assertEquals(Arrays.asList("Network error"), rows(list));
		// Clicking the error row must leave the activity open, so an error can never come back as
		// a chosen location.
		shadowOf(list).performItemClick(0);
		assertFalse(search.isFinishing());
	}

	@Test
	public void searchBoxSuggestionsComeFromTheAppServer() {
		// The last path segment of the suggestion URI, "Par", is taken as the query text.
		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
			Uri.parse("content://yo.app.locationsuggestions/search_suggest_query/Par"), null, null, null, null);
		assertTrue(cursor.moveToFirst());
		assertEquals("Paris, Île-de-France, France", cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
		// The count is checked as well, so the provider must not add rows beyond the one match.
		assertEquals(1, cursor.getCount());
		cursor.close();
	}

	@Test
	public void menuEditsChangeListAndAreReturned() throws Exception {
		for (String id : new String[] {"901", "902", "903"}) {
			// Seeds the shared collection so rows can show "TownN" without a request; ids go in
			// with a "gn:" prefix yet are read back below by the bare id.
			LocationInfoCollection.geti().readServerInfoFromJson(new JSONObject().put("id", "gn:" + id).put("name", "Town" + id));
		}
		// With ids given, organizer() makes the first one home, hence the "(Home)" suffix on
		// Town901.
		LocationOrganizerActivity organizer = organizer(false, "901", "902", "903").get();
		assertEquals(Arrays.asList("Town901 (Home)", "Town902", "Town903"), items(organizer));

		// Trace: [901 home, 902, 903], moving position 2 on top gives [903, 901 home, 902], then
		// making position 2 home gives [903, 901, 902 home].
		assertTrue(contextItem(organizer, R.id.move_on_top, 2));
		assertTrue(contextItem(organizer, R.id.set_as_home, 2));
		assertEquals(Arrays.asList("Town903", "Town901", "Town902 (Home)"), items(organizer));
		// Removing position 1 drops 901, leaving [903, 902 home]; editing position 0 then opens
		// the name dialog for 903.
		assertTrue(contextItem(organizer, R.id.remove, 1));
		assertTrue(contextItem(organizer, R.id.edit, 0));
		// The dialog fragment is committed asynchronously, so the looper must run before it can be
		// found by its tag.
		ShadowLooper.idleMainLooper();
		DialogFragment editor = (DialogFragment)organizer.getSupportFragmentManager().findFragmentByTag("LocationEditDialogFragment");
		((EditText)editor.getDialog().findViewById(R.id.editText)).setText(" Riverside ");
		((AlertDialog)editor.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The stored and shown name is "Riverside", so the surrounding spaces typed into the
		// dialog are trimmed.
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("Riverside", "Town902 (Home)"), items(organizer));
		assertEquals("Riverside", LocationInfoCollection.geti().get("903").getName());

		// Back finishes the organizer with the list as edited; no selectedId is set since nothing
		// was chosen and extraSelectOnChoice is false.
		organizer.onBackPressed();
		Intent result = shadowOf(organizer).getResultIntent();
		assertEquals(Arrays.asList("903", "902"), result.getStringArrayListExtra("ids"));
		assertEquals("902", result.getStringExtra("extraHomeId"));
		assertNull(result.getStringExtra("selectedId"));
	}

	@Test
	public void worldChooserGoesFromCountryToRegionToCityAndAddsIt() throws Exception {
		// With no ids, the city picked in the chooser becomes the organizer's only and selected
		// location.
		LocationOrganizerActivity organizer = organizer(true).get();
		// The menu item starts the top chooser level, which lists the countries from the asset
		// path given in the organizer's intent.
		assertTrue(shadowOf(organizer).clickMenuItem(R.id.action_choose_location));

		LocationChooserActivity world = next(organizer, LocationChooserActivity.class);
		// choose() returns the rows as they stood before its click, so the full country list is
		// compared, and the click starts the region level.
		assertEquals(Arrays.asList("Argentina", "Australia", "France", "Germany", "India", "Japan", "Russia", "South Korea", "Switzerland", "United Kingdom", "United States"), choose(world, "United States"));
		LocationChooserActivity regions = next(world, LocationChooserActivity.class);
		assertEquals(Arrays.asList("All states", "California", "New York"), choose(regions, "New York"));
		LocationChooserActivity cities = next(regions, LocationChooserActivity.class);
		// the list hands its server script on as it got it
		assertEquals(YoServer.geti().getServerScriptUrl(), cities.getIntent().getStringExtra(LocationChooserActivity.EXTRA_SERVER_SCRIPT_URL));
		// major cities only: Ithaca is too small
		assertEquals(Arrays.asList("New York City"), choose(cities, "New York City"));
		// Picking a city starts one more chooser level, which finishes on its own once it is done.
		LocationChooserActivity select = next(cities, LocationChooserActivity.class);
		pumpUntil(select::isFinishing);
		// Each parent is given its child's result only after that child has got its own, so the
		// chain is unwound from the innermost level out.
		returnResult(cities, select);
		returnResult(regions, cities);
		returnResult(world, regions);
		returnResult(organizer, world);

		Intent result = shadowOf(organizer).getResultIntent();
		assertEquals(Arrays.asList("5128581"), result.getStringArrayListExtra("ids"));
		assertEquals("5128581", result.getStringExtra("selectedId"));
		assertEquals("KNYC", LocationInfoCollection.geti().get("5128581").getServerInfo().getIcao());
	}

	/**
	 * Builds the organizer through create, start and resume, with the extras it reads; extraHomeId
	 * is set only when ids are given, as their first.
	 */
	private static ActivityController<LocationOrganizerActivity> organizer(boolean selectOnChoice, String... ids) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationOrganizerActivity.class);
		intent.putExtra("extraServerScriptUrl", YoServer.geti().getServerScriptUrl());
		intent.putExtra("extraWorldCountriesAssetPath", "location/world_countries.json");
		intent.putExtra("extraSelectOnChoice", selectOnChoice);
		intent.putStringArrayListExtra("ids", new ArrayList<String>(Arrays.asList(ids)));
		if (ids.length != 0) intent.putExtra("extraHomeId", ids[0]);
		return Robolectric.buildActivity(LocationOrganizerActivity.class, intent).setup();
	}

	/**
	 * Peeks, without removing, the last intent the parent started for a result, checks its target
	 * and builds the child from that same intent, so its getIntent() is the request returnResult()
	 * later hands back.
	 */
	private static <T extends Activity> T next(Activity parent, Class<T> type) {
		Intent intent = shadowOf(parent).peekNextStartedActivityForResult().intent;
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void returnResult(Activity parent, Activity child) {
		// The child's own intent serves as the request, which Robolectric needs to match the
		// result to the pending startActivityForResult call.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/**
	 * Waits for the chooser's list, clicks the row with the name and returns the rows.
	 */
	private static List<String> choose(LocationChooserActivity chooser, String name) throws Exception {
		// The chooser shows its list only once its data is loaded, so both an adapter and a
		// visible list are waited for.
		ListView list = (ListView)chooser.findViewById(R.id.listview);
		pumpUntil(() -> list.getAdapter() != null && list.getVisibility() == ListView.VISIBLE);
		List<String> rows = rows(list);
		shadowOf(list).performItemClick(rows.indexOf(name));
		return rows;
	}

	/**
	 * Calls onContextItemSelected directly with a menu item whose info carries only the list
	 * position; its view is null and its row id 0.
	 */
	private static boolean contextItem(LocationOrganizerActivity organizer, int id, final int position) {
		return organizer.onContextItemSelected(new RoboMenuItem(id) {
			@Override
			public ContextMenuInfo getMenuInfo() {
				return new AdapterContextMenuInfo(null, position, 0);
			}
		});
	}

	private static List<String> items(LocationOrganizerActivity organizer) {
		List<String> result = new ArrayList<String>();
		// Reads the activity's adapter field directly; each item's toString gives the row text,
		// "(Home)" suffix included.
		for (int i = 0; i < organizer.myAdapter.getCount(); i++) {
			result.add(organizer.myAdapter.getItem(i).toString());
		}
		return result;
	}

	private static List<String> rows(ListView list) {
		List<String> result = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row view is made fresh with no view to reuse and cast to TextView, so this fits
			// only adapters whose rows are bare TextViews.
			result.add(((TextView)adapter.getView(i, null, list)).getText().toString());
		}
		return result;
	}
}
