/*
 * Hosts the game's drawing surface and connects its lifecycle to the Runtime class. The
 * constructor packs launch options into bit flags and an argument array. surfaceCreated then calls
 * Runtime.launch, or Runtime.marketlaunch in market mode, with the surface, and on the first
 * creation it replays a size stored earlier. Size changes and surface destruction reach Runtime
 * unless the Launcher activity is finishing, and focus changes go to both the launcher and
 * Runtime. Back key releases are consumed and at most show a throttled notice.
 */
package com.galsanix.vividruntime.launcher;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.galsanix.vividruntime.apps.RequirementsChecker;
import com.norratro.core.ConfigReader;
import com.norratro.utils.android.Logger;

import java.util.Date;

public final class GameSurfaceView 
	extends SurfaceView 
	implements SurfaceHolder.Callback
{
	private String mAppName;
	private String mAppID;
	private boolean mIsStarted = false;
	/**
	 * Time the back-key notice was last shown; epoch zero lets the first press show it.
	 */
	private Date lastInputKey = new Date(0);
	/**
	 * When false, the back key is still consumed but no notice is shown.
	 */
	private boolean mbBackKey = true;
	/**
	 * Size handed in through setSurfaceSize2, sent to Runtime after the first surfaceCreated only
	 * if both sides are non-zero.
	 */
	private int notifySurfaceWidth = 0;
	private int notifySurfaceHeight = 0;
	/**
	 * Size from the latest surfaceChanged, returned by the getters.
	 */
	private int mSurfaceWidth = 0;
	private int mSurfaceHeight = 0;
	/**
	 * Bit set of PARAMS_LOAD_ROMFS and PARAMS_FULL_SCREEN; both options give 0x03.
	 */
	private int mParams = 0;
	/**
	 * Either empty or "from_manager", passed to the runtime at launch.
	 */
	private String mFlags = "";
	/**
	 * Copy of the caller's arguments; in market mode two configuration values come first.
	 */
	private String[] mArguments;

	public final int getSurfaceWidth() {
		return mSurfaceWidth;
	}

	public final void setSurfaceSize2(int width, int height) {
		notifySurfaceWidth = width;
		notifySurfaceHeight = height;
	}

	public final void disableBackKey(boolean mbBackKey) {
		this.mbBackKey = false;
	}

	public final int getSurfaceHeight() {
		return this.mSurfaceHeight;
	}

	public GameSurfaceView(Context context, 
			String appName, 
			String appId, 
			String[] runtimeArguments, 
			Boolean loadRomFS, 
			Boolean fullScreen) {
		super(context);

		mAppName = appName;
		mAppID = appId;

		if (loadRomFS) {
			mParams = mParams | PARAMS_LOAD_ROMFS;
		}
		if (fullScreen) {
			mParams = mParams | PARAMS_FULL_SCREEN;
		}

		if (AppConfig.getInstance().isLaunchedFromManager()) {
			mFlags += "from_manager";
		}

		getHolder().addCallback(this);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_GPU);
		

		if (RequirementsChecker.getInstance().isBackgroundCameraEnabled()
				|| RequirementsChecker.getInstance().isBackgroundMovieEnabled()) {
			// Translucent pixel format, chosen when a background camera or movie is enabled, so
			// the surface carries alpha.
			getHolder().setFormat(PixelFormat.TRANSLUCENT);
		}
		if (!AppConfig.getInstance().isMarketMode()) {
			setKeepScreenOn(true);
		}

		setFocusable(true);
		setFocusableInTouchMode(true);

		setClickable(true);

		if (!AppConfig.getInstance().isMarketMode()) {
			try {
				// Outside market mode the arguments are copied as they are; a null array throws
				// here and is replaced by an empty one.
				final int length = runtimeArguments.length;
				Logger.logDebug("arguments len:" + length);
				mArguments = new String[length];
				System.arraycopy(runtimeArguments, 0, mArguments, 0, length);
			} catch (Exception e) {
				Logger.logDebug("argument error");
				mArguments = new String[0];
			}
		} else {
			// The first two slots are filled from the configuration below
			if (runtimeArguments == null) {
				mArguments = new String[2];
			} else {
				// The caller's arguments move up by two places, e.g. {a, b} becomes {config value
				// 1, config value 2, a, b}.
				mArguments = new String[runtimeArguments.length + 2];
				for (int i = 0; i < runtimeArguments.length; i++) {
					mArguments[i+2] = runtimeArguments[i];
				}
			}
			mArguments[0] = ConfigReader.getInstance().getValue(1);
			mArguments[1] = ConfigReader.getInstance().getValue(2);

			for (final String data : mArguments) {
				Logger.logDebug("data:" + data);
			}
		}

		requestFocus();
	}

	@Override
	public final boolean dispatchKeyEvent(KeyEvent event) {

		// Back key events always return true and never reach super, so the default back handling
		// does not run; other keys use the default dispatch.
		boolean result = true;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			if (!AppConfig.getInstance().isMarketMode()) {
				// Only the release of a back key pressed without Alt, not cancelled and not from a
				// gamepad, can show the notice, and only while mbBackKey is true.
				if (event.getAction() == KeyEvent.ACTION_UP) {
					if (!event.isAltPressed()) {
						boolean ignoreInputKey = false;
						// getSource needs API 9, hence the version check; any failure leaves the
						// key treated as not coming from a gamepad.
						try {
							// Back keys coming from a gamepad are ignored
							if (Build.VERSION_CODES.GINGERBREAD <= Build.VERSION.SDK_INT) {
								if ((event.getSource() & (InputDevice.SOURCE_CLASS_BUTTON
										| InputDevice.SOURCE_GAMEPAD))
										== (InputDevice.SOURCE_CLASS_BUTTON | InputDevice.SOURCE_GAMEPAD)) {
									ignoreInputKey = true;
								}
							}
						} catch (Exception e) {

						}
						
						if (!event.isCanceled()) {
							if (ignoreInputKey == false) {
								if (!mbBackKey) {
								} else {

									// Show the notice at most once within the time window of the last one
									Date date = new Date();
									// Shows the notice if more than 5 s have passed since the last
									// one, or if the clock now reads more than 1 s before it; e.g.
									// after a notice at 10000 ms, a press at 12000 is skipped and
									// one at 15001 shows.
									if (((lastInputKey.getTime() + 5000) < date
											.getTime())
											|| ((lastInputKey.getTime() - 1000) > date
													.getTime())) {

										Toast
												.makeText(
														super.getContext(),
														super
																.getContext()
																.getString(
																		StringIds.back_key_notice),
														Toast.LENGTH_SHORT).show();

										lastInputKey = date;

									}
								}
							}
						}
					}
				}
			}
			break;
		default:
			result = super.dispatchKeyEvent(event);
			break;
		}

		return result;
	}

	/**
	 * Skipped while the activity is finishing or the app is suspended; the launcher is told before
	 * and after Runtime, in that order. The cast expects the context to be a Launcher, and errors
	 * are swallowed.
	 */
	@Override
	public final void onWindowFocusChanged(boolean hasWindowFocus) {
		try {
			Launcher launcher = ((Launcher)super.getContext());
			
			if (launcher.isFinishing() == false && !AppConfig.getInstance().isSuspended()) {
				launcher.viewFocusChange( hasWindowFocus );
				
				Runtime.focusChanged(hasWindowFocus);
	
				launcher.viewFocusChanged(hasWindowFocus);
			}
		}
		catch (final Exception ignore) {
			
		}
	}


	/**
	 * When the activity is not finishing, the size is recorded even outside market mode, but it
	 * reaches Runtime only in market mode.
	 */
	public final void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		final Launcher launcher = ((Launcher)super.getContext());
        try
        {
	        if (launcher.isFinishing()) {
	        	return;
	        }
        }
        catch (final Exception ignore)
        {
        	
        }
        
		this.mSurfaceWidth = width;
		this.mSurfaceHeight = height;
		if (AppConfig.getInstance().isMarketMode()) {
			Runtime.surfaceChanged(width, height);
		}
	}
	
	private static final int PARAMS_LOAD_ROMFS = 0x01;
	private static final int PARAMS_FULL_SCREEN = 0x02;

	/**
	 * Launches on every surface creation; mIsStarted limits only the stored-size replay to the
	 * first one.
	 */
	public final void surfaceCreated(SurfaceHolder holder) {

		boolean surfaceCreatedFirst = false;
		if (!mIsStarted) {
			mIsStarted = true;
			surfaceCreatedFirst = true;
		}
		final int sdk = Build.VERSION.SDK_INT;

		if (!AppConfig.getInstance().isMarketMode()) {
			Runtime.launch(sdk, getHolder().getSurface(), 
				AppConfig.getInstance().getLibraryDirectory(), super.getContext().getApplicationInfo().sourceDir,
				this.mAppName, this.mAppID, mParams, mFlags, mArguments);
		} else {
			// The market launch also passes the executable path /lib/<app id>/app.exe and the
			// data, save and cache paths from AppConfig.
			Runtime.marketlaunch(sdk, getHolder().getSurface(), 
					AppConfig.getInstance().getLibraryDirectory(), super.getContext().getApplicationInfo().sourceDir,
					this.mAppName, this.mAppID, 
					"/lib/" + mAppID + "/app.exe", 
					AppConfig.getInstance().getMarketDataPath(),
					AppConfig.getInstance().getMarketSavePath(), AppConfig.getInstance().getMarketCachePath(),
					mParams, mFlags, mArguments);
		}

		if (surfaceCreatedFirst) {
			if (notifySurfaceWidth!=0 && notifySurfaceHeight!=0) {
				Runtime.surfaceChanged(notifySurfaceWidth, notifySurfaceHeight);
			}
		}
	}

	/**
	 * Not forwarded while the activity is finishing; if the finishing check throws, the call
	 * proceeds anyway.
	 */
	public final void surfaceDestroyed(SurfaceHolder holder) {

		final Launcher launcher = ((Launcher)super.getContext());
        try
        {
	        if (launcher.isFinishing()) {
	        	return;
	        }
        }
        catch (final Exception ignore)
        {
        	
        }
        
		Runtime.surfaceDestroyed();

	}

}
