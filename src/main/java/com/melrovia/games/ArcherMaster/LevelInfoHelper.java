/*
 * Declares a public class with no fields or methods.
 */
package com.melrovia.games.ArcherMaster;

public class LevelInfoHelper {
	

}
