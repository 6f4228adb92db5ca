/*
 * Drives the launch at 800x480: logo, then splash with intro music and an animated tap prompt,
 * then a tap to the episode screen with an ad banner, taking a screenshot at each step. A 1280x720
 * case checks that the tap opens a compatibility dialog instead, whose button exits with status 0,
 * clears the saved game status and finishes the activity.
 */
package com.melrovia.games.ArcherMaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.LinearLayout;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The README's start and the splash tap: launcher, logo, splash, then the episode screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends GameTestCase {

	@Test
	public void launcherShowsLogoThenSplashThenEpisodeScreen() throws Exception {
		Activity activity = launch().get();
		assertNotNull(activity.findViewById(R.id.LogoScreenView));
		// The condition is never true, so this only lets 1200 ms pass; the splash must still be
		// absent afterwards.
		runUntil(activity, 1200, () -> false);
		screenshot(activity, "1-logo");
		assertNull(activity.findViewById(R.id.SplashImageView));

		// The result reports whether the splash appeared within 10 s.
		assertTrue(runUntil(activity, 10000, () -> activity.findViewById(R.id.SplashImageView) != null));
		assertTrue(played(R.raw.intromusic));
		assertNotNull(activity.findViewById(R.id.TapScreenText).getAnimation());
		// More time passes so the screenshot catches the splash after the tap prompt's animation
		// has started.
		runUntil(activity, 1300, () -> false);
		screenshot(activity, "2-splash");

		activity.findViewById(R.id.SplashImageView).performClick();
		// Idling the main looper runs the work the click posted, which is what brings up the
		// episode screen.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(activity.findViewById(R.id.episode1));
		LinearLayout adLayout = activity.findViewById(R.id.EpisodeAdLinearLayout);
		// The banner must be the layout's first child.
		assertTrue(adLayout.getChildAt(0) instanceof AdView);
		screenshot(activity, "3-episode");
	}

	@Test
	@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
	public void unsupportedScreenShowsCompatibilityDialogWhoseButtonEndsTheApp() throws Exception {
		Activity activity = launchToSplash().get();
		// A non-empty status is set so that the test can see it cleared on exit.
		Settings.setStatusGameActivitySetting("GAME!");

		activity.findViewById(R.id.SplashImageView).performClick();
		assertNull(activity.findViewById(R.id.episode1));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());

		// The click must end in ExitCalled; if it returns normally, the next line fails the test.
		try {
			dialog.findViewById(R.id.compatibility_button_accept).performClick();
			throw new AssertionError("the app did not end");
		} catch (ExitCalled exit) {
			assertEquals(0, exit.status);
		}
		assertEquals("", Settings.getStatusGameActivitySetting());
		assertTrue(activity.isFinishing());
	}
}
