/*
 * Keeps a retry count per level id, read from a string by Serializer.DeSerialize and turned back
 * into a string by Serialize. IsValid reports whether deserialization produced a map. When it did
 * not, the map is null and getLevelRetries or setLevelRetries throw NullPointerException, so
 * callers check IsValid first.
 */
package com.melrovia.games.ArcherMaster.Tools;

import java.util.Map;

public class Retries {
	
	private static final String LOG_AREA = "Retries";
	
	//-----------------------------------------------------------------------------------
	//   Class members
	//-----------------------------------------------------------------------------------
	private boolean mValidInformation = false;
	
	//<LevelId,retries>
	private Map <Integer, Integer> mRetriesMap;
	
	//-----------------------------------------------------------------------------------
	//   Public methods
	//-----------------------------------------------------------------------------------
	public Retries (String _initialValue)
	{
		mRetriesMap = Serializer.DeSerialize (_initialValue);
		
		// Only a null result marks the data invalid, so an empty map still counts as valid.
		mValidInformation = (mRetriesMap != null);
	}
	
	//-----------------------------------------------------------------------------------
	//   Public methods
	//-----------------------------------------------------------------------------------
	public boolean IsValid ()
	{
		return mValidInformation;
	}

	//-----------------------------------------------------------------------------------
	//   Public methods
	//-----------------------------------------------------------------------------------
	//If getLevelRetries fails then it returns -1 to
	// indicate an error
	public int getLevelRetries (int _levelId)
	{
		// Stays -1 when the map holds no entry for _levelId, for example a level that never had a
		// count set.
		int retries = -1;
		
		Integer iRetries = mRetriesMap.get(_levelId);
		
		if (iRetries == null)
			Log.d (LOG_AREA, "getLevelRetries couldn't get the number of retries for level " + _levelId);
		else
			retries = iRetries;
		
		return retries;
	}
	
	//-----------------------------------------------------------------------------------
	//   Public methods
	//-----------------------------------------------------------------------------------
	public void setLevelRetries (int _levelId, int _retries)
	{
		// Replaces any earlier count for the level. Only the map in memory changes, so Serialize
		// must be called to get a string that includes the new count.
		mRetriesMap.put(_levelId, _retries);
	}
	
	//-----------------------------------------------------------------------------------
	//   Public methods
	//-----------------------------------------------------------------------------------
	//Returns the serialized value of the internal structure
	public String Serialize ()
	{
		return Serializer.Serialize(mRetriesMap);
	}
	
}
