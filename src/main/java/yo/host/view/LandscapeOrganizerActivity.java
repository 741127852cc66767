/*
 * Shows the landscapes whose ids arrive in the launching intent so that one can be picked, and
 * returns the pick to the caller as an activity result. onCreate turns the ids into Item rows, led
 * by an optional Default row for a given location, and gives them to LandscapeOrganizerAdapter.
 * Row clicks go to an OnItemClick listener, and done() packs the chosen id and closes the screen.
 */
package yo.host.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import rs.lib.D;
import rs.lib.locale.RsLocale;
import rs.lib.ui.RsUiUtil;

import yo.app.R;
import yo.host.Host;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.stage.landscape.LandscapeInfo;
import yo.lib.stage.landscape.LandscapeInfoCollection;

public class LandscapeOrganizerActivity extends ActionBarActivity {
	public static final String EXTRA_IDS = "ids";
	public static final String EXTRA_CONCRETE_LOCATION_ID = "extraLocationId";
	private ListView myListView;
	private String myLocationConcreteId;
	LandscapeOrganizerAdapter myAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// Either extra may be absent; with no ids, the list holds at most the Default row.
		List<String> ids = getIntent().getStringArrayListExtra(EXTRA_IDS);
		myLocationConcreteId = getIntent().getStringExtra(EXTRA_CONCRETE_LOCATION_ID);
		
		setContentView(R.layout.landscape_organizer_layout);
		RsUiUtil.enterFullScreen(this, findViewById(R.id.landscape_organizer_layout));

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		setTitle(RsLocale.get("Landscapes"));
		
	    myListView = (ListView)findViewById(R.id.landscape_organizer_list);
        List<Item> items = new ArrayList<LandscapeOrganizerActivity.Item>();
        // The Default row is added only when a location id was passed. Its title names the
        // landscape that location uses, or "com.yowindow.village" when the location is unknown or
        // has none, and its id is null.
        if(myLocationConcreteId != null) {
        	String landscapeId = null;
        	LocationInfo location = LocationInfoCollection.geti().get(myLocationConcreteId);
        	if(location != null && location.getLandscape() != null) {
        		landscapeId = location.getLandscape();
        	}
        	else {
        		landscapeId = "com.yowindow.village";
        	}
        	LandscapeInfo li = LandscapeInfoCollection.geti().get(landscapeId);
        	
        	String title = RsLocale.get("Default") + " (" + RsLocale.get(li.getName()) + ")";
        	items.add(new Item(title, null));
        }
        if(ids != null) {
        	for (String id: ids) {
        		LandscapeInfo li = LandscapeInfoCollection.geti().get(id);
        		String title = RsLocale.get(li.getName());
        		// Licence-limited landscapes get a suffix, so "Name" becomes "Name (Demo)".
        		if(Host.geti().getModel().getLicenseManager().isLandscapeLimited(id)) title += " (" + RsLocale.get("Demo") + ")";
        		// "com.yowindow.valley" gets a "NEW " prefix and is left out of the list unless
        		// D.debug is true.
        		if(id.equals("com.yowindow.valley")) {
        			title = "NEW " + title;
        			if(!D.debug) continue;
        		}
        		items.add(new Item(title, id));
            }
        }

    	myAdapter = new LandscapeOrganizerAdapter(this, items);
        myListView.setAdapter( myAdapter );
        myListView.setOnItemClickListener(new OnItemClick(this));
	}
	
	 @Override
	  public boolean onOptionsItemSelected(MenuItem item) {
	    // The Up arrow takes the same path as Back.
	    if(item.getItemId()== android.R.id.home) {
	        onBackPressed();
	        return true;
	       } 
	      return super.onOptionsItemSelected(item);
	  }
	 
	 /**
	  * Back and Up both finish with no result, so the caller's choice stays as it was.
	  */
	 @Override
	public void onBackPressed() {
		finish();
	}
	
	/**
	 * Returns the result under "selectedId" with RESULT_OK; a null result matches the Default
	 * row's id.
	 */
	final void done(String result) {
		Intent intent = new Intent();
		intent.setClass(this, LandscapeOrganizerActivity.class);
		
		// collect ids of the listed items
		List<String> list = new ArrayList<String>();
		for(int i = 0; i < myAdapter.getCount(); i++){
			Item item = (Item)myAdapter.getItem(i);
			list.add(item.id);
		}
		
		intent.putExtra("selectedId", result);

		doSetResult(intent);
		finish();
	}
	
	/**
	 * Protected, so a subclass can change how the result is delivered; done() calls it just before
	 * finish().
	 */
	protected void doSetResult(Intent intent) {
		setResult(RESULT_OK, intent);
	}

	/**
	 * One list row: id is a landscape id, or null for the Default row; title is the text shown.
	 */
	class Item {
		public String id;
		public String title;
		public Item(String title, String id) {
			this.title = title;
			this.id = id;
		}

		@Override
		public String toString() {
			return title;
		}
	};
}
