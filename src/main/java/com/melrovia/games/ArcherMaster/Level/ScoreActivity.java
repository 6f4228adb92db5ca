package com.melrovia.games.ArcherMaster.Level;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.melrovia.games.ArcherMaster.R;
import com.melrovia.games.ArcherMaster.Settings;
import com.melrovia.games.ArcherMaster.Tools.AdvertHelper;
import com.melrovia.games.ArcherMaster.Tools.Log;
import com.melrovia.games.ArcherMaster.Tools.MediaPlayerManager;
import com.melrovia.games.ArcherMaster.Tools.Score;
import com.melrovia.games.ArcherMaster.Tools.URLTool;

import java.util.HashSet;
import java.util.Set;

//It's an activity that will show your Score, just at the end of a level,
public class ScoreActivity extends Activity implements View.OnClickListener,
												AdListener {
	
	//Static fields
	private static final String LOG_AREA = "ScoreActivity"; 
	/**
	 * Static so that the instance the Intent creates can read the parent stored by the instance
	 * whose run() was called. run() must therefore come before onCreate, or showScoreView reads
	 * null and takes its exception path.
	 */
	private static ILevelParent mParent = null;

	//Enumerators
	public enum LevelActivityStage {
		SCORE,
		EPISODECOMPLETED
	}
	//General member fields
	private LevelActivityStage mActivityStage = LevelActivityStage.SCORE;  
	
	//Ads member fields
	private boolean mAdReceived = false;
	private int mAdNumberOfIgnoreClicks = 0;
	/**
	 * With a limit of 1, the first click before any ad event is ignored and the second is
	 * accepted. The counter then resets to 0.
	 */
	private final int AD_MAX_IGNORE_CLICKS = 1;
  
	//Other member fields
	private Set<Integer> mInvisibleButtonsSet = null; 
	private boolean mGameBackKeyPressed = false;
	
     /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Log.d(LOG_AREA, "onCreate");
        
        //Informs the system that I don't want a title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        //Informs the system that I want it to turn to Full Screen
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);  
        
        //Clears the flag that forces the window out of full screen.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN); 
       
        //Declares that this view's sounds have to be controlled by Music.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        //The settings instance must get initialized
        //Only if it hasn't be done before.
        if (! Settings.IsInitialized())
        	Settings.InitializeSettingManager(this);
        
     	//Init will start the process of our view to appear.
        initializeAndShow();     
    }
    
    /**
     * Stores the parent statically and then starts a new ScoreActivity, so the instance this is
     * called on is only a launcher.
     */
    public boolean run(Context _context, ILevelParent _parent)
    {    	
    	mParent = _parent;
    	Intent scoreactivity = new Intent(_context, ScoreActivity.class);
    	_context.startActivity(scoreactivity);    
    	return true;
    }
    
    private void initializeAndShow()
    {
    	mInvisibleButtonsSet = new HashSet<Integer>();
        showScoreView();
    }
 
    private void showScoreView()
    {
    	try{

	    	setContentView(R.layout.score);
	    	
	    	//A bit of message logic...
	    	TextView oldRecordTitle = (TextView) findViewById(R.id.oldRecordTitle);
	    	TextView oldRecordNumber = (TextView) findViewById(R.id.oldRecordNumber);
	    	TextView currentRecordTitle = (TextView) findViewById(R.id.currentRecordTitle);
	    	TextView currentRecordNumber = (TextView) findViewById(R.id.currentRecordNumber);
	    	
	    	Typeface orientalFont = Typeface.createFromAsset(getAssets(), "fonts/karate.ttf");
	    	oldRecordTitle.setTypeface(orientalFont);
	    	oldRecordNumber.setTypeface(orientalFont);
	    	currentRecordTitle.setTypeface(orientalFont);
	    	currentRecordNumber.setTypeface(orientalFont);
	     	
	     	//Ad
	    	LinearLayout layout = (LinearLayout)findViewById(R.id.ScoreAdLinearLayout);    	
	    	AdvertHelper.AdHelper_PutGoogleAd(layout, this, this);  
	     	mAdReceived = false;
	    	
	    	// Every value shown comes from the parent, so mParent must be set by run() before the
	    	// activity is created.
	    	int achievedScore = mParent.GetAchievedScore();
	    	int currentLevel = mParent.GetLevelPlayedId();
	    	int currentRecord = Settings.getScoreSetting(currentLevel);
	    	
	    	// oldRecordNumber holds the score just achieved and currentRecordNumber holds the
	    	// stored record; the titles below relabel them for each case.
	    	oldRecordNumber.setText(Integer.toString(achievedScore));
	    	currentRecordNumber.setText(Integer.toString(currentRecord));
	    	
	    	// Strictly greater only, so a score equal to the record keeps the "Current Record"
	    	// wording and is not saved again.
	    	if (currentRecord < achievedScore)
	    	{
	    		//New Record
	    		oldRecordTitle.setText("Your New Record :");
	    		oldRecordTitle.setTextColor(getResources().getColor(R.color.newrecord_text_color));
	    		oldRecordNumber.setTextColor(getResources().getColor(R.color.newrecord_text_color));	    		
	    		currentRecordTitle.setText("Old Record :");
	    		// Saved after both numbers are already set, so the screen still shows the previous
	    		// record as "Old Record".
	    		Settings.setScoreSetting(currentLevel, achievedScore);
	    	}
	    	else
	    	{
	    		//Old Record
	    		oldRecordTitle.setText("Your Score :");
	    		currentRecordTitle.setText("Current Record :");	    		
	    	}

	    	// A grade not listed in the switch keeps the black background and the 0 sound id, so
	    	// nothing is played.
	    	int resIdForBG = R.drawable.blackscreen;
	    	int soundResId = 0;
	    	ImageView bgImage = (ImageView) findViewById(R.id.score_bg_image);
	    	
	    	Score.ScoreGrade grade = Score.CalculateAchievedScoreGrade(currentLevel, achievedScore);
	    	
	    	switch (grade)
	    	{
	    		case FAIL:
	    			resIdForBG = R.drawable.score_fail;
	    			soundResId = R.raw.intro_shooting;
	    			break;
	    		case ONE_STAR:
	    			resIdForBG = R.drawable.score_1_stars;
	    			soundResId = R.raw.orientalbell;
	    			break;
	    		case TWO_STAR:
	    			resIdForBG = R.drawable.score_2_stars;
	    			soundResId = R.raw.orientalbell;
	    			break;
	    		case THREE_STAR:
	    			resIdForBG = R.drawable.score_3_stars;
	    			soundResId = R.raw.kungfuyell;
	    			break;
	    		case MASTER:
	    			resIdForBG = R.drawable.score_master;
	    			soundResId = R.raw.flaute_short;
	    			break;
	    	}
	    	
	    	bgImage.setImageResource(resIdForBG);
	
	    	if (soundResId != 0 && Settings.getSoundsEnabledSetting())
	    		MediaPlayerManager.GetMediaPlayerManager().play(this, soundResId);
	 
	    	ImageView restartImage = (ImageView) findViewById(R.id.score_restart);
	    	restartImage.setOnClickListener(this);
	 
	    	ImageView backImage = (ImageView) findViewById(R.id.score_back);
	    	backImage.setOnClickListener(this);
	    	
	    	//Buttons hidden below are stored here so that their clicks are ignored
	    	mInvisibleButtonsSet.clear();
	
	    	ImageView nextImage = (ImageView) findViewById(R.id.score_next);
	    	if (mParent.GetLevelResult())
	    	{
	    		//Show
	    		nextImage.setVisibility(View.VISIBLE);
	    		nextImage.setOnClickListener(this);
	    	}
	    	else
	    	{
	    		//Hide
	    		nextImage.setVisibility(View.INVISIBLE);
	    		// A hidden Next gets no listener; its id is also recorded so onClick drops any
	    		// click that still reaches it.
	    		mInvisibleButtonsSet.add(R.id.score_next);
	    	}
    	}
    	catch(Exception e)
    	{
			Log.e(LOG_AREA, "showScoreView Exception:\nDescript: " + e.toString() +"\nCause: " + e.getCause()); 
			// Any failure while building the screen closes the activity instead of leaving a
			// half-filled layout.
			mGameBackKeyPressed = true;
			finishThisActivity();
    	}
    }
	
    private void release()
    {
    	//Destroy sound
    	if (Settings.getSoundsEnabledSetting())
    		MediaPlayerManager.GetMediaPlayerManager().releaseResources();
        if (mInvisibleButtonsSet != null)
        {
        	mInvisibleButtonsSet.clear();
        	// Once null, onClick skips the hidden-button check.
        	mInvisibleButtonsSet = null;
        }   
        System.gc();
    }

    private void finishThisActivity()
    {
    	release();
    	finish();
    }
    
    private void restartLevel()
    {
    	// The parent relaunches the same level before this screen closes.
    	mParent.DestroyAndRun(mParent.GetLevelPlayedId());
    	finishThisActivity();
    }
    
    private void goNextLevel()
    {
    	int currentLevel = mParent.GetLevelPlayedId();
    	// At the last level the episode screen replaces the score screen, and the activity stays
    	// open until its own Next is pressed.
    	if (currentLevel == Settings.getNumberOfLevelsSetting(1))
    		//Congratulations!!! You completed all the levels!
    		showEpisodeCompleted();
    	else
    	{
    		//Case 1: There is a Next Level
    		mParent.SetLevelPlayedId(currentLevel + 1);
    		// The id is advanced before DestroyAndRun reads it back, so the next level is the one
    		// launched.
    		mParent.DestroyAndRun(mParent.GetLevelPlayedId());
    		finishThisActivity();
    	}
    }

	//EVENTS
	@Override
	public void onClick(View v)
	{
		//If this particular view has been set to be really invisible, then it should not be able
		//To execute code on this view.
		if (mInvisibleButtonsSet != null)
		{
			if (mInvisibleButtonsSet.contains(v.getId()))
				return;  //Do not execute anything
		}
		
		switch(v.getId()) {
			//Main Buttons
	    	case R.id.EpisodeCompletedNext:
	    	// The episode-completed Next shares the back path: it plays a click and closes without
	    	// starting a level.
	    	case R.id.score_back:
	    		// Each navigation button first asks the ad gate; a refused click does nothing and
	    		// only counts toward the ignore limit.
	    		if (Ads_userCanChangeView())
	    		{
	    			if (Settings.getSoundsEnabledSetting())
	    				MediaPlayerManager.GetMediaPlayerManager().play(this, R.raw.click);
	    			mGameBackKeyPressed = true;
		    		finishThisActivity(); 
	    		}
		    	break;
	    	case R.id.score_next:
	    		if (Ads_userCanChangeView())
	    		{
	    			if (Settings.getSoundsEnabledSetting())
	    				MediaPlayerManager.GetMediaPlayerManager().play(this, R.raw.click);
	    			mGameBackKeyPressed = true;
	    			goNextLevel();
	    		}
		    	break;
	    	case R.id.score_restart:
	    		if (Ads_userCanChangeView())
	    		{
		    		if (Settings.getSoundsEnabledSetting())
	    				MediaPlayerManager.GetMediaPlayerManager().play(this, R.raw.click);
		    		mGameBackKeyPressed = true;
		    		restartLevel();
	    		}
	    		break;
	    	// The share links skip the ad gate and leave this screen open.
	    	case R.id.EpisodeCompletedFacebook:
	    		if (Settings.getSoundsEnabledSetting())
    				MediaPlayerManager.GetMediaPlayerManager().play(this, R.raw.click);
	    		URLTool.LaunchURL(this, getString(R.string.url_facebook));	    		
	    		break;
	    	case R.id.EpisodeCompletedTwitter:
	    		if (Settings.getSoundsEnabledSetting())
    				MediaPlayerManager.GetMediaPlayerManager().play(this, R.raw.click);
	    		URLTool.LaunchURL(this, getString(R.string.url_twitter));
	    		break;
	    	default:
	    		Log.d(LOG_AREA, "OnClick: Unknown View Received!");
	    	}
	}
    
    private void showEpisodeCompleted()
    {
    	// Only this method moves the stage away from SCORE.
    	mActivityStage = LevelActivityStage.EPISODECOMPLETED;
    	setContentView(R.layout.episodecompleted);  	
    	
    	ImageView nextButton = (ImageView)findViewById(R.id.EpisodeCompletedNext);
    	nextButton.setOnClickListener(this);
    	findViewById(R.id.EpisodeCompletedFacebook).setOnClickListener(this);
    	findViewById(R.id.EpisodeCompletedTwitter).setOnClickListener(this);
    	
    	TextView MoreLevelsText = (TextView) findViewById(R.id.MoreLevelsMessage);
    	Typeface orientalFont = Typeface.createFromAsset(getAssets(), "fonts/karate.ttf");
    	MoreLevelsText.setTypeface(orientalFont);
    
    	if (Settings.getSoundsEnabledSetting())
    		MediaPlayerManager.GetMediaPlayerManager().play(this, R.raw.intromusic);
    }
    
	@Override
	protected void onResume() {
		Log.d(LOG_AREA, "onResume");
	    // Make sure we always call the superclass implementation!
	    super.onResume();
	}
	
	@Override
	protected void onPause() {
		Log.d(LOG_AREA, "onPause");
	    // Make sure we always call the superclass implementation!
	    super.onPause();
		Log.d(LOG_AREA, "onPause end");
	}
	
	@Override
	protected void onStop() {
		Log.d(LOG_AREA, "onStop");
	    // Make sure we always call the superclass implementation!
	    super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		Log.d(LOG_AREA, "onDestroy");
	    // Make sure we always call the superclass implementation!
	    super.onDestroy();
	}
	
	@Override
	protected void onStart() {
		Log.d(LOG_AREA, "onStart");
	    // Make sure we always call the superclass implementation!
	    super.onStart();
	}
	
	@Override
	protected void onRestart() {
		Log.d(LOG_AREA, "onRestart");
	    // Make sure we always call the superclass implementation!
	    super.onRestart();
	}

	/**
	 * Returns true when the user may change the view: either the ad has been
	 * received or enough clicks have been ignored while waiting for it.
	 */
	public boolean Ads_userCanChangeView()
	{
		boolean canChange = false;
	      
		// Any ad event, including a failed load, opens the gate at once, so a missing ad never
		// blocks navigation for more than one click.
		if (mAdReceived)
		{
			Log.d("Ads", "Ads_userCanChangeView: True because ad's been received.");
			mAdNumberOfIgnoreClicks = 0;
			canChange = true;
		}
		else
			if (mAdNumberOfIgnoreClicks >= AD_MAX_IGNORE_CLICKS)
			{
				Log.d("Ads", "Ads_userCanChangeView: True because too many ignore clicks.");
				mAdNumberOfIgnoreClicks = 0;
				canChange = true;
			}
			else
			{
				Log.d("Ads", "Ads_userCanChangeView: False.");
				++mAdNumberOfIgnoreClicks;
			}
      
		return canChange;
	}
	  	
	@Override
	public void onDismissScreen(Ad ad) {
		Log.d("Ads", "onDismissScreen");
		mAdReceived = true;
	}
	
	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errCode) {
		Log.d("Ads", "failed to receive ad (" + errCode.toString() + ")");
		// A failed load counts as received so navigation is not held back waiting for an ad that
		// will not arrive.
		mAdReceived = true;
	}
	
	@Override
	public void onLeaveApplication(Ad ad) {
		Log.d("Ads", "onLeaveApplication");
		mAdReceived = true;
	}
	
	@Override
	public void onPresentScreen(Ad ad) {
		Log.d("Ads", "onPresentScreen");
		mAdReceived = true;
	}
	
	@Override
	public void onReceiveAd(Ad ad) {
		Log.d("Ads", "onReceiveAd");
		mAdReceived = true;
	}
}
