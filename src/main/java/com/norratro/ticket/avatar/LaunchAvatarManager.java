/*
 * Builds the launch screen for the game runtime: a root RelativeLayout stacking the game surface,
 * a splash view over it and a hidden, centered progress bar. Each piece is registered in the
 * ScreenManager singleton under a numeric key. The root is then wrapped in a GameContainerLayout,
 * which is handed to the RuntimeCallback as the game view. The Handler made at construction is
 * shared by the splash view and the container.
 */
package com.norratro.ticket.avatar;

import android.content.Context;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.galsanix.vividruntime.launcher.AppConfig;
import com.galsanix.vividruntime.launcher.GameSurfaceView;
import com.galsanix.vividruntime.launcher.RuntimeCallback;
import com.galsanix.vividruntime.launcher.ScreenManager;
import com.galsanix.vividruntime.launcher.TouchHandler;
import com.galsanix.vividruntime.launcher.TouchHandlerFactory;
import com.galsanix.vividruntime.launcher.GameContainerLayout;
import com.galsanix.vividruntime.launcher.extension.MyGgee;
import com.norratro.utils.android.Logger;

public final class LaunchAvatarManager {
    private Context context;
    private RuntimeCallback launcher = null;
    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that constructs
     * this manager. Construction therefore has to happen on a thread that has a Looper, normally
     * the UI thread.
     */
    private Handler handler = new Handler();

    public LaunchAvatarManager(Context context, RuntimeCallback launcher) {
        Logger.logDebug("LaunchAvatarManager");
        this.context = context;
        this.launcher = launcher;
    }

    public final void loadView() {
        Logger.logDebug("loadView");
        RelativeLayout rootLayout = new RelativeLayout(this.context);
        // Surface settings are read from the AppConfig singleton at the moment the view is built:
        // root directory, app id, launch arguments, debug option and resource-check mode.
        GameSurfaceView surfaceView = new GameSurfaceView(this.context, AppConfig.getInstance().getRootDirectory(), AppConfig.getInstance().getAppId(), AppConfig.getInstance().getLaunchArguments(), AppConfig.getInstance().getDebugOption(), AppConfig.getInstance().isResCheckMode());
        surfaceView.disableBackKey(false);
        // The same touch handler instance is set on the surface and given to ScreenManager, so
        // both refer to one object.
        TouchHandler touchHandler = TouchHandlerFactory.create();
        surfaceView.setOnTouchListener(touchHandler);
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleInverse);
        progressBar.setVisibility(View.GONE);
        RelativeLayout.LayoutParams fillParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        centerParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        ScreenManager.getInstance().setTouchHandler(touchHandler);
        Display display = ((WindowManager) this.context.getSystemService("window")).getDefaultDisplay();
        display.getWidth();
        display.getHeight();
        AvatarSplashView splashView = new AvatarSplashView(this.context, this.handler);
        // Add order sets the stacking, because RelativeLayout draws later children on top: the
        // splash covers the surface and the progress bar sits above both.
        rootLayout.addView(surfaceView, fillParams);
        rootLayout.addView(splashView, fillParams);
        rootLayout.addView(progressBar, centerParams);
        MyGgee.setProgress(rootLayout, progressBar);
        ScreenManager.getInstance().putView(1, rootLayout);
        ScreenManager.getInstance().putView(3, splashView);
        ScreenManager.getInstance().putView(2, surfaceView);
        ScreenManager.getInstance().putView(4, progressBar);
        GameContainerLayout gameContainer = new GameContainerLayout(this.context, rootLayout, this.handler);
        ScreenManager.getInstance().putView(7, gameContainer);
        this.launcher.setGameView(gameContainer);
    }
}
