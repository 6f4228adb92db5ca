package com.melrovia.games.ArcherMaster.Level;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.melrovia.games.ArcherMaster.Anim.AnimationWinLoseSelector;
import com.melrovia.games.ArcherMaster.Anim.IAnimationCustomExecuter;
import com.melrovia.games.ArcherMaster.R;
import com.melrovia.games.ArcherMaster.Settings;
import com.melrovia.games.ArcherMaster.Tools.AdvertHelper;
import com.melrovia.games.ArcherMaster.Tools.Log;
import com.melrovia.games.ArcherMaster.Tools.MediaPlayerManager;
import com.melrovia.games.ArcherMaster.Tools.Score;

import java.util.HashSet;
import java.util.Set;

//It's an activity that will show the win/lose animation, just at the end of a level.
public class WinLoseActivity extends Activity implements View.OnClickListener,
														AdListener {
	
	//Static fields
	private static final String LOG_AREA = "WinLoseActivity"; 
	/**
	 * Static so that the new instance started by run() can read the parent set on the launching
	 * instance. run() must precede onCreate.
	 */
	private static ILevelParent mParent = null;

	//Ads member fields
	private boolean mAdReceived = false;
	private int mAdNumberOfIgnoreClicks = 0;
	private final int AD_MAX_IGNORE_CLICKS = 1;
  
	//Other member fields
	private Set<Integer> mInvisibleButtonsSet = null; 
	
	/**
	 * Posting this to the image defers start() until the view is attached. A frame animation
	 * started directly during onCreate may not play.
	 */
	class Starter implements Runnable {
		private AnimationDrawable mAnimation = null;

		public Starter(AnimationDrawable _anim) {
			mAnimation = _anim;
		}
		
		public void run() {
			mAnimation.start();
		}
	}
	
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
    
    public boolean run(Context _context, ILevelParent _parent)
    {    	
    	// Only stores the parent and starts a new WinLoseActivity; the receiving instance shows
    	// nothing itself.
    	mParent = _parent;
    	Intent winloseactivity = new Intent(_context, WinLoseActivity.class);
    	_context.startActivity(winloseactivity);    
    	return true;
    }
    
    private void initializeAndShow()
    {
    	mInvisibleButtonsSet = new HashSet<Integer>();    	
    	// Recreated after the process died, run() never set a parent: there is no result to show.
    	if (mParent == null)
    	{
    		finish();
    		return;
    	}
    	boolean levelpassed = mParent.GetLevelResult();
    	int LevelIdPlayed = mParent.GetLevelPlayedId();
    	int AchievedScore = mParent.GetAchievedScore();
    	//TODO call the corresponding level (allegory) to decide what kind of anim type we select.
    	//Currently, we will use the arrows only.
        AnimationWinLoseSelector.LevelType levelType = AnimationWinLoseSelector.LevelType.TARGET_SHOOTING;
        
    	Score.ScoreGrade grade = Score.CalculateAchievedScoreGrade(LevelIdPlayed, AchievedScore);
    	// Only the MASTER grade selects the master variant of the animation.
    	boolean isMaster = (grade == Score.ScoreGrade.MASTER);
    	AnimationWinLoseSelector animToShow = new AnimationWinLoseSelector(levelType, levelpassed, isMaster);
    	showWinLoseAnim(levelpassed, animToShow);    	
    }
 
    private void showWinLoseAnim(boolean _hasPassed, AnimationWinLoseSelector _animation)
    {    	
    	try {
    		//No animation does not show any screen.
    		if ((_animation.getAnimationType() == AnimationWinLoseSelector.AnimationType.ANIMTYPE_NO_ANIMATION) || 
    				(_animation.getAnimationResId()   == AnimationWinLoseSelector.NO_RESOURCE) || 
    				(_animation.getSoundResId() == AnimationWinLoseSelector.NO_RESOURCE))
    		{
    			//No animation --> finish at once and let the parent go to the next stage.
				finishThisActivity();
    		}
    		else
    		{
    	    	setContentView(R.layout.winlose);
	    		
	    		ImageView restartImage = (ImageView)findViewById(R.id.winlose_restart);
	    		restartImage.setOnClickListener(this);
	    		
	    		ImageView backImage = (ImageView)findViewById(R.id.winlose_back);
	    		backImage.setOnClickListener(this);
	 
	    		ImageView nextImage = (ImageView)findViewById(R.id.winlose_next);
	    		nextImage.setOnClickListener(this);
	    		
	    		// Only Next and the image can leave this screen. Back and Restart are hidden and
	    		// recorded so their clicks are dropped.
	    		backImage.setVisibility(ImageView.INVISIBLE);
	    		restartImage.setVisibility(ImageView.INVISIBLE);
	    		mInvisibleButtonsSet.clear();
	    		mInvisibleButtonsSet.add(R.id.winlose_back);
	    		mInvisibleButtonsSet.add(R.id.winlose_restart);
	    		
   	    		ImageView passFailImage = (ImageView)findViewById(R.id.winlose_image);
   	    		passFailImage.setOnClickListener(this);
    	    	if (_animation.getAnimationType() == AnimationWinLoseSelector.AnimationType.ANIMTYPE_NORMAL)
    	    	{
    		    	LinearLayout layout = (LinearLayout)findViewById(R.id.WinLoseAdLinearLayout);
    		    	
    		    	AdvertHelper.AdHelper_PutGoogleAd(layout, this, this);
    		    	// Reset after placing the ad, so the first click is ignored until an ad event
    		    	// or a second click arrives.
    		    	mAdReceived = false;
    		    	
    		    	// The resource must be a frame animation, because the cast below fails
    		    	// otherwise and the catch closes the screen.
    		    	passFailImage.setBackgroundResource(_animation.getAnimationResId());
    	    	
    		    	AnimationDrawable frameAnimation = (AnimationDrawable) passFailImage.getBackground();
    		    	passFailImage.post(new Starter(frameAnimation));
    	    	}
    	    	else
    	    	{
    	    		// No ad is placed on the custom path, so the gate opens immediately and the
    	    		// first click is accepted.
    	    		mAdReceived = true; 
    		    	IAnimationCustomExecuter executer = _animation.getCustomExecuter();
    		    	executer.run(this);
    	    	}
    	    				    	
		    	if (Settings.getSoundsEnabledSetting())
		    		MediaPlayerManager.GetMediaPlayerManager().play(this, _animation.getSoundResId());
    		}    		
    	} catch(Exception e) {
    		Log.e(LOG_AREA, "shoWinLoseAnim Exception:\nDescript: " + e.toString() +"\nCause: " + e.getCause());
			e.printStackTrace();
        	// On any failure the screen still closes and the parent still moves on.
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
        	mInvisibleButtonsSet = null;
        }   
        System.gc();
    }

    private void finishThisActivity()
    {
    	release();
		//Inform the parent that we are finishing our assigned "stage".
    	mParent.GoNextStage();
    	finish();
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
			// All four views lead to the same result: finish and let the parent move to its next
			// stage.
			case R.id.winlose_image:
			case R.id.winlose_restart:
			case R.id.winlose_back:
			case R.id.winlose_next:
	    		if (Ads_userCanChangeView())
	    		{
	    			if (Settings.getSoundsEnabledSetting())
	    				MediaPlayerManager.GetMediaPlayerManager().play(this, R.raw.click);
		    		finishThisActivity();
	    		}
	    		break;
	    	default:
	    		Log.d(LOG_AREA, "OnClick: Unknown View Received!");
	    	}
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
	      
		// With the limit at 1, the first click before any ad event is refused and counted, and the
		// second is accepted and resets the count to 0.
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
		// A failed load opens the gate so the user is not held on this screen.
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
