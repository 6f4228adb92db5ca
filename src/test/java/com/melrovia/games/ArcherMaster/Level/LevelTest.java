/*
 * Plays levels end to end under Robolectric on an 800 by 480 landscape mdpi screen, where one dp
 * is one pixel, so touches at (400, 240) hit the centre of the screen. LevelManager starts each
 * screen as the app does, and next pops the started intent and builds the activity it names, so
 * tests move through title, tutorial, game, win/lose and score in that order and must consume
 * every intent they cause. The player is simulated by orientation sensor events that move the
 * aiming circle and by touches that fire, while frames lets the clock run and draws the window.
 * Private state is read through reflection; Settings carries retries, scores and the saved game
 * status between screens; tests that edit LevelDefinitions' static array restore it afterwards.
 */
package com.melrovia.games.ArcherMaster.Level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrovia.games.ArcherMaster.GameTestCase;
import com.melrovia.games.ArcherMaster.IShootStagesController;
import com.melrovia.games.ArcherMaster.LevelManager;
import com.melrovia.games.ArcherMaster.R;
import com.melrovia.games.ArcherMaster.Settings;
import com.melrovia.games.ArcherMaster.ShootAimingView;
import com.melrovia.games.ArcherMaster.ShootShootView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/** A level from its title to the score screen, joined by LevelManager as the app joins it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class LevelTest extends GameTestCase {

	/**
	 * Kept across the test so tilt can deliver events to whatever listeners the level registers.
	 */
	private SensorManager sensors;
	private Sensor orientation;

	@Before
	public void orientationSensorAndSettings() {
		// Robolectric's SensorManager starts with no sensors, so an orientation sensor is created
		// and added before each test for a level to find and listen to.
		sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Activity.SENSOR_SERVICE);
		orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf(sensors).addSensor(orientation);
		// GameTestCase nulled Settings' statics, so it is initialised again here before any test
		// reads or writes settings.
		Settings.InitializeSettingManager(RuntimeEnvironment.getApplication());
	}

	// ---- how the app joins its activities ----

	/** The activity that the app started last, built from its intent. */
	private static <T extends Activity> ActivityController<T> next(Class<T> _class) {
		// Robolectric queues every started intent; getNextStartedActivity removes and returns the
		// oldest, so each call consumes one screen change.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Asserting the class makes a wrong screen fail here, with the expected name in the
		// message, instead of at some later lookup.
		assertEquals(_class.getName(), intent.getComponent().getClassName());
		// Building from the intent itself passes along whatever extras the app put on it.
		return Robolectric.buildActivity(_class, intent).setup();
	}

	/** What the level screen does for an unlocked icon: LevelManager runs the level; its title shows. */
	private ActivityController<GenericDojoLevel> startLevel(int _level) throws Exception {
		// The launcher activity serves only as the context LevelManager is obtained from; runLevel
		// then queues the level's start intent, which next consumes.
		LevelManager.GetLevelManager(launch().get()).runLevel(_level);
		return next(GenericDojoLevel.class);
	}

	/**
	 * Lets the title's animations end (Robolectric runs view animations without drawing, so a tap on the
	 * title would leave them to end later), then taps the tutorial: the game (or the bargain) shows.
	 */
	private GenericDojoLevel playToGame(ActivityController<GenericDojoLevel> _level) {
		GenericDojoLevel level = _level.get();
		// Up to 5 s, 312 frames, for the title to give way to the tutorial image.
		assertTrue(frames(level, 5000, () -> level.findViewById(R.id.tutorial_image) != null));
		level.findViewById(R.id.tutorial_image).performClick();
		// Two more frames let the click's posted work run; the condition is always false, so the
		// result is ignored.
		frames(level, 32, () -> false);
		return level;
	}

	/** Seeds Math.random() so that RandomHelper.getRandomNumber(1, 10) next rolls a number in [lo, hi]. */
	private static void nextRollBetween(int _lo, int _hi) throws Exception {
		// Math.random() draws from the Random held in this private static field of Math's lazy
		// holder class, so reseeding it fixes the next value Math.random() returns.
		Field holder = Class.forName("java.lang.Math$RandomNumberGeneratorHolder").getDeclaredField("randomNumberGenerator");
		holder.setAccessible(true);
		for (long seed = 0;; seed++) {
			// The same arithmetic tried on a fresh Random per seed: a first double of 0.9 gives
			// (int)(9 × 0.9) + 1 = 9, and a double below 3/9 gives a roll of 1 to 3.
			int roll = (int) (9f * (float) new Random(seed).nextDouble()) + 1;
			if (roll >= _lo && roll <= _hi) {
				((Random) holder.get(null)).setSeed(seed);
				return;
			}
		}
	}

	/** Lets the clock run in frames of 16 ms, the window drawn each frame as a screen would, until the condition holds. */
	private static boolean frames(Activity _activity, long _maxMillis, BooleanSupplier _done) {
		// One bitmap the size of the configured 800 by 480 screen is reused for every frame.
		Bitmap screen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		for (long t = 0; t < _maxMillis && !_done.getAsBoolean(); t += 16) {
			// Unlike GameTestCase.runUntil, each frame is actually drawn, so every visible view's
			// onDraw runs once per 16 ms step.
			_activity.getWindow().getDecorView().draw(new Canvas(screen));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
		return _done.getAsBoolean();
	}

	// ---- what a player does ----

	private void tilt(int _pitch, int _roll) {
		// An orientation event's values are azimuth, pitch and roll in that order; azimuth is
		// always sent as 0.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation)
				.setValues(new float[] { 0, _pitch, _roll }).build());
	}

	/** Tilts the phone, a sensor event a frame, until the aiming circle stands at (x, y). */
	private void aimAt(Activity _level, int _x, int _y) throws Exception {
		// The circle's position is fetched once and read on every frame by the loop below.
		Point circle = field(content(_level), "TargetPosition");
		tilt(0, 40); // the first reading with a roll is the reference: level
		tilt(0, 41);
		assertTrue(frames(_level, 8000, () -> {
			// Each step is clamped to 10 px per axis: with the circle at x 380 and a target at
			// 400, dx is 10; at 395 it is 5.
			int dx = Math.max(-10, Math.min(10, _x - circle.x)), dy = Math.max(-10, Math.min(10, _y - circle.y));
			// A dx of 10 sends pitch -20 and a dy of 10 sends roll 60, both relative to the
			// reference of roll 40.
			tilt(-2 * dx, 40 + 2 * dy); // the circle moves by half the tilt's distance from the reference
			// When the circle arrives, dx and dy are 0, so the last event sent is pitch 0, roll
			// 40, the reference itself, which leaves the circle where it is.
			return dx == 0 && dy == 0;
		}));
	}

	private static void touch(View _view, int _action) {
		// downTime and eventTime are both 0 and the point is the screen's centre, (400, 240).
		_view.dispatchTouchEvent(MotionEvent.obtain(0, 0, _action, 400, 240, 0));
	}

	/**
	 * A press and a release at the same instant; the release is what fires the shot, as the aiming
	 * test shows.
	 */
	private static void shoot(Activity _level) {
		touch(content(_level), MotionEvent.ACTION_DOWN);
		touch(content(_level), MotionEvent.ACTION_UP);
	}

	/** Lets the shot view zoom to its impact scene, until this sound (the impact's, "Perfect"'s or "Out"'s), then taps it. */
	private static void watchShotAndTap(Activity _level, int _bannerSound) {
		// The shot must have switched the content view to ShootShootView before its scene can be
		// watched.
		assertTrue(content(_level) instanceof ShootShootView);
		// Up to 3 s for the banner sound to start; the 400 ms that follow let the scene settle
		// before the tap.
		assertTrue(frames(_level, 3000, () -> played(_bannerSound)));
		frames(_level, 400, () -> false);
		touch(content(_level), MotionEvent.ACTION_DOWN);
	}

	// ---- what the test reads ----

	@SuppressWarnings("unchecked")
	static <T> T field(Object _object, String _name) throws Exception {
		// Walks from the object's own class up through its superclasses, so private fields
		// declared by a parent class are found too; a field in a subclass wins over one of the
		// same name higher up.
		for (Class<?> c = _object.getClass();; c = c.getSuperclass())
			for (Field f : c.getDeclaredFields())
				if (f.getName().equals(_name)) {
					f.setAccessible(true);
					return (T) f.get(_object);
				}
	}

	private static View content(Activity _activity) {
		// The first child of android.R.id.content is whatever view was last set with
		// setContentView, such as the aiming or shot view.
		return ((ViewGroup) _activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static IShootStagesController shots(GenericDojoLevel _level) throws Exception {
		// The level's private shoot controller holds the stage's score, arrows, target, modifiers
		// and bargain.
		return field(_level, "mShootController");
	}

	private static String text(Activity _activity, int _id) {
		return ((TextView) _activity.findViewById(_id)).getText().toString();
	}

	// ---- title and tutorial ----

	@Test
	public void titleShowsTheLevelNumberThenItsTutorialThenTheGame() throws Exception {
		GenericDojoLevel level = startLevel(3).get();
		assertEquals("3", text(level, R.id.LevelTitleNumber));

		assertTrue(frames(level, 5000, () -> level.findViewById(R.id.tutorial_image) != null));
		ImageView tutorial = level.findViewById(R.id.tutorial_image);
		// getCreatedFromResId tells which drawable resource the image view is showing.
		assertEquals(R.drawable.tutorial_level_3, shadowOf(tutorial.getDrawable()).getCreatedFromResId());

		tutorial.performClick();
		assertTrue(content(level) instanceof ShootAimingView);
		// Level 3 starts with four arrows.
		assertEquals(4, shots(level).getChallengeAvailableArrows());
	}

	// ---- bargain ----

	@Test
	public void bargainOfferedAtMatchingRetriesIsGrantedOnlyAfterTheAdWasFollowed() throws Exception {
		Settings.setLevelRetries(1, 3); // level 1's pattern "3>1Ar;5>1Ar:2>1Ar" offers one arrow at 3 retries
		GenericDojoLevel level = playToGame(startLevel(1));
		// The bargain screen shows before the game while the offer stands.
		assertEquals("1 extra arrow", text(level, R.id.bargainTextGoods));
		level.findViewById(R.id.bargain_cancel).performClick();
		assertTrue(content(level) instanceof ShootAimingView);
		assertNull(shots(level).getLevelBargain());
		// Refusing leaves no bargain on the controller and the stage's usual five arrows.
		assertEquals(5, shots(level).getChallengeAvailableArrows());

		ActivityController<GenericDojoLevel> again = startLevel(1);
		level = playToGame(again);
		((LinearLayout) level.findViewById(R.id.BargainAdLinearLayout)).getChildAt(0).performClick();
		// Following the ad grants nothing yet: the extra arrow, 5 + 1 = 6, arrives only once the
		// level has been paused and resumed, as on returning from the ad.
		assertEquals(5, shots(level).getChallengeAvailableArrows());
		again.pause().resume();
		assertEquals(6, shots(level).getChallengeAvailableArrows());
		assertTrue(frames(level, 2000, () -> played(R.raw.extragift)));
		// The game view announces the granted item with the extra-gift sound and this text.
		assertEquals("+1 arrow", field(content(level), "mBargainStringToWrite"));
	}

	// ---- aiming ----

	@Test
	public void sensorsMoveTheCircleAndAReleaseOnTheDeflectedCentreScoresTen() throws Exception {
		GenericDojoLevel level = playToGame(startLevel(12)); // distance 3, a wind, one arrow
		Point aim = new Point(400, 240); // the target's centre: its innermost ring is 5 px wide
		// Each modifier's deflection pushes the shot by that percentage, so the aim is pre-scaled
		// the other way: a deflection of 10 to the RIGHT gives k = 1.1 and an aim x of round(400 /
		// 1.1) = 364. DOWN divides y, RIGHT divides x, and any other direction multiplies x.
		for (IShotModifier m : shots(level).getModifiers()) {
			float k = 1 + m.getDeflection() / 100f;
			if (m.getDirection() == IShotModifier.Direction.DOWN)
				aim.y = Math.round(aim.y / k);
			else if (m.getDirection() == IShotModifier.Direction.RIGHT)
				aim.x = Math.round(aim.x / k);
			else
				aim.x = Math.round(aim.x * k);
		}
		// The wind sound is already playing when the game view appears.
		assertTrue(played(R.raw.wind_strong));
		aimAt(level, aim.x, aim.y);

		ShootAimingView view = (ShootAimingView) content(level);
		touch(view, MotionEvent.ACTION_DOWN);
		// Pressing down turns the aiming circle to its shooting colour before anything is fired.
		assertEquals(level.getResources().getColor(R.color.target_circle_shoot_color),
				((Paint) field(view, "targetPaint")).getColor());
		touch(view, MotionEvent.ACTION_UP);
		assertEquals(10, shots(level).getChallengeAchievedScore());
		// The release used level 12's only arrow.
		assertEquals(0, shots(level).getChallengeAvailableArrows());

		// Writing into the static definitions array affects every later test in the same JVM,
		// hence the restore in finally.
		LevelDefinitions.levelInfoArray[1].enemyThreat = 1; // a level with enemies draws the same field
		try {
			level = playToGame(startLevel(2));
			// The target keeps a radius of 75 px with enemies on, the same as without them.
			assertEquals(75f, (Float) field(content(level), "mTargetCircleRadius"), 0f);
		} finally {
			LevelDefinitions.levelInfoArray[1].enemyThreat = LevelDefinitions.NO_ENEMY_THREAT;
		}
	}

	@Test
	public void timedLevelShowsTimesUpAndTheNextReleaseEndsIt() throws Exception {
		GenericDojoLevel level = playToGame(startLevel(13)); // 7 seconds
		// 6800 ms is exactly 425 frames with no time's-up sound, and the next 400 ms must bring
		// it, which pins the 7 s limit between 6.8 and 7.2 s.
		assertFalse(frames(level, 6800, () -> played(R.raw.intro_shooting)));
		assertTrue(frames(level, 400, () -> played(R.raw.intro_shooting)));
		shoot(level);
		// After time is up, a release finishes the level instead of shooting, and the win/lose
		// screen is queued.
		assertTrue(level.isFinishing());
		next(WinLoseActivity.class);
	}

	// ---- shot ----

	@Test
	public void shotZoomsToItsImpactWithPerfectForATenAndOutForAMiss() throws Exception {
		GenericDojoLevel level = playToGame(startLevel(1)); // distance 1 brings the centre into the 10 ring
		shoot(level);
		assertEquals(10, shots(level).getChallengeAchievedScore());
		// The shot view opens on the scene of the impact.
		assertTrue((Boolean) field(content(level), "mShowShootScene"));
		// A ten brings the bell, the sound that goes with "Perfect".
		watchShotAndTap(level, R.raw.orientalbell);
		assertTrue(content(level) instanceof ShootAimingView);

		aimAt(level, 100, 100);
		shoot(level);
		// A miss scores 0 on the target and leaves the stage total at the first shot's 10.
		assertEquals(0, shots(level).getTarget().getScore());
		assertEquals(10, shots(level).getChallengeAchievedScore());
		// Level 1's five arrows less the two shots fired.
		assertEquals(3, shots(level).getChallengeAvailableArrows());
		watchShotAndTap(level, R.raw.out);
		assertTrue(content(level) instanceof ShootAimingView);
	}

	// ---- level end and win/lose ----

	@Test
	public void lostLevelCountsARetryAndItsWinLoseAnimationLeadsToTheScore() throws Exception {
		Settings.setLevelRetries(4, 1);
		GenericDojoLevel level = playToGame(startLevel(4)); // one arrow, 10 points to win
		shoot(level);
		watchShotAndTap(level, R.raw.impact);
		assertTrue(level.isFinishing());
		// A lost level raises the retry count from 1 to 2 and leaves the current level at 1, so
		// level 4 is not unlocked.
		assertEquals(2, Settings.getLevelRetries(4));
		assertEquals(1, Settings.getCurrentLevelSetting());

		// Seeded before the win/lose screen is created, so its roll of 1 to 3 picks the two-frame
		// picture checked below.
		nextRollBetween(1, 3);
		WinLoseActivity winLose = next(WinLoseActivity.class).get();
		ImageView anim = winLose.findViewById(R.id.winlose_image);
		assertEquals(2, ((AnimationDrawable) anim.getBackground()).getNumberOfFrames());
		// Two frames start the frame animation set as the image's background.
		frames(winLose, 32, () -> false);
		assertTrue(((AnimationDrawable) anim.getBackground()).isRunning());
		anim.performClick(); // the picture leaves as Next does
		assertTrue(winLose.isFinishing());
		next(ScoreActivity.class);

		// A null parent stands for a process that died while the screen was away; such a screen
		// finishes as soon as it is set up.
		ReflectionHelpers.setStaticField(WinLoseActivity.class, "mParent", null); // recreated after the process died
		assertTrue(Robolectric.buildActivity(WinLoseActivity.class).setup().get().isFinishing());
	}

	@Test
	public void wonLevelUnlocksTheNextResetsItsRetriesAndAMasterScoreGetsThePrincess() throws Exception {
		Settings.setLevelRetries(4, 1);
		Settings.setCurrentLevelSetting(4);
		GenericDojoLevel level = playToGame(startLevel(4));
		aimAt(level, 400, 218); // distance 2 moves it down by a tenth
		shoot(level);
		watchShotAndTap(level, R.raw.orientalbell);
		// A won level resets its retries to 0 and advances the current level from 4 to 5.
		assertEquals(0, Settings.getLevelRetries(4));
		assertEquals(5, Settings.getCurrentLevelSetting());

		WinLoseActivity winLose = next(WinLoseActivity.class).get();
		ImageView princess = winLose.findViewById(R.id.winlose_image);
		// The princess screen sets princess_love on the win/lose image and starts a rotation on
		// the central hearts image.
		assertEquals(R.drawable.princess_love, shadowOf(princess.getDrawable()).getCreatedFromResId());
		assertNotNull(winLose.findViewById(R.id.winlose_central_image).getAnimation());
		assertTrue(played(R.raw.princess));
		// Next on the win/lose screen queues the score screen.
		winLose.findViewById(R.id.winlose_next).performClick();
		next(ScoreActivity.class);
	}

	// ---- score ----

	/**
	 * The level reports its result as GenericDojoLevel.onFinishLevel does, then a roll of 8 or 9 shows no
	 * win/lose animation: that screen closes at once (a master score always gets the princess: Next).
	 */
	private ScoreActivity scoreAfter(int _level, int _score, boolean _passed) throws Exception {
		LevelManager levels = LevelManager.GetLevelManager(launch().get());
		levels.runLevel(_level);
		// Discards the level's own start intent, so the next next call finds the win/lose screen.
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		levels.SetAchievedScore(_score);
		levels.SetLevelPlayedId(_level);
		levels.SetLevelResult(_passed);
		levels.GoNextStage();
		// Seeded before the win/lose screen is built, so its roll comes out 8 or 9.
		nextRollBetween(8, 9);
		WinLoseActivity winLose = next(WinLoseActivity.class).get();
		// Next exists only when the win/lose screen shows a picture, as the princess does for a
		// master score.
		if (winLose.findViewById(R.id.winlose_next) != null)
			winLose.findViewById(R.id.winlose_next).performClick();
		assertTrue(winLose.isFinishing());
		ScoreActivity score = next(ScoreActivity.class).get();
		frames(score, 32, () -> false); // the ad arrives
		return score;
	}

	@Test
	public void scoreSavesANewRecordAndNextStartsTheNextLevel() throws Exception {
		Settings.setScoreSetting(14, 30);
		ScoreActivity score = scoreAfter(14, 37, true);
		// 37 beats the stored record of 30, so the title announces a new record and the score is
		// saved as the record.
		assertEquals("Your New Record :", text(score, R.id.oldRecordTitle));
		assertEquals("37", text(score, R.id.oldRecordNumber));
		assertEquals("30", text(score, R.id.currentRecordNumber));
		assertEquals(score.getResources().getColor(R.color.newrecord_text_color),
				((TextView) score.findViewById(R.id.oldRecordNumber)).getCurrentTextColor());
		assertEquals(37, Settings.getScoreSetting(14));
		ImageView bg = score.findViewById(R.id.score_bg_image);
		// 37 earns the two-star background.
		assertEquals(R.drawable.score_2_stars, shadowOf(bg.getDrawable()).getCreatedFromResId());
		assertTrue(played(R.raw.orientalbell));

		score.findViewById(R.id.score_next).performClick();
		assertTrue(score.isFinishing());
		// Next on the score screen starts the following level, 15, at its title.
		assertEquals("15", text(next(GenericDojoLevel.class).get(), R.id.LevelTitleNumber));
	}

	@Test
	public void failedScoreKeepsTheRecordHidesNextAndRestartOrBackLeave() throws Exception {
		Settings.setScoreSetting(15, 20);
		ScoreActivity score = scoreAfter(15, 5, false);
		assertEquals("Your Score :", text(score, R.id.oldRecordTitle));
		assertEquals("5", text(score, R.id.oldRecordNumber));
		assertEquals("20", text(score, R.id.currentRecordNumber));
		assertEquals(20, Settings.getScoreSetting(15));
		// A failed level keeps the stored record of 20 and offers no Next.
		assertEquals(View.INVISIBLE, score.findViewById(R.id.score_next).getVisibility());
		score.findViewById(R.id.score_restart).performClick();
		assertTrue(score.isFinishing());
		// Restart starts the same level again.
		assertEquals("15", text(next(GenericDojoLevel.class).get(), R.id.LevelTitleNumber));

		score = scoreAfter(15, 5, false);
		score.findViewById(R.id.score_back).performClick();
		assertTrue(score.isFinishing());
		// Back finishes the score screen without starting anything else.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void nextAfterTheLastLevelShowsTheEpisodeCompletedScreen() throws Exception {
		// Level 15 is the last one, so Next stays on the score screen and shows the
		// episode-completed message.
		ScoreActivity score = scoreAfter(15, 20, true);
		score.findViewById(R.id.score_next).performClick();
		assertFalse(score.isFinishing());
		assertEquals(score.getString(R.string.MoreLevels_Message_Text), text(score, R.id.MoreLevelsMessage));
		score.findViewById(R.id.EpisodeCompletedFacebook).performClick();
		// Each social link sends a view intent carrying the URL from its string resource.
		assertEquals(score.getString(R.string.url_facebook), shadowOf(score).getNextStartedActivity().getDataString());
		score.findViewById(R.id.EpisodeCompletedTwitter).performClick();
		assertEquals(score.getString(R.string.url_twitter), shadowOf(score).getNextStartedActivity().getDataString());
		score.findViewById(R.id.EpisodeCompletedNext).performClick();
		// The episode-completed Next finishes the score screen.
		assertTrue(score.isFinishing());
	}

	// ---- resume ----

	@Test
	public void levelPausedMidGameResumesItsStageScoreAndArrows() throws Exception {
		ActivityController<GenericDojoLevel> controller = startLevel(1);
		GenericDojoLevel level = playToGame(controller);
		shoot(level);
		controller.pause();
		// Pausing mid-game saves the stage into the game status setting, which resume reads back.
		assertTrue(Settings.getStatusGameActivitySetting().startsWith("GAME;!10;30;4;"));

		controller.resume();
		assertTrue(content(level) instanceof ShootAimingView);
		assertEquals(10, shots(level).getChallengeAchievedScore());
		assertEquals(4, shots(level).getChallengeAvailableArrows());
		// Resume brings back the score of 10 and four arrows and empties the saved status once it
		// has been used.
		assertEquals("", Settings.getStatusGameActivitySetting());
		// Two frames let the resumed aiming view settle before the next shot.
		frames(level, 32, () -> false);
		shoot(level);
		assertEquals(20, shots(level).getChallengeAchievedScore());
		assertEquals(3, shots(level).getChallengeAvailableArrows());
		watchShotAndTap(level, R.raw.orientalbell);
		assertTrue(content(level) instanceof ShootAimingView);

		controller = startLevel(7); // unlimited arrows, paused before its first shot
		level = playToGame(controller);
		frames(level, 1000, () -> false);
		controller.pause().resume();
		// A level paused and resumed before any shot keeps running rather than finishing.
		assertFalse(level.isFinishing());
		assertTrue(content(level) instanceof ShootAimingView);
	}
}
