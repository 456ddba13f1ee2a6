/*
 * Starts a 500 ms alpha fade from opaque to transparent on the splash view. It is posted through
 * the handler so the animation starts on that handler's thread, and its timing matches the hide
 * scheduled in scheduleHide.
 */
package com.norratro.ticket.avatar;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

final class FadeOutRunnable implements  Runnable {

    final AvatarSplashView view;

    FadeOutRunnable(AvatarSplashView splashView) {
        view = splashView;
    }

    @Override
    public final void run() {
        Animation animation = new AlphaAnimation(1.0F, 0.0F);
        animation.setDuration(500);
        view.startAnimation(animation);
    }

}
