/*
 * Settings screen for the wallpaper. The activity hosts one PreferenceFragment whose widgets
 * mirror values from OptionsWallpaper and OptionsWallpaperInspector. The fragment fills the
 * widgets from stored options in each onStart and writes every widget back in onPause, ending with
 * Options.apply(). Tapping the landscape entry launches LandscapeOrganizerActivity through the
 * activity. The activity's onActivityResult then stores the chosen id, applies options and refills
 * the fragment so the summary shows the new choice.
 */
package yo.wallpaper.ui.options;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v4.preference.PreferenceFragment;

import rs.lib.D;
import rs.lib.android.LaunchBarSizeDetector;
import rs.lib.locale.RsLocale;

import yo.app.R;
import yo.host.Host;
import yo.host.model.options.Options;
import yo.host.ui.options.AbstractSettingsActivity;
import yo.host.ui.options.SoundPreference;
import yo.host.view.LandscapeOrganizerActivity;
import yo.lib.model.location.Location;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.stage.landscape.LandscapeInfo;
import yo.lib.stage.landscape.LandscapeInfoCollection;
import yo.wallpaper.model.options.OptionsWallpaper;
import yo.wallpaper.model.options.OptionsWallpaperInspector;

public class WallpaperSettingsActivity extends AbstractSettingsActivity {
	/**
	 * Request code shared by openLandscapeOrganizer and onActivityResult; the two must match for
	 * the result to be handled.
	 */
	private static final int ACTIVITY_REQUEST_LANDSCAPE_ORGANIZER = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    // The fragment takes the whole content area; onLandscapeOrganizerFinish finds it again by
	    // android.R.id.content.
	    getSupportFragmentManager()
			.beginTransaction()
			.replace(android.R.id.content, new MyFragment())
			.commit();
	    
