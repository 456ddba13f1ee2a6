/*
 * Runs the startup of a game inside the runtime activity and serves its later menu and intent
 * events. init prepares storage, cookies and the broadcast receiver, then passes the date,
 * external storage and requirements gates, returning false when one stops the launch. Later steps
 * (status bar measurement, orientation, view building) pass control on by sending LaunchHandler a
 * message whose what value is messageCounter, post-incremented. A step waiting for a rotation or a
 * status bar height holds that message back. makeGameView and loadView register the views they
 * build in numbered ScreenManager slots, which the receiver, menu handling and checkRuntimeView
 * later read back. Switching to another app or to the market relaunches through
 * IntentReceiverActivity and kills the current process.
 */
package com.galsanix.vividruntime.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.galsanix.vividruntime.apps.RequirementsChecker;
import com.galsanix.vividruntime.apps.UserConfig;
import com.galsanix.vividruntime.launcher.extension.MyDeviceUtil;
import com.galsanix.vividruntime.launcher.extension.MyGgee;
import com.norratro.adview.mobclix.AdSense;
import com.norratro.adview.mobclix.AdTouchListener;
import com.norratro.core.ConfigReader;
import com.norratro.config.GgeeConfig;
import com.norratro.config.ServerConfig;
import com.norratro.config.ServerUrls;
import com.norratro.utils.android.DialogUtils;
import com.norratro.utils.android.GameVersionDialog;
import com.norratro.utils.android.LicenseDialog;
import com.norratro.utils.android.LicenseGameDialog;
import com.norratro.utils.android.Logger;
import com.norratro.utils.android.PackageUtils;
import com.norratro.utils.service.EnvironmentCheck;
import com.norratro.utils.service.SessionCookieManager;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;

/**
 * orientationMode and orientationChangePending are shared between checkOrientation and
 * onConfigurationChanged. statusBarSize must be set before makeGameView reads it. messageCounter
 * only grows.
 */
public class LaunchGameManager 
{
	/** コンテキスト */
	Context context;
	/** アクティビティ */
	Activity activity;

	static public final String SERVER_BASE_URL = ServerConfig.BASE_URL + "l/";
	
	/** UIコールバック */
	protected RuntimeCallback runtimeCallback = null;
	/** Intentレシーバー */
	protected BroadcastReceiver gameIntentReceiver;
	/** ステータスバーのサイズ */
	int statusBarSize = 0;
	/** アプリの縦横状態 */
	int orientationMode = Configuration.ORIENTATION_LANDSCAPE;
	/** 縦横切り替え中か */
	boolean orientationChangePending = false;
	/** 処理用メッセージＩＤ */
	protected int messageCounter = 0;

	/** 処理用ハンドラー */
	protected final Handler handler = new LaunchHandler(this);
	
	/**
	 * コンストラクタ
	 * @param activity
	 * @param context
	 * @param callBack
	 */
	public LaunchGameManager(Activity activity, Context context, RuntimeCallback callBack) {
		Logger.logDebug("Constructor");
		this.activity = activity;
		this.context = context;
		this.runtimeCallback = callBack;
	}

	/**
	 * ステータスバーの確認<br />
	 * Kindle端末では少し待ってからステータスバーの高さを取得する。
	 * @param manager 対象のマネージャー
	 */
	static void checkStatusBar(LaunchGameManager manager) {
		Logger.logDebug("checkStatusBar");
		if (Build.MODEL.startsWith("Kindle")) {
			// Kindle models measure 100 ms later through StatusBarTimerTask on a daemon Timer
			// thread; every other model measures at once.
			new Timer(true).schedule(new StatusBarTimerTask(manager), 100L);
		} else {
			manager.setStatusBarSize();
		}
	}

	/**
	 * 画面の向きを設定に合わせる<br />
	 * 向きの切り替えが必要な場合は、切り替え完了を待つ。
	 * @param manager 対象のマネージャー
	 */
	static void checkOrientation(LaunchGameManager manager) {
		try {
			Logger.logDebug("checkOrientation");
			String orientation = AppConfig.getInstance().getOrientation();
			Configuration config = manager.context.getResources().getConfiguration();
			Logger.logDebug("orientation:" + config.orientation);
			Logger.logDebug("mOrientation:" + orientation);
			// Any value other than "portrait" is treated as landscape; a null value throws, is
			// caught, and still reaches the advance message below.
			if (orientation.equals("portrait")) {
				Logger.logDebug("setRequestedOrientation SCREEN_ORIENTATION_PORTRAIT");
				manager.orientationMode = Configuration.ORIENTATION_PORTRAIT;
				manager.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				// When the device is not yet in the requested orientation, the step returns
				// without advancing; onConfigurationChanged sends the advance message once the
				// matching orientation arrives.
				if (config.orientation != Configuration.ORIENTATION_PORTRAIT) {
					manager.orientationChangePending = true;
					return;
				}
			} else {
				Logger.logDebug("setRequestedOrientation SCREEN_ORIENTATION_LANDSCAPE");
				manager.orientationMode = Configuration.ORIENTATION_LANDSCAPE;
				manager.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				if (config.orientation != Configuration.ORIENTATION_LANDSCAPE) {
					manager.orientationChangePending = true;
					return;
				}
			}
		} catch (Exception e) {
			Logger.logError("orientation error");
		}
		// Reached when no rotation is needed or an exception occurred, so a failure does not stall
		// startup.
		manager.handler.sendMessage(manager.handler.obtainMessage(manager.messageCounter++, null));
	}

