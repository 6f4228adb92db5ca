package com.melrovia.games.ArcherMaster.Level;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.melrovia.games.ArcherMaster.IShootStagesController;
import com.melrovia.games.ArcherMaster.R;
import com.melrovia.games.ArcherMaster.Settings;
import com.melrovia.games.ArcherMaster.ShootController;
import com.melrovia.games.ArcherMaster.Tools.AdvertHelper;
import com.melrovia.games.ArcherMaster.Tools.Log;
import com.melrovia.games.ArcherMaster.Tools.MediaPlayerManager;
import com.melrovia.games.ArcherMaster.Tools.ScreenCompatibilityTool;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Generic class that will handle the shoot controller functionallity (level drawing, etc)
 */
public class GenericDojoLevel extends Activity implements IGenericLevel, ILevel, View.OnClickListener, AdListener
{
    //The unique instance of IShootController.
    private IShootStagesController mShootController = null;
    
    //Keeps track if we have been initialized.
    private boolean bInitialized = false;
    
    //Whether the level has been passed.
    private boolean mLevelPassed = false;
        
    // Current Level Number
    private static int mCurrentLevel = 0; 
   
    //Level parent
    private static ILevelParent mParent = null;
    
    //Invisible buttons set. Clicks on these controls are ignored.
    private Set<Integer> mInvisibleButtonsSet = null;
    
    //Key Pressed control
    private boolean mPhoneHomeKeyPressed = false;
    private boolean mPhoneBackKeyPressed = false;
    
    private boolean mGameBackKeyPressed = false;
    
    //Activity Stage
    public enum LevelActivityStage { 
        TITLE, 
        TUTORIAL, 
        BARGAIN, 
        GAME };
    private LevelActivityStage mActivityStage = LevelActivityStage.TITLE; 
     
    //LOG AREA
    private static final String LOG_AREA = "GenericDojoLevel";
    
    //AD CONTROL
    private boolean     mAdReceived = false;  
    private int            mAdNumberOfIgnoreClicks = 0;
    private final int    AD_MAX_IGNORE_CLICKS = 1;
    
    //Flag to control was sound was played
    private boolean mSoundBargainPlayed = false;
    
    //Flag to control if the bargain can be applied
    private boolean mBargainCanBeApplied = false;
    
    /**
     * onCreate()
     */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        Log.d(LOG_AREA, "onCreate");
        
        //Full screen mode
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        
        //Bind volume control to the music volume.
        setVolumeControlStream( AudioManager.STREAM_MUSIC );
        
        // Settings must be ready before initialize and restoreStatus read from it.
        if (!Settings.IsInitialized()){
            Settings.InitializeSettingManager(this);
        }
        
        //Initialize essentials stuff should not be duplicated
        this.initialize();             
        
