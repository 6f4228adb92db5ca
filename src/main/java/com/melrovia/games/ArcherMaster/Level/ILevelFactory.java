/*
 * Builds the level object that matches a numeric level id.
 */
package com.melrovia.games.ArcherMaster.Level;

public interface ILevelFactory {

	ILevel CreateLevel(int _levelId);
	
}
