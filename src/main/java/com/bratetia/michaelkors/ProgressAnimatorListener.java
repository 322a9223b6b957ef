/*
 * When the splash progress-bar animation ends, asks the splash activity to open the player;
 * gotoVideoPlayerActivity opens it only while that activity is resumed.
 */
package com.bratetia.michaelkors;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ProgressAnimatorListener extends AnimatorListenerAdapter {

    final SplashActivity activity;

    ProgressAnimatorListener(final SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        super.onAnimationEnd(animation);
        activity.gotoVideoPlayerActivity();
    }

}
