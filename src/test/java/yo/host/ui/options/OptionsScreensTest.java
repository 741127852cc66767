/*
 * Starts each settings activity with Robolectric and works its PreferenceFragment directly: click
 * calls a preference's click listener and choose imitates picking a list entry. The tests check
 * that option and unit changes reach Options and UnitManager only when the activity pauses, that
 * the about page's JavaScript bridge turns on debug mode and so offers the debug screen, and that
 * the debug report goes through a chooser. The license items finish their screens with result
 * codes, which the options screen passes on from the advanced screen. restoreUnits runs after each
 * test so that changed units do not carry over.
 */
package yo.host.ui.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.support.v4.app.FragmentActivity;
import android.support.v4.preference.PreferenceFragment;
import android.webkit.WebView;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowViewConfiguration;
import org.robolectric.shadows.ShadowWebView;

import rs.lib.event.Event;
import rs.lib.json.JsonUtil;
import rs.lib.unit.UnitManager;
import rs.lib.unit.UnitSystem;

import yo.app.R;
import yo.host.Host;
import yo.host.model.options.Options;
import yo.host.model.options.OptionsDebug;
import yo.host.model.options.OptionsGeneral;
import yo.host.model.options.OptionsNotification;
import yo.host.model.options.OptionsSound;

/**
 * The options, units, advanced, debug and about screens, started as the app starts them.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionsScreensTest {

	@After
	public void restoreUnits() {
		// The custom system's wind speed goes back to kph and metric is selected again.
		UnitSystem custom = UnitManager.geti().getUnitSystem("custom");
		custom.setUnit("wind_speed", "kph");
		custom.apply();
		UnitManager.geti().selectUnitSystem("metric");
		// Idling runs any work these calls posted before the next test.
		ShadowLooper.idleMainLooper();
	}

	private static PreferenceFragment fragment(Activity a) {
		// The preference fragment sits in the content container; the activity must be a
		// FragmentActivity.
		return (PreferenceFragment)((FragmentActivity)a).getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	private static void click(Activity a, String key) {
		Preference pref = fragment(a).findPreference(key);
		// The listener must report the click as handled; the key serves as the failure message.
		assertTrue(key, pref.getOnPreferenceClickListener().onPreferenceClick(pref));
	}

	/**
	 * As a list dialog does when an entry is chosen.
	 */
	private static void choose(Activity a, String key, String value) {
		ListPreference pref = (ListPreference)fragment(a).findPreference(key);
		Preference.OnPreferenceChangeListener listener = pref.getOnPreferenceChangeListener();
		// A change listener may refuse the value; it is stored only when there is none or it
		// accepts.
		if (listener == null || listener.onPreferenceChange(pref, value)) pref.setValue(value);
	}

	@Test
	public void optionsScreenShowsOptionsAndSavesChangesOnPause() {
		// Known starting values, so each checkbox can be seen to flip.
		OptionsGeneral.setParallaxEnabled(false);
		OptionsGeneral.setImmersiveModeEnabled(false);
		OptionsNotification.setTemperatureEnabled(true);
		OptionsSound.setVolume(0.75f);
		Options.geti().apply();

		// Full screen is offered with a software navigation bar.
		ShadowViewConfiguration.setHasPermanentMenuKey(false);
		ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
		PreferenceFragment f = fragment(controller.get());
		CheckBoxPreference parallax = (CheckBoxPreference)f.findPreference("key_parallax_effect");
		CheckBoxPreference temperature = (CheckBoxPreference)f.findPreference("key_show_temperature_in_status_bar");
		CheckBoxPreference fullScreen = (CheckBoxPreference)f.findPreference("full_screen");
		SoundPreference sound = (SoundPreference)f.findPreference("sound");
		assertFalse(parallax.isChecked());
		assertTrue(temperature.isChecked());
		assertFalse(fullScreen.isChecked());
		// A volume of 0.75 shows as 75 on the slider.
		assertEquals(75, sound.getValue());

		List<Event> changes = new ArrayList<Event>();
		// Every change event is collected to show when and how often Options reports.
		Options.geti().onChange.add(changes::add);
		parallax.setChecked(true);
		temperature.setChecked(false);
		fullScreen.setChecked(true);
		// The slider as the list shows it; a drag plays the wind until the finger lifts.
		SeekBar bar = (SeekBar)sound.getView(null, null).findViewById(R.id.seekBar);
		bar.setProgress(40);
		SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
		// fromUser true stands for a finger drag, which must start the sound loop.
		drag.onProgressChanged(bar, 40, true);
		assertNotNull(sound.mySoundLoop);
		drag.onStopTrackingTouch(bar);
		assertNull(sound.mySoundLoop);
		// No change is reported while the screen is in use.
		assertTrue(changes.isEmpty());
		controller.pause();

		// All four changes arrive as one event when the screen pauses.
		assertEquals(1, changes.size());
		assertTrue(OptionsGeneral.isParallaxEnabled());
		assertFalse(OptionsNotification.isTemperatureEnabled());
		// The full screen box writes the immersive mode option.
		assertTrue(OptionsGeneral.isImmersiveModeEnabled());
		// Slider progress 40 is stored as volume 0.4.
		assertEquals(0.4f, OptionsSound.getVolume(), 1e-6f);
	}

	@Test
	public void unitSystemChoiceChangesHowValuesAreWritten() {
		UnitManager units = UnitManager.geti();
		// Host picks the locale's units (en_US: "us")
		units.selectUnitSystem("metric");
		ActivityController<UnitsSettingsActivity> controller = Robolectric.buildActivity(UnitsSettingsActivity.class).setup();
		Activity a = controller.get();
		// The list shows the system selected before the screen opened.
		assertEquals("metric", ((ListPreference)fragment(a).findPreference("unit_system")).getValue());
		// Single units can be chosen only with the custom system.
		assertFalse(fragment(a).findPreference("temperature").isEnabled());

		choose(a, "unit_system", "us");
		// The choice is not applied until pause, so 20 is still written in Celsius.
		assertEquals("20°C", units.formatAspect("temperature", 20));
		controller.pause();
		// After pause 20°C is written as 68°F.
		assertEquals("68°F", units.formatAspect("temperature", 20));
		assertEquals("US", UnitsSettingsActivity.getCurrentUnitsName());
		// The choice is also stored in the options JSON under unitSystem.selected.
		assertEquals("us", JsonUtil.getAttribute(JsonUtil.getJson(Options.geti().getJson(), "unitSystem"), "selected"));

		// The custom system takes the unit chosen for each aspect.
		controller.resume();
		choose(a, "unit_system", "custom");
		assertTrue(fragment(a).findPreference("temperature").isEnabled());
		// The chosen knot unit, like the system, only shows in formatting after the pause below.
		choose(a, "wind_speed", "knot");
		controller.pause();
		assertEquals("19 kn", units.formatAspect("wind_speed", 10));
	}

	@Test
	public void aboutShowsItsPageAndItsHiddenSwitchOffersTheDebugScreen() {
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
		ShadowWebView web = shadowOf((WebView)a.findViewById(R.id.web_content));
		// The page must carry the version text and no unprocessed "<?=" markers.
		String page = web.getLastLoadDataWithBaseURL().data;
		assertTrue(page.contains("Version 1.0"));
		assertFalse(page.contains("<?="));
		assertTrue(a.myProgressDialog.isShowing());
		// The progress dialog is shown while loading and closes once the page reports 100.
		web.getWebChromeClient().onProgressChanged(null, 100);
		assertFalse(a.myProgressDialog.isShowing());

		assertFalse(OptionsDebug.isDebugMode());
		((JavaScriptApi)web.getJavascriptInterface("javaApi")).enableDebug();
		ShadowLooper.idleMainLooper();
		// Debug mode is checked only after the looper is idled.
		assertTrue(OptionsDebug.isDebugMode());
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// With debug mode on, the options screen offers the debug item, which starts
		// DebugSettingsActivity.
		click(settings, "debug");
		assertEquals(DebugSettingsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		// Up goes back
		assertTrue(shadowOf(a).clickMenuItem(android.R.id.home));
		assertTrue(a.isFinishing());
	}

	@Test
	public void debugReportGoesToTheChooser() {
		OptionsDebug.setFpsCounterVisible(true);
		Activity a = Robolectric.buildActivity(DebugSettingsActivity.class).setup().get();
		assertTrue(((CheckBoxPreference)fragment(a).findPreference("fps_counter")).isChecked());
		// The button at the bottom of the debug screen sends the report.
		a.findViewById(rs.lib.R.id.preference_button).performClick();

		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the send intent as its EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The report text includes the options JSON, where fps appears as the string "true".
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("\"fps\": \"true\""));
	}

	@Test
	public void freeEditionOffersFullVersionRedeemAndRestoreWithResultCodes() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// Choosing the full version ends the options screen with its result code.
		click(settings, "key_get_full_version");
		assertEquals(SettingsActivity.RESULT_GET_FULL_VERSION, shadowOf(settings).getResultCode());
		assertTrue(settings.isFinishing());

		// Redeem and restore are on the advanced screen; the options screen hands their codes on.
		settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		click(settings, "advanced");
		// The advanced screen is started for a result, so its result can come back.
		ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(AdvancedActivity.class.getName(), started.intent.getComponent().getClassName());
		// The advanced screen is built from the very intent that was started.
		Activity advanced = Robolectric.buildActivity(AdvancedActivity.class, started.intent).setup().get();
		click(advanced, "redeem_code");
		assertEquals(SettingsActivity.RESULT_REDEEM_CODE, shadowOf(advanced).getResultCode());
		assertTrue(advanced.isFinishing());
		// The options screen takes the advanced screen's redeem result, sets it as its own and
		// finishes.
		shadowOf(settings).receiveResult(started.intent, SettingsActivity.RESULT_REDEEM_CODE, null);
		assertEquals(SettingsActivity.RESULT_REDEEM_CODE, shadowOf(settings).getResultCode());
		assertTrue(settings.isFinishing());

		advanced = Robolectric.buildActivity(AdvancedActivity.class).setup().get();
		click(advanced, "restore_privileges");
		// Restore ends the advanced screen with its own code.
		assertEquals(SettingsActivity.RESULT_RESTORE_PRIVILEGES_CODE, shadowOf(advanced).getResultCode());

		// Once the full version is had, none of them is offered.
		Host.geti().getModel().getLicenseManager().setUnlimitedPurchased(true);
		// Null means the preference is removed, not just disabled.
		assertNull(fragment(Robolectric.buildActivity(SettingsActivity.class).setup().get()).findPreference("key_get_full_version"));
		PreferenceFragment f = fragment(Robolectric.buildActivity(AdvancedActivity.class).setup().get());
		assertNull(f.findPreference("redeem_code"));
		assertNull(f.findPreference("restore_privileges"));
	}
}
