/*
 * Tags a ring's shape so callers know which cast applies.
 */
package com.melrovia.games.ArcherMaster.Target;

public interface ITargetRing
{
	public enum TargetRingType
	{
		TARGETRING_TYPE_CIRCUMFERENCE,
		TARGETRING_TYPE_ELLIPSE
	};
	TargetRingType getType(); 
}
