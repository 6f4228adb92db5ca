package com.melrovia.games.ArcherMaster.Anim;

import android.app.Activity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.melrovia.games.ArcherMaster.R;

/**
 * The princess in love: she stands in the win/lose image while her hearts turn in the central
 * image. The win/lose layout must already be set on the activity.
 */
public class AnimationCustomPrincessLove implements IAnimationCustomExecuter {

	public void run(Activity _activity){
		ImageView princessImage = (ImageView)_activity.findViewById(R.id.winlose_image);
		princessImage.setImageResource(R.drawable.princess_love);
		
		ImageView heartsImage = (ImageView)_activity.findViewById(R.id.winlose_central_image);
		heartsImage.setImageResource(R.drawable.princess_hearts);
		Animation rotation = AnimationUtils.loadAnimation(_activity, R.anim.anim_rotation);
		heartsImage.startAnimation(rotation);
	}
}
