/*
 * Base class for the game's Robolectric tests. Before each test it clears Settings' cached
 * statics, releases MediaPlayerManager's players, gives every media source a 1000 ms length,
 * pauses the Choreographer and installs a SecurityManager that turns System.exit into an
 * ExitCalled exception; after each test that manager is removed. Subclasses start the app with
 * launch or launchToSplash and advance the main looper clock in 16 ms frames with runUntil. They
 * ask played whether a sound's player was started, read private state through setStatic-style
 * reflection and can save a screenshot of a window.
 */
package com.melrovia.games.ArcherMaster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import com.melrovia.games.ArcherMaster.Tools.MediaPlayerManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

/** What every test of the game shares: a fresh Settings state, playable sounds, a caught exit. */
public abstract class GameTestCase {

	/** Thrown in place of System.exit, so that the test JVM lives on. */
	public static class ExitCalled extends SecurityException {
		/**
		 * The code that was passed to System.exit, for tests to assert on.
		 */
		public final int status;

		ExitCalled(int _status) {
			// The message names the status, so an uncaught exit reads plainly in a failure.
			super("System.exit(" + _status + ")");
			status = _status;
		}
	}

	@Before
	public void freshGame() throws Exception {
		// Nulling these three statics makes Settings start over in each test, so no test sees
		// items cached by an earlier one; tests that use Settings call InitializeSettingManager
		// again.
		for (String name : new String[] { "mSPrefs", "mScoreCfgItem", "mRetriesCfgItem" })
			setStatic(Settings.class, name, null);
		// The manager is a singleton that outlives a test; releasing its resources keeps one
		// test's players out of the pool that played reads in the next test.
		MediaPlayerManager.GetMediaPlayerManager().releaseResources();
		// Every data source reports a 1000 ms duration and no preparation delay, so prepare
		// succeeds at once and a started sound completes after one second of clock. That is why
		// played also accepts PLAYBACK_COMPLETED.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// While the Choreographer is paused, frame callbacks run only when the looper clock is
		// advanced, which runUntil and the subclasses do in 16 ms steps.
		ShadowChoreographer.setPaused(true);
		// System.exit calls checkExit before stopping the JVM, so throwing here ends that call
		// with ExitCalled, which propagates to whatever code triggered the exit, such as a
		// performClick in a test.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new ExitCalled(status);
			}

			// The empty override grants every other permission, so the manager stops exits and
			// nothing else.
			@Override
			public void checkPermission(java.security.Permission perm) {
			}
		});
	}

	@After
	public void allowExit() {
		// Removing the manager after each test leaves no exit trap for the next test or for the
		// runner's own shutdown.
		System.setSecurityManager(null);
	}

	static void setStatic(Class<?> _class, String _name, Object _value) throws Exception {
		Field f = _class.getDeclaredField(_name);
		f.setAccessible(true);
		// The field is static, so null stands as the receiver; setAccessible opens private fields
		// such as Settings' cached items.
		f.set(null, _value);
	}

	/** The launcher activity, started by the manifest's MAIN/LAUNCHER intent. */
	@SuppressWarnings("unchecked")
	protected ActivityController<Activity> launch() throws Exception {
		// The package manager's launch intent names this package's MAIN/LAUNCHER activity, so the
		// tests follow whatever the manifest declares.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<Activity> main = (Class<Activity>) Class.forName(launcher.getComponent().getClassName());
		// setup takes the activity through create, start, post-create, resume and visible, with
		// the launcher intent as its getIntent.
		return Robolectric.buildActivity(main, launcher).setup();
	}

	/** The launcher activity, run through its logo to the splash screen. */
	protected ActivityController<Activity> launchToSplash() throws Exception {
		ActivityController<Activity> controller = launch();
		Activity activity = controller.get();
		// 10000 ms in 16 ms steps allows up to 625 frames for the logo to hand over to the splash
		// screen.
		if (!runUntil(activity, 10000, () -> activity.findViewById(R.id.SplashImageView) != null))
			throw new AssertionError("the logo never gave way to the splash screen");
		return controller;
	}

	/** Lets the clock run in frames of 16 ms, invalidating (not drawing) the window each frame, until the condition holds. */
	protected static boolean runUntil(Activity _activity, long _maxMillis, java.util.function.BooleanSupplier _done) {
		// The condition is checked before each frame, so one that already holds runs no frames at
		// all.
		for (long t = 0; t < _maxMillis && !_done.getAsBoolean(); t += 16) {
			_activity.getWindow().getDecorView().invalidate();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
		// Checked once more so that a condition met during the last frame still counts.
		return _done.getAsBoolean();
	}

	/** Whether MediaPlayerManager has started the player of this sound. */
	@SuppressWarnings("unchecked")
	protected static boolean played(int _rawId) {
		MediaPlayer mp;
		try {
			Field f = MediaPlayerManager.class.getDeclaredField("mPlayersPool");
			f.setAccessible(true);
			// MediaPlayerManager's private pool maps raw resource ids to players; a sound that was
			// never requested has no entry and counts as not played.
			mp = ((Map<Integer, MediaPlayer>) f.get(MediaPlayerManager.GetMediaPlayerManager())).get(_rawId);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		if (mp == null)
			return false;
		ShadowMediaPlayer.State state = shadowOf(mp).getState();
		// PLAYBACK_COMPLETED counts too, because with 1000 ms media a sound started more than a
		// second ago has already finished.
		return state == ShadowMediaPlayer.State.STARTED || state == ShadowMediaPlayer.State.PLAYBACK_COMPLETED;
	}

	/** Saves what the activity's window shows as target/screens/NAME.png. */
	protected static void screenshot(Activity _activity, String _name) throws Exception {
		View root = _activity.getWindow().getDecorView();
		// Measuring and laying out at the window's current size first makes the draw reflect views
		// that changed since the last layout pass.
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
		root.layout(0, 0, root.getWidth(), root.getHeight());
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		// The path is relative to the working directory of the test run.
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, _name + ".png"))) {
			// PNG is lossless, so the quality argument of 100 is ignored.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
