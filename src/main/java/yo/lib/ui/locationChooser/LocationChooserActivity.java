/*
 * Presents a drill-down chooser for a place, with one instance of this activity per level, each
 * started for a result by the level above. The top level reads a country list from an asset file.
 * Lower levels fetch JSON from the server script URL, with a query built from the level type and
 * id passed in the intent extras. A finished load is parsed into LocationHolder items in
 * myLocationList; updateAdapter then filters them by the shared scope, sorts them by name and
 * binds the list. A tap opens the next level, and the last step fetches full detail and returns
 * its location JSON as text. A RESULT_OK from a child is passed upward, finishing every level in
 * turn.
 */
package yo.lib.ui.locationChooser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rs.lib.D;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.json.JsonDiskLoadTask;
import rs.lib.json.JsonLoadTask;
import rs.lib.json.JsonUtil;
import rs.lib.locale.RsLocale;
import rs.lib.task.Task;
import rs.lib.task.TaskEvent;
import rs.lib.ui.RsUiUtil;
import rs.lib.util.RsUtil;

import yo.lib.R;

public class LocationChooserActivity extends ActionBarActivity implements AdapterView.OnItemClickListener {
	public static final String EXTRA_SERVER_LOCATION_INFO_JSON_TEXT = "serverLocationInfoJsonText";
	public static final String EXTRA_SERVER_SCRIPT_URL = "extraServerScriptUrl";
	public static final String EXTRA_WORLD_COUNTRIES_ASSET_PATH = "extraWorldCountriesAssetPath";
	private static final String EXTRA_ID = "extraId";
	private static final String EXTRA_TITLE = "extraTitle";
	private static final String EXTRA_TYPE = "extraType";
	private static final String EXTRA_STATE_SCOPE = "scope";
	private static final String EXTRA_STATE_ARRAY_LOCATION = "arrayLocation";
	private static final String EXTRA_STATE_ARRAY_REGION = "arrayRegion";
	private static final String TYPE_WORLD = "world";
	private static final String TYPE_REGIONS = "regions";
	private static final String TYPE_LOCATIONS = "locations";
	private static final String TYPE_SELECT = "select";
	private static final String COUNTRY = "country";
	private static final String REGION = "region";
	private static final String ID = "id";
	private static final String NAME = "name";
	private static final String NAME_LOC = "name_loc";
	private static final String LOCATION = "l";
	private static final String POPULATION = "p";
	private static final String USA = "6252001";
	private static final int MAJOR_CITIES_MIN_POPULATION = 100000;
	private ListView myListView;
	ProgressBar myProgressBar;
	private View myProgressView;
	private View myErrorView;
	Button myRetryButton;
	private View myComboView;
	ToggleButton myScopeToggle;
	/**
	 * Unfiltered items of the current level. updateAdapter builds the visible list from this one,
	 * so it must be set before any call to it.
	 */
	private ArrayList myLocationList;
	private ArrayList myRegionList;
	JSONObject myJson;

