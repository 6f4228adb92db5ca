/*
 * Declares the hook a level calls once its play is over.
 */
package com.melrovia.games.ArcherMaster.Level;

public interface IGenericLevel {

	void onFinishLevel();

}
