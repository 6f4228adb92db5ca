/*
 * Runs the game's menu screens inside one activity, swapping layouts for logo, splash, episode
 * list, level grid, welcome page, credits and settings, and recording which one is shown in
 * mCurrentView. onResume restores a saved view name from Settings and calls the matching show
 * method. onPause writes the name back unless the user is leaving with a back action. Most buttons
 * route to onClick, which plays the click sound, updates Settings, switches views or hands a
 * chosen level to LevelManager. Navigation away from screens with an ad banner passes through a
 * gate driven by the ad listener callbacks via mAdReceived.
 */
package com.melrovia.games.ArcherMaster;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.melrovia.games.ArcherMaster.Level.ILevel;
import com.melrovia.games.ArcherMaster.Level.ILevelFactory;
import com.melrovia.games.ArcherMaster.Tools.AdvertHelper;
import com.melrovia.games.ArcherMaster.Tools.Log;
import com.melrovia.games.ArcherMaster.Tools.MediaPlayerManager;
import com.melrovia.games.ArcherMaster.Tools.Score;
import com.melrovia.games.ArcherMaster.Tools.ScreenCompatibilityTool;
import com.melrovia.games.ArcherMaster.Tools.URLTool;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Acts as both the click listener for its own buttons and the ad listener for the banners placed
 * by AdvertHelper, so both kinds of event update the same fields.
 */
public class LevelSelectorActivity extends Activity implements OnClickListener, AdListener {
	
	private final static String LOG_AREA = "LevelSelectorActivity";
	
	/**
	 * Static, so it is shared by every instance of this activity; it is refreshed from Settings
	 * each time the level grid is rebuilt.
	 */
	private static boolean setting_SOUND_ENABLED = true;
	
	/**
	 * Index i holds the image for level i+1. The vector is refilled on every showLevelView because
	 * setContentView creates fresh views.
	 */
	private Vector<ImageView> mLevelsImageVector = new Vector<ImageView>(); 
	
	/**
	 * Highest unlocked level, read from Settings; levels above it show the blocked icon and ignore
	 * taps.
	 */
	private int mCurrentLevel = 0;
	/**
	 * Set true after the level icons are painted, and cleared on pause and when leaving the level
	 * grid.
	 */
	private boolean mLevelViewUpdated = false;
	ILevelFactory mLevelFactory = null;
	ILevel mCurrentLevelObject = null;
	
	/**
	 * Drives onResume's choice of screen, the back-key handling in onKeyDown, and the name saved
	 * by saveStatus.
	 */
	private SelectorActivityView mCurrentView = SelectorActivityView.NONE; 
	
	private Dialog mDialog = null;
	/**
	 * Only the accept button is wired, and it ends the application, so this dialog offers no way
	 * back into the menus.
	 */
	private Dialog mCompatibilityDialog = null;
	
	/**
	 * Set only by checkDeviceCompatibility after a splash tap; no shown code sets it back to
	 * false.
	 */
	private boolean mDeviceNotCompatible = false;

	/**
	 * False while a freshly placed banner has not reported back; any ad callback, including a
	 * failure, sets it true.
	 */
	private boolean mAdReceived = false;
	private int mAdNumberOfIgnoreClicks = 0;
	/**
	 * With the limit at zero, the counter (never below zero) already meets it, so
	 * Ads_userCanChangeView returns true even before an ad arrives.
	 */
	private final int AD_MAX_IGNORE_CLICKS = 0;
	/**
	 * Screen that opened the settings view, so that both back paths from CONFIG return there; it
	 * starts as EPISODE.
	 */
	private SelectorActivityView mConfigParentView = SelectorActivityView.EPISODE;
	
	/**
	 * Only prepares the window and settings; no layout is set here because onResume picks the
	 * screen after restoring any saved view.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content view is set, which happens later in
		// the show methods.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN); 
		mCurrentView = SelectorActivityView.LOGO;
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// Settings is static and shared, so it is initialized once per process rather than once
		// per activity.
		if (!Settings.IsInitialized())
		{
			Settings.InitializeSettingManager(this);
		}

	}

	private void ReleaseResources() {
		mLevelViewUpdated = false;
	}
	
	/**
	 * Reads the unlocked level and sound flag from Settings, then repaints every level icon; it
	 * must run after showLevelView has filled mLevelsImageVector.
	 */
	protected void UpdateLevelViewInfo() {
		
		mCurrentLevel = Settings.getCurrentLevelSetting();
		setting_SOUND_ENABLED = Settings.getSoundsEnabledSetting();
		
		assignImagesToLevels(mCurrentLevel);
		mLevelViewUpdated = true;
		
	}

