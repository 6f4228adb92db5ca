/*
 * Runs the shooting rounds of a level as a cycle of stages. INITIAL opens an aiming view that is
 * fed orientation-sensor readings, the end of aiming opens a shoot view, and each finished shot
 * starts the cycle again until the arrow count is zero, when the level master is told the level is
 * over. The views report back through onStageEnded. The controller holds the challenge settings
 * that levels set and views read, such as score, win points, arrows, distance, wind, timeout,
 * enemies and bargain. saveStatus and restoreStatus turn those settings, plus each view's own
 * status, into '|'-separated segments of ';'-separated fields.
 */
package com.melrovia.games.ArcherMaster;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.melrovia.games.ArcherMaster.Level.BargainItem;
import com.melrovia.games.ArcherMaster.Level.Distance;
import com.melrovia.games.ArcherMaster.Level.IGenericLevel;
import com.melrovia.games.ArcherMaster.Level.IShotModifier;
import com.melrovia.games.ArcherMaster.Level.IShotModifier.Direction;
import com.melrovia.games.ArcherMaster.Level.IShotModifier.Type;
import com.melrovia.games.ArcherMaster.Level.LevelDefinitions;
import com.melrovia.games.ArcherMaster.Level.Wind;
import com.melrovia.games.ArcherMaster.Level.Wind.WindForce;
import com.melrovia.games.ArcherMaster.Target.ITarget;
import com.melrovia.games.ArcherMaster.Tools.Log;
import com.melrovia.games.ArcherMaster.Tools.ScreenCompatibilityTool;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ShootController implements SensorEventListener, IShootStagesController{

	/*****	Variables	*****/
	
	private final static String LOG_AREA = "ShootController";

	/**
	 * Holds the stage last shown; only ShowTheRightView advances it.
	 */
	private ShootStage mCurrentStage;
	private SensorManager sensorMan;
	private ShootAimingView mShootAimingView;
	private ShootShootView mShootShootView;
	private Context mContext;
	private ITarget mTarget;
	private int mChallengePointsScore;
	private int mChallengePointsNeededToWin;
	private int mChallengeArrowsAvailable;
	private int mDistanceFromTarget;
	private int mWindVelocity;
	private int mChallengeTimeout;
	private BargainItem mLevelBargain;
	
	/**
	 * Wind direction for the current shot; recalculateWind overwrites it when the wind is
	 * variable.
	 */
	private IShotModifier.Direction mWindDirection;					 
	
	private ArrayList<IShotModifier> mModifiersList;
	/**
	 * When this is not NONE, a fresh Wind is generated at the start of every aiming stage.
	 */
	private WindForce mVariableWind;
	/**
	 * Shared by onSensorChanged and release, so a sensor event is never handled while the views
	 * are being released.
	 */
	private Lock mResourcesLock;
	/**
	 * Set by release; after that, onSensorChanged ignores any events still delivered.
	 */
	private boolean mReleasedView;
	private IGenericLevel mGenericLevelMaster;
	private ScreenCompatibilityTool mScreenCompatibilityTool;
	
	private String mLevelBargainText;
	// Preload de vistas
	private boolean mShootAimingViewFirstUse;
	/**
	 * Set by onPreload so that the first showing of a preloaded view skips its reset;
	 * ShowTheRightView clears it.
	 */
	private boolean mShootShootViewFirstUse;

	// Battle variables
	private int mEnemiesThreatLevel;
	private boolean mEnemyLevelResult;
	private int mEnemyLevelNumberEnemies;
	
	private boolean mLevelFinished;
	
	/*****	Methods	*****/

	public ShootController(Context _context, IGenericLevel _genericLevelMaster) {
		
		this.mCurrentStage = ShootStage.INITIAL;
		this.mShootAimingView = null;
		this.mShootShootView = null;
		this.mContext = null;
		this.mChallengePointsScore 	   		  = 0;
		this.mChallengePointsNeededToWin 	  = 0;
		this.mChallengeArrowsAvailable 		  = 0;
		// Distance starts at 1, while restoreOwnStatus starts it at 0 before parsing.
		this.mDistanceFromTarget	   		  = 1;
		this.mWindVelocity 					  = 0;
		this.mChallengeTimeout				  = 0;
		this.mLevelBargain					  = null;
		this.mWindDirection			   		  = Direction.UP;
		this.mModifiersList			   		  = null;
		this.mVariableWind			   		  = WindForce.NONE;
		this.mResourcesLock					  = new ReentrantLock();
		this.mReleasedView				      = false;
		this.mGenericLevelMaster			  = null;
		this.mEnemiesThreatLevel			  = 0;
		this.mEnemyLevelResult				  = false;
		this.mEnemyLevelNumberEnemies		  = 0;
		this.mScreenCompatibilityTool		  = null;
		
		this.mLevelBargainText				  = "";
		this.mLevelFinished					  = false;
		
		//Valores inciales
		mContext = _context;
		mGenericLevelMaster = _genericLevelMaster;
		// Must run after mContext is assigned, because it fetches the sensor service from it.
		Initialize();
	}

	/**
	 * Advances the stage and swaps the Activity's content view. SHOOT and RESULT go back to
	 * INITIAL and recurse, so they end on the aiming view. For example, after a shot the stage
	 * goes from SHOOT to INITIAL and then to AIMING, with the aiming view shown and sensors
	 * registered.
	 */
	private void ShowTheRightView(){

		switch (mCurrentStage){

		case INITIAL:
			mCurrentStage = ShootStage.AIMING;
			
			// The wind is recalculated before the aiming view is shown, so the view reads the new
			// deflection and direction.
			if (mVariableWind != Wind.WindForce.NONE )
				recalculateWind();	
			
			// There are three cases: create the view, reset a view that was used before, or show a
			// freshly preloaded view as it is and clear its first-use flag.
			if (mShootAimingView == null){
				mShootAimingView = new ShootAimingView(mContext, this);
			}
			else if (!mShootAimingViewFirstUse)
			{
				mShootAimingView.reset();
			}
			else
			{
				mShootAimingViewFirstUse = false;
			}				
			((Activity) mContext).setContentView(mShootAimingView);
			mShootAimingView.requestFocus();
			// Sensors are registered only while aiming; onStageEnded unregisters them when aiming
			// ends.
			RegisterAsSensorListener();
			break;

		case AIMING:
			mCurrentStage = ShootStage.SHOOT;

			if (mShootShootView == null){			
				mShootShootView = new ShootShootView(mContext, this);						
			}
			else if (!mShootShootViewFirstUse)
			{
				mShootShootView.reset();
			}
			else
			{
				mShootShootViewFirstUse = false;
			}
				
			// The sensors stay unregistered from the end of aiming until the next aiming view.
			((Activity) mContext).setContentView(mShootShootView);
			mShootShootView.requestFocus();
			break;

		case SHOOT:
			mCurrentStage = ShootStage.INITIAL;
			ShowTheRightView();
			break;

		case RESULT:
			mCurrentStage = ShootStage.INITIAL;
			ShowTheRightView();
			break;

		default:
			break;
		}

	}

	protected void Initialize(){
		sensorMan = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
	}

	protected void RegisterAsSensorListener(){
		if (sensorMan != null){
			// Registers this listener for every orientation sensor the device lists; on an empty
			// list nothing is registered and the aiming view gets no readings.
			List<Sensor> sensorList = sensorMan.getSensorList(android.hardware.Sensor.TYPE_ORIENTATION);
			for (Sensor sensor: sensorList){
				sensorMan.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
			}
		}

	}

	protected void UnregisterAsSensorListener(){
		if (sensorMan != null){
			sensorMan.unregisterListener(this);
		}
	}

	public void onSensorChanged(SensorEvent event){
		// Holding the lock keeps release from nulling mShootAimingView in the middle of this call.
		mResourcesLock.lock();
		try
		{
			if (!mReleasedView)
			{
				int sensorType = event.sensor.getType(); 
				if (sensorType == Sensor.TYPE_ORIENTATION){
					// For the orientation sensor, values 0, 1 and 2 are azimuth, pitch and roll.
					mShootAimingView.RefreshSensorDataChanged(sensorType, event.values[0], event.values[1], event.values[2]);
				}
				else
				{
					Log.d(LOG_AREA,"onSensorChanged: Received unwanted data from " + event.sensor.getName() );
				}
			}
		}
		finally
		{
			mResourcesLock.unlock();
		}
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy){
	}

	/**
	 * Callback from the views. Ending aiming stops the sensors before moving on. Ending a shot
	 * with zero arrows left marks the level finished and hands control to the level master instead
	 * of showing another view.
	 */
	public void onStageEnded(ShootStage _currentStage){

		switch(_currentStage){
		case AIMING:	
			UnregisterAsSensorListener();
			ShowTheRightView();
			break;
		case SHOOT:
			if (mChallengeArrowsAvailable == 0)
			{
				mLevelFinished = true;
				mGenericLevelMaster.onFinishLevel();
			}
			else
			{
				ShowTheRightView();
			}
			break;
		default:
			ShowTheRightView();
			break;			
		}		
	}

	public ITarget getTarget() {
		return mTarget;
	}

	public void setTarget(ITarget _targetPoint) {
		mTarget = _targetPoint;
	}

	public void setModifiers(ArrayList<IShotModifier> _amodifiers) {
		mModifiersList = _amodifiers;		
	}
	
	/**
	 * Unregisters sensors and releases both views under the lock. The views are nulled, so a later
	 * onPreload or restoreStatus creates new ones.
	 */
	public void release()
	{
		mResourcesLock.lock();
		try{
			Log.d(LOG_AREA,"Releasing controller resources");
			UnregisterAsSensorListener();
			if (mShootAimingView != null)
			{
				mShootAimingView.release();
				mShootAimingView = null;
			}
			if (mShootShootView != null)
			{
				mShootShootView.release();
				mShootShootView = null;
			}				
			mReleasedView = true;
		}finally{
			mResourcesLock.unlock();
		}		
	}

	public void setChallengeWinPoints(int _winPoints) {
		mChallengePointsNeededToWin = _winPoints;		
	}

	/**
	 * Enemy levels use the result set through setEnemiesThreatLevelResult. Other levels compare
	 * the score with the win points, and a tie counts as a win: 100 against 100 gives true, 99
	 * gives false.
	 */
	public boolean getChallengeWinResult() {
		
		boolean bResult;
		
		if (mEnemiesThreatLevel != LevelDefinitions.NO_ENEMY_THREAT)
		{
			bResult = mEnemyLevelResult;
		}
		else
		{
			if ( mChallengePointsScore >= mChallengePointsNeededToWin )
				bResult = true;
			else
				bResult = false;
		}		
		return bResult;		
	}

	public void setChallengeAvailableArrows(int _arrows) {
		mChallengeArrowsAvailable = _arrows;		
	}
	
	public int getChallengeAvailableArrows() {		
		return mChallengeArrowsAvailable;
	}

	public int getChallengeAchievedScore() {
		return mChallengePointsScore;
	}

	public void setChallengeAchievedScore(int _achievedScore) {
		mChallengePointsScore = _achievedScore;		
	}

	public void setTargetDistance(int _iDistance) {
		mDistanceFromTarget = _iDistance;
		
	}

	public int getTargetDistance() {
		return mDistanceFromTarget;
	}

	public ArrayList<IShotModifier> getModifiers() {
		return mModifiersList;
	}

	public void setWindForce(int _windVelocity) {
		mWindVelocity = _windVelocity;		
	}

	public int getWindForce() {
		return mWindVelocity;
	}

	public void setWindDirection(IShotModifier.Direction _windDirection) {
		mWindDirection = _windDirection;		
	}
	
	public IShotModifier.Direction getWindDirection()	{
		return mWindDirection;
	}

	public void setChallengeTimeout(int _time) {
		mChallengeTimeout = _time; 
	}

	public int getChallengeTimeout() {		
		return mChallengeTimeout;
	}

	/**
	 * Called when the level's time runs out; sensors are stopped before the level master is
	 * notified.
	 */
	public void onTimeLevelFinish() {
		UnregisterAsSensorListener();
		mGenericLevelMaster.onFinishLevel();
		
	}

	public void setEnemiesThreatLevel(int _iLevel) {
		mEnemiesThreatLevel = _iLevel;		
	}

	public void setEnemiesThreatLevelResult(boolean _bResult) {
		mEnemyLevelResult = _bResult;		
	}

	public int getEnemiesThreatLevel() {
		return mEnemiesThreatLevel;
	}

	public void setEnemyNumber(int _numberEnemies) {
		mEnemyLevelNumberEnemies = _numberEnemies;
	}

	public int getEnemyNumber() {		
		return mEnemyLevelNumberEnemies;
	}

	public boolean isLevelFinished() {
		return mLevelFinished;
	}
	
	// Serializes the controller's own fields as ';'-separated values
	private String saveOwnStatus()
	{
		// The fields are written in a fixed order that restoreOwnStatus reads back. For example,
		// score 50, win 100, 3 arrows, distance 30, wind 0, timeout 60000, UP and NONE give
		// "50;100;3;30;0;60000;UP;NONE;". The enum fields are parsed back with valueOf, so their
		// text must match the constant names.
		String retStatus = "";
	
		retStatus += mChallengePointsScore+";";
		retStatus += mChallengePointsNeededToWin+";";
		retStatus += mChallengeArrowsAvailable+";";
		retStatus += mDistanceFromTarget+";";
		retStatus += mWindVelocity+";";
		retStatus += mChallengeTimeout+";";
		retStatus += mWindDirection+";";
		retStatus += mVariableWind+";";
		
		return retStatus;
	}
	
	/**
	 * Produces the controller segment, then the aiming view segment and the shoot view segment,
	 * each one followed by '|'. A view that does not exist is left out.
	 */
	public String saveStatus()
	{
		String retStatus = saveOwnStatus();
		retStatus += "|";
		if (mShootAimingView != null)
		{
			retStatus += mShootAimingView.saveStatus();
			retStatus += "|";
		}
		
		if (mShootShootView != null)
		{
			retStatus += mShootShootView.saveStatus();
			retStatus += "|";
		}
		
		Log.d(LOG_AREA,"saveStatus. Status save as this string: " + retStatus);
		return retStatus;
	}
	
	/**
	 * Resets every field to a default before parsing. A record with fewer than eight fields makes
	 * nextToken throw, which returns false and leaves the fields parsed so far in place. An empty
	 * string keeps the defaults and returns true.
	 */
	private boolean restoreOwnStatus(String _status)
	{
		boolean retVal = true;
		
		try
		{
			Log.d(LOG_AREA,"restoreOwnStatus. Trying to deserialize this string: " + _status);
			
			mChallengePointsScore 	   	 = 0;
			mChallengePointsNeededToWin  = 0;
			mChallengeArrowsAvailable	 = 0;
			mDistanceFromTarget 	 	 = 0;
			mWindVelocity				 = 0;
			mChallengeTimeout			 = LevelDefinitions.NO_TIMEOUT;
			mWindDirection				 = Direction.RIGHT;
			mVariableWind                = WindForce.NONE;
			// A new modifier list replaces any list given through setModifiers.
			mModifiersList				 = new ArrayList<IShotModifier>();
			
			StringTokenizer st = new StringTokenizer(_status,";");
			if (st.hasMoreTokens())
			{
				mChallengePointsScore = Integer.parseInt(st.nextToken());
				mChallengePointsNeededToWin = Integer.parseInt(st.nextToken());
				mChallengeArrowsAvailable = Integer.parseInt(st.nextToken());
				mDistanceFromTarget = Integer.parseInt(st.nextToken());
				mWindVelocity = Integer.parseInt(st.nextToken());
				mChallengeTimeout = Integer.parseInt(st.nextToken());
				mWindDirection = Direction.valueOf(st.nextToken());
				mVariableWind = WindForce.valueOf(st.nextToken());
			}
			
			// The modifier list is rebuilt from the restored values. Distance is added unless it
			// is NO_SPECIFIED_DISTANCE, and Wind only for a nonzero velocity. With an empty
			// status, distance stays 0, Distance(0) is added, and the zero arrow count marks the
			// level finished.
			if (mDistanceFromTarget != LevelDefinitions.NO_SPECIFIED_DISTANCE)
				mModifiersList.add(new Distance(mDistanceFromTarget));
			
			if (mWindVelocity != 0)
			{
				mModifiersList.add(new Wind(mWindVelocity,mWindDirection));
			}
			
			if (mChallengeArrowsAvailable == 0)
			{
				this.mLevelFinished = true;
			}
		}
		catch (Exception ex)
		{
			Log.e(LOG_AREA,"restoreOwnStatus. Exception catched: " + ex.toString());
			retVal = false;
		}
		return retVal;
	}
	
	/**
	 * Splits on '|', restores the controller, and then creates, restores and preloads each view
	 * that has a segment. It returns true only if all three parts succeed. For example, a status
	 * with the controller and aiming segments but no shoot segment returns false, even though both
	 * present segments are restored.
	 */
	public boolean restoreStatus(String _status) 
	{
		boolean retVal = true,retControllerVal, retAimingVal, retShotVal;
		
		try
		{		
			Log.d(LOG_AREA,"restoreStatus. Trying to deserialize this string: " + _status);
					
			retControllerVal = false;
			retAimingVal = false;
			retShotVal = false;
			
			StringTokenizer st = new StringTokenizer(_status,"|");
			if (st.hasMoreTokens())
			{
				String value = st.nextToken();
				retControllerVal = restoreOwnStatus(value);				
				
				if (st.hasMoreTokens())
				{
					value = st.nextToken();
					if (mShootAimingView == null)
					{
						mShootAimingView = new ShootAimingView(mContext, this);
					}
					retAimingVal = mShootAimingView.restoreStatus(value);
					mShootAimingView.preload();
				}
			
				if (st.hasMoreTokens())
				{
					value = st.nextToken();
					if (mShootShootView == null)
					{
						mShootShootView = new ShootShootView(mContext, this);
					}
					retShotVal = mShootShootView.restoreStatus(value);
					mShootShootView.preload();
				}
			}
			
			if (retControllerVal && retAimingVal && retShotVal)
				retVal = true;
			else
				retVal = false;
		}
		catch (Exception ex)
		{
			Log.e(LOG_AREA,"restoreStatus. Exception catched: " + ex.toString());
			retVal = false;
		}
		
		return retVal;
	}

	/**
	 * Creates and preloads only the views that do not exist yet, and flags them so that their
	 * first showing skips reset.
	 */
	public void onPreload() {
				
		Log.e(LOG_AREA,"OnPreload" );
				
		if (mShootAimingView == null)
		{
			mShootAimingView = new ShootAimingView(mContext, this);
			mShootAimingView.preload();
			mShootAimingViewFirstUse = true;
		}
		
		if (mShootShootView == null)
		{
			mShootShootView = new ShootShootView(mContext, this);	
			mShootShootView.preload();
			mShootShootViewFirstUse = true;
		}
	}
	
	public void setWindVariable(WindForce _windForce)
	{
		mVariableWind = _windForce;
	}
	
	/**
	 * Keeps every non-wind modifier, appends a newly generated Wind, and copies its deflection and
	 * direction into the wind fields so the getters match the list. It requires mModifiersList to
	 * be non-null. The old list object is emptied as well, so any other holder of that reference
	 * sees it empty.
	 */
	private void recalculateWind() 
	{
		ArrayList<IShotModifier> newModifiersList = new ArrayList<IShotModifier>();
		
		for (IShotModifier modifier : mModifiersList)
		{
			if (modifier.getType() != Type.WIND)
				newModifiersList.add(modifier);
		}
		
		Wind wind = new Wind( mVariableWind ); 
		setWindForce(wind.getDeflection());
		setWindDirection(wind.getDirection());
		newModifiersList.add(wind);
		
		mModifiersList.clear();
		mModifiersList = newModifiersList;
		
	}

	public void setScreenCompatibilityTool(ScreenCompatibilityTool _screenCompatilibityTool) 
	{
		mScreenCompatibilityTool = _screenCompatilibityTool;
	}

	public ScreenCompatibilityTool getScreenCompatibilityTool()
	{
		return mScreenCompatibilityTool;
	}

	public int getChallengeWinPoints() {		
		return mChallengePointsNeededToWin;
	}

	/**
	 * Applies the bonus at once and builds the text shown for it, such as "+15" followed by the
	 * localized item name. A SECONDS bargain is multiplied by 1000 before being added, so 15 extra
	 * seconds on a timeout of 60000 give 75000. Other bargain types change nothing and leave the
	 * text as it was.
	 */
	public void setLevelBargain(BargainItem _bargain) 
	{
		mLevelBargain = _bargain;
		
		switch (mLevelBargain.mType)
		{
			case POINTS:
				Log.d(LOG_AREA,"BARGAIN ADDED: " +  mLevelBargain.mAmount + " extra points!");
				setChallengeAchievedScore(getChallengeAchievedScore() + mLevelBargain.mAmount);
				mLevelBargainText  = "+" + Integer.toString(mLevelBargain.mAmount);
				mLevelBargainText += " " + mContext.getString(mLevelBargain.getItemNameId());
				break;
			case ARROWS:
				Log.d(LOG_AREA,"BARGAIN ADDED: " +  mLevelBargain.mAmount + " extra arrows!");
				setChallengeAvailableArrows(getChallengeAvailableArrows() + mLevelBargain.mAmount);
				mLevelBargainText  = "+" + Integer.toString(mLevelBargain.mAmount);
				mLevelBargainText += " " + mContext.getString(mLevelBargain.getItemNameId());
				break;
			case SECONDS:
				Log.d(LOG_AREA,"BARGAIN ADDED: " +  mLevelBargain.mAmount + " extra seconds!");
				setChallengeTimeout(getChallengeTimeout() + mLevelBargain.mAmount*1000);
				mLevelBargainText  = "+" + Integer.toString(mLevelBargain.mAmount);
				mLevelBargainText += " " + mContext.getString(mLevelBargain.getItemNameId());				
				break;
		}		
	}

	public BargainItem getLevelBargain() {
		return mLevelBargain;
	}

	public String getLevelBargainText() {
		return mLevelBargainText;
	}

}
