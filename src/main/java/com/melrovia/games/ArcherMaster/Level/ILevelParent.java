/*
 * Callbacks through which a level reports its score, result and played id to its owner.
 */
package com.melrovia.games.ArcherMaster.Level;

public interface ILevelParent {

	void DestroyAndRun(int _levelId);
	
	void SetAchievedScore(int _score);
	
	void SetLevelResult(boolean _result);
	
	void SetLevelPlayedId(int _levelId);	
	
	int GetAchievedScore();
	
	boolean GetLevelResult();
	
	int GetLevelPlayedId();
	
	/**
	 * GenericDojoLevel calls this only after the three setters, right before finishing.
	 */
	void GoNextStage();
	
}