	public boolean saveStatus()
	{
		boolean retVal = false;
		
		// The stored form is the enum constant name plus a "!" terminator, for example "LEVEL!",
		// which restoreStatus splits on "!".
		String status = mCurrentView.toString() + "!";
		
		Settings.setStatusMainActivitySetting(status);
		
		Log.d(LOG_AREA, "saveStatus: Saving the following Status: " + status);
		
		return retVal;
	}
	
	/**
	 * Returns true only when a stored view name was found and applied; the stored value is cleared
	 * afterwards so it is used for one resume only.
	 */
	public boolean restoreStatus()
	{
		boolean retVal = false;
		
		String savedStatus = Settings.getStatusMainActivitySetting();
		
		Log.d(LOG_AREA, "restoreStatus: Restoring status: " + savedStatus);
		
		if (savedStatus != "")
		{
		
			StringTokenizer st = new StringTokenizer(savedStatus, "!");
			
			if (st.hasMoreTokens())
			{
				// valueOf needs the exact constant name, so "CREDITS!" yields CREDITS; an unknown
				// name throws IllegalArgumentException.
				mCurrentView = SelectorActivityView.valueOf(st.nextToken());
				retVal = true;
			}
			
			// Clearing here means a later resume without a new save keeps the in-memory
			// mCurrentView instead of reapplying the old value.
			Settings.setStatusMainActivitySetting("");
		}
		
		return retVal;
	}
	
	@Override
	protected void onResume() {
	
		super.onResume();
		
		restoreStatus();
		
		// CONFIG and NONE have no case of their own and fall to the default, so a resume while
		// settings were open shows the episode list.
		switch (mCurrentView)
		{
		case LOGO:
			showLogoView();
			break;
		case SPLASH:
			showSplashView();
			break;
		case EPISODE:
			showEpisodeView();
			break;
		case CREDITS:
			showCreditsView();
			break;
		case WELCOME:
		  showWelcomeEpisode1();
		  break;
		case LEVEL:
			showLevelView();
			break;
		default:
			showEpisodeView();
			break;
		}
	}

	/**
	 * The three flags record how the user is leaving so that onPause can decide whether to save
	 * the current view.
	 */
	private boolean mPhoneHomeKeyPressed = false;
	private boolean mPhoneBackKeyPressed = false;
	private boolean mGameBackKeyPressed = false;

	@Override
	protected void onPause() {
		super.onPause();
		// Keep the current view unless the user is leaving with a back action
		if (mPhoneHomeKeyPressed || !(mPhoneBackKeyPressed  || mGameBackKeyPressed))
		{
			saveStatus();		
		}
		
		// Marks the level grid as needing a repaint, since the icons may be stale once the
		// activity returns.
		ReleaseResources();
		
		// Reset after each pause so a key pressed before one pause does not affect the next.
		mPhoneHomeKeyPressed = false;
		mPhoneBackKeyPressed = false;
		mGameBackKeyPressed = false;
		
	}
	
	@Override
	protected void onStop() {
		Log.d(LOG_AREA, "onStop");	
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		Log.d(LOG_AREA, "onDestroy");		
		super.onDestroy();
	}
	
	@Override
	protected void onStart() {
		Log.d(LOG_AREA, "onStart");		
		super.onStart();
	}

