package com.cyverio.casabrasil;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Builds the view animations used by the screens.
 */
public class AnimationFactory {

	/**
	 * A fade from transparent to opaque over durationMs, starting delayMs after the animation starts.
	 */
	public static Animation fadeInAnimation(int durationMs, int delayMs) {
		Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
		fadeIn.setDuration(durationMs);
		fadeIn.setStartOffset(delayMs);
		return fadeIn;
	}
}
