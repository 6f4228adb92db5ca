/*
 * Restores ShootController from status strings and checks two things: a full status saves back
 * unchanged and shows through the getters, and a partial or malformed one is refused. Each test
 * builds a fresh controller on a Robolectric activity at 800x480 landscape.
 */
package com.melrovia.games.ArcherMaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.melrovia.games.ArcherMaster.Level.IShotModifier;
import com.melrovia.games.ArcherMaster.Tools.ScreenCompatibilityTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** ShootController's saved status, "own|aiming|shot|", which a paused level stores and a resumed one restores. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ShootControllerTest extends GameTestCase {

	/**
	 * Settings is initialised before the controller is built, and the empty callback ignores
	 * whatever the controller reports.
	 */
	private static ShootController controller() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Settings.InitializeSettingManager(activity);
		ShootController controller = new ShootController(activity, () -> { });
		controller.setScreenCompatibilityTool(new ScreenCompatibilityTool(activity));
		return controller;
	}

	@Test
	public void statusRoundTripsTheChallengeItsModifiersAndBothViews() {
		// The three sections are split by "|", and their fields by ";". The asserts tie 17 to the
		// achieved score, 2 to the arrows left, 9000 to the timeout, and the fifth and seventh
		// fields, 6 and LEFT, to the wind.
		String status = "17;30;2;3;6;9000;LEFT;MEDIUM;|1200;300;0;false;false;4;true;|true;800;480;2;300,200.310,215.|";
		ShootController restored = controller();
		assertTrue(restored.restoreStatus(status));
		// The comparison is by character, so field order, formatting and trailing separators must
		// all stay as they are.
		assertEquals(status, restored.saveStatus());

		assertEquals(17, restored.getChallengeAchievedScore());
		assertEquals(2, restored.getChallengeAvailableArrows());
		assertEquals(9000, restored.getChallengeTimeout());
		assertFalse(restored.isLevelFinished());
		IShotModifier distance = restored.getModifiers().get(0), wind = restored.getModifiers().get(1);
		// The status holds no 15, so the distance modifier's deflection and direction are worked
		// out by the controller rather than read back.
		assertEquals(15, distance.getDeflection());
		assertEquals(IShotModifier.Direction.DOWN, distance.getDirection());
		assertEquals(6, wind.getDeflection());
		assertEquals(IShotModifier.Direction.LEFT, wind.getDirection());
	}

	@Test
	public void partialOrBrokenStatusIsNotRestored() {
		ShootController c = controller();
		assertFalse(c.restoreStatus("17;30;2;3;0;-1;UP;NONE;|")); // the views' sections are missing
		// A failed restore can still have taken in the fields it read before failing, so a false
		// result does not mean the old state is intact.
		assertEquals(17, c.getChallengeAchievedScore());
		assertFalse(c.restoreStatus("17;30;"));
		// One unknown direction word is enough to fail the whole status.
		assertFalse(c.restoreStatus("17;30;2;3;0;-1;SIDEWAYS;NONE;|0;0;0;false;false;0;false;|false;800;480;0;|"));
		// Score 40 with 0 arrows left restores without error.
		assertTrue(c.restoreStatus("40;30;0;3;0;-1;UP;NONE;|0;0;0;false;false;0;false;|false;800;480;0;|"));
		assertTrue(c.isLevelFinished()); // no arrow left: a resumed level ends
	}
}
