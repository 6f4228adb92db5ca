/*
 * Pairs a ring's Circumference with its score, which TargetCircumference sets after scanning
 * through the public field.
 */
package com.melrovia.games.ArcherMaster.Target;

import com.melrovia.games.ArcherMaster.Tools.Circumference;

public class TargetRingCircumference implements ITargetRing
{
	public Circumference circa;
	public int assignedScore;
	public TargetRingCircumference(Circumference _circa, int _score)
	{
		circa = _circa;
		assignedScore = _score;
	}
	public TargetRingType getType()
	{
		return TargetRingType.TARGETRING_TYPE_CIRCUMFERENCE;
	}
}