	/**
	 * ゲーム画面を構築してコールバックに渡す
	 * @param manager 対象のマネージャー
	 */
	static void loadView(LaunchGameManager manager) {
		Logger.logDebug("loadView");
		// makeGameView fills slot 2 and the touch handler, which the lookups further down depend
		// on.
		View gameView = manager.makeGameView();
		GameContainerLayout container = new GameContainerLayout(manager.context, gameView, manager.handler);
		ScreenManager.getInstance().putView(7, container);
		RelativeLayout layout;
		if (GgeeConfig.getInstance().isJacketMode()) {
			Logger.logDebug("Jacket Mode");
			layout = new Jacket(manager.context, manager.handler, container, AppConfig.getInstance().getAppId(),
					AppConfig.getInstance().getOrientation(), AppConfig.getInstance().getJacketType());
			ScreenManager.getInstance().putView(8, layout);
		} else {
			layout = container;
		}
		RelativeLayout adLayout = new AdSense(manager.context, manager.handler, layout);
		ScreenManager.getInstance().putView(10, adLayout);
		View gameSurface = ScreenManager.getInstance().getView(2);
		TouchHandler touchHandler = ScreenManager.getInstance().getTouchHandler();
		// Replaces the GameTouchListener that makeGameView set on the surface; that same listener
		// comes back through getTouchHandler and is wrapped by AdTouchListener.
		gameSurface.setOnTouchListener(new AdTouchListener(touchHandler, (AdSense) adLayout));
		if (AppConfig.getInstance().isResCheckMode()) {
			Logger.logDebug("*** Res Check Mode");
			ResCheckLayout resCheckLayout = new ResCheckLayout(manager.context, adLayout);
			ScreenManager.getInstance().putView(12, resCheckLayout);
			adLayout = resCheckLayout;
		}
		// The callback receives the outermost layout: ResCheckLayout in res check mode, otherwise
		// the AdSense layout.
		manager.runtimeCallback.setGameView(adLayout);
	}
	
	/**
	 * ランタイムアプリの保存先ディレクトリを取得 <br />
	 * @return ランタイムアプリの保存先ディレクトリ
	 */
	public static String getRuntimeAppsDirectory() {
		// The base folder for screenshots, the .nomedia file and the rootdirectory extra in
		// launchGame.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/RuntimeApps";
	}
	
	/**
	 * Date切れチェック<br />
	 * @return 切れていたらfalse、切れていなければtrueを返す。
	 */
	private boolean isDateValid(){
		// Stays false unless the device clock is strictly later than the fixed start date, so a
		// parse failure also shows the error dialog.
		boolean result = false;
		try{
			Logger.logDebug("isDateCheck");
			DateFormat format = new SimpleDateFormat("yyyy.MM.dd");
			// 開始日
			String start = "2010.11.20";
			Date startdate = format.parse(start);
			// デバイス日時
			Date localtime = new Date();
			// 比較
			Logger.logDebug("startdate:" + startdate + " time:" + startdate.getTime());
			Logger.logDebug("localtime:" + localtime + " time:" + localtime.getTime());

			if(startdate.getTime() < localtime.getTime()){
				result = true;
			}
		}catch(Exception e){
		}
		if(!result) {
			Logger.logDebug("isDateCheck Error");
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			DialogUtils.disableBackKey(builder);
			builder.setMessage(context.getString(StringIds.MSG_DATE_ERROR));
			builder.setPositiveButton("OK", new OkClickListener(this));
			AlertDialog dialog = builder.create();
			// The dialog cannot be dismissed by back or cancel; the OK button's OkClickListener is
			// the only way out.
			dialog.setCancelable(false);
			dialog.show();
		}
		return result;

	}
	
	/**
	 * ステータスバーの高さを取得
	 * 取得できなかった場合は、リトライする。
	 */
	final void setStatusBarSize(){
		try{
			Logger.logDebug("setStatusBarSize");
			View view = ScreenManager.getInstance().getView(0);
			runtimeCallback.refreshLayout();

			// Height is the display height minus the root view height, for example 800 - 762 = 38;
			// a view not laid out yet reports 0, which would give the whole display, so that case
			// is forced to 0 below.
			statusBarSize = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight() - view.getHeight();
			if(view.getHeight()==0){
				statusBarSize = 0;
			}
			if(statusBarSize < 0){
				statusBarSize = 0;
			}
			// A zero height is retried every 100 ms only when not full screen and the SDK is API
			// 10 or lower; in every other case zero is accepted and startup advances.
			if (( statusBarSize == 0 ) && !AppConfig.getInstance().isFullScreen() && !(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) ) {
				handler.postDelayed(new StatusBarRetryTask(this), 100);
				return;
			}
		}catch(Exception e){
			Logger.logError("setStatusBarSize error e:" + e.toString());
		}
		Logger.logDebug("mStatusBarSize:" + statusBarSize);
		handler.sendMessage(handler.obtainMessage(messageCounter++, null));
	}
	
