/*
 * Keeps a score per level id, read from a string by Serializer.DeSerialize and written back with
 * Serialize, with the same null-map validity rule as the retries store.
 * CalculateAchievedScoreGrade is static and grades an achieved score against the winPoints and
 * maxPossiblePoints of that level in LevelDefinitions.
 */
package com.melrovia.games.ArcherMaster.Tools;

import com.melrovia.games.ArcherMaster.Level.LevelDefinitions;

import java.util.Map;

public class Score {
	
	public enum ScoreGrade {
	    FAIL,
	    ONE_STAR,
	    TWO_STAR,
	    THREE_STAR,
	    MASTER
	}

	private static final String LOG_AREA = "Score";
	
	//-----------------------------------------------------------------------------------
	//   Class members
	//-----------------------------------------------------------------------------------
	private boolean mValidInformation = false;
	
	//<LevelId,score>
	private Map <Integer, Integer> mScoreMap;
	
	//-----------------------------------------------------------------------------------
	//   Public methods
	//-----------------------------------------------------------------------------------
	public Score (String _initialValue)
	{
		mScoreMap = Serializer.DeSerialize (_initialValue);
		
		mValidInformation = (mScoreMap != null);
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
	//If getLevelScore fails then it returns -1 to
	// indicate an error
	public int getLevelScore (int _levelId)
	{
		int score = -1;
		
		Integer iScore = mScoreMap.get(_levelId);
		
		if (iScore == null)
			Log.d (LOG_AREA, "getLevelScore couldn't get the score for level " + _levelId);
		else
			score = iScore;
		
		return score;
	}
	
	//-----------------------------------------------------------------------------------
	//   Public methods
	//-----------------------------------------------------------------------------------
	public void setLevelScore (int _levelId, int _score)
	{
		// Overwrites without comparing, so any check against an earlier score must happen before
		// this call.
		mScoreMap.put(_levelId, _score);
	}
	
	//-----------------------------------------------------------------------------------
	//   Public methods
	//-----------------------------------------------------------------------------------
	//Returns the serialized value of the internal structure
	public String Serialize ()
	{
		return Serializer.Serialize(mScoreMap);
	}

	public static ScoreGrade CalculateAchievedScoreGrade (int _levelId, int _achievedScore)
	{
		// Level ids start at 1 and index levelInfoArray at _levelId - 1. An id of 0, or one past
		// the array length, throws ArrayIndexOutOfBoundsException.
		int PassChallengePoint = LevelDefinitions.levelInfoArray[_levelId - 1].winPoints;
		int MaxPossiblePoints = LevelDefinitions.levelInfoArray[_levelId - 1].maxPossiblePoints;
		
		//Set the appropriate grade depending of the result:
		ScoreGrade grade;
		
		//Subgrade == STARS
		//  MAX = 3 (3 Stars)
		//  MIN = 1 (1 Star)
		float PercentageAchieved = 0;
			     
		// A score below winPoints fails, and reaching or passing maxPossiblePoints earns MASTER.
		// Scores in between earn stars based on their fraction of the maximum.
		if (_achievedScore < PassChallengePoint)
			grade = ScoreGrade.FAIL;
		else if (_achievedScore >= MaxPossiblePoints)
			grade = ScoreGrade.MASTER;
		else {
			PercentageAchieved = (float)_achievedScore/(float)MaxPossiblePoints;
			// With maxPossiblePoints 200, a score of 190 gives 0.95 and THREE_STAR, 180 gives 0.9
			// and TWO_STAR, and 179 gives 0.895 and ONE_STAR, provided each reaches winPoints.
			grade = (PercentageAchieved >= 0.95f) ? 
						ScoreGrade.THREE_STAR : 
						((PercentageAchieved >= 0.9f) ? 
								ScoreGrade.TWO_STAR : ScoreGrade.ONE_STAR);
		}
		
		return grade;
	}
}
