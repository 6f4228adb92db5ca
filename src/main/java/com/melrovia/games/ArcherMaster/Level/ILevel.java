/*
 * Contract for a playable level: start it from a context, then query its result.
 */
package com.melrovia.games.ArcherMaster.Level;

import android.content.Context;

import java.util.ArrayList;

public interface ILevel {

	enum LevelResult { UNKNOWN, PASSED, FAILED, ERROR }
	
	boolean run(Context _context, ILevelParent _parent);
	
	LevelResult getResult();
	
	void setShotModifiers(ArrayList<IShotModifier> _modifiersList);
}
