/*
 * Declares the controller contract for a shooting round. It carries the target, wind, distance,
 * modifiers, bargain, challenge limits and scores, and it is told when each ShootStage ends or
 * when the level's time runs out. It also exposes String-based save and restore of its status,
 * plus release and preload hooks.
 */
package com.melrovia.games.ArcherMaster;

import com.melrovia.games.ArcherMaster.Level.BargainItem;
import com.melrovia.games.ArcherMaster.Level.IShotModifier;
import com.melrovia.games.ArcherMaster.Level.Wind;
import com.melrovia.games.ArcherMaster.Target.ITarget;
import com.melrovia.games.ArcherMaster.Tools.ScreenCompatibilityTool;

import java.util.ArrayList;

public interface IShootStagesController {

	/**
	 * The four stages are declared as INITIAL, AIMING, SHOOT and RESULT, and onStageEnded receives
	 * one of them.
	 */
	public enum ShootStage {INITIAL,AIMING,SHOOT,RESULT}
	
	public void setTarget(ITarget target);
	public ITarget getTarget();

	public void setScreenCompatibilityTool(ScreenCompatibilityTool compatibility);
	public ScreenCompatibilityTool getScreenCompatibilityTool();

	public void setEnemyNumber(int number);
	public int getEnemyNumber();

	public void setEnemiesThreatLevel(int threatLevel);
	public int getEnemiesThreatLevel();	
	/**
	 * The boolean result is set through this method but read back through getChallengeWinResult,
	 * since no getter with the matching name is declared.
	 */
	public void setEnemiesThreatLevelResult(boolean result);
	public boolean getChallengeWinResult();

	public void setModifiers(ArrayList<IShotModifier> modifier);
	public ArrayList<IShotModifier> getModifiers();	
	
	public void setWindDirection(IShotModifier.Direction direction);
	public IShotModifier.Direction getWindDirection();
	
	public void setTargetDistance(int distance);
	public int getTargetDistance();
	
	public void setWindVariable(Wind.WindForce variable);
	public void setWindForce(int windForce);
	public int getWindForce();
	
	public void setLevelBargain(BargainItem bargain);
	public BargainItem getLevelBargain();	
	public String getLevelBargainText();
	
	public void setChallengeTimeout(int time);
	public int getChallengeTimeout();
	
	public void setChallengeAvailableArrows(int arrows);
	public int getChallengeAvailableArrows();
	
	public void setChallengeWinPoints(int points);
	public int getChallengeWinPoints();
	
	public void setChallengeAchievedScore(int achievedPoints);
	public int getChallengeAchievedScore();

	public boolean isLevelFinished();
	
	public void release();
	public void onPreload();
	
	/**
	 * Status goes out and comes back as a single String, and restoreStatus answers with a boolean.
	 */
	public String saveStatus();
	public boolean restoreStatus(String commaSeparatedValue);

	public void onStageEnded(ShootStage current);
	
	public void onTimeLevelFinish();

}
