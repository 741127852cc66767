/*
 * Options screen: the activity hosts one preference fragment and reports choices back to whoever
 * started it through the RESULT_ codes. The fragment localizes titles on creation, wires click
 * handlers and hides items in onResume, copies stored options into the widgets through fill(), and
 * writes them back through apply() in onPause. Clicks open the units, debug, about and advanced
 * screens or a rating page; a full-version click, and a redeem or restore result coming back from
 * the advanced screen, end this screen with a result code.
 */
package yo.host.ui.options;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.support.v4.preference.PreferenceFragment;

import rs.lib.D;
import rs.lib.locale.RsLocale;
import rs.lib.util.RsUtil;

import yo.app.R;
import yo.host.Host;
import yo.host.model.HostModel;
import yo.host.model.options.Options;
import yo.host.model.options.OptionsDebug;
import yo.host.model.options.OptionsGeneral;
import yo.host.model.options.OptionsNotification;
import yo.host.model.options.OptionsSound;

public class SettingsActivity extends AbstractSettingsActivity {
    /**
     * A request code, separate from the result codes below even though it shares the value 1 with
     * RESULT_GET_FULL_VERSION.
     */
    public static final int ACTIVITY_REQUEST_ADVANCED = 1;
    public static final int RESULT_GET_FULL_VERSION = 1;
    public static final int RESULT_UPDATE_WEATHER = 2;
    public static final int RESULT_REDEEM_CODE = 3;
    public static final int RESULT_RESTORE_PRIVILEGES_CODE = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment replaces the whole content area, so the activity has no layout of its own.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new MyFragment())
                .commit();

        setTitle(RsLocale.get("Options"));

        // Routes the hardware volume keys to the music stream, the same stream the sound preview
        // is most likely heard on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    public static class MyFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener,
            Preference.OnPreferenceClickListener {
        /**
         * Keeps the debug item across resumes: once it is removed from its category,
         * findPreference can no longer find it to add it back.
         */
        private Preference myDebugPref;
        private static final String KEY_SHOW_TEMPERATURE_IN_STATUS_BAR = "key_show_temperature_in_status_bar";
        private static final String KEY_PARALLAX_EFFECT = "key_parallax_effect";

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.settings);

            localizeStrings();
        }

        @Override
        public boolean onPreferenceChange(Preference pref, Object newValue) {

            return true;
        }

        @Override
        public boolean onPreferenceClick(Preference pref) {
            boolean res = true;
            if ("key_get_full_version".equalsIgnoreCase(pref.getKey())) {
                getActivity().setResult(SettingsActivity.RESULT_GET_FULL_VERSION);
                getActivity().finish();
            } else if ("vote".equalsIgnoreCase(pref.getKey())) {
                String url = HostModel.getProductRatePageUrl();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    i = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=yo.app");
                    i.setData(uri);
                    startActivity(i);
                }
            } else if ("key_units".equalsIgnoreCase(pref.getKey())) {
                Intent i = new Intent(getActivity(), UnitsSettingsActivity.class);
                // CLEAR_TOP brings back an existing instance of the target screen instead of
                // stacking another one on top of it.
                i.setFlags(i.getFlags() | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            } else if ("debug".equalsIgnoreCase(pref.getKey())) {
                Intent i = new Intent(getActivity(), DebugSettingsActivity.class);
                i.setFlags(i.getFlags() | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
            else if ("about".equalsIgnoreCase(pref.getKey())) {
                Intent i = new Intent(getActivity(), AboutActivity.class);
                i.setFlags(i.getFlags() | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
            else if ("advanced".equalsIgnoreCase(pref.getKey())) {
                Intent i = new Intent(getActivity(), AdvancedActivity.class);
                i.setFlags(i.getFlags() | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Started for a result so that onActivityResult can pass redeem and restore
                // results on to this screen's caller.
                startActivityForResult(i, SettingsActivity.ACTIVITY_REQUEST_ADVANCED);
            }
            else {
                res = false;
            }

            return res;
        }

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);

            D.p("SettingsActivity.onActivityResult(), requestCode=" + requestCode + ", resultCode=" + resultCode);

            // Only the redeem and restore results from the advanced screen are forwarded, by
            // setting the same result and finishing; every other combination is ignored.
            switch (requestCode) {
                case SettingsActivity.ACTIVITY_REQUEST_ADVANCED: {
                    switch (resultCode) {
                        case SettingsActivity.RESULT_REDEEM_CODE:
                        case SettingsActivity.RESULT_RESTORE_PRIVILEGES_CODE: {
                            getActivity().setResult(resultCode);
                            getActivity().finish();
                            break;
                        }
                    }
                    break;
                }
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            // Listeners are set here rather than in onCreate, so they are set again on each
            // resume.
            findPreference("vote").setOnPreferenceClickListener(this);
            findPreference("about").setOnPreferenceClickListener(this);
            findPreference("key_units").setOnPreferenceClickListener(this);
            // The units summary is refreshed on each resume so a change made in the units screen
            // shows on return.
            findPreference("key_units").setSummary(UnitsSettingsActivity.getCurrentUnitsName());
            findPreference("advanced").setOnPreferenceClickListener(this);

            PreferenceScreen screen = (PreferenceScreen)findPreference("key_root");

            Preference pref = findPreference("key_get_full_version");
            // The full-version item is kept only for free licenses and removed otherwise; removal
            // is skipped when the item is already gone.
            if (Host.geti().getModel().getLicenseManager().isFree()) {
                pref.setOnPreferenceClickListener(this);
            } else if (pref != null) {
                screen.removePreference(pref);
            }
            pref = findPreference("full_screen");
            // Full screen only applies when the device has a software navigation bar; after
            // removal fill(), apply() and localizeStrings() find null for "full_screen" and skip
            // it.
            if (!RsUtil.hasSoftwareNavigationBar(getActivity()) && pref != null) {
                screen.removePreference(pref);
            }

            PreferenceCategory category = (PreferenceCategory)findPreference("category_advanced");
            if (myDebugPref == null) {
                myDebugPref = category.findPreference("debug");
            }
            Preference debugPref = myDebugPref;
            debugPref.setOnPreferenceClickListener(this);
            // The debug item is added or removed on every resume so it follows the current debug
            // mode.
            if (OptionsDebug.isDebugMode()) {
                category.addPreference(debugPref);
            } else {
                category.removePreference(debugPref);
            }

            fill();
        }

        @Override
        public void onPause() {
            super.onPause();
            // Options are saved whenever the fragment pauses, including when another settings
            // screen is opened on top of it.
            apply();
        }

        private void fill() {
            CheckBoxPreference parallaxPref = (CheckBoxPreference)findPreference(KEY_PARALLAX_EFFECT);
            parallaxPref.setChecked(OptionsGeneral.isParallaxEnabled());
            CheckBoxPreference temperaturePref = (CheckBoxPreference)findPreference(KEY_SHOW_TEMPERATURE_IN_STATUS_BAR);
            temperaturePref.setChecked(OptionsNotification.isTemperatureEnabled());
            CheckBoxPreference fullScreenPref = (CheckBoxPreference)findPreference("full_screen");
            if (fullScreenPref != null) {
                fullScreenPref.setChecked(OptionsGeneral.isImmersiveModeEnabled());
            }

            SoundPreference soundPref = (SoundPreference)findPreference("sound");
            // Volume is stored as a fraction and shown as a whole percent, truncated by the cast:
            // 0.357 becomes 35.
            soundPref.setValue((int)(OptionsSound.getVolume() * 100f));
        }

        /**
         * Copies every widget back into its option and then calls Options.apply() once, after all
         * the setters.
         */
        private void apply() {
            CheckBoxPreference parallaxPref = (CheckBoxPreference)findPreference(KEY_PARALLAX_EFFECT);
            OptionsGeneral.setParallaxEnabled(parallaxPref.isChecked());
            CheckBoxPreference temperaturePref = (CheckBoxPreference)findPreference(KEY_SHOW_TEMPERATURE_IN_STATUS_BAR);
            OptionsNotification.setTemperatureEnabled(temperaturePref.isChecked());
            CheckBoxPreference fullScreenPref = (CheckBoxPreference)findPreference("full_screen");
            if (fullScreenPref != null) {
                OptionsGeneral.setImmersiveModeEnabled(fullScreenPref.isChecked());
            }

            SoundPreference soundPref = (SoundPreference)findPreference("sound");
            // The percent is turned back into a fraction, so 35 becomes 0.35; the sound preview is
            // then released.
            float volume = soundPref.getValue() / 100f;
            OptionsSound.setVolume(volume);
            soundPref.clean();

            Options.geti().apply();
        }

        private void localizeStrings() {
            findPreference("key_units").setTitle(RsLocale.get("Units"));
            findPreference("vote").setTitle(RsLocale.get("Vote!"));
            findPreference("vote").setSummary(RsLocale.get("Vote for YoWindow, thank you") + " :)");
            findPreference(KEY_PARALLAX_EFFECT).setTitle(RsLocale.get("Parallax effect"));
            findPreference(KEY_PARALLAX_EFFECT).setSummary(RsLocale.get("An illusion of 3D space when you tilt the device"));
            Preference pref = findPreference("key_get_full_version");
            pref.setTitle(RsLocale.get("Get Full Version"));
            String keyword = "No advertising";
            // getRaw returning null for a key is taken as no translation: the short phrase is used
            // if translated, else the long phrase if translated, else the short phrase anyway.
            if (RsLocale.getRaw("No advertising") == null) {
                keyword = "No ads, no limitations, all landscapes available";
                if (RsLocale.getRaw("No ads, no limitations, all landscapes available") == null) {
                    // fallback constant
                    keyword = "No advertising";
                }
            }
            pref.setSummary(RsLocale.get(keyword));
            pref = findPreference(KEY_SHOW_TEMPERATURE_IN_STATUS_BAR);
            pref.setTitle(RsLocale.get("Temperature in Status Bar"));
            pref.setSummary(RsLocale.get("Show temperature for \"Home\" location"));
            pref = findPreference("full_screen");
            if (pref != null) {
                pref.setTitle(RsLocale.get("Full Screen"));
            }
            pref = findPreference("sound");
            pref.setTitle(RsLocale.get("Sound"));

            findPreference("about").setTitle(RsLocale.get("About"));

            pref = findPreference("category_advanced");
            pref.setTitle(RsLocale.get("Advanced"));

            pref = findPreference("advanced");
            pref.setTitle(RsLocale.get("Advanced"));
        }

    }
}
