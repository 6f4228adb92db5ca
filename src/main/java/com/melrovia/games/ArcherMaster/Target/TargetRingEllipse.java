/*
 * Holds one elliptical target ring as a score plus an Ellipse described by a center and four
 * extreme points. The setters copy those coordinates into the ring's own Ellipse rather than
 * keeping the caller's Point objects.
 */
package com.melrovia.games.ArcherMaster.Target;

import android.graphics.Point;

import com.melrovia.games.ArcherMaster.Tools.Ellipse;

public class TargetRingEllipse implements ITargetRing {

	//---------------- Private stuff ----------------------------------
	private Ellipse mEllipse = new Ellipse ();
	
	private int mAsignedScore = 0;
	
	//---------------- Public stuff -----------------------------------

	public void SetCenter (Point _center)
	{
		// Ellipse.setCenter copies x and y, so later changes to _center do not move the ring.
		mEllipse.setCenter(_center);
	}

	public void setTop (Point _top)
	{
		mEllipse.setTopPoint(_top);
	}

	public void setBottom (Point _bottom)
	{
		mEllipse.setBottomPoint(_bottom);
	}

	public void setLeft (Point _left)
	{
		mEllipse.setLeftPoint(_left);
	}

	public void setRight (Point _right)
	{
		mEllipse.setRightPoint(_right);
	}
		
	@Override
	public TargetRingType getType() {
		return TargetRingType.TARGETRING_TYPE_ELLIPSE;
	}

	public int getScore() {
		return mAsignedScore;
	}

	public void setScore(int _score) {
		mAsignedScore = _score;
	}

	public Ellipse getEllipse() {
		return mEllipse;
	}
	
}
