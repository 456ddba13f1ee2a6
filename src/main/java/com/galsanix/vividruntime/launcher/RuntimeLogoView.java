/*
 * Splash view shown before the game surface takes over. The sized constructor picks a bitmap,
 * either a game image letterboxed to the view size or the bundled runtime logo, plus a version
 * string. In market mode both are replaced by a loading text with no image. The view then fades in
 * over 400 ms. onDraw centres the bitmap and draws the text at the bottom right. The first draw
 * records startTime, which scheduleHide uses to keep the splash up for at least one second before
 * HideSplashTask clears it on the handler.
 */
package com.galsanix.vividruntime.launcher;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.galsanix.vividruntime.apps.RequirementsChecker;
import com.norratro.core.ConfigReader;
import com.norratro.utils.android.Logger;
import com.norratro.utils.service.EnvironmentCheck;


public class RuntimeLogoView extends RelativeLayout {
	/**
	 * Runs the delayed HideSplashTask.
	 */
	protected Handler handler;

	/**
	 * Ensures startTime is taken only at the first onDraw.
	 */
	private boolean firstDrawDone = false;

	/**
	 * Bitmap drawn centred on each frame; when null, only the text is drawn.
	 */
	Bitmap splashBitmap;
	String versionText;
	private int viewWidth = 0;
	private int viewHeight = 0;
	/**
	 * Serves both as the larger text size and as the text's offset from the bottom-right corner.
	 */
	private final int textMargin = 20;
	/**
	 * Cleared by HideSplashTask; onDraw then draws nothing.
	 */
	boolean splashEnabled = true;
	/**
	 * Zero until the first draw, so scheduleHide called before any draw sees a huge elapsed time
	 * and hides after 1 ms.
	 */
	private long startTime;

