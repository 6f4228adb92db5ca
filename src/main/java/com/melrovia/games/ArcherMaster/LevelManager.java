/*
 * Keeps one shared level controller that builds levels through a DojoLevelFactory. It moves the
 * player from the game to a win/lose screen and then to a score screen. Each level and screen gets
 * this manager as its ILevelParent and reports back through the setters and GoNextStage. The
 * played level id, the pass result and the score are held here between those steps, so the id and
 * the result must be set before GoNextStage leaves GAME. Progress is persisted through Settings.
 */
package com.melrovia.games.ArcherMaster;

import android.content.Context;

import com.melrovia.games.ArcherMaster.Level.DojoLevelFactory;
import com.melrovia.games.ArcherMaster.Level.ILevel;
import com.melrovia.games.ArcherMaster.Level.ILevelFactory;
import com.melrovia.games.ArcherMaster.Level.ILevelParent;
import com.melrovia.games.ArcherMaster.Level.ScoreActivity;
import com.melrovia.games.ArcherMaster.Level.WinLoseActivity;
import com.melrovia.games.ArcherMaster.Tools.Log;

public class LevelManager implements ILevelParent{
	
	//****** Singleton Pattern ******
	private static final LevelManager mLEVELMANAGERInstance = LevelManager.CreateLevelManager();
	
	private static final String LOG_AREA = "LevelManager";
		
	private boolean mLevelPassed=false;
	private int mLevelPlayed=0;
	private int mLevelPlayedAchievedScore=0;
	
	/**
	 * Starts as UNKNOWN, so GoNextStage does nothing until runLevel has created a level.
	 */
	private LevelState mLevelState = LevelState.UNKNOWN;
	public enum LevelState {
		GAME,WINLOSE,SCORE,UNKNOWN;
	}
	
	private ILevelFactory mLevelFactory = null;
	private ILevel mCurrentLevelObject = null;
	
	protected Context mContext = null;
	
	private LevelManager () {
		if (mLevelFactory == null) {
			mLevelFactory = new DojoLevelFactory();
		}
		
	}
	
	private static LevelManager CreateLevelManager () {
		return new LevelManager();
	}
		
	/**
	 * Each call replaces the shared Context, so later runs use the Context of the most recent
	 * caller.
	 */
	public static LevelManager GetLevelManager(Context _context) {
		mLEVELMANAGERInstance.mContext = _context;
		return mLEVELMANAGERInstance;
	}

	@Override
	public void DestroyAndRun(int _levelId) {
		if (mCurrentLevelObject != null) {
			mCurrentLevelObject = null;
		}
		
		System.gc();
		
		runLevel(_levelId);
	}
	
	public void runLevel (int _levelId) {
		
		Settings.setStatusGameActivitySetting("");
					
		//Create a new level using the factory.
		mCurrentLevelObject = mLevelFactory.CreateLevel(_levelId);
		
		// If the factory returns null, only an error is logged and the state stays as it was.
		if (mCurrentLevelObject != null) {
			Log.d(LOG_AREA, "runLevel: Unable to create the level " + _levelId + " thru factory.");
			//run the new level object
			mCurrentLevelObject.run(mContext,this);
			mLevelState = LevelState.GAME;
		} else {
			Log.e(LOG_AREA, "runLevel: Unable to create the level " + _levelId + " thru factory.");
		}
		
	}

	@Override
	public void GoNextStage() {
		System.gc(); //free some memory
		
		if (mLevelState == LevelState.GAME) { //Level Game has finished..
			// Example: if level 3 is passed with stored level 3, the code saves 4 and clears the
			// retries for level 3. If the stored level is 5, nothing is raised. If level 3 fails
			// with 2 stored retries, the code saves 3.
			if (mLevelPassed) { //Level passed.
				//Save settings here.. for this the game has been completed.
				Settings.setLevelRetries(mLevelPlayed, 0);
							
				int maxLevelAchieved = Settings.getCurrentLevelSetting();
				if ( maxLevelAchieved < (mLevelPlayed+1))
					Settings.setCurrentLevelSetting(mLevelPlayed+1);
			} else {
				//Increase the number of times when this Level has been being played.
				int currentLevelRetries = Settings.getLevelRetries(mLevelPlayed);
				Settings.setLevelRetries(mLevelPlayed, ++currentLevelRetries);
			}
			
			//create a winlose object and run.
			WinLoseActivity winloseActiv = new WinLoseActivity();
			winloseActiv.run(mContext, this);
			mLevelState = LevelState.WINLOSE;	
		}
		else if (mLevelState == LevelState.WINLOSE) { //Winlose has finished.. 
			//create a score object and run...
			ScoreActivity scoreActiv = new ScoreActivity();
			scoreActiv.run(mContext, this);
			// SCORE has no further branch, so later GoNextStage calls do nothing until runLevel
			// sets GAME again.
			mLevelState = LevelState.SCORE;
		}
	}

	@Override
	public void SetLevelPlayedId(int _levelPlayed) {
		mLevelPlayed = _levelPlayed;
		
	}
	
	@Override
	public int GetLevelPlayedId() {
		return mLevelPlayed;
	}

	@Override
	public void SetLevelResult (boolean _levelPassed) {
		mLevelPassed = _levelPassed;
	}
	
	@Override
	public boolean GetLevelResult () {
		return mLevelPassed;	
	}
	
	@Override
	public void SetAchievedScore (int _achievedScore) {
		mLevelPlayedAchievedScore = _achievedScore;
	}
		
	@Override
	public int GetAchievedScore () {
		return mLevelPlayedAchievedScore;
	}
}
