/*
 * Contract for animations the caller runs itself against an Activity.
 */
package com.melrovia.games.ArcherMaster.Anim;

import android.app.Activity;

public interface IAnimationCustomExecuter{
	public static final int CUSTOM_ANIMATION_PRINCESS_LOVE = 1;
	public void run(Activity _activity);
}