	    setTitle(RsLocale.get("Wallpaper"));
		// Makes the hardware volume keys adjust the music stream while this screen is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with any other request code are ignored.
		switch (requestCode) {
			case ACTIVITY_REQUEST_LANDSCAPE_ORGANIZER:
				onLandscapeOrganizerFinish(resultCode, data);
				break;
		}
	}
	
	/**
	 * Back in the organizer gives no intent, which leaves the stored landscape unchanged.
	 */
	public void onLandscapeOrganizerFinish(int resultCode, Intent intent) {
		if (intent == null) {
			D.p("onLandscapeOrganizerFinish(), intent is null, skipped");
			return;
		}
		
		OptionsWallpaper.setSelectedLandscape(intent.getStringExtra("selectedId"));
		// setSelectedLandscape has already invalidated; apply() then commits the change right away
		// instead of waiting for the fragment's onPause.
		Options.geti().invalidate();
		Options.geti().apply();
		// The fragment filled its summary in onStart, before this result arrived.
		((MyFragment) getSupportFragmentManager().findFragmentById(android.R.id.content)).fill();
	}
	
	/**
	 * Preference fragment that copies option values into the widgets in fill() and back out in
	 * apply(). Its only click handling is opening the landscape organizer.
	 */
	public static class MyFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener , Preference.OnPreferenceClickListener {

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			addPreferencesFromResource(R.xml.wallpaper_settings);
			localizeStrings();
			findPreference("landscape").setOnPreferenceClickListener(this);
			findPreference("enable_animations").setOnPreferenceClickListener(this);
			PreferenceScreen root = (PreferenceScreen)findPreference("root");
			Preference fullScreenPref = findPreference("full_screen");
			// A portrait height of -1 from the detector removes the full-screen box. That is why
			// fill and apply null-check "full_screen".
			if (LaunchBarSizeDetector.geti().getPortraitHeight() == -1) {
				root.removePreference(fullScreenPref);
			}
		}
		
		@Override
		public void onStart() {
			D.p("WallpaperSettingsActivity.onStart()");
			super.onStart();

			// Refilled on every start, so options changed elsewhere show when the screen returns.
			fill();
		}
		
		@Override
		public void onPause() {
			// Options are saved when the fragment pauses, so leaving the screen in any way keeps
			// the widgets' current state.
			apply();
			super.onPause();
		}
		
		/**
		 * Reads each option into its widget. The landscape summary is the localized name of the
		 * stored landscape, or of the home location's landscape marked "(Default)" when none is
		 * stored.
		 */
		private void fill() {
			CheckBoxPreference e = (CheckBoxPreference)findPreference("enable_animations");
			e.setChecked(OptionsWallpaper.isDynamicMode());
			Preference lp = findPreference("landscape");
			LocationInfoCollection libc = LocationInfoCollection.geti();
			String locationId = Host.geti().getModel().getFavoriteLocations().resolveId(Location.ID_HOME);
			LocationInfo li = libc.get(locationId);
			// Without info for the home location, the landscape's summary is left as it is.
			if (li != null) {
				String landscapeId = OptionsWallpaper.getSelectedLandscape();
				boolean isDefault = false;
				// A null selection means the wallpaper follows the landscape of the home
				// location's info.
				if (landscapeId == null) {
					isDefault = true;
					landscapeId = li.getLandscape();
				}
			
				LandscapeInfoCollection ltic = LandscapeInfoCollection.geti();
				LandscapeInfo info = ltic.get(landscapeId);
				// An id that is not in the collection falls back to the "com.yowindow.village"
				// landscape for display only; the stored id is not changed.
				if (info == null) {
					info = LandscapeInfoCollection.geti().get("com.yowindow.village");
				}
				String text = RsLocale.get(info.getName());
				if (isDefault) {
					String def = RsLocale.get("Default");
					text += " (" + def + ")";
				}
				lp.setSummary(text);
			}
			
			CheckBoxPreference pe = (CheckBoxPreference)findPreference("parallax_effect");
			pe.setChecked(OptionsWallpaper.isParallaxEnabled());
			
			SoundPreference sound = (SoundPreference)findPreference("sound");
			// The stored volume is a 0..1 fraction and the widget uses whole percent, so 0.1 shows
			// as 10. The int cast truncates.
			sound.setValue((int)(OptionsWallpaper.getSoundVolume() * 100));
			
			CheckBoxPreference sw = (CheckBoxPreference)findPreference("show_weather");
			sw.setChecked(OptionsWallpaperInspector.isVisible());
			
			CheckBoxPreference fullScreenEnabled = (CheckBoxPreference)findPreference("full_screen");
			// The "full screen" box is the inverse of the shift setting; it is removed on most devices.
			if (fullScreenEnabled != null) fullScreenEnabled.setChecked(!OptionsWallpaper.isShiftEnabled());
		}
		
		private void apply() {
			CheckBoxPreference animations = (CheckBoxPreference)findPreference("enable_animations");
			OptionsWallpaper.setDynamicMode(animations.isChecked());
			
			CheckBoxPreference pe = (CheckBoxPreference)findPreference("parallax_effect");
			OptionsWallpaper.setParallaxEnabled(pe.isChecked());

			CheckBoxPreference sw = (CheckBoxPreference)findPreference("show_weather");
			OptionsWallpaperInspector.setVisible(sw.isChecked());

			CheckBoxPreference fullScreenEnabled = (CheckBoxPreference)findPreference("full_screen");
			// Unchecking "full screen" turns shifting on; the box is skipped when it was removed
			// in onCreate.
			if (fullScreenEnabled != null) OptionsWallpaper.setShiftEnabled(!fullScreenEnabled.isChecked());
			
			SoundPreference sound = (SoundPreference)findPreference("sound");
			// Converts percent back to a fraction, e.g. 35 becomes 0.35.
			OptionsWallpaper.setSoundVolume(sound.getValue() / 100f);
			
			sound.clean();
			
			// One apply after all setters have invalidated persists the whole batch.
			Options.geti().apply();
		}

		@Override
		public boolean onPreferenceClick(Preference preference) {
			// Only the landscape key is handled. "enable_animations" is registered too, but
			// returns false so the checkbox keeps its default toggling.
			if ("landscape".equalsIgnoreCase(preference.getKey())) {
				openLandscapeOrganizer();
				return true;
			}
			else return false;
		}
		
		private void openLandscapeOrganizer() {
			Intent i = new Intent();
			// Passes the ids of the favorite landscapes and the id the home location resolves to,
			// so the organizer works on the same data fill() uses.
			i.putStringArrayListExtra(LandscapeOrganizerActivity.EXTRA_IDS, Host.geti().getModel().getFavoriteLandscapes().getIds());
			String locationId = Host.geti().getModel().getFavoriteLocations().resolveId(Location.ID_HOME);
			i.putExtra(LandscapeOrganizerActivity.EXTRA_CONCRETE_LOCATION_ID, locationId);
			i.setClass(getActivity(), LandscapeOrganizerActivity.class);
			// Started through the activity rather than the fragment, so the result arrives in
			// WallpaperSettingsActivity.onActivityResult.
			getActivity().startActivityForResult(i, ACTIVITY_REQUEST_LANDSCAPE_ORGANIZER);
		}

		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			return true;
		}
		
		/**
		 * Sets localized titles and summaries in code, replacing those from the XML. "sound" is
		 * null-checked here, while the other keys are used directly.
		 */
		private void localizeStrings() {
			Preference e = findPreference("enable_animations");
			e.setTitle(RsLocale.get("Enable animations"));
			e.setSummary(RsLocale.get("No animation - almost no battery power consumed."));
			
			Preference lp = findPreference("landscape");
			lp.setTitle(RsLocale.get("Landscape"));
			
			Preference pe = findPreference("parallax_effect");
			pe.setTitle(RsLocale.get("Parallax effect"));
			pe.setSummary(RsLocale.get("An illusion of 3D space when you tilt the device"));
			
			Preference sound = findPreference("sound");
			if (sound != null) sound.setTitle(RsLocale.get("Sound"));
			
			Preference sw = findPreference("show_weather");
			sw.setTitle(RsLocale.get("Show weather"));
			
			Preference fullScreenEnabled = findPreference("full_screen");
			fullScreenEnabled.setTitle(RsLocale.get("Full Screen"));
		}
	}
}