	@Override
	protected void onRestart() {
		Log.d(LOG_AREA, "onRestart");		
		super.onRestart();
	}

	
	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Repeats are ignored so that holding back does not trigger several navigations or
		// dialogs.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
	    {
	        // The episode list and splash are the outermost screens, so back asks to quit instead
	        // of leaving straight away.
	        if (mCurrentView == SelectorActivityView.EPISODE || mCurrentView == SelectorActivityView.SPLASH)
	        {
	        	confirmFinishGame();
	        	return true;
	        }
	        else if (mCurrentView == SelectorActivityView.LEVEL || 
	        		mCurrentView == SelectorActivityView.WELCOME || 
	        					mCurrentView == SelectorActivityView.CREDITS)
	        {
	        	// Level grid, welcome page and credits all lead back to the episode list.
	        	showEpisodeView();
	        	mLevelViewUpdated = false;
	        	return true;
	        }
	        else if (mCurrentView == SelectorActivityView.CONFIG)
	        {
	        	// Settings can be opened from the episode list or the level grid;
	        	// mConfigParentView selects which one back returns to.
	        	if (mConfigParentView == SelectorActivityView.EPISODE)
	        		showEpisodeView();
	        		else
	        		showLevelView();
	        	return true;
	        }
	        // Set only when the key falls through to the default back handling, which leaves the
	        // activity, so that the pause caused by leaving does not save the current view.
	        mPhoneBackKeyPressed = true;
	    }
		else if ((keyCode == KeyEvent.KEYCODE_MENU) && (event.getRepeatCount() == 0))
	    {
	        // Menu and search presses are consumed so that they do nothing on these screens.
	        return true;
	    }
	    else if ((keyCode == KeyEvent.KEYCODE_HOME) && (event.getRepeatCount() == 0))
	    {
	    	Log.d(LOG_AREA, "onKeyDown: Key home pressed");
	    	// Home counts as a leave that keeps the current view, so onPause saves it even if a
	    	// back flag is also set.
	    	mPhoneHomeKeyPressed  = true;
	        return super.onKeyDown(keyCode, event);
	    }
	    else if ((keyCode == KeyEvent.KEYCODE_SEARCH) && (event.getRepeatCount() == 0))
	    {
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}

	/**
	 * Plays the click sound only when sounds are enabled, except in the sound toggle, where the
	 * sound follows the new setting.
	 */
	@Override
	public void onClick(View v) {
		int imageViewId = v.getId();
		
		// The compatibility dialog is shown again on any click once the device is flagged, but the
		// click is still handled below.
		if (mDeviceNotCompatible)
			showCompatibilityDialog();
		
		switch (imageViewId)
		{
			case R.id.credits_facebook:
				if (Settings.getSoundsEnabledSetting())
					MediaPlayerManager.GetMediaPlayerManager().play(this, R.raw.click);
				//open facebook page
				URLTool.LaunchURL(this, getString(R.string.url_facebook));
				break;
			case R.id.credits_twitter:
				if (Settings.getSoundsEnabledSetting())
					MediaPlayerManager.GetMediaPlayerManager().play(this, R.raw.click);
				//open twitter page
				URLTool.LaunchURL(this, getString(R.string.url_twitter));
				break;
			case R.id.credits_back:
				if (Settings.getSoundsEnabledSetting())
					MediaPlayerManager.GetMediaPlayerManager().play(this, R.raw.click);
				showEpisodeView();
				break;
			// Flips the sound setting and its checkbox image; the click sound is played only when
			// sound is being turned on, as audible confirmation.
			case R.id.config_sound_image:
				ImageView soundButtomImage = (ImageView)findViewById(R.id.config_sound_image);
				if (Settings.getSoundsEnabledSetting())
				{
					soundButtomImage.setImageResource(R.drawable.unchecked);
					Settings.setSoundsEnabledSetting(false);
				}
				else
				{
					soundButtomImage.setImageResource(R.drawable.checked);
					Settings.setSoundsEnabledSetting(true);
					MediaPlayerManager.GetMediaPlayerManager().play(this, R.raw.click);
				}
				break;
			// Flips the vibration setting; turning it on gives a 50 millisecond buzz as feedback.
			case R.id.config_vibrator_image:
				ImageView vibrationButtomImage = (ImageView)findViewById(R.id.config_vibrator_image);
				if (Settings.getVibrationEnabledSetting())
				{
					vibrationButtomImage.setImageResource(R.drawable.unchecked);
					Settings.setVibrationEnabledSetting(false);
				}
				else
				{
					vibrationButtomImage.setImageResource(R.drawable.checked);
					Settings.setVibrationEnabledSetting(true);
					Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
					vibrator.vibrate(50);
				}
				break;
			case R.id.config_back:
				if (Settings.getSoundsEnabledSetting())
					MediaPlayerManager.GetMediaPlayerManager().play(this, R.raw.click);
				
				if (mConfigParentView == SelectorActivityView.EPISODE)
					showEpisodeView();
					else
					showLevelView();
				
				break;
			// Marks the exit as a back action so that onPause, if it runs before the process ends,
			// skips saving the current view.
			case R.id.dialog_image_yes:
				mGameBackKeyPressed  = true;
				finishApplication();
				break;
			case R.id.rateit_button:
				if (Settings.getSoundsEnabledSetting())
					MediaPlayerManager.GetMediaPlayerManager().play(this, R.raw.click);
				URLTool.LaunchURL(this, getString(R.string.url_market));
				break;
						
			case R.id.credits_button:
				if (Ads_userCanChangeView())
				{
					if (Settings.getSoundsEnabledSetting())
						MediaPlayerManager.GetMediaPlayerManager().play(this, R.raw.click);
					showCreditsView();
					
				}
				
				break;
			// The first tap on episode 1 clears its first-start flag before showing the welcome
			// page, so the page appears only once; later taps go straight to the level grid.
			case R.id.episode1:
				if (Ads_userCanChangeView())
				{
					if (Settings.getSoundsEnabledSetting())
						MediaPlayerManager.GetMediaPlayerManager().play(this, R.raw.click);
					
					if (Settings.getEpisodeFirstStartedEnabledSetting(1))
					{
						Settings.setEpisodeFirstStartedEnabledSetting(false, 1);
						showWelcomeEpisode1();
					}
					else 
					{
						showLevelView();
					}
				}
				
				break;
			case R.id.episodeSelectorBack:
				if (Ads_userCanChangeView())
				{
					if (Settings.getSoundsEnabledSetting())
						MediaPlayerManager.GetMediaPlayerManager().play(this, R.raw.click);
					confirmFinishGame();
					
				}
				
				break;
			case R.id.levelSelectorBack:
				if (Ads_userCanChangeView())
				{
					if (Settings.getSoundsEnabledSetting())
						MediaPlayerManager.GetMediaPlayerManager().play(this, R.raw.click);
					showEpisodeView();
					mLevelViewUpdated = false;
				}
				break;
			case R.id.WelcomeEpisodeNext:
				if (Settings.getSoundsEnabledSetting())
					MediaPlayerManager.GetMediaPlayerManager().play(this, R.raw.click);
				showLevelView();
				break;
			case R.id.episodeSelectorConfig:
			case R.id.levelSelectorConfig:
				if (Ads_userCanChangeView())
				{
					if (Settings.getSoundsEnabledSetting())
						MediaPlayerManager.GetMediaPlayerManager().play(this, R.raw.click);
					showConfigView();
				}
				break;
			// The device check runs on the tap that leaves the splash screen, and an unknown
			// screen type keeps the user on the splash with the compatibility dialog.
			case R.id.SplashImageView:
				if (Settings.getSoundsEnabledSetting())
					MediaPlayerManager.GetMediaPlayerManager().play(this, R.raw.click);
				checkDeviceCompatibility();
				
				if (mDeviceNotCompatible)
				{
					showCompatibilityDialog();
				}
				else
				showEpisodeView();
				
				
				break;
			// Any other id is treated as a possible level image, but only while the level grid is
			// the current view.
			default:
				if (Ads_userCanChangeView())
				{
					if (Settings.getSoundsEnabledSetting())
						MediaPlayerManager.GetMediaPlayerManager().play(this, R.raw.click);
					if (mCurrentView == SelectorActivityView.LEVEL)
					{
						// Maps the image back to its 1-based level number; for example, with
						// mCurrentLevel 4, a tap on level5 gives 5 and is ignored, while a tap on
						// level3 starts level 3.
						int levelId =  getAssociatedLevel(imageViewId);
						if (levelId != -1)
						{
							// Only unlocked levels can be started
							if (levelId <= mCurrentLevel)
							{
								runLevel(levelId);
							}
						}
						else
						{
							Log.d(LOG_AREA, "OnClick: Unknown View Click Received! ID = " + imageViewId);
						}
					}
				}	
		}
	}
	
