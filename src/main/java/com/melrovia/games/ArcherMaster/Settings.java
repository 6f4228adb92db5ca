/*
 * Stores the game's options and progress in the app's default SharedPreferences, and shows them as
 * a preference screen built from R.xml.settings. InitializeSettingManager must run first: it
 * applies the XML defaults and caches the SharedPreferences in a static field that every static
 * getter and setter uses. Each getter reads one key with a hard-coded fallback; if the read or
 * parse throws, it logs the error and writes the fallback back. Per-level scores and retries are
 * each kept as one string, parsed on first use into cached Score and Retries objects; the setters
 * update these objects and re-serialize them into the same key.
 */
package com.melrovia.games.ArcherMaster;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.melrovia.games.ArcherMaster.Tools.Log;
import com.melrovia.games.ArcherMaster.Tools.Retries;
import com.melrovia.games.ArcherMaster.Tools.Score;

/**
 * The activity only inflates the preference screen. All state lives in static fields, so other
 * components can call the static members without this activity running, once the manager is
 * initialized.
 */
public class Settings extends PreferenceActivity
{
    private static final boolean SETTING_SOUNDS_ENABLED_DEFAULT_VALUE = true;
    private static final String SETTING_SOUNDS_ENABLED_KEY = "sounds";
    private static final String SETTING_NUMBER_OF_LEVELS_EPISODE1_VALUE = "15";
    private static final String SETTING_NUMBER_OF_LEVELS_EPISODE1_KEY = "numberlevelsepisode1";
    private static final String SETTING_FIRSTSTART_EPISODE1_KEY = "firststartepisode1";
    private static final boolean SETTING_FIRSTSTART_EPISODE1_VALUE = true;
    private static final String SETTING_CURRENTLEVEL_DEFAULT_VALUE = "1";
    private static final String SETTING_CURRENTLEVEL_KEY = "currentlevel";
    private static final String SETTING_VIBRATION_ENABLED_KEY = "vibration";
    private static final boolean SETTING_VIBRATION_ENABLED_DEFAULT_VALUE = true; 
    private static final String SETTING_STATUS_MAIN_ACTIVITY_KEY = "statusmainactivity";
    private static final String SETTING_STATUS_MAIN_ACTIVITY_DEFAULT_VALUE = "";
    private static final String SETTING_STATUS_GAME_ACTIVITY_KEY = "statusgameactivity";
    private static final String SETTING_STATUS_GAME_ACTIVITY_DEFAULT_VALUE = "";
    /**
     * Used only when the "scores" key was never written: fifteen "n,0" entries separated by
     * semicolons, which matches the default level count of "15". The string is handed to Score as
     * is.
     */
    private static final String SETTING_SCORES_DEFAULT_VALUE = "1,0;2,0;3,0;4,0;5,0;6,0;7,0;8,0;9,0;10,0;11,0;12,0;13,0;14,0;15,0;";
    private static final String SETTING_SCORES_KEY = "scores";
    private static final String SETTING_RETRIES_DEFAULT_VALUE = "1,0;2,0;3,0;4,0;5,0;6,0;7,0;8,0;9,0;10,0;11,0;12,0;13,0;14,0;15,0;";
    private static final String SETTING_RETRIES_KEY = "retries";
    private static final String SETTING_BARGAIN_AD_CLICKED_KEY = "bargainadclicked";
    private static final boolean SETTING_BARGAIN_AD_DEFAULT_VALUE = false;

    
    private static final String LOG_AREA = "Settings";
    
