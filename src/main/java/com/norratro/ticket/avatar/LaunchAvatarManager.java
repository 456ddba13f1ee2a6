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
    private Handler handler = new Handler();

    public LaunchAvatarManager(Context paramActivity, RuntimeCallback paramRuntimeCallback) {
        Logger.logDebug("LaunchAvatarManager");
        context = paramActivity;
        launcher = paramRuntimeCallback;
    }

    public final void loadView() {
        Logger.logDebug("loadView");
        RelativeLayout localRelativeLayout = new RelativeLayout(this.context);
        GameSurfaceView localGameSurfaceView = new GameSurfaceView(this.context, AppConfig.getInstance().getRootDirectory(), AppConfig.getInstance().getAppId(), AppConfig.getInstance().getLaunchArguments(), AppConfig.getInstance().getDebugOption(), AppConfig.getInstance().isResCheckMode());
        localGameSurfaceView.disableBackKey(false);
        TouchHandler localTouchHandler = TouchHandlerFactory.create();
        localGameSurfaceView.setOnTouchListener(localTouchHandler);
        ProgressBar localProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleInverse);
        localProgressBar.setVisibility(View.GONE);
        RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(-1, -1);
        RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(-2, -2);
        localLayoutParams2.addRule(13, 1);
        ScreenManager.getInstance().setTouchHandler(localTouchHandler);
        Display localDisplay = ((WindowManager) this.context.getSystemService("window")).getDefaultDisplay();
        localDisplay.getWidth();
        localDisplay.getHeight();
        AvatarSplashView localAvatarSplashView = new AvatarSplashView(this.context, this.handler);
        localRelativeLayout.addView(localGameSurfaceView, localLayoutParams1);
        localRelativeLayout.addView(localAvatarSplashView, localLayoutParams1);
        localRelativeLayout.addView(localProgressBar, localLayoutParams2);
        MyGgee.setProgress(localRelativeLayout, localProgressBar);
        ScreenManager.getInstance().putView(1, localRelativeLayout);
        ScreenManager.getInstance().putView(3, localAvatarSplashView);
        ScreenManager.getInstance().putView(2, localGameSurfaceView);
        ScreenManager.getInstance().putView(4, localProgressBar);
        GameContainerLayout localViewLayout = new GameContainerLayout(this.context, localRelativeLayout, this.handler);
        ScreenManager.getInstance().putView(7, localViewLayout);
        this.launcher.setGameView(localViewLayout);
    }
}