	/**
	 * Paints each image by its position: with mCurrentLevel 3, levels 1 and 2 get their
	 * score-based played icon, level 3 the current icon, and levels 4 to 15 the blocked icon.
	 */
	private void assignImagesToLevels(int _currentLevelId) {
		
		for (int i=0; i<mLevelsImageVector.size(); i++)
		{
			mLevelsImageVector.get(i).setImageResource(getProperLevelIcon(i+1));
		}
	}

	/**
	 * Starting the level is left to the LevelManager singleton, which is handed this activity as
	 * its context.
	 */
	private void runLevel(int _levelId) {
		LevelManager levelMan = LevelManager.GetLevelManager(this);
		levelMan.runLevel(_levelId);
	}
	
	/**
	 * Linear search where the counter tracks position from 1; the third image in the vector gives
	 * 3, and an id not in the vector gives -1.
	 */
	private int getAssociatedLevel(int _imageViewId) {
		int levelID = 1;
		boolean found = false;
		for (ImageView iv : mLevelsImageVector)
		{
			if (iv.getId() == _imageViewId)
			{
				found = true;
				break;
			}
			levelID++;
		}
		
		return found ? levelID : -1;
	}
	
	/**
	 * Only the UNKNOWN screen type marks the device as incompatible; every recognized type leaves
	 * the flag unchanged.
	 */
	private void checkDeviceCompatibility() {
		ScreenCompatibilityTool screentool = new ScreenCompatibilityTool(this);
		
		if (screentool.getScreenType() == ScreenCompatibilityTool.ScreenResType.UNKNOWN)
			mDeviceNotCompatible = true;
		
	}