	/**
	 * ゲーム本体用のViewを作成
	 * @return 作成したView
	 */
	final View makeGameView(){
		Logger.logDebug("makeGameView");

		// setupScreen consumes statusBarSize and orientationMode, so both measuring steps must
		// already have run; the resolution is read after it.
		AppConfig.getInstance().setupScreen(context, 0, statusBarSize, orientationMode, AppConfig.getInstance().isBrowserMode());
		int[] resolution = AppConfig.getInstance().getResolution();
		int resw = resolution[0];
		int resh = resolution[1];

		//GameSurfaceView作成
		GameSurfaceView gsView = new GameSurfaceView(activity, AppConfig.getInstance().getRootDirectory(),AppConfig.getInstance().getAppId(), AppConfig.getInstance().getLaunchArguments(), AppConfig.getInstance().getDebugOption(), AppConfig.getInstance().isResCheckMode());
		//SurfaceViewサイズ変更
		gsView.setSurfaceSize2(resw, resh);
		//タップイベント
		GameTouchListener touchListener = null;
		//ゲーム描画部分
		RelativeLayout.LayoutParams gsLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);	//align
		
		try{
			// Expected as "WxH", for example "480x320"; any other shape skips fixed sizing, and a
			// non-numeric part throws and falls back to the full-screen layout.
			String values[] = AppConfig.getInstance().getFixedSize().split("x");
			if (values.length == 2) {
				int fixedW = Integer.parseInt(values[0]);
				int fixedH = Integer.parseInt(values[1]);
				
				// 固定指定が両方-1なら、固定サイズは使わない
				if(fixedW == -1 && fixedH == -1) {
				} else {

					double fdiff, wdiff, hdiff;
					int drawWidth = fixedW;
					int drawHeight = fixedH;
					// サーフェスの高さ
					int surfaceHeight = fixedH;
		
					String aspect = AppConfig.getInstance().getAspect();
		
					// The width ratio is held in hdiff and the height ratio in wdiff, and the
					// smaller one scales both sides so the whole area fits. Example: 800x480
					// screen, fixed 480x320 gives 1.667 and 1.5, so the area is drawn at 720x480.
					if(aspect.equals("fixed")) {
						// アスペクト比を固定して端末にフィットさせる場合
		
						hdiff = (double)resw / (double)fixedW;	// 端末の幅と、全体の幅の比を求める
						wdiff = (double)resh / (double)fixedH;	// 端末の高さと、全体の高さの比を求める
		
		
						if(hdiff > wdiff ) {
							// 高さを合わせて調整
							fdiff = wdiff;
							drawWidth = (int)(fixedW * fdiff);
							drawHeight = (int)(fixedH * fdiff);
						} else {
							// 幅を合わせて調整
							fdiff = hdiff;
							drawWidth = (int)(fixedW * fdiff);
							drawHeight = (int)(fixedH * fdiff);
						}
					} else if(aspect.equals("original")) {
						// 指定サイズのまま描画する
					} else if(aspect.equals("width_fixed")) {
						// 幅を合わせる（高さは端末の高さを使う）
						hdiff = (double)resw / (double)fixedW;	// 端末の幅と、全体の幅の比を求める
						drawWidth = (int)(fixedW * hdiff);
						surfaceHeight = resh * fixedW / drawWidth;
						drawHeight = resh;
					} else {
						// 端末の画面全体に描画する
						drawWidth = resw;
						drawHeight = resh;
					}
		
					// サーフェスサイズを固定する
					gsView.getHolder().setFixedSize(fixedW, surfaceHeight);
					// 描画開始位置
					int drawStartX = (resw - drawWidth) / 2;
					// Centering offsets; in the 720x480 example on 800x480 they are 40 and 0.
					int drawStartY = (resh - drawHeight) / 2;
					// 拡大率
					wdiff = (double)drawWidth / (double)fixedW;
					// クリックイベント変換オブジェクト作成
					touchListener = new GameTouchListener(drawStartX, drawStartY, wdiff);
					//SurfaceViewサイズ変更
					gsView.setSurfaceSize2(fixedW, surfaceHeight);

					
					RelativeLayout.LayoutParams aLp = new RelativeLayout.LayoutParams(drawWidth,drawHeight);	//align
					aLp.addRule(RelativeLayout.CENTER_HORIZONTAL,1);			//align
					aLp.addRule(RelativeLayout.CENTER_VERTICAL,1);
					gsLp = aLp;
				}
			}
		}catch(Exception e){
			Logger.logDebug("not use fixed size");
		}

		// Used when fixed sizing is off or failed.
		if(touchListener == null) {
			touchListener = new GameTouchListener();
		}
			
		RelativeLayout relativeLayout = new RelativeLayout(context);
		relativeLayout.setBackgroundColor(Color.BLACK); //背景色を黒に設定
		gsView.setOnTouchListener(touchListener); //GameSurfaceViewにクリックリスナー登録
		
