/*
 * Picks a random integer between min and max, or returns max when max is not above min.
 * getRandomPoint applies this separately to x and y.
 */
package com.melrovia.games.ArcherMaster.Tools;

import android.graphics.Point;

public class RandomHelper {

	public static int getRandomNumber (int _min, int _max)
	{
		int retVal = _max - _min;
		if (retVal > 0)
			retVal = (int)((float)retVal * (float)Math.random()) + _min;
		else
			retVal = _max;

		return retVal;
	}

	public static Point getRandomPoint (int _xMin, int _yMin, int _xMax, int _yMax)
	{
		Point p = new Point ();
		p.x = getRandomNumber(_xMin, _xMax);
		p.y = getRandomNumber(_yMin, _yMax);
		
		return p;
	}
}
