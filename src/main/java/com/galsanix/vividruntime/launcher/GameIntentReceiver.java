/*
 * Receives the broadcasts that LaunchGameManager.init registers and acts on them with the
 * manager's state. A headset-plug change is passed to MyDevice. A screenshot request copies the
 * game surface pixels into a timestamped PNG under the runtime apps directory. A delete request
 * removes that folder, and finish actions end the game through the manager's RuntimeCallback.
 * Screenshot results are reported by posting tasks to the manager's handler, so the follow-up work
 * runs on that handler's thread.
 */
package com.galsanix.vividruntime.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.galsanix.vividruntime.launcher.extension.MyDevice;
import com.norratro.utils.FileUtils;
import com.norratro.utils.android.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ゲーム側から呼び出されるインテントの受信クラス
 */
public class GameIntentReceiver extends BroadcastReceiver{
	/**
	 * Owning manager; its handler, runtimeCallback and context are what this receiver reports
	 * through.
	 */
	final LaunchGameManager manager;
	protected GameIntentReceiver(final LaunchGameManager manager) {
		super();
		this.manager = manager;
	}
	
	/**
	 * インテントを受け取った場合に呼ばれる
	 * @param context コンテキスト
	 * @param intent インテント
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)){
			// The state extra is 1 when plugged; any other value, or a missing extra (default 0),
			// counts as unplugged.
			boolean plugged = (intent.getIntExtra("state",0) == 1);
			MyDevice.setHeadsetPluged(plugged, context);
		}else if(intent.getAction().equals("android.intent.action.vividruntime.screenshot")){
			if(AppConfig.getInstance().isScreenshotEnabled() == true){
				FileOutputStream fos = null;
				try{
					// Slot 2 is where makeGameView stores the GameSurfaceView; a null or other
					// view there ends in the catch below and posts ScreenshotErrorTask.
					GameSurfaceView gsView = (GameSurfaceView)ScreenManager.getInstance().getView(2);
					int width = gsView.getSurfaceWidth();
					int height = gsView.getSurfaceHeight();
					// One int per surface pixel, for example 480x320 gives 153600 entries, filled
					// by Runtime.waitScreenshot with 5000 as its wait value.
					int[] pixels = new int[width*height];
					if(Runtime.waitScreenshot(5000,pixels,pixels.length)){
						//成功したので、スクリーンショットを保存する
						String screenshotDir = LaunchGameManager.getRuntimeAppsDirectory() + "/screenshot/";
						if(!new File(screenshotDir).isDirectory()){
							new File(screenshotDir).mkdirs();
						}
						// File names are timestamps to the second, so two shots in the same second
						// share a path and the later write overwrites the earlier file.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
						String timestamp = sdf.format(new Date().getTime());
						fos = new FileOutputStream(screenshotDir + timestamp + ".png");
						// The pixel ints are read as ARGB_8888 colours with the surface width as
						// the row length.
						Bitmap bitmap = Bitmap.createBitmap(pixels,width,height,Bitmap.Config.ARGB_8888);
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
						fos.flush();
						final String screenshotpath = screenshotDir + timestamp + ".png";
						manager.handler.post(new ScreenshotSavedTask(this, screenshotpath));
					}else{
						manager.handler.post(new ScreenshotFailedTask(this));
					}
				}catch (Exception e){
					e.printStackTrace();
					manager.handler.post(new ScreenshotErrorTask(this));
				}finally{
					if(fos != null){
						try{
							fos.close();
						}catch(IOException e){}
					}
				}
			}
		}else if(intent.getAction().equals("android.intent.action.vividruntime.delete_screenshot")){
			if(AppConfig.getInstance().isScreenshotEnabled() == true){
				String screenshotDir = LaunchGameManager.getRuntimeAppsDirectory() + "/screenshot/";
				// Removes the whole screenshot folder and every file in it.
				FileUtils.deleteRecursively(new File(screenshotDir));
			}
		} else if (intent.getAction().equals("android.intent.action.vividruntime.finish") == true) {
			// Marks the app as no longer running before the callback finishes it.
			AppConfig.getInstance().setRunning(false);
			manager.runtimeCallback.finish();
		} else if (intent.getAction().equals("android.intent.action.vividruntime.avatarplatform.finish") == true) {
			String callPackage = intent.getStringExtra("avatar_call_package");
			Logger.logDebug("avatar finish intent");
			// Only a package name other than this app's own triggers finish; a missing extra is
			// ignored.
			if(callPackage != null && !callPackage.equals(manager.getContext().getPackageName())){
				manager.runtimeCallback.finish();
			}
		}
	}

}
