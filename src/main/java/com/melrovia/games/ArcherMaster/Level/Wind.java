/*
 * Holds a wind effect on a shot as an IShotModifier of type WIND, made of a sideways deflection
 * amount and a left or right direction. Both are either passed in directly or drawn at random from
 * a WindForce. The force picks the range the amount is drawn from, and the direction is a coin
 * toss.
 */
package com.melrovia.games.ArcherMaster.Level;

import com.melrovia.games.ArcherMaster.Tools.RandomHelper;

public class Wind implements IShotModifier
{
	private static final String LOG_AREA = "Wind";
	
	private int mDeflection = 0;
	private Direction mModifierDirection = null;
	private Type mModifierType = Type.WIND;
	
	public Wind(int _deflection, Direction _direction)
	{
		mDeflection = _deflection;
		mModifierDirection = _direction;
	}
	
	public Wind(WindForce _force)
	{
		mDeflection = CalculateDeflection(_force);
		mModifierDirection = CalculateDirection();
	}
	
	private int CalculateDeflection(WindForce _force)
	{
		int retValue = 0;
		// NONE, like any force without a case, leaves the deflection at 0.
		switch (_force)
		{
			case LOW:
				retValue = RandomHelper.getRandomNumber(1, 5);
				break;
			case MEDIUM:
				retValue = RandomHelper.getRandomNumber(4, 9);
				break;
			case HIGH:
				retValue = RandomHelper.getRandomNumber(8, 13);
				break;
			default:
				break;
		}
		return retValue;
	}
	private Direction CalculateDirection()
	{
		return Math.random() > 0.5 ? Direction.LEFT : Direction.RIGHT;
	}
	
	public int getDeflection()
	{
		return mDeflection;
	}

	public Direction getDirection()
	{
		return mModifierDirection;
	}

	public Type getType()
	{
		return mModifierType;
	}

	public enum WindForce
	{
		NONE,
		LOW,
		MEDIUM,
		HIGH
	}
}
