/*
 * Contract for a scanned target image: score a shot, find rings by score, project shots between
 * targets.
 */
package com.melrovia.games.ArcherMaster.Target;

import android.graphics.Point;

public interface ITarget
{
	public int MAX_RING_SCORE = 10;
	
	void setPlayerShotPoint(Point _shotPoint);
	boolean scan();
	Point getPlayerShotPoint();
	int getScore();
	ITargetRing getTargetRing(int score);
	Point projectShotTargetPoint(ITarget _referenceTarget);
	int getTargetMaxRadius();
}