	/**
	 * Builds a new dialog on every call, applies the custom font to its message and plays the
	 * click sound before showing it.
	 */
	private void showCompatibilityDialog() {
		mCompatibilityDialog  = new Dialog(this);
		mCompatibilityDialog.setContentView(R.layout.compatibilityissue);
		Typeface orientalFont = Typeface.createFromAsset(getAssets(), "fonts/karate.ttf");
		TextView dialogText = (TextView)mCompatibilityDialog.findViewById(R.id.compatibility_message_text);
		dialogText.setTypeface(orientalFont);
		
		ImageView yesImage = (ImageView)mCompatibilityDialog.findViewById(R.id.compatibility_button_accept);
		// The accept button shuts the application down instead of dismissing the dialog.
		yesImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finishApplication();
				
			}});
		if (Settings.getSoundsEnabledSetting())
			MediaPlayerManager.GetMediaPlayerManager().play(this, R.raw.click);
		mCompatibilityDialog.show();
		
	}
	
	/**
	 * Asks for confirmation before quitting; a new dialog is created each time it is called.
	 */
	private void confirmFinishGame() {
		
		mDialog = new Dialog(this);
		mDialog.setContentView(R.layout.dialog);
		Typeface orientalFont = Typeface.createFromAsset(getAssets(), "fonts/karate.ttf");
		TextView dialogText = (TextView)mDialog.findViewById(R.id.dialog_message_text);
		dialogText.setTypeface(orientalFont);
		
		ImageView yesImage = (ImageView)mDialog.findViewById(R.id.dialog_image_yes);
		// The yes button calls finishApplication directly and does not pass through the activity's
		// onClick handler.
		yesImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finishApplication();
				
			}});
		
		ImageView noImage = (ImageView)mDialog.findViewById(R.id.dialog_image_no);
		noImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancels the dialog and drops the reference, leaving the user on the current
				// screen.
				mDialog.cancel();
				mDialog = null;
				
			}});
		if (Settings.getSoundsEnabledSetting())
			MediaPlayerManager.GetMediaPlayerManager().play(this, R.raw.click);
		mDialog.show();
	
	}

	/**
	 * Keeps the splash intro music from restarting each time the splash view is rebuilt within
	 * this activity instance.
	 */
	private boolean mInitialMusicHasSound = false;
	
	/**
	 * Clears both saved statuses so that the next launch does not restore a view, releases the
	 * media players, then ends the process with System.exit after finish.
	 */
	private void finishApplication() {
		
		Settings.setStatusGameActivitySetting("");
		Settings.setStatusMainActivitySetting("");
		MediaPlayerManager.GetMediaPlayerManager().releaseResources();
		finish();
		System.runFinalization();
		System.exit(0);
	}

	/**
	 * Three-way choice: equal to mCurrentLevel gives the current icon, below it a played icon,
	 * above it the blocked icon.
	 */
	private int getProperLevelIcon(int _levelId) {
		
		return _levelId == mCurrentLevel ? R.drawable.currentlevel 
					: _levelId < mCurrentLevel ? getLevelPlayedIcon(_levelId)
					: R.drawable.blockedlevel;
	}

	/**
	 * Converts the best saved score for the level into a grade through Score and maps each grade
	 * to a star icon.
	 */
	private int getLevelPlayedIcon(int _levelId) {
		int iconId;
		
		int MaxAchievedScore = Settings.getScoreSetting(_levelId);
		
		Score.ScoreGrade grade = Score.CalculateAchievedScoreGrade(_levelId, MaxAchievedScore);
		
		switch (grade){
		case ONE_STAR:
			iconId = R.drawable.levelplayed_1_star;
			break;
		case TWO_STAR:
			iconId = R.drawable.levelplayed_2_star;
			break;
		case THREE_STAR:
			iconId = R.drawable.levelplayed_3_star;
			break;
		case MASTER:
			iconId = R.drawable.levelplayed_master;
			break;
		// Any grade not listed above falls back to the one-star icon.
		default:
			iconId = R.drawable.levelplayed_1_star;
			break;
		}
		return iconId;
	}	
	
	/**
	 * Order matters: the vector must be filled and mCurrentView set to LEVEL before
	 * UpdateLevelViewInfo paints the icons.
	 */
	private void showLevelView()
	{
		
		setContentView(R.layout.level);
		
		LinearLayout layout = (LinearLayout)this.findViewById(R.id.LevelAdLinearLayout);
		// Places a banner in the level layout with this activity as its listener; mAdReceived is
		// reset so navigation waits on the new ad's callbacks.
		AdvertHelper.AdHelper_PutGoogleAd(layout, this, this);
		mAdReceived=false;
		
		// The add order defines the level numbers: level1 sits at index 0 and maps to level 1, up
		// to level15 at index 14.
		mLevelsImageVector.clear();
		mLevelsImageVector.add((ImageView)this.findViewById(R.id.level1));
		mLevelsImageVector.add((ImageView)this.findViewById(R.id.level2));
		mLevelsImageVector.add((ImageView)this.findViewById(R.id.level3));
		mLevelsImageVector.add((ImageView)this.findViewById(R.id.level4));
		mLevelsImageVector.add((ImageView)this.findViewById(R.id.level5));
		mLevelsImageVector.add((ImageView)this.findViewById(R.id.level6));
		mLevelsImageVector.add((ImageView)this.findViewById(R.id.level7));
		mLevelsImageVector.add((ImageView)this.findViewById(R.id.level8));
		mLevelsImageVector.add((ImageView)this.findViewById(R.id.level9));
		mLevelsImageVector.add((ImageView)this.findViewById(R.id.level10));
		mLevelsImageVector.add((ImageView)this.findViewById(R.id.level11));
		mLevelsImageVector.add((ImageView)this.findViewById(R.id.level12));
		mLevelsImageVector.add((ImageView)this.findViewById(R.id.level13));
		mLevelsImageVector.add((ImageView)this.findViewById(R.id.level14));
		mLevelsImageVector.add((ImageView)this.findViewById(R.id.level15));
		
		ImageView backImage = (ImageView)findViewById(R.id.levelSelectorBack);
		ImageView configImage = (ImageView)findViewById(R.id.levelSelectorConfig);
		
		backImage.setOnClickListener(this);
		
		configImage.setOnClickListener(this);
		
		for(ImageView im : mLevelsImageVector)
			im.setOnClickListener(this);
		 
		mCurrentView = SelectorActivityView.LEVEL;
		UpdateLevelViewInfo();

	}
	
	/**
	 * Shows the introduction page for episode 1; its next button leads on to the level grid.
	 */
	private void showWelcomeEpisode1()
	{
		setContentView(R.layout.welcomeepisode);
		
		ImageView nextImage = (ImageView)findViewById(R.id.WelcomeEpisodeNext);
		
		nextImage.setOnClickListener(this);
		
		((ImageView)findViewById(R.id.WelcomeEpisodeImageView)).setImageResource(R.drawable.welcome_episode_1);
		
		mCurrentView = SelectorActivityView.WELCOME;
	}
	
	/**
	 * Sets each checkbox image from the stored settings so the screen opens matching the current
	 * values.
	 */
	private void showConfigView()
	{
		setContentView(R.layout.customconfig);
		
		ImageView backbuttom = (ImageView)findViewById(R.id.config_back);
		
		backbuttom.setOnClickListener(this);
		
		Typeface orientalFont = Typeface.createFromAsset(getAssets(), "fonts/karate.ttf");
		TextView configSoundText = (TextView)findViewById(R.id.ConfigSoundText);
		configSoundText.setTypeface(orientalFont);
		
		TextView configVibratorText = (TextView)findViewById(R.id.ConfigVibratorText);
		configVibratorText.setTypeface(orientalFont);
		
		ImageView soundsButtomImage = (ImageView)findViewById(R.id.config_sound_image);
		soundsButtomImage.setOnClickListener(this);
		
		if (Settings.getSoundsEnabledSetting())
			soundsButtomImage.setImageResource(R.drawable.checked);
		else
			soundsButtomImage.setImageResource(R.drawable.unchecked);
		
		ImageView vibrationButtomImage = (ImageView)findViewById(R.id.config_vibrator_image);
		vibrationButtomImage.setOnClickListener(this);
		
		if (Settings.getVibrationEnabledSetting())
			vibrationButtomImage.setImageResource(R.drawable.checked);
		else
			vibrationButtomImage.setImageResource(R.drawable.unchecked);
		
		// The previous view is recorded before mCurrentView changes, so the back button and back
		// key can return to it.
		mConfigParentView = mCurrentView;
		mCurrentView = SelectorActivityView.CONFIG;
	}
	
	/**
	 * Plays the intro music only the first time the splash is shown in this activity instance, and
	 * only if sounds are enabled.
	 */
	private void showSplashView()
	{
		setContentView(R.layout.splash);
		
		if (Settings.getSoundsEnabledSetting() && !mInitialMusicHasSound)
		{
			MediaPlayerManager.GetMediaPlayerManager().play(this, R.raw.intromusic);
			mInitialMusicHasSound = true;
		}
		
		ImageView splashImage = (ImageView)findViewById(R.id.SplashImageView);
		splashImage.setOnClickListener(this);
		
		Typeface orientalFont = Typeface.createFromAsset(getAssets(), "fonts/karate.ttf");
		final TextView tapScreenText = (TextView)findViewById(R.id.TapScreenText);
		tapScreenText.setTypeface(orientalFont);
		
		final Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_fadein);
		final Animation fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_fadeout);
		fadeInAnimation.setZAdjustment(Animation.ZORDER_TOP);
		tapScreenText.startAnimation(fadeInAnimation);
		
		// The fade-in and fade-out listeners start each other, so the tap prompt keeps pulsing for
		// as long as the splash layout is shown.
		fadeInAnimation.setAnimationListener(new AnimationListener() {
			@Override
				public void onAnimationEnd(Animation animation) {
					tapScreenText.startAnimation(fadeOutAnimation);						}
			@Override
				public void onAnimationRepeat(Animation animation) {}
			@Override
				public void onAnimationStart(Animation animation) {}
			});
		
		fadeOutAnimation.setAnimationListener(new AnimationListener() {
			@Override
				public void onAnimationEnd(Animation animation) {
					tapScreenText.startAnimation(fadeInAnimation);	
				}
			@Override
				public void onAnimationRepeat(Animation animation) {}
			@Override
				public void onAnimationStart(Animation animation) {}
			});
		
		mCurrentView = SelectorActivityView.SPLASH;
	}
	
	/**
	 * Runs the logo sequence of fade in, hold, then fade out, and moves on to the splash screen by
	 * itself without any tap.
	 */
	private void showLogoView()
	{
		setContentView(R.layout.logo);
		
		final ImageView logoScreenImage = (ImageView)findViewById(R.id.LogoScreenView);
		final Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_fadein);
		final Animation fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_fadeout);
		final Animation stayAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_stay);
		fadeInAnimation.setZAdjustment(Animation.ZORDER_TOP);
		logoScreenImage.startAnimation(fadeInAnimation);
		
		// Each listener starts the next animation when the previous one ends, chaining the three
		// steps.
		fadeInAnimation.setAnimationListener(new AnimationListener() {
			@Override
				public void onAnimationEnd(Animation animation) {
				logoScreenImage.startAnimation(stayAnimation);	}
			@Override
				public void onAnimationRepeat(Animation animation) {}
			@Override
				public void onAnimationStart(Animation animation) {}
			});
		
		stayAnimation.setAnimationListener(new AnimationListener() {
			@Override
				public void onAnimationEnd(Animation animation) {
				logoScreenImage.startAnimation(fadeOutAnimation);	}
			@Override
				public void onAnimationRepeat(Animation animation) {}
			@Override
				public void onAnimationStart(Animation animation) {}
			});
		
		// When the last animation ends, the logo layout is replaced by the splash view.
		fadeOutAnimation.setAnimationListener(new AnimationListener() {
			@Override
				public void onAnimationEnd(Animation animation) {
					showSplashView();	}
			@Override
				public void onAnimationRepeat(Animation animation) {}
			@Override
				public void onAnimationStart(Animation animation) {}
				
			});
		
		mCurrentView = SelectorActivityView.LOGO;
		
		}
	
	/**
	 * Sets up the episode list with its ad banner; navigation out of it waits on
	 * Ads_userCanChangeView.
	 */
	private void showEpisodeView()
	{
		
		setContentView(R.layout.episode);
		
		LinearLayout layout = (LinearLayout)this.findViewById(R.id.EpisodeAdLinearLayout);
		AdvertHelper.AdHelper_PutGoogleAd(layout, this, this);
		
		// Reset after placing the banner; it becomes true only when one of the ad callbacks fires.
		mAdReceived=false;
		
		HorizontalScrollView sView =(HorizontalScrollView)findViewById(R.id.ScrollViewEpisodes);
		sView.setVerticalScrollBarEnabled(false);
		sView.setHorizontalScrollBarEnabled(false);
		
		ImageView episode1Image = (ImageView)findViewById(R.id.episode1);
		ImageView backImage = (ImageView)findViewById(R.id.episodeSelectorBack);
		ImageView configImage = (ImageView)findViewById(R.id.episodeSelectorConfig);
		ImageView creditsImage = (ImageView)findViewById(R.id.credits_button);
		ImageView promotionalImage = (ImageView)findViewById(R.id.rateit_button);
		
		creditsImage.setOnClickListener(this);
		
		backImage.setOnClickListener(this);
		
		configImage.setOnClickListener(this);
		
		episode1Image.setOnClickListener(this);
		
		promotionalImage.setOnClickListener(this);
		
		mCurrentView = SelectorActivityView.EPISODE;
	}
	
	/**
	 * The credits layout places no banner here, so mAdReceived is set true directly to keep the
	 * gate open.
	 */
	private void showCreditsView()
	{
		setContentView(R.layout.credits);
		mAdReceived=true;
		
		ScrollView sView =(ScrollView)findViewById(R.id.CreditsScrollViewText);
		sView.setVerticalScrollBarEnabled(false);
		sView.setHorizontalScrollBarEnabled(false);
		
		ImageView twitterImage = (ImageView)findViewById(R.id.credits_twitter);
		ImageView facebookImage = (ImageView)findViewById(R.id.credits_facebook);
		ImageView backImage = (ImageView)findViewById(R.id.credits_back);
		
		backImage.setOnClickListener(this);
		twitterImage.setOnClickListener(this);
		facebookImage.setOnClickListener(this);
		
		mCurrentView = SelectorActivityView.CREDITS;
	}
	
	/**
	 * Returns true when an ad callback has fired or when the ignored-click count has reached
	 * AD_MAX_IGNORE_CLICKS, resetting the count in both cases; otherwise it counts one more
	 * ignored click.
	 */
	public boolean Ads_userCanChangeView()
	{
		boolean retValue = false;
		
		if (mAdReceived)
		{
			Log.d("Ads", "Ads_userCanChangeView: True because ad's been received.");
			mAdNumberOfIgnoreClicks = 0;
			retValue = true;
		}
		else if (mAdNumberOfIgnoreClicks >= AD_MAX_IGNORE_CLICKS)
		{
			Log.d("Ads", "Ads_userCanChangeView: True because too many ignore clicks.");
			mAdNumberOfIgnoreClicks = 0;
			retValue = true;
		}
		else
		{
			Log.d("Ads", "Ads_userCanChangeView: False.");
			mAdNumberOfIgnoreClicks++;
		}
		
		return retValue;
	}
	
	/**
	 * Every ad callback below sets mAdReceived to true, so any reply from the ad, success or
	 * failure, opens the navigation gate.
	 */
	@Override
	public void onDismissScreen(Ad ad) {
        Log.d("Ads", "onDismissScreen");
        mAdReceived=true;
		
  	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
	    Log.d("Ads", "failed to receive ad (" + errorCode.toString() + ")");
	    // A failed request also opens the gate, so a missing ad does not lock the menu buttons.
	    mAdReceived=true;
		
		
	}

	@Override
	public void onLeaveApplication(Ad ad) {
	    Log.d("Ads", "onLeaveApplication");
	    mAdReceived=true;
		
	}

	@Override
	public void onPresentScreen(Ad ad) {
	    Log.d("Ads", "onPresentScreen");
	    mAdReceived=true;
		
	}

	@Override
	public void onReceiveAd(Ad ad) {
	    Log.d("Ads", "onReceiveAd");
	    mAdReceived=true;
		
	}
		
	/**
	 * saveStatus stores these constant names as strings and restoreStatus parses them back with
	 * valueOf, so renaming a constant makes older saved names fail to parse.
	 */
	public enum SelectorActivityView { 
	    NONE,
	    LOGO,
	    SPLASH,
	    EPISODE,
	    CREDITS,
	    CONFIG,
	    WELCOME,
	    LEVEL, }
	
	/**
	 * Builds a non-cancelable yes/no alert in which both buttons just cancel the dialog.
	 */
	private void showdialog(String _message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(_message)
		       .setCancelable(false)
		       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
		           }
		       })
		       .setNegativeButton("No", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
		           }
		       });
		AlertDialog alert = builder.create();
		alert.show();
	}
}