    /**
     * Set only by InitializeSettingManager and never cleared. Every getter and setter dereferences
     * it, so that call must come first.
     */
    private static SharedPreferences mSPrefs = null;
	/**
	 * Filled from the "scores" key on first score access and then reused, so later reads come from
	 * memory rather than from the preferences.
	 */
	private static Score mScoreCfgItem = null;
	private static Retries mRetriesCfgItem = null;
    

    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Initialize();
        // Preferences declared in this resource are stored in the default SharedPreferences, the
        // same store that mSPrefs points at, so the getters see changes made on this screen.
        addPreferencesFromResource(R.xml.settings);
    }   

    private void Initialize()
    {
   
    }
    
    /**
     * True once InitializeSettingManager has cached the preferences. Callers can check this before
     * using any getter.
     */
    public static boolean IsInitialized()
    {
    	boolean retVal = false;
    	
    	if (mSPrefs != null)
    	{
    		retVal = true;
    	}
    	
    	return retVal;
    }
    
    public static void InitializeSettingManager(Context _context)
    {
        // Get the app's shared preferences
        PreferenceManager.setDefaultValues(_context, R.xml.settings, false);
    	// setDefaultValues with readAgain false applies the XML defaults only the first time, so
    	// it does not overwrite values the user already chose. The null check keeps the first
    	// cached instance, so a repeat call only re-runs that default step.
    	if (mSPrefs == null)
    	{
            mSPrefs = PreferenceManager.getDefaultSharedPreferences(_context);
    	}
    }

    /**
     * The fallback is assigned before the try so it is what gets returned if the read throws. For
     * example, if the key holds a non-boolean, getBoolean throws ClassCastException, true is
     * returned, and true is written back so the next read succeeds.
     */
    public static boolean getSoundsEnabledSetting()
    {
    	boolean retVal = SETTING_SOUNDS_ENABLED_DEFAULT_VALUE;
    	
    	try
    	{
        	retVal = mSPrefs.getBoolean(SETTING_SOUNDS_ENABLED_KEY, SETTING_SOUNDS_ENABLED_DEFAULT_VALUE);
    	}
    	catch(Exception ex)
    	{
    		Log.d(LOG_AREA, "getSoundsEnabledSetting: Error reading config values! Exception = " + ex.toString());
    		
    		// This overwrites the unreadable value with the default, which repairs the key for
    		// later reads.
    		setSoundsEnabledSetting(retVal);
    	}
    
    	return retVal;
    }
    
    public static void setSoundsEnabledSetting(boolean _newValue)
    {
        // Edit the shared preferences
        SharedPreferences.Editor setEditor = mSPrefs.edit();
        setEditor.putBoolean(SETTING_SOUNDS_ENABLED_KEY, _newValue);
        // commit writes synchronously before returning. Each setter commits its single key on its
        // own.
        setEditor.commit();
    }
    
    public static boolean getEpisodeFirstStartedEnabledSetting(int _episodeNumber)
    {
    	boolean retVal = SETTING_FIRSTSTART_EPISODE1_VALUE;
    	
    	try
    	{
        	retVal = mSPrefs.getBoolean(SETTING_FIRSTSTART_EPISODE1_KEY, SETTING_FIRSTSTART_EPISODE1_VALUE);
    	}
    	catch(Exception ex)
    	{
    		Log.d(LOG_AREA, "getEpisodeFirstStartedEnabledSetting: Error reading config values! Exception = " + ex.toString());
    		
    		setEpisodeFirstStartedEnabledSetting(retVal, _episodeNumber);
    	}
    
    	return retVal;
    }
    
    public static void setEpisodeFirstStartedEnabledSetting(boolean _newValue, int _episodeNumber)
    {
        // Edit the shared preferences
        SharedPreferences.Editor setEditor = mSPrefs.edit();
        setEditor.putBoolean(SETTING_FIRSTSTART_EPISODE1_KEY, _newValue);
        setEditor.commit();
    }
    
    public static boolean getBargainAdClickedSetting()
    {
    	boolean retVal = SETTING_BARGAIN_AD_DEFAULT_VALUE;
    	
    	try
    	{
        	retVal = mSPrefs.getBoolean(SETTING_BARGAIN_AD_CLICKED_KEY, SETTING_BARGAIN_AD_DEFAULT_VALUE);
    	}
    	catch(Exception ex)
    	{
    		Log.d(LOG_AREA, "getBargainAdClickedSetting: Error reading config values! Exception = " + ex.toString());
    		
    		setBargainAdClickedSetting(retVal);
    	}
    
    	return retVal;
    }
    
    public static void setBargainAdClickedSetting(boolean _newValue)
    {
        // Edit the shared preferences
        SharedPreferences.Editor setEditor = mSPrefs.edit();
        setEditor.putBoolean(SETTING_BARGAIN_AD_CLICKED_KEY, _newValue);
        setEditor.commit();
    }
    
    public static boolean getVibrationEnabledSetting()
    {
    	boolean retVal = SETTING_VIBRATION_ENABLED_DEFAULT_VALUE;
    	
    	try
    	{
        	retVal = mSPrefs.getBoolean(SETTING_VIBRATION_ENABLED_KEY, SETTING_VIBRATION_ENABLED_DEFAULT_VALUE);
    	}
    	catch(Exception ex)
    	{
    		Log.d(LOG_AREA, "getVibrationEnabledSetting: Error reading config values! Exception = " + ex.toString());
    		
    		setVibrationEnabledSetting(retVal);
    	}
    
    	return retVal;
    }
    
    public static void setVibrationEnabledSetting(boolean _newValue)
    {
        // Edit the shared preferences
        SharedPreferences.Editor setEditor = mSPrefs.edit();
        setEditor.putBoolean(SETTING_VIBRATION_ENABLED_KEY, _newValue);
        setEditor.commit();
    }
    
    public static int getCurrentLevelSetting()
    {
    	// The value is stored as a string, so both the default and the stored value go through
    	// parseInt.
    	int retVal = Integer.parseInt(SETTING_CURRENTLEVEL_DEFAULT_VALUE);
    	
    	try
    	{
        	String str = mSPrefs.getString(SETTING_CURRENTLEVEL_KEY, SETTING_CURRENTLEVEL_DEFAULT_VALUE);
        	// If the stored value is "abc", parseInt throws NumberFormatException, retVal stays 1,
        	// and the catch writes "1" back.
        	retVal = Integer.parseInt(str);
    	}
    	catch(Exception ex)
    	{
    		Log.d(LOG_AREA, "getCurrentLevelSetting: Error reading config values! Exception = " + ex.toString());
    		
    		setCurrentLevelSetting(retVal);
    	}
    
    	return retVal;
    }
    
    public static void setCurrentLevelSetting(int _newValue)
    {
        // The value is converted to a string to match the getter, which reads with getString and
        // parses the result.
        String str = Integer.toString(_newValue);
        
        // Edit the shared preferences
        SharedPreferences.Editor setEditor = mSPrefs.edit();
        setEditor.putString(SETTING_CURRENTLEVEL_KEY, str);
        setEditor.commit();
    }
    
    public static int getNumberOfLevelsSetting(int _episodeNumber)
    {
    	int retVal = Integer.parseInt(SETTING_NUMBER_OF_LEVELS_EPISODE1_VALUE);
    	
    	try
    	{
        	String str = mSPrefs.getString(SETTING_NUMBER_OF_LEVELS_EPISODE1_KEY, SETTING_NUMBER_OF_LEVELS_EPISODE1_VALUE);
        	// This is the same parse-and-repair path as the current level, with a fallback of 15.
        	retVal = Integer.parseInt(str);
    	}
    	catch(Exception ex)
    	{
    		Log.d(LOG_AREA, "getNumberOfLevelsSetting: Error reading config values! Exception = " + ex.toString());
    		
    		setNumberOfLevelsSetting(retVal, _episodeNumber);
    	}
    
    	return retVal;
    }
    
    public static void setNumberOfLevelsSetting(int _newValue, int _episodeNumber)
    {
        String str = Integer.toString(_newValue);
        
        // Edit the shared preferences
        SharedPreferences.Editor setEditor = mSPrefs.edit();
        setEditor.putString(SETTING_NUMBER_OF_LEVELS_EPISODE1_KEY, str);
        setEditor.commit();
    }
    
    public static String getStatusGameActivitySetting()
    {
    	String retVal = SETTING_STATUS_GAME_ACTIVITY_DEFAULT_VALUE;
    	
    	try
    	{
        	// Returns the empty string when nothing has been stored under the key.
        	retVal = mSPrefs.getString(SETTING_STATUS_GAME_ACTIVITY_KEY, SETTING_STATUS_GAME_ACTIVITY_DEFAULT_VALUE);
    	}
    	catch(Exception ex)
    	{
    		Log.d(LOG_AREA, "getCurrentLevelSetting: Error reading config values! Exception = " + ex.toString());
    		
    		setStatusGameActivitySetting(retVal);
    	}
    
    	return retVal;
    }
    
	public static void setStatusGameActivitySetting(String _newValue)
	{
        // Edit the shared preferences
        SharedPreferences.Editor setEditor = mSPrefs.edit();
        setEditor.putString(SETTING_STATUS_GAME_ACTIVITY_KEY, _newValue);
        setEditor.commit();
	}
   
    public static String getStatusMainActivitySetting()
    {
    	String retVal = SETTING_STATUS_MAIN_ACTIVITY_DEFAULT_VALUE;
    	
    	try
    	{
        	retVal = mSPrefs.getString(SETTING_STATUS_MAIN_ACTIVITY_KEY, SETTING_STATUS_MAIN_ACTIVITY_DEFAULT_VALUE);
    	}
    	catch(Exception ex)
    	{
    		Log.d(LOG_AREA, "getCurrentLevelSetting: Error reading config values! Exception = " + ex.toString());
    		
    		setStatusMainActivitySetting(retVal);
    	}
    
    	return retVal;
    }
    
	public static void setStatusMainActivitySetting(String _newValue)
	{
        // Edit the shared preferences
        SharedPreferences.Editor setEditor = mSPrefs.edit();
        setEditor.putString(SETTING_STATUS_MAIN_ACTIVITY_KEY, _newValue);
        setEditor.commit();
	}

	/**
	 * Returns 0 when the parsed Score object reports itself invalid. Callers therefore see the
	 * same value for an unreadable store and for a zero score.
	 */
	public static int getScoreSetting(int _levelId)
	{
		if (mScoreCfgItem == null)
		{
			createScoreObject();
		}
		
		int retVal = 0;
		
		// The return value of createScoreObject is not used; validity is checked here directly on
		// the cached object.
		if(mScoreCfgItem.IsValid())
		{
			retVal = mScoreCfgItem.getLevelScore(_levelId);
		}
		
		return retVal;
	}
	
	public static void setScoreSetting(int _levelId, int _score)
	{
		if (mScoreCfgItem == null)
		{
			createScoreObject();
		}
		
		if(mScoreCfgItem.IsValid())
		{
			// The in-memory object is changed first, then the whole object is serialized into the
			// "scores" key, which keeps the cache and the store in step. An invalid object is
			// neither changed nor saved.
			mScoreCfgItem.setLevelScore(_levelId, _score);
			 // Edit the shared preferences
	        SharedPreferences.Editor setEditor = mSPrefs.edit();
	        setEditor.putString(SETTING_SCORES_KEY, mScoreCfgItem.Serialize());
	        setEditor.commit();
		}
	}

	/**
	 * Builds the cache at most once. If the stored string yields an invalid Score, that object
	 * stays cached, and nothing here rebuilds it. Score reads then return 0 and score writes are
	 * skipped.
	 */
	private static boolean createScoreObject()
	{
		if (mScoreCfgItem == null)
		{
            String StoredItemValue = mSPrefs.getString(SETTING_SCORES_KEY, SETTING_SCORES_DEFAULT_VALUE);
            mScoreCfgItem = new Score(StoredItemValue);
		}

		return mScoreCfgItem.IsValid();
	}
	
	/**
	 * Uses the same lazy cache as the scores, backed by the "retries" key. Returns 0 when the
	 * Retries object is invalid.
	 */
	public static int getLevelRetries(int _levelId)
	{
		if (mRetriesCfgItem == null)
		{
			createRetriesObject();
		}
		
		int retVal = 0;
		
		if(mRetriesCfgItem.IsValid())
		{
			retVal = mRetriesCfgItem.getLevelRetries(_levelId);
		}
		
		return retVal;
	}
	
	public static void setLevelRetries(int _levelId, int _retries)
	{
		if (mRetriesCfgItem == null)
		{
			createRetriesObject();
		}
		
		if(mRetriesCfgItem.IsValid())
		{
			// The object is updated in memory, then the full serialized state replaces the
			// "retries" key. Nothing is saved when the object is invalid.
			mRetriesCfgItem.setLevelRetries(_levelId, _retries);
			 // Edit the shared preferences
	        SharedPreferences.Editor setEditor = mSPrefs.edit();
	        setEditor.putString(SETTING_RETRIES_KEY, mRetriesCfgItem.Serialize());
	        setEditor.commit();
		}
	}

	/**
	 * Like createScoreObject, this reads the stored string only when no cached object exists, and
	 * returns the cached object's validity.
	 */
	private static boolean createRetriesObject()
	{
		if (mRetriesCfgItem == null)
		{
            String StoredItemValue = mSPrefs.getString(SETTING_RETRIES_KEY, SETTING_RETRIES_DEFAULT_VALUE);
            mRetriesCfgItem = new Retries(StoredItemValue);
		}

		return mRetriesCfgItem.IsValid();
	}
}