	/**
	 * Produces " Version <version name>" followed by " DBG" for a debuggable build or " REL"
	 * otherwise. A failed lookup gives " Version undefined" and counts as a release build. Outside
	 * production, the configuration value at index 0 and " SERVER" are appended.
	 */
	static private String buildVersionString(Context c) {
		String result = "";
		boolean debug = false;
		String server = "";
		try {
			PackageInfo pi = c.getPackageManager().getPackageInfo(
					c.getPackageName(), PackageManager.GET_META_DATA);

			ApplicationInfo ai = pi.applicationInfo;
			String versionName = pi.versionName;
			debug = (ai.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

			result = " Version " + versionName;
		} catch (Exception e) {
			result = " Version undefined";
		}
		if (debug) {
			result = result + " DBG";
		} else {
			result = result + " REL";
		}
		if (!EnvironmentCheck.isProduction()) {
			server = ConfigReader.getInstance().getValue(0);
			result = result + " " + server + " SERVER";
		}
		return result;
	}

	public RuntimeLogoView(Context context, Handler handler) {
		super(context);
		this.handler = handler;

		this.setBackgroundColor(Color.BLACK);

		WindowManager windowManager = (WindowManager) getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		// Uses the full display size as the view size.
		Display display = windowManager.getDefaultDisplay();
		viewWidth = display.getWidth();
		viewHeight = display.getHeight();

	}

	public RuntimeLogoView(Context context, Handler handler, int width,
			int height) {
		super(context);
		this.handler = handler;

		this.setBackgroundColor(Color.BLACK);

		this.viewWidth = width;
		this.viewHeight = height;

		Logger.logDebug("RuntimeLogoView create");
		Logger.logDebug("splash:"
				+ RequirementsChecker.getInstance().getSplashImage());
		// A non-empty splash name loads that file from the app's folder in the data directory and
		// letterboxes it. If the decode fails, the null bitmap makes drawScaledSplash log an
		// error, and splashBitmap stays null.
		if (RequirementsChecker.getInstance().getSplashImage() != null
				&& RequirementsChecker.getInstance().getSplashImage().length() != 0) {
			Logger.logDebug("game bg splash");
			try {
				Bitmap bm = BitmapFactory.decodeFile(AppConfig.getInstance().getDataDirectory() + "/"
						+ AppConfig.getInstance().getAppDirectoryName() + "/"
						+ RequirementsChecker.getInstance().getSplashImage());
				drawScaledSplash(bm);
			} catch (Exception e) {
				Logger.logError("makeGameSplash error:" + e.toString());
			}

		} else {
			Logger.logDebug("vividruntime logo splash");
			splashBitmap = BitmapFactory.decodeResource(context.getResources(),
					DrawableIds.runtime_logo);
		}

		versionText = buildVersionString(context);

		// Market mode overrides both choices: text only, no image.
		if (AppConfig.getInstance().isMarketMode()) {
			versionText = "Now Loading...";
			splashBitmap = null;
		}


		// Fades the whole view in from transparent over 400 ms.
		Animation alpha = new AlphaAnimation(0, 1);
		alpha.setDuration(400);
		this.startAnimation(alpha);

	}

	/**
	 * Keeps the splash visible for at least one second after the first draw; e.g. called 300 ms
	 * after it, hiding waits 700 ms, and at 1000 ms or later it waits 1 ms.
	 */
	public void scheduleHide() {
		long endTime = System.currentTimeMillis();

		long delay = 1;
		if ((endTime - startTime) < 1000) {
			delay = 1000 - (endTime - startTime);
		} else {
			delay = 1;
		}
		this.postHideDelayed(delay);

	}

	public final void postHideDelayed(long delay) {
		Logger.logDebug("invisibleView delayed:" + delay);

		final HideSplashTask hstask = new HideSplashTask(this);
		this.handler.postDelayed(hstask, delay);

	}

	/**
	 * Scales the image by the smaller of the width and height ratios so it fits whole, centres it
	 * on a bitmap the size of the view, and fills the leftover bands by stretching the image's
	 * outer rows or columns. For example, a 400x300 image on an 800x480 view gives fw 2.0 and fh
	 * 1.6, so it is drawn at 640x480 with 80 px bands on each side.
	 */
	protected final void drawScaledSplash(Bitmap splashImage) {
		try {
			int drawWidth;
			int drawHeight;
			int paddingVertical = 0;
			int paddingHorizontal = 0;
			double fw;
			double fh;

			int w = splashImage.getWidth();
			int h = splashImage.getHeight();

			fw = (double) viewWidth / (double) w;
			fh = (double) viewHeight / (double) h;

			if (fw > fh) {
				drawWidth = (int) (w * fh);
				drawHeight = (int) (h * fh);
			} else {
				drawWidth = (int) (w * fw);
				drawHeight = (int) (h * fw);
			}

			if (viewWidth > drawWidth) {
				paddingHorizontal = (viewWidth - drawWidth) / 2;
				// An odd leftover is split with the floor on both sides, so the image grows by one
				// pixel to close the gap; e.g. a leftover of 5 gives padding 2 and one extra pixel
				// of width.
				if (((viewWidth - drawWidth) % 2) == 1) {
					drawWidth = drawWidth + 1;
				}
			}

			if (viewHeight > drawHeight) {
				paddingVertical = (viewHeight - drawHeight) / 2;
				if (((viewHeight - drawHeight) % 2) == 1) {
					drawHeight = drawHeight + 1;
				}
			}

			Logger.logDebug("w:" + w + " h:" + h);
			Logger.logDebug("fw:" + fw + " fh:" + fh);
			Logger.logDebug("drawWidth:" + drawWidth + " drawHeight:"
					+ drawHeight);

			Logger.logDebug("paddingVertical:" + paddingVertical
					+ " paddingHorizontal:" + paddingHorizontal);

			// View-sized ARGB_8888 bitmap that replaces splashBitmap, so onDraw places it at
			// offset zero.
			splashBitmap = Bitmap.createBitmap(viewWidth, viewHeight,
					Bitmap.Config.ARGB_8888);

			Logger.logDebug("mSplash:" + splashBitmap);
			Canvas canvas = new Canvas(splashBitmap);

			// Fill the letterbox areas by stretching the image's edge rows/columns
			if (paddingVertical != 0) {
				canvas.drawBitmap(
						splashImage,
						new Rect(0, 0, w, 1),
						new Rect(0, 0, viewWidth, paddingVertical),
						null);
				canvas.drawBitmap(splashImage, new Rect(0, h - 1, w, h),
						new Rect(0, viewHeight - paddingVertical, viewWidth,
								viewHeight), null);
			}
			if (paddingHorizontal != 0) {
				canvas.drawBitmap(splashImage, new Rect(0, 0, 1, h), new Rect(
						0, 0, paddingHorizontal, viewHeight), null);
				canvas.drawBitmap(splashImage, new Rect(w - 1, 0, w, h),
						new Rect(viewWidth - paddingHorizontal, 0, viewWidth,
								viewHeight), null);
			}

			canvas.drawBitmap(splashImage, new Rect(0, 0, w, h), new Rect(
					paddingHorizontal, paddingVertical, paddingHorizontal
							+ drawWidth, paddingVertical + drawHeight), null);

		} catch (Exception e) {
			Logger.logError("makeGameSplash error:" + e.toString());
		}

	}

	protected final void clearVersionText(String text) {
		this.versionText = null;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Back key events are consumed with no action, so back does nothing while the splash has
		// focus; other keys dispatch normally.
		boolean result = true;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
		{
		}
			break;
		default:
			result = super.dispatchKeyEvent(event);
			break;
		}

		return result;
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (!firstDrawDone) {
			firstDrawDone = true;
			startTime = System.currentTimeMillis();
		}

		if (splashEnabled) {
			try {
				if (this.splashBitmap != null) {


					int vw = viewWidth;
					int vh = viewHeight;

					int sw = this.splashBitmap.getWidth();
					int sh = this.splashBitmap.getHeight();

					int destX = 0;
					int destY = 0;
					// On one specific device model, with a view at least 960 wide, the image
					// shifts by a quarter of the view: left in portrait, up in landscape.
					if (Build.MODEL.equals("Sony Tablet P")
							&& (vw >= 960)) {
						Configuration config = this.getResources()
								.getConfiguration();
						if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
							destX = -vw / 4;
						} else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
							destY = -vh / 4;
						}
					}

					// Centres the bitmap; a bitmap larger than the view gets negative offsets and
					// is cropped evenly on both sides.
					destX += (vw - sw) / 2;
					destY += (vh - sh) / 2;

					Rect src = new Rect(0, 0, sw, sh);
					Rect des = new Rect(destX, destY, destX + sw, destY + sh);

					canvas.drawColor(Color.BLACK);
					canvas.drawBitmap(splashBitmap, src, des, null);

				}
			} catch (Exception e) {
				Logger.logError("error: e" + e.toString());
			}

			if (versionText != null) {
				try {
					int vw = viewWidth;
					int vh = viewHeight;
					int strSize = 0;
					// Text size is 20 when the shorter view side exceeds 320, otherwise 10; e.g.
					// on 480x800 the text is size 20, right-aligned at (460, 780).
					if (viewWidth < viewHeight) {
						strSize = viewWidth;
					} else {
						strSize = viewHeight;
					}
					if (strSize > 320) {
						strSize = textMargin;
					} else {
						strSize = 10;
					}
					Paint paint = new Paint();
					paint.setTextAlign(Paint.Align.RIGHT);
					paint.setAntiAlias(true);
					paint.setTextSize(strSize);
					paint.setShadowLayer(2.0f, 1.0f, 2.0f, Color.GRAY);
					// Red text outside production, grey in production.
					if (!EnvironmentCheck.isProduction()) {
						paint.setColor(Color.RED);
					} else {
						paint.setColor(0xFFA0A0A0);
					}

					canvas.drawText(this.versionText, vw - strSize, vh
							- strSize, paint);
				} catch (Exception e) {
				}
			}

		}
	}

}
