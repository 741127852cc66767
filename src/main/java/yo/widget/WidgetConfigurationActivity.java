/*
 * Lets the user set up a new home-screen widget: it lists the home location and each favorite as
 * radio buttons, may show a show-background checkbox, and has a create button. fill() builds the
 * list and fills myRadioToLocation, keyed by radio id, so the group listener can map a checked
 * radio back to a location id in myLocationId. Choosing the search entry starts
 * LocationSearchActivity, whose result comes back through onActivityResult to onLocationChosen.
 * createWidgetAndFinish() packs the selection into a result intent, hands it to the widget host
 * and closes the activity.
 */
package yo.widget;

import android.app.SearchManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.SparseArray;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;

import rs.lib.D;
import rs.lib.locale.RsLocale;
import rs.lib.util.RsUtil;

import yo.app.R;
import yo.host.Host;
import yo.lib.model.location.Location;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.server.YoServer;
import yo.lib.ui.locationOrganizer.LocationSearchActivity;

public class WidgetConfigurationActivity extends ActionBarActivity {
   private int myProviderId;
   /**
    * Radio ids are the indices set in fill(), so checkedId is both a child index and a
    * myRadioToLocation key. Only radio 0 showing exactly the plain search prompt opens the search;
    * any other check copies the mapped id into myLocationId.
    */
   private RadioGroup.OnCheckedChangeListener onLocationRadioSelected = new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
         RadioButton button = (RadioButton)group.getChildAt(0);
         if (checkedId == 0 && button.getText().equals(RsLocale.get("Tap to search for a location"))) {
            openLocationSearchActivity();
         } else {
            myLocationId = myRadioToLocation.get(checkedId);
         }
      }
   };
   /**
    * Request code that onActivityResult matches to recognize the search result.
    */
   private static final int ACTIVITY_REQUEST_LOCATION_SEARCH = 1;
   /**
    * Location id written into the result intent as "selectedId"; after fill() it holds
    * Location.ID_HOME until the user checks another radio.
    */
   String myLocationId;
   SparseArray<String> myRadioToLocation = new SparseArray<String>();

   /**
    * One of the WidgetProvider constants; FORECAST hides the background option and leaves its
    * extra out of the result.
    */
   public WidgetConfigurationActivity(int providerId) {
      myProviderId = providerId;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // If the host failed to launch, no layout is set and fill() is never called.
      if (Host.geti().launchException != null) return;

      setContentView(R.layout.widget_configuration_layout);
      TextView locationsTitle = (TextView) findViewById(R.id.locations_title);
      locationsTitle.setText(RsLocale.get("Locations"));

      handleIntent(getIntent());
      fill();
   }

   protected void onDestroy() {
      super.onDestroy();
      D.p("WidgetConfigurationActivity.onDestroy()");
   }

   public boolean onCreateOptionsMenu(Menu menu){
      return super.onCreateOptionsMenu(menu);
   }

   @Override
   protected void onResume() {
      super.onResume();
   }

   @Override
   protected void onPause() {
      super.onPause();
      apply();
   }

   @Override
   protected void onNewIntent(Intent intent)
   {
      setIntent(intent);
      handleIntent(intent);
   }

   private void handleIntent(Intent intent) {
      // Storing the intent keeps getIntent() current, which matters because
      // createWidgetAndFinish() reads the widget id from it.
      setIntent(intent);
      D.p("WidgetConfigurationActivity.onNewIntent()");
   }

   /**
    * Rebuilds the radio group from scratch; clearing both the views and the map keeps radio ids
    * and map keys in step when fill() runs again.
    */
   private void fill() {
      RadioGroup radioGroup = (RadioGroup)findViewById(R.id.widget_locations_radio_group);
      radioGroup.removeAllViews();
      ArrayList<String> ids = Host.geti().getModel().getFavoriteLocations().getIds();
      myRadioToLocation.clear();
      int index = 0;

      ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
         ViewGroup.LayoutParams.MATCH_PARENT,
         ViewGroup.LayoutParams.WRAP_CONTENT);

      RadioButton button = new RadioButton(this);

      // The value is replaced just below.
      if (!ids.isEmpty()) myLocationId = ids.get(0);
      String homeId = Host.geti().getModel().getFavoriteLocations().getSafeHomeId();
      button = new RadioButton(this);
      String homeLabel = RsLocale.get("Home");
      String homeTown = null;
      if (homeId != null) {
         LocationInfo info = LocationInfoCollection.geti().get(homeId);
         if (info != null) homeTown = info.getName();
      }
      if (homeTown != null) homeLabel += " (" + homeTown + ")";
      button.setText(homeLabel);
      // The home radio gets id 0 and is checked; with favorites [a, b] the map becomes 0 to home,
      // 1 to a, 2 to b.
      button.setId(index);
      button.setChecked(true);
      // Home is stored as the symbolic Location.ID_HOME; homeId only feeds the label.
      myLocationId = Location.ID_HOME;
      myRadioToLocation.put(index, myLocationId);
      radioGroup.addView(button, params);
      index++;
      for(String locationId:ids) {
         LocationInfo info = LocationInfoCollection.geti().get(locationId);
         button = new RadioButton(this);
         button.setText(info.getName());
         button.setId(index);
         // myLocationId is Location.ID_HOME at this point, so a favorite is checked only if its id
         // equals that constant.
         if (RsUtil.equal(myLocationId, locationId)) {
            button.setChecked(true);
         }
         myRadioToLocation.put(index, locationId);
         radioGroup.addView(button, params);
         index++;
      }
      // Only now: adding the checked home radio calls the listener before the radio is in the group.
      radioGroup.setOnCheckedChangeListener(onLocationRadioSelected);

      WidgetInfos infos = Host.geti().getModel().getWidgetInfos();
      CheckBox checkBox = (CheckBox) findViewById(R.id.widget_background);
      // Forecast widgets offer no background option; the others start from the shared
      // show-background setting in WidgetInfos.
      if (myProviderId == WidgetProvider.FORECAST) {
         checkBox.setVisibility(View.GONE);
      } else {
         checkBox.setVisibility(View.VISIBLE);
         checkBox.setText(RsLocale.get("Show background"));

         checkBox.setChecked(infos.isShowBackground());
      }

      Button createWidgetButton = (Button) findViewById(R.id.create_widget_button);
      createWidgetButton.setText(RsLocale.get("Create Widget"));
      createWidgetButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            createWidgetAndFinish();
         }
      });
   }

   private void apply() {
   }

   final void createWidgetAndFinish() {
      // The widget id comes from the launching intent; INVALID_APPWIDGET_ID is used when the extra
      // is absent.
      int appWidgetId = getIntent().getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
      Intent resultValue = new Intent();
      resultValue.setClass(this, WidgetConfigurationActivity.class);
      resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
      resultValue.putExtra("selectedId", myLocationId);
      // For non-forecast widgets the checkbox state is saved both in the shared WidgetInfos and as
      // the "showBackground" extra, which WidgetHost copies into the widget's own info; forecast
      // results lack the extra, so the host reads false.
      if (myProviderId != WidgetProvider.FORECAST) {
         CheckBox checkBox = (CheckBox) findViewById(R.id.widget_background);
         WidgetInfos widgetInfos = Host.geti().getModel().getWidgetInfos();
         widgetInfos.setShowBackground(checkBox.isChecked());
         resultValue.putExtra("showBackground", checkBox.isChecked());
      }

      // The host builds and starts the widget controller before the result is set and the activity
      // finishes.
      Host.geti().getWidgetHost().onWidgetConfigFinish(this, myProviderId, appWidgetId, resultValue);
      setResult(RESULT_OK, resultValue);
      finish();
   }

   final void openLocationSearchActivity() {
      Intent intent = new Intent();
      intent.setClass(this, LocationSearchActivity.class);
      // SINGLE_TOP reuses a search activity already on top instead of stacking another.
      intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      intent.setAction(Intent.ACTION_SEARCH);
      intent.putExtra(SearchManager.QUERY, "");
      String locationServerUrl = YoServer.geti().locationServerUrl;
      // The search activity needs the location server address, so a missing one throws before
      // anything is started.
      if(locationServerUrl==null)throw new RuntimeException("locationServerUrl is null, skipped");
      intent.putExtra("extraServerUrl", locationServerUrl);
      intent.putExtra("extraLanguage", RsLocale.getLocaleLang(RsLocale.getLocale()));
      startActivityForResult(intent, ACTIVITY_REQUEST_LOCATION_SEARCH);
   }

   private void onSuggestionSelected(String id, String name) {
      LocationInfo info = LocationInfoCollection.geti().get(id);
      // An id not in LocationInfoCollection is logged and ignored, leaving the current selection
      // unchanged.
      if(info==null) {
         D.severe("onSuggestionSelected(), info is null, skipped");
         return;
      }
      onLocationChosen(info);
   }

   private void onLocationChosen(LocationInfo info) {
      RadioGroup locationsRadioGroup = (RadioGroup)findViewById(R.id.widget_locations_radio_group);
      RadioButton searchRadio = (RadioButton)locationsRadioGroup.getChildAt(0);
      D.p("firstChild=" + locationsRadioGroup.getChildAt(0));
      // Radio 0 now shows the found name with the prompt in brackets, so its text no longer equals
      // the bare prompt the listener checks for.
      searchRadio.setText(info.getName() + " (" + RsLocale.get("Tap to search for a location") + ")");
      // Checking radio 0 fires the group listener, which writes the map entry for id 0 into
      // myLocationId; the assignment below comes after it so the searched id wins.
      searchRadio.setChecked(true);
      myLocationId = info.getId();
      locationsRadioGroup.setOnCheckedChangeListener(null);
      locationsRadioGroup.setOnCheckedChangeListener(onLocationRadioSelected);
   }

   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      D.p("onActivityResult, requestCode=" + requestCode);
      switch (requestCode) {
         case ACTIVITY_REQUEST_LOCATION_SEARCH:
            // The search was cancelled
            if (data == null) return;
            // The search activity returns the chosen id as "extraLocationId" and its name as
            // "extraName".
            String id = data.getStringExtra("extraLocationId");
            String name = data.getStringExtra("extraName");
            onSuggestionSelected(id, name);
            break;
      }
   }
}
