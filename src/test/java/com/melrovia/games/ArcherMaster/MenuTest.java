/*
 * Walks the menus reached from the splash screen, tapping views and idling the main looper after
 * each tap so that the click's posted work has run before the next check. Which screen is showing
 * is judged by whether one of its views exists, outgoing links are checked as the view intents the
 * activity starts, toggles and progress are checked through Settings, and the quit dialog's Yes is
 * caught as the ExitCalled that GameTestCase's security manager throws. Every test except the last
 * begins with toEpisodes, which sets the controller and activity fields the helpers read.
 */
package com.melrovia.games.ArcherMaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.melrovia.games.ArcherMaster.Level.GenericDojoLevel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The menu screens of LevelSelectorActivity, and the Settings screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MenuTest extends GameTestCase {

	/**
	 * Set by toEpisodes; pause and resume go through it.
	 */
	private ActivityController<Activity> controller;
	/**
	 * The activity every helper below looks up views in.
	 */
	private Activity activity;

	/** Starts the game and taps the splash, as a player reaches the episode screen. */
	private void toEpisodes() throws Exception {
		controller = launchToSplash();
		activity = controller.get();
		// Tapping the splash opens the episode screen.
		tap(R.id.SplashImageView);
	}

	private void tap(int _id) {
		activity.findViewById(_id).performClick();
		// Idling runs whatever the click posted, such as a screen change, before the test looks
		// again.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void backKey() {
		// Only the key press is sent; no ACTION_UP follows.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private boolean shows(int _id) {
		// The menus replace one screen's layout with another, so a view id that can be found tells
		// which screen is up.
		return activity.findViewById(_id) != null;
	}

	private int icon(int _id) {
		return shadowOf(((ImageView) activity.findViewById(_id)).getDrawable()).getCreatedFromResId();
	}

	private int levelId(int _level) {
		// The level icons have ids level1 to level15, looked up by name.
		return activity.getResources().getIdentifier("level" + _level, "id", activity.getPackageName());
	}

	private void assertViewSent(String _url) {
		Intent sent = shadowOf(activity).getNextStartedActivity();
		// Links leave the app as ACTION_VIEW intents; getNextStartedActivity consumes one per
		// check.
		assertEquals(Intent.ACTION_VIEW, sent.getAction());
		assertEquals(_url, sent.getDataString());
	}

	@Test
	public void creditsOpenFacebookAndTwitterThenGoBack() throws Exception {
		toEpisodes();
		tap(R.id.credits_button);
		// The credits screen is up once its scrolling text exists.
		assertTrue(shows(R.id.CreditsScrollViewText));
		tap(R.id.credits_facebook);
		assertViewSent("https://www.facebook.com/ArcherMasterGame");
		tap(R.id.credits_twitter);
		assertViewSent("https://twitter.com/ArcherMasterGame");
		tap(R.id.credits_back);
		// Back from credits returns to the episode screen.
		assertTrue(shows(R.id.episode1));
	}

	@Test
	public void rateItOpensTheMarketPage() throws Exception {
		toEpisodes();
		tap(R.id.rateit_button);
		assertViewSent("market://details?id=com.melrovia.games.ArcherMaster");
	}

	@Test
	public void configTogglesAreStoredAndBackReturnsToItsOpener() throws Exception {
		toEpisodes();
		tap(R.id.episodeSelectorConfig);
		// Both toggles start out checked.
		assertEquals(R.drawable.checked, icon(R.id.config_sound_image));
		assertEquals(R.drawable.checked, icon(R.id.config_vibrator_image));
		tap(R.id.config_sound_image);
		tap(R.id.config_vibrator_image);
		assertEquals(R.drawable.unchecked, icon(R.id.config_sound_image));
		assertFalse(Settings.getSoundsEnabledSetting());
		assertFalse(Settings.getVibrationEnabledSetting());
		Vibrator vibrator = activity.getSystemService(Vibrator.class);
		// With vibration switched off, toggling causes no vibration.
		assertFalse(shadowOf(vibrator).isVibrating());

		tap(R.id.config_vibrator_image);
		assertEquals(R.drawable.checked, icon(R.id.config_vibrator_image));
		assertTrue(Settings.getVibrationEnabledSetting());
		assertTrue(shadowOf(vibrator).isVibrating());
		// Switching vibration back on vibrates once for 50 ms.
		assertEquals(50, shadowOf(vibrator).getMilliseconds());
		tap(R.id.config_back);
		assertTrue(shows(R.id.episode1));

		// Marking episode 1 as already started skips its welcome screen.
		Settings.setEpisodeFirstStartedEnabledSetting(false, 1);
		tap(R.id.episode1);
		tap(R.id.levelSelectorConfig);
		// The sound toggle, switched off earlier, is read back from storage when opened from the
		// level selector.
		assertEquals(R.drawable.unchecked, icon(R.id.config_sound_image));
		backKey();
		// Back returns to the level selector that opened the config screen, not to the episode
		// screen.
		assertTrue(shows(R.id.level15));
	}

	@Test
	public void episodeOneWelcomesOnlyOnTheFirstEntry() throws Exception {
		toEpisodes();
		tap(R.id.episode1);
		assertEquals(R.drawable.welcome_episode_1, icon(R.id.WelcomeEpisodeImageView));
		// The flag is cleared as soon as the welcome shows, so later entries go straight to the
		// levels.
		assertFalse(Settings.getEpisodeFirstStartedEnabledSetting(1));
		tap(R.id.WelcomeEpisodeNext);
		assertTrue(shows(R.id.level1));
		tap(R.id.levelSelectorBack);
		tap(R.id.episode1);
		assertFalse(shows(R.id.WelcomeEpisodeNext));
		assertTrue(shows(R.id.level1));
	}

	@Test
	public void levelIconsFollowStoredProgressAndOnlyUnlockedLevelsStart() throws Exception {
		toEpisodes();
		Settings.setEpisodeFirstStartedEnabledSetting(false, 1);
		Settings.setCurrentLevelSetting(4);
		Settings.setScoreSetting(1, 45); // 90% of level 1's 50 points
		Settings.setScoreSetting(2, 40); // level 2's maximum
		Settings.setScoreSetting(3, 38); // 95% of 40
		tap(R.id.episode1);

		// Levels 1 to 4 in order: 45 of 50 gives two stars, 40 of 40 master, 38 of 40 three stars,
		// and level 4 is current; every later level shows as blocked.
		int[] icons = { R.drawable.levelplayed_2_star, R.drawable.levelplayed_master,
				R.drawable.levelplayed_3_star, R.drawable.currentlevel };
		for (int level = 1; level <= 15; level++)
			assertEquals("level " + level, level <= 4 ? icons[level - 1] : R.drawable.blockedlevel,
					icon(levelId(level)));

		tap(levelId(5));
		// A blocked level starts nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
		tap(levelId(4));
		// The current level starts GenericDojoLevel.
		assertEquals(GenericDojoLevel.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void quitAsksFirstThenYesClearsStatusesAndExits() throws Exception {
		toEpisodes();
		backKey();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.dialog_image_no).performClick();
		// No closes the dialog and leaves the episode screen in place.
		assertFalse(dialog.isShowing());
		assertTrue(shows(R.id.episode1));

		// Statuses that are not empty, so clearing them on quit can be checked.
		Settings.setStatusGameActivitySetting("GAME!");
		Settings.setStatusMainActivitySetting("LEVEL!");
		tap(R.id.episodeSelectorBack);
		View yes = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_image_yes);
		try {
			yes.performClick();
			fail("the app did not end");
		} catch (ExitCalled exit) {
			// The exit is caught with status 0 once Yes is tapped.
			assertEquals(0, exit.status);
		}
		// Both statuses are emptied before the exit call.
		assertEquals("", Settings.getStatusGameActivitySetting());
		assertEquals("", Settings.getStatusMainActivitySetting());
	}

	@Test
	public void resumeReopensTheScreenSavedAtPause() throws Exception {
		toEpisodes();
		Settings.setEpisodeFirstStartedEnabledSetting(false, 1);
		tap(R.id.episode1);
		View before = activity.findViewById(R.id.level1);
		controller.pause();
		// Pausing on the level selector stores its screen in the main status.
		assertEquals("LEVEL!", Settings.getStatusMainActivitySetting());
		controller.resume();
		// Resume builds the screen anew, so the view is a different instance, and then empties the
		// status.
		assertNotSame(before, activity.findViewById(R.id.level1));
		assertTrue(shows(R.id.level1));
		assertEquals("", Settings.getStatusMainActivitySetting());

		backKey(); // a back that stays in the app: the next pause still saves the screen
		tap(R.id.episode1);
		controller.pause();
		// A fresh launch reads the status saved at this pause and opens the level selector
		// directly.
		assertTrue(launch().get().findViewById(R.id.level1) != null);
	}

	@Test
	public void settingsScreenListsTheStoredSettings() throws Exception {
		// This test skips toEpisodes, so Settings is initialised here before it is written.
		Settings.InitializeSettingManager(RuntimeEnvironment.getApplication());
		Settings.setSoundsEnabledSetting(false);
		Settings.setCurrentLevelSetting(4);
		Settings screen = Robolectric.buildActivity(Settings.class).setup().get();
		assertFalse(((CheckBoxPreference) screen.findPreference("sounds")).isChecked());
		assertEquals("4", ((EditTextPreference) screen.findPreference("currentlevel")).getText());
		// The Settings screen lists twelve preference rows.
		assertEquals(12, screen.getListView().getAdapter().getCount());
	}
}