		// 進捗表示
		ProgressBar gseProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleInverse);
		gseProgressBar.setVisibility(View.GONE); //非表示
		
		// ランタイムアプリ版ロゴ画像用View
		RuntimeLogoView logoView = new RuntimeLogoView(context, handler, resw, resh);

		// 進捗表示用の透過View
		View coverView = new View(context);
		coverView.setVisibility(View.GONE); 	//非表示
		
		// タッチ吸い取り用のView
		View absorberView = new View(context);
		absorberView.setVisibility(View.GONE); 	//非表示
		// The absorber view passes its touches to EmptyTouchListener, which wraps the game
		// listener.
		absorberView.setOnTouchListener(new EmptyTouchListener(touchListener)); //クリックリスナー登録
		
		// メニュー用のレイヤー
		AbsoluteLayout menuLayout = null;
		// The menu and alert layers exist only when RequirementsChecker enables them; otherwise
		// slots 13 and 14 are not filled here.
		if(RequirementsChecker.getInstance().isBackgroundCameraEnabled()){
			menuLayout = new AbsoluteLayout(context);
			menuLayout.setVisibility(View.GONE);
		}

		// アラート用のレイヤー
		AbsoluteLayout alertLayout = null;
		if(RequirementsChecker.getInstance().isBackgroundMovieEnabled()){
			alertLayout = new AbsoluteLayout(context);
			alertLayout.setVisibility(View.GONE);
		}

		RelativeLayout.LayoutParams fillLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);	//align
		RelativeLayout.LayoutParams centerLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		centerLp.addRule(RelativeLayout.CENTER_IN_PARENT, 1);	

		/* タッチ吸い取り用の透明のビューを追加 */
		relativeLayout.addView(absorberView,fillLp);
		
		if(menuLayout != null){
			/* メニュー用のレイヤーを追加 */
			relativeLayout.addView(menuLayout,fillLp);
		}

		if(alertLayout != null){
			/* アラート用のレイヤーを追加 */
			relativeLayout.addView(alertLayout,fillLp);
		}

		/* ゲーム表示用Android SurfaceViewの追加 */
		relativeLayout.addView(gsView,gsLp);

		/*
		 * ランタイムアプリ版ロゴ画像用レイヤー
		 */
		relativeLayout.addView(logoView,fillLp);
		
		/* 進捗表示用の透過Viewを追加 */
		relativeLayout.addView(coverView,fillLp);
		
		// 進捗表示のProgressBarを追加
		relativeLayout.addView(gseProgressBar, centerLp);
		
		// ggee用の進捗表示設定
		MyGgee.setProgress(relativeLayout, gseProgressBar);
		
		// ブラウザ系は専用の進捗表示
		if(AppConfig.getInstance().isBrowserMode()){
			MyDeviceUtil.setMarketProgress(gseProgressBar);
		}else{
			// それ以外の進捗表示
			MyGgee.setProgress(relativeLayout, gseProgressBar);
		}

		// These slot numbers are the ones read elsewhere. loadView and the screenshot receiver
		// read slot 2, and checkRuntimeView reads slots 5 and 6.
		ScreenManager.getInstance().putView(1,		relativeLayout);	// ベースView
		ScreenManager.getInstance().putView(2,		gsView);			// ゲームサーフェスView
		ScreenManager.getInstance().putView(3,		logoView);			// ランタイムアプリのロゴView
		ScreenManager.getInstance().putView(4,		gseProgressBar);	// 進捗View
		ScreenManager.getInstance().putView(5,		coverView);				// 進捗表示用の透過View
		ScreenManager.getInstance().putView(6, 		absorberView);				// タッチ吸い取り処理用のView
		if(menuLayout != null){
			// メニュー用のレイヤー
			ScreenManager.getInstance().putView(13,	menuLayout);		
		}
		if(alertLayout != null){
			ScreenManager.getInstance().putView(14, alertLayout);
		}
		
		// Kept so loadView can wrap this listener in its AdTouchListener.
		ScreenManager.getInstance().setTouchHandler(touchListener);
		return relativeLayout;
	}

	/**
	 * アクティビティを取得
	 * @return アクティビティ
	 */
	final protected Activity getActivity(){
		return this.activity;
	}

	/**
	 * 新しいIntentが存在したときに呼ばれる
	 * @param intent
	 * @param callback
	 */
	public void handleNewIntent(Intent intent, IntentCallback callback) {
		// When isback is true, callback.launch handles the intent inside this process. When it is
		// false, the intent is started as a new activity and this process is killed.
		boolean isback = false;
		Logger.logDebug("newIntent:" + intent.toString());
		String pkgName = null;
		
		String appId = AppConfig.getInstance().getAppId();
		String action = null;
		Logger.logDebug("mAppID : " + appId);
		
		//判定
		try{
			action = intent.getAction();
			Logger.logDebug("action:" + action);

			// A VIEW intent stays in-process only outside browser mode; in browser mode it
			// relaunches.
			if("android.intent.action.VIEW".equals(action) == true) {
				if(!AppConfig.getInstance().isBrowserMode() ) {
					isback = true;
				}
			}else{
				// 呼ばれたアプリidを取得
				pkgName = intent.getStringExtra("appid");
				// A missing appid falls back to a fixed default package and stays in-process.
				if(pkgName == null) {
					pkgName = "com.galsanix.gamecenter";
					isback = true;
				}else{
					Logger.logDebug("appid:" + pkgName);
					Logger.logDebug("mAppID:" + appId);
		
					// An appid that is installed, or any appid when this app's own id is not that
					// default package, stays in-process; otherwise it relaunches.
					if(PackageUtil.isInstalled(context,pkgName) ||
							!appId.equals("com.galsanix.gamecenter")){
						isback = true;
					}

				}
				
				// An intent naming this app itself is dropped unless it carries openurl, opensns,
				// openticket or opengame, which are only logged here before falling through.
				if(pkgName.equals(appId)){
					// c2dmからの呼び出し
					if((intent.hasExtra("openurl"))){
						Logger.logDebug("c2dm open url popoup");
					}
					else if ( intent.hasExtra("opensns") ) {
						Logger.logDebug("c2dm open sns popoup");
					}
					else if ( intent.hasExtra("openticket") ) {
						Logger.logDebug("c2dm open ticket popoup");
					}
					else if ( intent.hasExtra("opengame") ) {
						Logger.logDebug("c2dm open game popoup");
					}
					else {
						Logger.logDebug("onNewIntent on resume");
						return;
						
					}
				}
			}
		}catch(Exception e){
			// Any failure, such as a null app id from AppConfig, drops the intent entirely.
			Logger.logDebug("error:" + e.toString());
			return;
		}
		
		boolean isGoodOs = GgeeConfig.isGoodOs(context);

		// On OS versions that GgeeConfig rejects, both paths send the intent to
		// IntentReceiverActivity in this package.
		if(false == isGoodOs){
			intent.setClassName(context.getPackageName(), IntentReceiverActivity.class.getName());
		}
		
		if(isback == false){
			runtimeCallback.pause();
			try{
				context.startActivity(intent);
			}catch(Exception e){}
			// The process is killed even when startActivity failed.
			android.os.Process.killProcess(android.os.Process.myPid());
		}else{
			//別のアプリより起動パターン
			try{
				// A missing appid becomes DEFAULT_APP_ID, and a known app is replaced by its
				// apkName. An unknown app keeps its id only with playtype "manager"; a null
				// playtype throws and also falls back to the default.
				pkgName = intent.getStringExtra("appid");
				
				if(pkgName == null) {
					pkgName = context.getString(StringIds.DEFAULT_APP_ID);
				}else{

					AppInfo appInfo = PackageUtil.getAppInfo(context, pkgName);
					if(appInfo == null){
						if (intent.hasExtra("playtype")) {
							String playtype = intent.getStringExtra("playtype");
							if(playtype.equals("manager")) {
							}else{
								pkgName = context.getString(StringIds.DEFAULT_APP_ID);
							}
						}else{
							pkgName = context.getString(StringIds.DEFAULT_APP_ID);
						}
					}else{
						//apkname取得
						pkgName = appInfo.apkName;
					}
				}
			}catch(Exception e){
				pkgName = context.getString(StringIds.DEFAULT_APP_ID);
			}
			
			callback.launch(intent,pkgName);		//起動パターン
		}		
	}

	/**
	 * 端末の縦横切り替えが行われた際に呼ばれる
	 * @param newConfig 切り替わった後のコンフィグ情報
	 */
	public final void onConfigurationChanged(Configuration newConfig) {
		// 縦横切り替え中の場合のみ処理する
		if(orientationChangePending) {
			// Configuration changes to any other orientation leave the flag set and are ignored.
			if(orientationMode ==  newConfig.orientation) {
				// 切り替え中フラグクリア
				orientationChangePending = false;
				// ゲーム起動時のフローに戻す
				handler.sendMessage(handler.obtainMessage(messageCounter++, null));
			}
		}
	}

	
	/**
	 * オプションメニュー項目の作成
	 * @param menu 登録するメニューオブジェクト
	 */
	public void createOptionMenu(Menu menu) {
		// Check mode shows only the res check item (113) when res check is on. Normal mode shows
		// my page (2, jacket mode only), edit (3) and review (5).
		if(AppConfig.getInstance().isCheckMode() == true) {
			// 環境チェック
			if(AppConfig.getInstance().isResCheckMode()){
				menu.add(Menu.NONE, 113, Menu.NONE, StringIds.MENU_RES_CHECK).setIcon(android.R.drawable.ic_menu_preferences);
			}
		} else {
			// マイページへ
			if(GgeeConfig.getInstance().isJacketMode()){
				menu.add(Menu.NONE, 2, Menu.NONE, StringIds.MENU_MYPAGE).setIcon(DrawableIds.ICON_MYPAGE);
			}
			
			menu.add(Menu.NONE, 3, Menu.NONE, StringIds.MENU_EDIT).setIcon(android.R.drawable.ic_menu_edit);

			menu.add(Menu.NONE, 5, Menu.NONE, StringIds.MENU_REVIEW).setIcon(DrawableIds.ICON_REVIEW);
		}

		SubMenu subMenu = menu.addSubMenu(Menu.NONE, 1, Menu.NONE, StringIds.MENU_INFO);
		subMenu.setIcon(DrawableIds.ICON_INFO);
		subMenu.add(Menu.NONE, 102, Menu.NONE, StringIds.MENU_VERSION);
		subMenu.add(Menu.NONE, 103, Menu.NONE, StringIds.MENU_LICENSE);

		RequirementsChecker checker = RequirementsChecker.getInstance();
		int itemCount = checker.getMenuItemCount();
		// 項目IDは104から112まで
		int nextId = 104;
		for(int i=0; i<itemCount; i++){
			if(nextId > 112)break;
			subMenu.add(Menu.NONE, nextId, Menu.NONE, checker.getMenuItem(i) );
			nextId++;
		}

		// 終了
		menu.add(Menu.NONE, 0, Menu.NONE, StringIds.EXIT).setIcon(android.R.drawable.ic_menu_close_clear_cancel);
	}
	
	/**
	 * オプション項目が押された場合に呼ばれる
	 * @param item 選択されたメニュー項目
	 * @param option_callback 終了時のコールバック
	 */
	public final void selectOptionMenu(MenuItem item, IntentCallback option_callback) {
		Logger.logDebug("selectOptionMenu");
		// Any exception is logged and the selection ignored, for example when slot 8 or 12 holds
		// no view.
		try{
			switch(item.getItemId()) {
			// 終了
			case 0:
				option_callback.exit(true);
				break;
				// マイページへ移動
			case 2:
				Jacket jacket = (Jacket) ScreenManager.getInstance().getView(8);
				jacket.setParameter("targetPageCode=MYPAGE");
				jacket.open(AppConfig.getInstance().getAppId());
				break;
			case 3:
				// Case 3 opens the page for this app id, while case 5 passes null.
				runtimeCallback.openAppPage(AppConfig.getInstance().getAppId());
				break;
			case 4:
				new Thread(new MarketThread(this)).start();
				break;
			case 5:
				runtimeCallback.openAppPage(null);
				break;
			case 100:
				new VolumeDialog(activity).showVolumeDialog();
				break;
			case 101:
				new VolumeDialog(activity).showToggleDialog();
				break;
			// バージョン情報
			case 102:
			{
				GameVersionDialog versionDialog = new GameVersionDialog(activity);
				versionDialog.showGameAndPlatformVersion(RequirementsChecker.getInstance().getAppVersion(),
						PackageUtils.getVersionLabel(context));
				
			}
				break;
				// ライセンス
			case 103:
			{
				LicenseDialog ld = new LicenseDialog(context);
				ld.show();
			}
				break;
			case 104: //104-112は9項目用に確保
			case 105:
			case 106:
			case 107:
			case 108:
			case 109:
			case 110:
			case 111:
			case 112:
			{
				RequirementsChecker checker = RequirementsChecker.getInstance();
				// Subtracting 104 recovers the checker index used in createOptionMenu, for example
				// 106 gives index 2.
				String uuid = checker.getKey( item.getItemId() - 104 );
				checker.getEasyText(item.getItemId() - 104);
				LicenseGameDialog gameDialog = new LicenseGameDialog(context, AppConfig.getInstance().getAppId(), uuid );
				gameDialog.show();
			}
				break;
				// 環境チェック
			case 113:
				ResCheckLayout layout = (ResCheckLayout)ScreenManager.getInstance().getView(12);
				layout.show();
				break;
			default:
				break;
			}
		}catch(Exception e){
			Logger.logError("selectOptionMenu error e:" + e.toString());
		}
	}
	
	/**
	 * マーケット起動用
	 * @param appId Intentに指定するアプリID
	 * @see IntentReceiverActivity
	 */
	public void launchMarket(final String appId) {
		try{
			Logger.logDebug("launchMarket appid:" + appId);

			runtimeCallback.pause();
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setComponent(new ComponentName(context.getPackageName(), IntentReceiverActivity.class.getName()));

			if(appId != null){
				// The arguments extra is added only for a non-null id.
				intent.putExtra("arguments", new String[] { appId , "gototop"});
			}
			
			context.startActivity(intent);
			// If startActivity throws, the kill is skipped and the error is only logged, leaving
			// this process running.
			android.os.Process.killProcess(android.os.Process.myPid());
		}catch(Exception e){
			Logger.logDebug("launchMarket error:" + e.toString());
		}
	}

	/**
	 * Game起動用メソッド<br /> 目的のゲームを呼び出して、自分は終了する
	 * 
	 * @param appId アプリＩＤ
	 * @param append Intent追加
	 * @param intent 起動オプションを引き継ぐ元のIntent
	 * @see IntentReceiverActivity
	 */
	public void launchGame(String appId, Intent append, Intent intent ) {
		try{
			String launchPath = getRuntimeAppsDirectory();
			
			runtimeCallback.pause();
			Intent launchIntent = new Intent(Intent.ACTION_MAIN);
			launchIntent.setComponent(new ComponentName(context.getPackageName(),
					IntentReceiverActivity.class.getName()));

			launchIntent.putExtra("rootdirectory", launchPath);
			launchIntent.putExtra("appid", appId);
			// Empty arguments by default; an append intent may replace playtype and arguments.
			launchIntent.putExtra("arguments", new String[] {});
			if( append != null  ){
				if( append.hasExtra("playtype")) {
					launchIntent.putExtra("playtype", append.getStringExtra("playtype"));
				}
				if( append.hasExtra("arguments")) {
					String [] args = append.getStringArrayExtra("arguments");
					launchIntent.putExtra("arguments", args );
				}
			}
			
			// Only a "manager" play type copies the override extras, and its playtype replaces any
			// taken from append. reschk becomes true whatever value was sent.
			if(intent.hasExtra("playtype") && intent.getStringExtra("playtype").equals("manager")){
				launchIntent.putExtra("playtype", intent.getStringExtra("playtype"));

				// 画面の向きを変更する場合
				if(intent.hasExtra("orientation")) {
					launchIntent.putExtra("orientation", intent.getStringExtra("orientation"));
				}

				// 固定指定を上書きする場合
				if(intent.hasExtra("fixedsize")) {
					launchIntent.putExtra("fixedsize", intent.getStringExtra("fixedsize"));
				}

				// 固定指定のアスペクト比指定を上書きさせたい場合
				if(intent.hasExtra("aspect")) {
					launchIntent.putExtra("aspect", intent.getStringExtra("aspect"));
				}

				// フルスクリーン化を上書きさせたい場合
				if(intent.hasExtra("fullscreen")) {
					launchIntent.putExtra("fullscreen", intent.getStringExtra("fullscreen"));
				}

				// デバッグオプションを強制的に指定する場合
				if(intent.hasExtra("debug")) {
					launchIntent.putExtra("debug", intent.getStringExtra("debug"));
				}
				
				// 環境チェック強制指定
				if(intent.hasExtra("reschk")) {
					launchIntent.putExtra("reschk", true);
				}
			}
			
			// Needed for startActivity when the context is not an Activity.
			launchIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
			
			context.startActivity(launchIntent);
			// Any exception above is swallowed before the kill, so a failed launch leaves this
			// process running.
			android.os.Process.killProcess(android.os.Process.myPid());
		}catch(Exception e){
		}
	}

	/**
	 * 初期化処理<br>
	 * @param intent 起動Intent
	 * @return 初期化ができたか、ゲーム画面を構築できるか(true/ できなければfalse)
	 */
	public boolean init(Intent intent) {
		Logger.logDebug("init");
		//No Media設定
		File nomediafile = new File(LaunchGameManager.getRuntimeAppsDirectory() + "/.nomedia");
		if(!nomediafile.isFile()){
			// Failure is ignored here; an unmounted card is reported further down.
			try{ nomediafile.createNewFile(); }catch(Exception e){}
		}
		
		//クッキー同期
		SessionCookieManager.initCookieSync(context);
		
		// EnvironmentCheck 初期化
		EnvironmentCheck.init(context);
		EnvironmentCheck.setKey(context, "YOUR_ENVIRONMENT_KEY");
	
		PackageUtil.loadInstalledApps(context);
		
		TrialManager.getInstance().setContext(activity, handler);
		
		//インテントレシーバ設定
		initReceiver();
		{
			IntentFilter filter = new IntentFilter("android.intent.action.vividruntime.finish");		//ゲーム終了
			filter.addAction("android.intent.action.vividruntime.installed");	//アプリインストール完了
			filter.addAction("android.intent.action.vividruntime.uninstalled");	//アプリアンインストール完了
			filter.addAction("android.intent.action.vividruntime.installerror");	//アプリインストール失敗
			filter.addAction(Intent.ACTION_HEADSET_PLUG);	//ヘッドセット状態の変化を受け取る
			// Screenshot and avatar actions are registered only when enabled, matching the checks
			// GameIntentReceiver repeats.
			if(AppConfig.getInstance().isScreenshotEnabled() == true){
				filter.addAction("android.intent.action.vividruntime.screenshot");
				filter.addAction("android.intent.action.vividruntime.delete_screenshot");
			}
			if( AppConfig.getInstance().isAvatarPlatform() ){
				filter.addAction("android.intent.action.vividruntime.avatarplatform.finish");
			}
			context.registerReceiver(gameIntentReceiver, filter);
		}



		// クッキーの同期
		Logger.logDebug("copyOldCookie");
		{
			boolean isGoodOs = GgeeConfig.isGoodOs(context);
			
			if(false == isGoodOs)
			{
				// Cookies are migrated only on rejected OS versions. When URL 0 differs from its
				// default and the current API URL has no session key, cookies from the old API
				// path are copied over.
				if(! ConfigReader.getInstance().getUrl(0).equals( ConfigReader.getInstance().getDefaultUrl(0) ) )
				{	// URLが変わっている場合、旧アドレスのCookieをコピーする
					String oldaddr = ConfigReader.getInstance().getUrl(2) + "app/1.0.0/api/";
					Logger.logDebug("oldaddr :" + oldaddr);
					Logger.logDebug("newaddr :" + ServerUrls.getApiUrl());
					if(SessionCookieManager.getSessionKey(context, ServerUrls.getApiUrl(), true, false).length() == 0)
					{
						Logger.logDebug("### Copy cookie");
						SessionCookieManager.syncSessionCookie(ServerUrls.getApiUrl(), oldaddr);
					}
				}
				SessionCookieManager.getSessionKey(context, ServerUrls.getApiUrl(), true, true);
				SessionCookieManager.restoreCookieFromShared(context, ServerUrls.getApiUrl());
			}
		}
		
		// The gates run in order (date, external storage, requirements), and each returns false to
		// stop building the game screen.
		if(!isDateValid()){
			return false;
		}
		
		Logger.logDebug("isSDCardStatus");
		boolean isSDCard = true;
		String sdstatus = Environment.getExternalStorageState();
		if(sdstatus.equals(Environment.MEDIA_MOUNTED) == false)
		{
			String sdmsg;
			// Shared storage and any other unmounted state get different messages behind the same
			// Exit button.
			if(sdstatus.equals(Environment.MEDIA_SHARED))
			{
				sdmsg = context.getString(StringIds.MSG_SD_SHARED);
			}
			else
			{
				sdmsg = context.getString(StringIds.MSG_SD_UNMOUNTED);
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			DialogUtils.disableBackKey(builder);
			builder.setMessage(sdmsg);
			builder.setPositiveButton(context.getString(StringIds.EXIT), new SdCardClickListener(this));
			AlertDialog dialog = builder.create();
			dialog.setCancelable(false);
			dialog.show();
			isSDCard = false;
		}
		if(!isSDCard){
			return false;
		}
		
		// 環境チェック
		boolean ret = true;
		if(AppConfig.getInstance().isCheckMode() == true) {
			// 環境チェック開始前にコールバックをセットする
			OptionCallback optionCallback = new OptionCallback(this);
			// The requirement version check runs only in check mode, with its callback set before
			// it starts.
			ret = RequirementsChecker.getInstance().checkRequirementVersion(context, AppConfig.getInstance().getAppId(), optionCallback);
		}
		
		if(ret == false){
			return false;
		}
		
		// The avatar platform uses initialize; every other mode uses init with the same arguments.
		if(AppConfig.getInstance().isAvatarPlatform()) {
			RequirementsChecker.getInstance().initialize(context, AppConfig.getInstance().getRootDirectory(), handler, AppConfig.getInstance().getAppId());
		} else {
			RequirementsChecker.getInstance().init(context, AppConfig.getInstance().getRootDirectory(), handler, AppConfig.getInstance().getAppId());
		}
		
		UserConfig.getInstance().load(AppConfig.getInstance().getRootDirectory(), AppConfig.getInstance().getAppId());
		
		// Minimal view is turned on when the requirements do not enable the status bar.
		AppConfig.getInstance().setMinView(!RequirementsChecker.getInstance().isStatusbarEnabled());
		
		return true;
	}

	/**
	 * コンテキストを取得
	 * @return コンテキスト
	 */
	final protected Context getContext(){
		return this.context;
	}

	/**
	 * 新しいIntentをActivityが受け取った
	 * @param intent Activityが受け取ったIntent
	 */
	public void onNewIntent(Intent intent) {
	}

	/**
	 * 向いている向きの状態を取得
	 * @return
	 */
	public final int getOrientation() {
		return orientationMode;
	}

	/**
	 * ストップ
	 */
	public void stop() {
		Logger.logDebug("stop");
	}

	/**
	 * destroy
	 */
	public final void destroy() {
		Logger.logDebug("destroy");
		//レシーバー終わり
		try{
			// Failures are ignored, for example when init never registered the receiver.
			context.unregisterReceiver(gameIntentReceiver);
		}catch(Exception e){
		}
	}

	/**
	 * Runtimeのゲーム画面が表示されるときに呼ばれる。
	 */
	public final void initRuntimeView() {
		// Starts the message-driven step sequence by sending the first advance message.
		Logger.logDebug("initRuntimeView");
		// ゲーム進行用のループに入る
		handler.sendMessage(handler.obtainMessage(messageCounter++, null));
	}
	
	/**
	 * ゲーム進行用のメッセージを送る。
	 */
	protected void checkAdvance() {
		Logger.logDebug("Game checkAdvance");
		handler.sendMessage(handler.obtainMessage(messageCounter++, null));
	}
	
	/**
	 * タッチ吸い取り用のViewが表示されていれば、確認タスクを実行する。
	 */
	public final void checkRuntimeView() {
		try {
			View coverView = ScreenManager.getInstance().getView(5);
			View absorberView = ScreenManager.getInstance().getView(6);
			if (coverView != null && absorberView != null) {
	
				// CheckAdvanceTask is posted 1 ms later only when both views exist and the
				// absorber is not GONE; any exception is ignored.
				if(absorberView.getVisibility() != View.GONE) {
					handler.postDelayed(new CheckAdvanceTask(this), 1);
				}
			}
		} catch (Exception e) {
		}
		return;
	}
	
	/**
	 * Intentの受信オブジェクトを生成する
	 */
	protected void initReceiver() {
		// Hook for subclasses to supply their own receiver; init registers whatever is stored
		// here.
		gameIntentReceiver = new GameIntentReceiver(this);
	}
}