        //Show the Level Title View.
        this.ShowLevelTitleView();        
                        
    }
        
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        boolean retValue = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
        {
            Log.d(LOG_AREA, "onKeyDown: Key back pressed");
            
            // Only the first press sets the flag. Repeats of a held key go to the default
            // handling.
            this.mPhoneBackKeyPressed = true;
            retValue = super.onKeyDown(keyCode, event);
        }
        else if ((keyCode == KeyEvent.KEYCODE_SEARCH) && (event.getRepeatCount() == 0)) 
        {
            // Search presses are consumed and ignored.
            retValue = true;
        }
        else if ((keyCode == KeyEvent.KEYCODE_HOME) && (event.getRepeatCount() == 0)) 
        {
            Log.d(LOG_AREA, "onKeyDown: Key home pressed");
            
            this.mPhoneHomeKeyPressed = true;
            retValue = super.onKeyDown(keyCode, event);
        }
        else
            retValue = super.onKeyDown(keyCode, event); 
        
        return retValue;
        
    }
    
    public boolean saveStatus()
    {
        boolean retVal = false;
        
        //Delimiter between generic status and game specific status: "!", semicolon is specific status.
        
        String status = this.mActivityStage.toString() + ";";
        // The saved status has the form "STAGE;!" plus the controller status, for example "GAME;!"
        // followed by the controller text. The controller text must not contain "!", because
        // restoreStatus passes only the next token after the first "!" to the controller.
        status += "!";
        
        if (mShootController != null)
            status += mShootController.saveStatus();
        
        //Save status for later retrieval
        Settings.setStatusGameActivitySetting(status);
        
        Log.d(LOG_AREA, "saveStatus: Saving the following Status: " + status);
        
        //Done!
        return retVal;
    }
    
    public boolean restoreStatus()
    {
        boolean retVal = false;
                
        Log.d(LOG_AREA, "restoreStatus: Restoring status");
        
        String savedStatus = Settings.getStatusGameActivitySetting();
        
        if (savedStatus != ""){
            
            StringTokenizer tokens = new StringTokenizer(savedStatus, "!");
            
            //Generic configuration
            if (tokens.hasMoreTokens()){
                
                //Retrieve current status
                String value = tokens.nextToken();
                
                // StringTokenizer skips empty tokens. If the controller saved nothing, only the
                // generic token exists and the specific part is not restored.
                StringTokenizer ownTokens = new StringTokenizer(value,";");
                
                if (ownTokens.hasMoreTokens()){
                    
                    //Retrieve the level stage at which we were...
                    String ownValue = ownTokens.nextToken();
           
                    //Retrieve the stage at which we were...
                    this.mActivityStage = LevelActivityStage.valueOf(ownValue);
                    
                    retVal = true;
                }                
            }
            
            //Specific configuration
            if ((mShootController != null) && (tokens.hasMoreTokens())){
                
                // The controller gets a screen tool before it restores, because this controller
                // was rebuilt by initialize() after release() cleared it.
                if (mShootController.getScreenCompatibilityTool() == null){
                    ScreenCompatibilityTool screentool = new ScreenCompatibilityTool(this);    
                    mShootController.setScreenCompatibilityTool(screentool);
                }
                
                //Retrieve current level configuration
                String value = tokens.nextToken();            
                retVal = mShootController.restoreStatus(value);  
                
            }
            
            //Reset saved status for later retrieval
            Settings.setStatusGameActivitySetting("");
            
        }
                                
        return retVal;
    }
    
    @Override
    protected void onResume() 
    {
        Log.d(LOG_AREA, "onResume");

        super.onResume();        
        // release() in onPause nulls the controller. initialize() must run before restoreStatus(),
        // otherwise the controller-specific part of the saved status is skipped.
        this.initialize();
        
        this.restoreStatus();
        
        if (mShootController != null){
            // A GAME stage whose level already finished falls through to onFinishLevel(), as does
            // any stage not listed here.
            if ((!mShootController.isLevelFinished()) && (mActivityStage == LevelActivityStage.GAME))
                this.runLevel();
            else if (mActivityStage == LevelActivityStage.TITLE)
                this.ShowLevelTitleView();
            else if (mActivityStage == LevelActivityStage.TUTORIAL)
                this.ShowLevelTutorial();
            else if (mActivityStage == LevelActivityStage.BARGAIN)
                this.showBargainView();
            else                    
                this.onFinishLevel();
        }
    }
    
    @Override
    protected void onPause()
    {
        Log.d(LOG_AREA, "onPause");
            
        super.onPause();
        
        //Save status only if it wasn't user pressed key (quit...)
        if (( mPhoneHomeKeyPressed == true ) || (( mPhoneBackKeyPressed != true ) && ( mGameBackKeyPressed != true)))
            this.saveStatus();
        
        // Release only after saving, because saveStatus reads the controller that release()
        // destroys.
        this.release();
        
        //Reset flags
        this.mPhoneHomeKeyPressed = false;
        this.mPhoneBackKeyPressed = false;
        this.mGameBackKeyPressed = false;
        
        Log.d(LOG_AREA, "onPause end");
    }
    
    @Override
    protected void onStop()
    {
        Log.d(LOG_AREA, "onStop");

        super.onStop();
    }
    
    @Override
    protected void onDestroy()
    {
        Log.d(LOG_AREA, "onDestroy");

        super.onDestroy();
    }
    
    @Override
    protected void onStart()
    {
        Log.d(LOG_AREA, "onStart");

        super.onStart();
    }
    
    @Override
    protected void onRestart()
    {
        Log.d(LOG_AREA, "onRestart");

        super.onRestart();
    }
    
    /**
     * ILevel.run()
     */
    @Override
    public boolean run(Context _context, ILevelParent _parent) 
    {
        Intent genericDojoLevelActivity = new Intent(_context, GenericDojoLevel.class);        
        _context.startActivity(genericDojoLevelActivity);
        
        // Both statics are written here on whichever instance run() was called on and read later
        // by the activity instance Android creates from the intent, so they must stay static. Only
        // one parent is kept at a time; running another level replaces it.
        GenericDojoLevel.mParent = _parent;
        
        //Done, just return
        return true;
    }
    
    /**
     * ILevel.getResult()
     */
    @Override
    public ILevel.LevelResult getResult() {
        // Results are reported through ILevelParent in onFinishLevel, not through this method.
        return null;
    }
    
    public void onFinishLevel() 
    {
        // Results are read from the controller before finishThisActivity(), which nulls it through
        // release(). mParent must already be set by run().
        GenericDojoLevel.mParent.SetAchievedScore(mShootController.getChallengeAchievedScore());
        GenericDojoLevel.mParent.SetLevelPlayedId(mCurrentLevel);
        GenericDojoLevel.mParent.SetLevelResult(mShootController.getChallengeWinResult());
        
        // Marks this as a deliberate exit so the onPause triggered by finish() does not save
        // status.
        mGameBackKeyPressed = true;
        this.finishThisActivity();
    }

    
    /**
     * This method is to set shotmodifiers for this level.
     */
    @Override
    public void setShotModifiers(ArrayList<IShotModifier> _modifiersList) {
        // No implementation.
    }
    
    /**
     * Initializes the shootControlller (and ANYTHING else that might need to be initialized)
     */
    private void initialize()
    {
        // Runs at most once per release cycle. A new, empty invisible-button set means no click is
        // ignored until ids are added.
        if (!bInitialized)
        {
            if (mShootController == null)
                mShootController = new ShootController(this, this);
                
            mLevelPassed = false;
            
            bInitialized = true;
            
            //Initialize invisible button Set.
            mInvisibleButtonsSet = new HashSet<Integer>();
        }
    }
    
    private void release()
    {
        if (bInitialized)
        {
            Log.d(LOG_AREA, "releasing...");
            
            // 1 - Destroy partial objects
            if (mShootController != null)
            {
                mShootController.release();
                mShootController = null;
            }
            
            // 2 - Tidy as much as possible.
            if (Settings.getSoundsEnabledSetting())
                MediaPlayerManager.GetMediaPlayerManager().releaseResources();
            
            if (mInvisibleButtonsSet != null)
            {
                mInvisibleButtonsSet.clear();
                mInvisibleButtonsSet = null;
            }
                    
            //Force Garbage collection call
            System.gc();
            
            bInitialized = false;
        }
    }
    
    private void ShowLevelTutorial()
    {
        // The stage is set before the view is built so a pause on this screen saves TUTORIAL.
        mActivityStage = LevelActivityStage.TUTORIAL;
        setContentView(R.layout.leveltutorial);
        ImageView tutorialImage = (ImageView) findViewById(R.id.tutorial_image);
        tutorialImage.setOnClickListener(this); 
        
        //Load image resource
        switch(mCurrentLevel){
        case 1:
            tutorialImage.setImageResource(R.drawable.tutorial_level_1);
            break;
        case 2:
            tutorialImage.setImageResource(R.drawable.tutorial_level_2);
            break;
        case 3:
            tutorialImage.setImageResource(R.drawable.tutorial_level_3);
            break;
        case 4:
            tutorialImage.setImageResource(R.drawable.tutorial_level_4);
            break;
        case 5:
            tutorialImage.setImageResource(R.drawable.tutorial_level_5);
            break;
        case 6:
            tutorialImage.setImageResource(R.drawable.tutorial_level_6);
            break;
        case 7:
            tutorialImage.setImageResource(R.drawable.tutorial_level_7);
            break;
        case 8:
            tutorialImage.setImageResource(R.drawable.tutorial_level_8);
            break;
        case 9:
            tutorialImage.setImageResource(R.drawable.tutorial_level_9);
            break;
        case 10:
            tutorialImage.setImageResource(R.drawable.tutorial_level_10);
            break;
        case 11:
            tutorialImage.setImageResource(R.drawable.tutorial_level_11);
            break;
        case 12:
            tutorialImage.setImageResource(R.drawable.tutorial_level_12);
            break;
        case 13:
            tutorialImage.setImageResource(R.drawable.tutorial_level_13);
            break;
        case 14:
            tutorialImage.setImageResource(R.drawable.tutorial_level_14);
            break;
        case 15:
            tutorialImage.setImageResource(R.drawable.tutorial_level_15);
            break;
        // Level numbers outside 1 to 15 keep the image from the leveltutorial layout.
        default:
            break;                                                                                                                            
        }
    }
    
    /**
     * Called when one of the registered views is clicked.
     */    
    @Override
    public void onClick(View v) 
    {
        //if the control was made invisible to interactions, we simply ignore it
        if (( mInvisibleButtonsSet == null ) || ( !mInvisibleButtonsSet.contains(v.getId())))
        {
            switch (v.getId())
            {
            case R.id.LevelTitleImageView:
            case R.id.LevelTitleText:
            case R.id.LevelTitleNumber:
                if (Settings.getSoundsEnabledSetting())
                    MediaPlayerManager.GetMediaPlayerManager().play(this, R.raw.click);
                
                // The tutorial is shown before configureLevel() so the controller is preloaded
                // while the player reads it.
                this.ShowLevelTutorial();
                this.configureLevel();
                break;
                
            case R.id.bargain_cancel:
                mBargainCanBeApplied = false;
                if (Settings.getSoundsEnabledSetting())
                    MediaPlayerManager.GetMediaPlayerManager().play(this, R.raw.click);
                
                this.runLevel();                
                break;                
                
            case R.id.tutorial_image:   
                if (Settings.getSoundsEnabledSetting())
                    MediaPlayerManager.GetMediaPlayerManager().play(this, R.raw.click);
                
                this.showBargainView();               
                break;
                
            case R.id.shootInitialImageView:
              if (Settings.getSoundsEnabledSetting())
                  MediaPlayerManager.GetMediaPlayerManager().play(this, R.raw.click);
              
              this.runLevel();
              break;
            
            default:
                Log.d(LOG_AREA, "OnClick: Unknown View Received!");
                break;
            }
        }
    }
    
    private void configureLevel(){
        
        if (this.mShootController == null)            
            this.initialize();
        
        
        if (mShootController.getScreenCompatibilityTool() == null){
            ScreenCompatibilityTool screentool = new ScreenCompatibilityTool(this);    
            mShootController.setScreenCompatibilityTool(screentool);
        }
        
        //Declare Modifiers
        ArrayList<IShotModifier> shotModifiers = new ArrayList<IShotModifier>();
        
        //Fetch Level Info                
        LevelInfo levelinfo = LevelDefinitions.levelInfoArray[mCurrentLevel-1];
        
        //Configuration of level
        mShootController.setChallengeWinPoints(levelinfo.winPoints);
        
        // A value of -1 in distance or timeout means the controller setting is left unchanged.
        // INFINITE_ARROWS (-1) is passed on, so its count never reaches the 0 that ends a level.
        mShootController.setChallengeAvailableArrows(levelinfo.availableArrows);
        
        if (levelinfo.distance != LevelDefinitions.NO_SPECIFIED_DISTANCE){
            mShootController.setTargetDistance(levelinfo.distance);
            shotModifiers.add(new Distance(levelinfo.distance));
        }
            
        // With variable wind only the force goes to the controller and no Wind modifier is added.
        // A fixed wind sets deflection and direction and is added as a modifier.
        if (levelinfo.isWindVariable)
            mShootController.setWindVariable(levelinfo.windForce);
        else if (levelinfo.windForce != Wind.WindForce.NONE){
            Wind wind = new Wind(levelinfo.windForce);
            mShootController.setWindForce(wind.getDeflection());
            mShootController.setWindDirection(wind.getDirection());
            
            shotModifiers.add(wind);
        }
        
        if (levelinfo.timeout != LevelDefinitions.NO_TIMEOUT)
            mShootController.setChallengeTimeout(levelinfo.timeout);
        
        if (levelinfo.enemyThreat != LevelDefinitions.NO_ENEMY_THREAT){
            mShootController.setEnemiesThreatLevel(levelinfo.enemyThreat);
            // For enemy levels the number of enemies equals the win points.
            mShootController.setEnemyNumber(levelinfo.winPoints);
        }

        //Set modifiers...
        mShootController.setModifiers(shotModifiers);
        
        //Pre-load it!
        mShootController.onPreload();
    }
    
    private void runLevel(){
        
        if (mShootController.getScreenCompatibilityTool() == null){
            ScreenCompatibilityTool screentool = new ScreenCompatibilityTool(this);    
            mShootController.setScreenCompatibilityTool(screentool);
        }
        
        // The stage becomes GAME before the controller is told the INITIAL stage ended, so a pause
        // from then on saves GAME.
        this.mActivityStage = LevelActivityStage.GAME;   
        mShootController.onStageEnded(IShootStagesController.ShootStage.INITIAL);
    }
    
    public void setLevelId(int _levelId)
    {
        // This writes the static field, so it sets the level for the activity started later by
        // run().
        GenericDojoLevel.mCurrentLevel = _levelId;        
    }
    
    private void finishThisActivity()
    {
        // After this release, bInitialized is false, so the release call in the later onPause does
        // nothing.
        this.release();        
        GenericDojoLevel.mParent.GoNextStage();            
        this.finish();
    }
    
    private void ShowLevelTitleView(){
        
        //Manages the level title splash screen
        this.mActivityStage = LevelActivityStage.TITLE;  
        setContentView(R.layout.leveltitle);
        
         final ImageView splashImage = (ImageView) findViewById(R.id.LevelTitleImageView);
         splashImage.setOnClickListener(this);    
        
         // Loads the oriental font for use within our application
         Typeface orientalFont = Typeface.createFromAsset(getAssets(), "fonts/karate.ttf");
         
         // Gets the level title text view
         final TextView LevelTitleScreenText = (TextView) findViewById(R.id.LevelTitleText);
         LevelTitleScreenText.setTypeface(orientalFont);
         LevelTitleScreenText.setOnClickListener(this);
         
         // Gets the level number text view
         final TextView LevelNumberScreenText = (TextView) findViewById(R.id.LevelTitleNumber);
         LevelNumberScreenText.setTypeface(orientalFont);
         LevelNumberScreenText.setOnClickListener(this);
         
         //Set the current level...
         LevelNumberScreenText.setText(Integer.toString(mCurrentLevel));
         
         // Loads the animations
         final Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_fadein);
         final Animation fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_fadeout);
         final Animation stayAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_stay);

         // Put the number through the animation order 
         fadeInAnimation.setZAdjustment(Animation.ZORDER_TOP);
         
         LevelNumberScreenText.startAnimation(fadeInAnimation);
         LevelTitleScreenText.startAnimation(fadeInAnimation);
         
         // Once the fade in is over, keep the texts on screen for a while
         fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {

           @Override
           public void onAnimationEnd(Animation animation) {
             // Applies the stay animation
             LevelNumberScreenText.startAnimation(stayAnimation);
             LevelTitleScreenText.startAnimation(stayAnimation);
           }

           @Override
           public void onAnimationRepeat(Animation animation) {}

           @Override
           public void onAnimationStart(Animation animation) {}
         });
         
         stayAnimation.setAnimationListener(new Animation.AnimationListener() {

             @Override
             public void onAnimationEnd(Animation animation) {
               // Applies the fade out
               LevelNumberScreenText.startAnimation(fadeOutAnimation);
               LevelTitleScreenText.startAnimation(fadeOutAnimation);
             }

             @Override
             public void onAnimationRepeat(Animation animation) {}

             @Override
             public void onAnimationStart(Animation animation) {}
          });
         
         // Once the fade out is over, show the tutorial and configure the level
         fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {

           @Override
           public void onAnimationEnd(Animation animation) {
             ShowLevelTutorial();   
             configureLevel();
           }

           @Override
           public void onAnimationRepeat(Animation animation) {}

           @Override
           public void onAnimationStart(Animation animation) {}
         });
        
    }
    
    private void showBargainView(){
        
        this.mActivityStage = LevelActivityStage.BARGAIN;
        // Cleared first so an ad click before the bargain screen is built cannot mark the bargain
        // as earned.
        this.mBargainCanBeApplied = false;
        
        //If has clicked ad and do not show the Bargain as we already showed it (ACTIVITY IS REENTERED)
        if (Settings.getBargainAdClickedSetting()){
            Settings.setBargainAdClickedSetting(false);
            
            //Add the bargain and run level...
            this.AddBargainToLevelConfig();
            
            this.runLevel();
        }
        else{
            BargainItem bargain = BargainManager.getBargain(mCurrentLevel);
            
            // Levels with no bargain go straight to the game.
            if (bargain == null){
                //Ignore the Bargain and run the level, we have not bargain for this level.
                this.runLevel();               
            }
            else{
                setContentView(R.layout.bargain);  
                
                ImageView cancelButton = (ImageView) findViewById(R.id.bargain_cancel);
                cancelButton.setOnClickListener(this);   
                
                // The google ad is added to upper section dynamically so no need to do any calls...
                LinearLayout layout = (LinearLayout) findViewById(R.id.BargainAdLinearLayout); 
                AdvertHelper.AdHelper_PutGoogleAd(layout, this, this);
                // Reset after the ad view is added, so the ad callbacks for this screen decide
                // whether the user may leave it.
                this.mAdReceived = false;
                
                // Loads the oriental font for use within our application
                Typeface orientalFont = Typeface.createFromAsset(getAssets(), "fonts/karate.ttf");
                
                // Gets the bargain goods text view
                final TextView BargainTextGoods = (TextView) findViewById(R.id.bargainTextGoods);
                BargainTextGoods.setTypeface(orientalFont);
                BargainTextGoods.setText(Integer.toString(bargain.mAmount) + " extra " + getString(bargain.getItemNameId()));
                
                if (Settings.getSoundsEnabledSetting())
                    MediaPlayerManager.GetMediaPlayerManager().play(this, R.raw.princess_laugh);
                
                if (Settings.getSoundsEnabledSetting())
                    MediaPlayerManager.GetMediaPlayerManager().play(this, R.raw.bargain);
                
                // The bargain becomes claimable only once the screen is fully shown.
                this.mBargainCanBeApplied = true;
            }
        }
    }
    
    private void AddBargainToLevelConfig(){
        BargainItem barg = BargainManager.getBargain(mCurrentLevel);
        
        if (barg != null)
            mShootController.setLevelBargain(barg);
        else
            Log.e("Ads", "AddBargainToLevelConfig: Null bargain obtained.");
    }
    
    /////////////////////
    // ADMOB ADS
    /////////////////////
    public boolean Ads_userCanChangeView(){
        boolean retValue = true;
                
        if (this.mAdReceived){
           //Already received so return true
            Log.d("Ads", "Ads_userCanChangeView: True because ad's been received.");
            
            this.mAdNumberOfIgnoreClicks = 0;
            
            retValue = true;
        }
        else if (this.mAdNumberOfIgnoreClicks < this.AD_MAX_IGNORE_CLICKS){
            Log.d("Ads", "Ads_userCanChangeView: False.");
            
            this.mAdNumberOfIgnoreClicks++;
        
            retValue = false;
        }
        else{
            //We shall clear the flag, just in case for the ad next time onDismssScreen() is not called.
            Log.d("Ads", "Ads_userCanChangeView: True because too many ignore clicks.");
            
            this.mAdNumberOfIgnoreClicks = 0;
            
            retValue = true;
            
        }
        
        return retValue;
    }
    
    @Override
    public void onDismissScreen(Ad ad) {
      // Called when an Activity created by tapping an ad (i.e. a
      // landing page) is closed and the focus is about to return to the
      // application.
        Log.d("Ads", "onDismissScreen");
        
        this.mAdReceived = true;        
    }
    @Override
    public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
      // Called when an ad request failed. Normally this is because no network
      // connection was available or no ads were available.
        Log.d("Ads", "failed to receive ad (" + errorCode.toString() + ")");
        
        // A failed request also counts as received, so the user is not held on the bargain screen.
        this.mAdReceived = true;    
    }
    @Override
    public void onLeaveApplication(Ad ad) {
      // Called before the user is about to leave our application (e.g. to go
      // to the browser as a result of them clicking on the ad).
        Log.d("Ads", "onLeaveApplication");
        
        this.mAdReceived = true;    
        
        // The flag is persisted through Settings and mBargainCanBeApplied is cleared, so leaving
        // through the ad grants the bargain once when showBargainView runs again.
        if (this.mBargainCanBeApplied){
            //Flag to not show the Bargain the next time the activity is resumed           
            Settings.setBargainAdClickedSetting(true);            
            this.mBargainCanBeApplied = false;
        }
    }
    @Override
    public void onPresentScreen(Ad ad) {
      // Called as soon as an Activity has been created in response to a click 
        Log.d("Ads", "onPresentScreen");
        
        this.mAdReceived = true;    
    }
    
    @Override
    public void onReceiveAd(Ad ad) {
      // Called when an ad request is response has been received and 
        // successfully loaded a new ad
        Log.d("Ads", "onReceiveAd");
        
        this.mAdReceived = true;    
    }   

}
