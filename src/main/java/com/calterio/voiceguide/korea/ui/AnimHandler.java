/*
 * Gives views a chained fade through one static helper, whose animation listener links two
 * animation resources on the same view.
 */
package com.calterio.voiceguide.korea.ui;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;

import com.calterio.voiceguide.korea.R;

/*
 * 此类提供了动画
 */
public final class AnimHandler
{
	/** ITEM的渐变动画：先播放alpha_1，结束后接着播放alpha_2*/
	public static void startItemAlphaAnim(Context context, final View view)
	{ 
		Animation alphaAnim1	= AnimationUtils.loadAnimation(context, R.anim.alpha_1);
		final Animation alphaAnim2	= AnimationUtils.loadAnimation(context, R.anim.alpha_2);
		
		alphaAnim1.setAnimationListener( new AnimationListener(){

			@Override
			public void onAnimationEnd(Animation animation) {
				
				// Both animations are loaded before the first one starts, so the end callback only
				// replays the already loaded alpha_2. Repeat and start events are ignored.
				view.startAnimation( alphaAnim2 );
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

				
			}

			@Override
			public void onAnimationStart(Animation animation) {

				
			}});
		
		view.startAnimation( alphaAnim1 );
	}	
	

}
