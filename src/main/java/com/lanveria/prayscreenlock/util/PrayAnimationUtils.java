/*
 * Builds alpha animations that fade a view fully in or fully out over the given milliseconds; each
 * call returns a new animation for the caller to start.
 */
package com.lanveria.prayscreenlock.util;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class PrayAnimationUtils {

	public static Animation fadeInAnimation(int duration) {
		Animation anim = new AlphaAnimation(0f, 1f);
		anim.setDuration(duration);
		return anim;
	}

	public static Animation fadeOutAnimation(int duration) {
		Animation anim = new AlphaAnimation(1f, 0f);
		anim.setDuration(duration);
		return anim;
	}
}
