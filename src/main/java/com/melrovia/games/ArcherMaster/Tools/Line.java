package com.melrovia.games.ArcherMaster.Tools;

import android.graphics.Point;

//Line from a to b
public class Line {
	/**
	 * a and b are copies, so the line does not follow later changes to the caller's points.
	 */
	protected Point a;
	protected Point b;
	
	protected float mSlope = 0;

	protected float mDistanceAB = 0;
	
	public Line (Point _a, Point _b)
	{
		a = new Point (_a);
		b = new Point (_b);
		// Slope is x change per unit of y, so x can be derived from y. Equal y values give an
		// infinite or NaN slope.
		mSlope = CalculateSlope (a, b);
		mDistanceAB = CalculateDistance (a,  b);
	}
	
	protected float CalculateSlope (Point _a, Point _b)
	{
		//Slope from A to B = m
		// o Xb - Xa/Yb - Ya = m
		return (float)(a.x - b.x)/(float)(a.y - b.y);
	}

	protected float CalculateDistance (Point _a, Point _b)
	{
		return Circumference.getDistanceBetweenPoints (a, b);
	}
	
	/* From A to B we are drawing points with the
	 * specified delta in order!!! (where A must
	 * be the first point to pass through this
	 * generator, and then B)
	 *   For this method we are expecting _p list 
	 *   to be in order! and the delta applied to y
	 *   is _deltaY.
	 *   The Y axis starts on top of the window!!
	 */
	public Point GetNextPointAtoB (Point _p, int _deltaY)
	{
		//Final answer is null
		if (_p == null)
		{
			return null;
		}
 
		//In the screen, the Y axis is positive when going down (opposite to the
		// traditional Math axis, so, take that into account
		//When we pass B's y, the next point is null, whichever side of A B lies on
		if (  _p.y > b.y)
		{
				return null;
		}

		//Calculate the next point after _p
		Point nextPoint   = new Point (0,0);
		nextPoint.y =  _p.y + _deltaY;
		// x on the line through b; e.g. b (10,20), slope 0.5 and next y 30 give x 15.
		nextPoint.x = (int)((nextPoint.y - b.y) * mSlope) + b.x;

		return nextPoint;
	}	
}