	String myType;
	private String myId;
	private String myServerScriptUrl;
	private String myWorldCountriesPath;
	/**
	 * The one pending load, of either kind. Both finish handlers and the back press act on this
	 * field, and the matching dispose method sets it back to null.
	 */
	Task myLoadTask;
	private static final int MAJOR_CITIES = 0;
	private static final int ALL_LOCATIONS = 1;
	/**
	 * Static, so a scope chosen in one chooser carries over to every later instance in the same
	 * process. onCreate mirrors it into the toggle.
	 */
	static int ourScope = MAJOR_CITIES;
	/**
	 * Records whether the scope bar belongs on this level. The progress and error views hide the
	 * bar, and onShowResult must bring it back.
	 */
	private boolean myComboNeeded;




	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_chooser_layout);
		
		myListView = (ListView)findViewById(R.id.listview);
		RsUiUtil.enterFullScreen(this, myListView);

		myComboView = findViewById(R.id.spinner);
		myProgressBar = (ProgressBar)findViewById(R.id.progressBar);
		myProgressView = findViewById(R.id.progressView);
		
		TextView waitText = (TextView)findViewById(R.id.waitTextView);
		waitText.setText(RsLocale.get("Please wait..."));
		
		myErrorView = findViewById(R.id.errorView);
		
		TextView errorTitle = (TextView)myErrorView.findViewById(R.id.label);
		errorTitle.setText(RsLocale.get("Error"));
		
		myRetryButton = (Button)findViewById(R.id.retryButton);
		myRetryButton.setText(RsLocale.get("Retry"));
		
		myScopeToggle = (ToggleButton)findViewById(R.id.scopeToggle);

		TextView scopeText = (TextView)findViewById(R.id.scopeText);
		scopeText.setText(RsLocale.get("Scope")+": ");
		// The toggle is set here before any listener is attached, so this call does not trigger
		// updateAdapter.
		myScopeToggle.setChecked(RsUtil.equal(ourScope, ALL_LOCATIONS));
		String textOn = RsLocale.get("All locations");
		myScopeToggle.setTextOn(textOn);
		// Both states use the same label, so only the checked look tells the two scopes apart.
		myScopeToggle.setTextOff(textOn);
		myScopeToggle.setText(textOn);
		
		TextView more = (TextView)findViewById(R.id.moreText);
		String moreLabel = RsLocale.get("More");
		String html = "<a href=\"http://app.example/location_request?ref=android\">"+moreLabel+"...</a>";
		more.setText(Html.fromHtml(html));
		more.setMovementMethod(LinkMovementMethod.getInstance());
		
		myListView.setOnItemClickListener(this);
		myListView.setFastScrollEnabled(true);
		
		Intent intent = getIntent();
		if (intent != null) {
			myType = intent.getStringExtra(EXTRA_TYPE);
			myId = intent.getStringExtra(EXTRA_ID);
			myServerScriptUrl = intent.getStringExtra(EXTRA_SERVER_SCRIPT_URL);
			myWorldCountriesPath = intent.getStringExtra(EXTRA_WORLD_COUNTRIES_ASSET_PATH);
			String title = intent.getStringExtra(EXTRA_TITLE);
			if (title != null)
				setTitle(title);
		}
		
		if (myType == null) {
			myType = TYPE_WORLD;
			myId = null;
		}
		
		// Only a locations level has population data to filter on, so only there is the scope bar
		// shown and its listener attached.
		if (myType.equals(TYPE_LOCATIONS)) {
			myComboView.setVisibility(View.VISIBLE);
			myComboNeeded = true;
			myScopeToggle.setOnCheckedChangeListener(myOnScopeCheckedChangeListener);
		}
		else {
			myScopeToggle.setOnCheckedChangeListener(null);
			myComboView.setVisibility(View.GONE);
			myComboNeeded = false;
		}
		
		ArrayList locationList = null;
		ArrayList regionList = null;
		if (savedInstanceState != null) {
			locationList = savedInstanceState.getParcelableArrayList(EXTRA_STATE_ARRAY_LOCATION);
			regionList = savedInstanceState.getParcelableArrayList(EXTRA_STATE_ARRAY_REGION);
		}
		// A saved location list skips loading entirely. The region list may still be null, because
		// it is saved only when present.
		if (locationList != null) {
			myLocationList = locationList;
			myRegionList = regionList;
			updateAdapter();
			onShowResult();
		}
		else if (myType.equals(TYPE_WORLD)) {
			loadWorld();
		}
		else {
			load();
		}
	}
	
	private CompoundButton.OnCheckedChangeListener myOnScopeCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Reading the toggle and rebuilding the adapter refilters the list already in memory.
			// No new load happens.
			ourScope = myScopeToggle.isChecked() ? ALL_LOCATIONS : MAJOR_CITIES;
			D.p("ourScope="+ourScope);
			updateAdapter();
		}
	};



	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if (myLoadTask != null) {
			if (!myLoadTask.isFinished()) {
				myLoadTask.cancel();
			}
		}
		setResult(RESULT_CANCELED);
		finish();
	}



	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long id) {
		// Each row is a LocationHolder: the adapter is built from those items in updateAdapter.
		LocationHolder holder = (LocationHolder)parent.getItemAtPosition(pos);
		String itemId = holder.getId();
		String name = holder.getName();

		if (myType.equals(TYPE_WORLD)) {
			// A country whose id equals USA opens a regions level. Every other country opens its
			// locations directly.
			boolean openLocations = !itemId.equals(USA);
			if (openLocations)
				openLocationOrRegionList(itemId, name, itemId.equals(USA) ? TYPE_REGIONS : TYPE_LOCATIONS);
			else
				openLocationOrRegionList(itemId, name, TYPE_REGIONS);
			
		}
		else if (myType.equals(TYPE_REGIONS)) {
			openLocationOrRegionList(itemId, name, TYPE_LOCATIONS);
		}
		else { // myType == TYPE_LOCATIONS
			// A location tap starts a select level. That level only loads full detail and returns
			// it. The asset path is not passed because that level never reads it.
			Intent intent = new Intent();
			intent.setClass(this, LocationChooserActivity.class);
			intent.putExtra(EXTRA_TYPE, TYPE_SELECT);
			intent.putExtra(EXTRA_ID, itemId);
			intent.putExtra(EXTRA_TITLE, name);
			intent.putExtra(EXTRA_SERVER_SCRIPT_URL, myServerScriptUrl);
			startActivityForResult(intent, 0);
		}
	}
	
	private void openLocationOrRegionList(String id, String name, String type) {
		Intent intent = new Intent();
		intent.setClass(this, LocationChooserActivity.class);
		intent.putExtra(EXTRA_TYPE, type);
		intent.putExtra(EXTRA_ID, id);
		intent.putExtra(EXTRA_TITLE, name);
		intent.putExtra(EXTRA_SERVER_SCRIPT_URL, myServerScriptUrl);
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is passed upward. A canceled child leaves this level open so the user can
		// pick again.
		if (resultCode == RESULT_OK) {
			setResult(resultCode, data);
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putInt(EXTRA_STATE_SCOPE, myScopeToggle.isSelected() ? ALL_LOCATIONS : MAJOR_CITIES);
		outState.putParcelableArrayList(EXTRA_STATE_ARRAY_LOCATION, myLocationList);
		if (myRegionList != null)
			outState.putParcelableArrayList(EXTRA_STATE_ARRAY_REGION, myRegionList);
	}
	
	/**
	 * The query depends on the type. For a regions level with id 123 it becomes
	 * ?request=world&client=mobile&id=gn:123&depth=1&detail=brief. A select level sends the id
	 * without the gn: prefix and asks for full detail.
	 */
	private void load() {
		String url = myServerScriptUrl;
		
		url += "?request=world&client=mobile";
		
		if (myType.equals(TYPE_WORLD))
			url += "&id="+"gn:"+"6295630"+"&depth=2&detail=brief";
		else if (myType.equals(TYPE_REGIONS))
			url += "&id="+"gn:"+myId+"&depth=1&detail=brief";
		else if (myType.equals(TYPE_LOCATIONS))
			url += "&id="+"gn:"+myId+"&detail=brief";
		else if (myType.equals(TYPE_SELECT))
			url += "&id="+myId+"&detail=full";
		
		D.p("LocationChooserActivity, url: "+url);

		// A task still pending is only logged. It is then replaced, and its listeners stay
		// attached to it.
		if (myLoadTask != null) {
			D.severe("atomicLoadFullDetailsAndSelect(), myLoadTask is pending");
		}
		
		myLoadTask = new JsonLoadTask(url);
		myLoadTask.onFinishSignal.add(onLoadFinish);
		myLoadTask.onProgressSignal.add(onLoadProgress);
		myLoadTask.start();
		onShowProgress();
	}

	private EventListener onLoadFinish = new EventListener() {
		@Override
		public void onEvent(Event e) {
			
			 // A cancelled load, as from the back press, just drops its listeners and leaves the
			 // view as it is.
			 if (myLoadTask.isCancelled()) {
				disposeDefaultLoadTask();
				return;
			}
			
			if (myLoadTask.getError() != null) {
				final TaskEvent asyncEvent = (TaskEvent)e;
				// Holding the event keeps the task's completion open. Retry then hands the task's
				// error back to the event's error callback with true, and shows progress again
				// while the outcome is awaited.
				asyncEvent.hold();
				onShowError();
				myRetryButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						asyncEvent.errorCallback.call(asyncEvent.getTask().getError(), true);
						onShowProgress();
					}
				});
				return;
			}
			
			JSONObject json = ((JsonLoadTask)myLoadTask).getJson();

			// A select level ends the activity with a result. Every other type fills the list.
			if (myType.equals(TYPE_SELECT)) {
				onFullLocationInfoReadyForSelect(json);
			}
			else {
				onLocationsListReady(json);
			}
			
			disposeDefaultLoadTask();
		}
	};
	
	private EventListener onLoadProgress = new EventListener() {
		
		@Override
		public void onEvent(Event e) {
			TaskEvent evt = (TaskEvent)e;
			// The bar's range is reset from each progress event, since the total may only become
			// known during loading.
			myProgressBar.setMax((int)evt.getTask().getTotalUnits());
			myProgressBar.setProgress(evt.getTask().getUnits());
		}
	};
	
	/**
	 * Cancels the task before detaching both listeners, so a task that is still running stops
	 * before it is forgotten.
	 */
	final void disposeDefaultLoadTask() {
		if (myLoadTask == null) {
			D.severe("LocationChooserActivity.disposeDefaultLoadTask(), myLoadTask is null");
			return;
		}
		myLoadTask.cancel();
		if (myLoadTask == null)
			return;

		myLoadTask.onFinishSignal.remove(onLoadFinish);
		myLoadTask.onProgressSignal.remove(onLoadProgress);
		myLoadTask = null;
	}
	
	final void onLocationsListReady(JSONObject json) {

		// Cleared first so a response with no payload key leaves myJson null, not the previous
		// payload.
		myJson = null;
		try {
			// the payload sits under the first key that is not response metadata
			Iterator<String> keys = json.keys();
			while (keys.hasNext ()){
				String key = keys.next ();
	            if (!"httpHeaders".equals(key) && !"time".equals(key)) {
		            myJson = json.getJSONObject(key);
		            break;
	            }
			}
			fillList(myJson);
		} catch (JSONException e) {
			D.severe(RsUtil.formatStackTrace(e));
		}

		onShowResult();
	}

	final void onFullLocationInfoReadyForSelect(JSONObject json) {
		// Only the "l" node of the full response is returned, serialized to text, under
		// EXTRA_SERVER_LOCATION_INFO_JSON_TEXT.
		JSONObject loc = JsonUtil.getJson(json, LOCATION);
		Intent data = new Intent();
		data.putExtra(EXTRA_SERVER_LOCATION_INFO_JSON_TEXT, JsonUtil.format(loc));
		setResult(RESULT_OK, data);
		finish();
	}

	private void loadWorld() {
		
		// The top level reads its country list from the asset path given in the intent, not from
		// the server.
		myLoadTask = new JsonDiskLoadTask(myWorldCountriesPath);

		myLoadTask.onFinishSignal.add(onWorldLoadFinish);
		myLoadTask.onProgressSignal.add(onLoadProgress);
		myLoadTask.start();
		onShowProgress();
	}
	
	private EventListener onWorldLoadFinish = new EventListener() {
		@Override
		public void onEvent(Event e) {
			
			 if (myLoadTask.isCancelled()) {
				disposeWorldLoadTask();
				return;
			}
			
			if (myLoadTask.getError() != null) {
				disposeWorldLoadTask();
				return;
			}
			
			myJson = ((JsonDiskLoadTask)myLoadTask).getJson();
			if (myJson == null) {
				String url = ((JsonDiskLoadTask)myLoadTask).getPath();
				D.severeStackTrace("LocationChooserActivity.onLoadFinish(), json node not found, url=" + url);
			}

			try {
				fillList(myJson);
			} catch (JSONException e1) {
				D.severe(RsUtil.formatStackTrace(e1));
			}
			
			onShowResult();
			disposeWorldLoadTask();
		}
	};


	final void disposeWorldLoadTask() {
		myLoadTask.onFinishSignal.remove(onWorldLoadFinish);
		myLoadTask.onProgressSignal.remove(onLoadProgress);
		myLoadTask = null;
	}
	
	
	/**
	 * Picks the parser for the level type. A select level matches none of these branches and
	 * leaves the list as it was.
	 */
	final void fillList(JSONObject json) throws JSONException {
		if (myType.equals(TYPE_WORLD)) {
			fillWorld(json);
		}
		else if (myType.equals(TYPE_REGIONS)) {
			fillRegions(json);
		}
		else if (myType.equals(TYPE_LOCATIONS)) {
			fillLocations(json);
		}
		
		updateAdapter();
	}

	/**
	 * Expects a "continent" array. In each continent, "country" and the optional "region" may each
	 * be a single object or an array. All of them go into one flat list, which updateAdapter later
	 * sorts by name.
	 */
	private void fillWorld(JSONObject json) throws JSONException {
		if (json == null)
			throw new RuntimeException("json is null, id="+myId+", type="+myType);
		
		myLocationList = new ArrayList<LocationHolder>();
		
		JSONArray continentArray = json.getJSONArray("continent");
		for (int i = 0; i < continentArray.length(); i++) {
			JSONObject continent = continentArray.getJSONObject(i);
			Object countryObj = continent.get(COUNTRY);
			
			if (countryObj instanceof JSONObject)
				myLocationList.add(createLocationHolder((JSONObject)countryObj));
			else {
				JSONArray countryArray = (JSONArray)countryObj;
				for (int j = 0; j < countryArray.length(); j++) {
					LocationHolder locationHolder = createLocationHolder(countryArray.getJSONObject(j));
					myLocationList.add(locationHolder);
				}
			}
			
			if (continent.has(REGION)) {
				Object regionObj = continent.get(REGION);
				if (regionObj instanceof JSONObject) {
					JSONObject region = (JSONObject)regionObj;
					myLocationList.add(createLocationHolder(region));
				}
				else {
					JSONArray regionArray = (JSONArray)regionObj;
					for (int j = 0; j < regionArray.length(); j++) {
						JSONObject obj = regionArray.getJSONObject(j);
						LocationHolder holder = createLocationHolder(obj);
						myLocationList.add(holder);
					}
				}
				
			}
		}
	}


	private void fillRegions(JSONObject json) throws JSONException {
		myLocationList = new ArrayList<LocationHolder>();
		
		// "region" is a lone object when there is one entry and an array otherwise, so both shapes
		// are accepted.
		Object regionObj = json.get(REGION);
		if (regionObj instanceof JSONObject) {
			JSONObject region = (JSONObject)regionObj;
			LocationHolder holder = createLocationHolder(region);
			myLocationList.add(holder);
		}
		else {
			JSONArray regionArray = (JSONArray)regionObj;
			for (int j = 0; j < regionArray.length(); j++) {
				JSONObject obj = regionArray.getJSONObject(j);
				LocationHolder holder = createLocationHolder(obj);
				myLocationList.add(holder);
			}
		}
	}
	
	private void fillLocations(JSONObject json) throws JSONException {
		myLocationList = new ArrayList<LocationHolder>();
		// Locations can sit under each region's "l" and directly under "l" as well. Both sets are
		// gathered into one list. Here "region" must be an array, or getJSONArray throws.
		if (json.has(REGION)) {
			JSONArray array = json.getJSONArray(REGION);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				Object lObj = obj.get(LOCATION);
				if (lObj instanceof JSONObject) {
					JSONObject location = (JSONObject)lObj;
					LocationHolder holder = createLocationHolderForLocation(location);
					myLocationList.add(holder);
				}
				else {
					JSONArray locationArray = (JSONArray)lObj;
					for (int j = 0; j < locationArray.length(); j++) {
						JSONObject obj2 = locationArray.getJSONObject(j);
						LocationHolder holder = createLocationHolderForLocation(obj2);
						myLocationList.add(holder);
					}
					
				}
			}
		}
		
		if (json.has(LOCATION)) {
			Object lObj = json.get(LOCATION);
			if (lObj instanceof JSONObject) {
				JSONObject location = (JSONObject)lObj;
				LocationHolder holder = createLocationHolderForLocation(location);
				myLocationList.add(holder);
			}
			else {
				JSONArray locationArray = json.getJSONArray(LOCATION);
				for (int i = 0; i < locationArray.length(); i++) {
					JSONObject obj = locationArray.getJSONObject(i);
					LocationHolder holder = createLocationHolderForLocation(obj);
					myLocationList.add(holder);
				}
			}
		}
	}

	/**
	 * The localized name is preferred when present. Population is left at 0 and no node is kept,
	 * so scope filtering never applies to these entries.
	 */
	private LocationHolder createLocationHolder(JSONObject obj) throws JSONException {
		String name = obj.getString(NAME);
		if (obj.has(NAME_LOC)) {
			name = obj.getString(NAME_LOC);
		}
		String id = obj.getString(ID);
		LocationHolder holder = new LocationHolder(id, name,
				0, /*population*/
				null);
		return holder;
	}
	
	private LocationHolder createLocationHolderForLocation(JSONObject obj) throws JSONException {
		String name = obj.getString(NAME);
		if (obj.has(NAME_LOC)) {
			name = obj.getString(NAME_LOC);
		}
		String id = obj.getString(ID);
		// Population is read as a string and parsed. For "250000" the result is 250000; text that
		// will not parse, or a value past int range, leaves 0, which also hides the entry in
		// major-cities scope.
		int population = 0;
		if (obj.has(POPULATION)) {
			try {
				String pStr = obj.getString(POPULATION);
				int p = Integer.parseInt(pStr);
				population = p;
			} catch (Exception e) {
				// ignore
			}
		}
		LocationHolder holder = new LocationHolder(id, name,
				population,
				obj);
		return holder;
	}


	final void updateAdapter() {
		boolean locations = myType.equals(TYPE_LOCATIONS);
		List list = new ArrayList();
		
		Iterator<LocationHolder> it = myLocationList.iterator();
		while (it.hasNext()) {
			LocationHolder holder = it.next();
			boolean needAdd = true;
			// The filter applies only on a locations level in major-cities scope, and the test is
			// strict: a population of 100000 is hidden and 100001 is shown.
			if (locations && ourScope == MAJOR_CITIES)
				needAdd = holder.getPopulation() > MAJOR_CITIES_MIN_POPULATION;
			if (needAdd)
				list.add(holder);
		}
		sortLocationHolders(list);
		
		// Added after sorting, so the all-states entry always heads a USA regions list. It carries
		// the USA id, and tapping it opens the locations for that id.
		if (myId != null && myId.equals(USA) && myType.equals(TYPE_REGIONS))
			list.add(0, new LocationHolder(USA, getString(R.string.all_states), 0, null));
		LocationListAdapter adapter = new LocationListAdapter(this, R.layout.location_item, R.id.locationItem, list);
		myListView.setAdapter(adapter);
		// A new adapter is built on every call, so toggling the scope fully replaces the visible
		// list.
		adapter.notifyDataSetChanged();
	}
	
	private void sortLocationHolders(List list) {
		Comparator holderComp = new Comparator<LocationHolder>() {
			
			@Override
			public int compare(LocationHolder lhs, LocationHolder rhs) {
				// The comparison ignores case, so "berlin" and "Berlin" sort together.
				return lhs.getName().compareToIgnoreCase(rhs.getName());
			}
		};
		Collections.sort(list, holderComp);
	}


	/**
	 * Exactly one of the progress, result and error views is visible at a time. Each of these
	 * three methods also resets the bar to zero.
	 */
	final void onShowProgress() {
		myComboView.setVisibility(View.GONE);
		myListView.setVisibility(View.GONE);
		myProgressView.setVisibility(View.VISIBLE);
		// INVISIBLE rather than GONE, so the error view keeps its space in the layout while
		// progress is shown.
		myErrorView.setVisibility(View.INVISIBLE);
		myProgressBar.setProgress(0);
	}
	
	final void onShowResult() {
		if (myComboNeeded)
			myComboView.setVisibility(View.VISIBLE);
		myListView.setVisibility(View.VISIBLE);
		myProgressView.setVisibility(View.GONE);
		myErrorView.setVisibility(View.GONE);
		myProgressBar.setProgress(0);
	}


	final void onShowError() {
		myComboView.setVisibility(View.GONE);
		myListView.setVisibility(View.GONE);
		myProgressView.setVisibility(View.GONE);
		myErrorView.setVisibility(View.VISIBLE);
		myProgressBar.setProgress(0);
	}
}
