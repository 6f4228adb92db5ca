/*
 * Picks the sound and animation shown after a level ends, based on whether the level was passed,
 * whether the master level was reached, and a random draw. The choice is made once, in the
 * constructor, and stored in instance fields. Callers then read the resource IDs, the animation
 * type and, for custom animations, the executer through the getters.
 */
package com.melrovia.games.ArcherMaster.Anim;

import com.melrovia.games.ArcherMaster.R;
import com.melrovia.games.ArcherMaster.Tools.RandomHelper;

public class AnimationWinLoseSelector {
	
	/**
	 * Marks a missing sound or animation resource in the ID fields.
	 */
	public static final int NO_RESOURCE			= 0;

	public enum AnimationType{
		ANIMTYPE_NO_ANIMATION,
		ANIMTYPE_NORMAL,
		ANIMTYPE_CUSTOM
	}

	public enum LevelType{
		TARGET_SHOOTING,
		ENEMY_SHOOTING
	}

	private static boolean mFirstSelectionForWin = true;
	private static boolean mFirstSelectionForLose = true;
	
	private int mSoundResourceId	= NO_RESOURCE;
	/**
	 * Holds a drawable ID for normal animations, but for custom ones it holds
	 * IAnimationCustomExecuter.CUSTOM_ANIMATION_PRINCESS_LOVE instead of a drawable.
	 */
	private int mAnimationResourceId	= NO_RESOURCE;
	private AnimationType mAnimationType = AnimationType.ANIMTYPE_NO_ANIMATION;
	/**
	 * Set only when the princess custom animation is chosen; otherwise it stays null.
	 */
	private IAnimationCustomExecuter mCustomExecuter = null;

	public AnimationWinLoseSelector(LevelType _type, boolean _levelPassed, boolean _masterLevelAchieved){
		SelectAnimation(_type, _levelPassed, _masterLevelAchieved);
	}
	
	private void SelectAnimation(LevelType _type, boolean _levelPassed, boolean _masterLevelAchieved){
		// One draw from RandomHelper, between 1 and 10, drives every random branch below.
		int ran = RandomHelper.getRandomNumber(1, 10);
		if (_levelPassed){
			// On a pass with master reached, the princess animation is always used. Otherwise: ran
			// 5 gives the dark archer animation, ran 9 gives no animation.
			if (ran > 3 || _masterLevelAchieved){
				if(_masterLevelAchieved){
					mAnimationType = AnimationType.ANIMTYPE_CUSTOM;
					mAnimationResourceId = IAnimationCustomExecuter.CUSTOM_ANIMATION_PRINCESS_LOVE;
					mSoundResourceId = R.raw.princess;
					mCustomExecuter = new AnimationCustomPrincessLove();
				}
				else if (ran <= 7){
					mSoundResourceId = R.raw.winnerarcher_alt;
					mAnimationResourceId = R.drawable.winarcher_dark_animation;
					mAnimationType = AnimationType.ANIMTYPE_NORMAL;
				} 
				else{
					mSoundResourceId		= NO_RESOURCE;
					mAnimationResourceId	= NO_RESOURCE;
					mAnimationType			= AnimationType.ANIMTYPE_NO_ANIMATION;
				}
			}
			else{
				// Passed with ran of 3 or less and no master level, which also gives the princess
				// animation.
				mAnimationType = AnimationType.ANIMTYPE_CUSTOM;
				mAnimationResourceId = IAnimationCustomExecuter.CUSTOM_ANIMATION_PRINCESS_LOVE;
				mSoundResourceId = R.raw.princess;
				mCustomExecuter = new AnimationCustomPrincessLove();
			}
		}
		else{
			// A failed ENEMY_SHOOTING level assigns nothing, so all fields keep their no-animation
			// defaults.
			if (_type == LevelType.TARGET_SHOOTING){
				if (ran <= 3){
					mSoundResourceId = R.raw.master_disappointed_short;
					mAnimationResourceId = R.drawable.master_disappointed_animation;
					mAnimationType = AnimationType.ANIMTYPE_NORMAL;
				} 
				else if (ran <= 7){
					mSoundResourceId = R.raw.master_disappointed_short;
					mAnimationResourceId = R.drawable.winlose_master_dark_animation;
					mAnimationType = AnimationType.ANIMTYPE_NORMAL;
				} 
				else{
					mSoundResourceId		= NO_RESOURCE;
					mAnimationResourceId	= NO_RESOURCE;
					mAnimationType			= AnimationType.ANIMTYPE_NO_ANIMATION;
				}
			}
			else{
				//ENEMY_SHOOTING case which is not implemented yet.
			}
		}
	}
	
	public int getAnimationResId(){
		return mAnimationResourceId;
	}
	
	public int getSoundResId(){
		return mSoundResourceId;
	}

	public AnimationWinLoseSelector.AnimationType getAnimationType() {
		return mAnimationType;
	}
	
	/**
	 * Returns null unless getAnimationType() is ANIMTYPE_CUSTOM.
	 */
	public IAnimationCustomExecuter getCustomExecuter(){
		return mCustomExecuter;
	}
}
