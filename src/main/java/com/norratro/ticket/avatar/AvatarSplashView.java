/*
 * Builds the splash screen shown while the avatar platform loads, as a RuntimeLogoView subclass.
 * The constructor draws an optional splash image from the app directory and clears the version
 * text. It then inflates the avatar platform layout over the image, blinks its loading text and
 * fades the whole view in over one second. scheduleHide posts a half-second fade-out through the
 * shared handler and schedules the hide after the same 500 ms.
 */
package com.norratro.ticket.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsanix.vividruntime.apps.RequirementsChecker;
import com.galsanix.vividruntime.launcher.AppConfig;
import com.galsanix.vividruntime.launcher.RuntimeLogoView;
import com.norratro.utils.android.Logger;
import com.norratro.vividruntime.gg_1600.R;

/**
 * スプラッシュ画像実装クラス.
 * 
 */
public final class AvatarSplashView extends RuntimeLogoView {

    public AvatarSplashView(Context context, Handler handler) {
        super(context, handler);

        try {
            // The image is drawn only when RequirementsChecker names a non-empty file; the path is
            // appsDir/appId/name, for example "/apps/123/splash.png".
            if(RequirementsChecker.getInstance().getSplashImage() != null &&
                RequirementsChecker.getInstance().getSplashImage().length() != 0) {
                String splashImagePath = AppConfig.getInstance().getAppsDir() + "/" +
                        AppConfig.getInstance().getAppId() + "/" + RequirementsChecker.getInstance().getSplashImage();
                Bitmap splashImage = BitmapFactory.decodeFile(splashImagePath);
                drawScaledSplash(splashImage);
            }
            // Errors while loading the image are only logged, and the layout below is still added.
            clearVersionText(null);
        } catch(Exception e) {
            Logger.logError("makeLogo error:" + e.toString());
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View v = inflater.inflate(R.layout.ggee_avatar_platform, null);
        addView(v, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT));
        TextView text = (TextView)v.findViewById(R.id.ggee_avatar_platform_loading);
        // The loading text fades from opaque to clear over 1.5 s and repeats 10 more times, about
        // 16.5 s in all. Separately, the whole view fades in over 1 s.
        Animation animation = new AlphaAnimation(1.0F, 0.0F);
        animation.setDuration(1500);
        animation.setRepeatCount(10);
        text.setAnimation(animation);
        animation = new AlphaAnimation(0.0F, 1.0F);
        animation.setDuration(1000);
        startAnimation(animation);
    }

    /*
     * フェードアウト動作.
     * 
     * プラットフォームスプラッシュオーバーライド実装.
     */
    @Override
    public final void scheduleHide() {
        handler.post(new FadeOutRunnable(this));
        // The 500 ms delay matches the fade duration set in FadeOutRunnable, so the view hides as
        // the fade ends.
        postHideDelayed(500);
    }
}
