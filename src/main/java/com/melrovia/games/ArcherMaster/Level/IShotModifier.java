/*
 * Describes an effect on a shot, such as wind or distance, by amount and direction.
 */
package com.melrovia.games.ArcherMaster.Level;

public interface IShotModifier {

	enum Type { UNKNOWN, WIND, DISTANCE }
	
	enum Direction { UP, DOWN, LEFT, RIGHT }
	
	int getDeflection();
	
	Direction getDirection();
	
	Type getType();
	
}
