/*
 * Runs an in-game menu that is backed by a web view. One of the two init methods stores the
 * activity and app id, picks a delegate and builds the web view. It then loads the gateway url
 * when the network is up, or shows the error page when it is not. The init must run before the
 * other public members, since the context, delegate and web view stay null until then. Menu items
 * are built with fixed ids that onOptionsItemSelected switches on. Page messages arrive through
 * GameMessageHandler, which can store start parameters that the launch methods pass on and then
 * clear.
 */
package com.norratro.sns;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import com.galsanix.vividruntime.launcher.DrawableIds;
import com.galsanix.vividruntime.launcher.StringIds;
import com.norratro.core.ConfigReader;
import com.norratro.core.ShareUrlBuilder;
import com.norratro.config.WebUrls;
import com.norratro.utils.android.DialogUtils;
import com.norratro.utils.android.GameVersionDialog;
import com.norratro.utils.android.LicenseDialog;
import com.norratro.utils.android.Logger;
import com.norratro.utils.service.EnvironmentCheck;

public abstract class GameMenuController {
	/**
	 * Page codes posted to the gateway url. Outside standalone mode, help and setting append
	 * refererPageCode=1 to the first two, and the third already carries it.
	 */
	private static final String HELP_POST_DATA = "targetPageCode=HELP";
	private static final String SETTING_POST_DATA = "targetPageCode=SETTING";
	private static final String AM_POST_DATA = "targetPageCode=AMLAUNCH&refererPageCode=1";
	private GameMenuWebView mWebView;
	/**
	 * Package-private so the message handler can forward unknown codes to it. It is chosen once by
	 * initDelegate and kept across later init calls.
	 */
	MenuDelegate mDelegate;
	private Context mContext;
	private String mAppId;
	/**
	 * Filled by the message handler from a space-separated string. Null means no start parameters,
	 * and it is set back to null once a launch has used them.
	 */
	String[] mStartParam = null;
	/**
	 * Set to true only by initWebView and never reset in this class. It decides whether help,
	 * setting and loadUrlWithReferrer add the referer code.
	 */
	private boolean mStandalone = false;
	/**
	 * Shown by the version dialog for item 10. It stays empty unless initWebViewWithMenu stored a
	 * version.
	 */
	private String mGameVersion = "";
	/**
	 * Both the callback and the handler are built with this controller, so page events reach its
	 * abstract hooks and launch methods.
	 */
	WebViewCallback mWebViewCallback = new GameWebViewCallback(this);
	private final Handler mGameHandler = new GameMessageHandler(this);




	/**
	 * The mode, which the init methods pass as orientation, is compared with the resource id of
	 * the layout named ggee_outer. A match selects the outer delegate and anything else selects
	 * the default one. getIdentifier returns 0 when no such layout exists, so a mode of 0 would
	 * then select the outer delegate. A delegate that is already set is kept as it is.
	 */
	private void initDelegate(int mode) {
		if (mDelegate == null) {
			// selecting delegate
			if (mContext.getResources().getIdentifier("ggee_outer", "layout",
					mContext.getPackageName()) == mode) {
				mDelegate = new OuterMenuDelegate();
			} else {
				mDelegate = new DefaultMenuDelegate();
			}
		}

	}

	/**
	 * True only when the named installed package declares a ggee_avatar_platform meta-data string.
	 * An unknown package, or a null meta-data bundle, raises an exception that is swallowed, which
	 * leaves the result false.
	 */
	private boolean isAvatarPlatform(String packageName) {
		boolean res = false;
		Logger.logDebug("isAvatarPlay : " + packageName);

		try {
			ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			if (info.metaData.getString("ggee_avatar_platform") != null) {
				res = true;
			}
		} catch (Exception e) {
		}
			return res;
	}

	private void launchAvatarPlatform() {
		try {
			Logger.logDebug("launchAvatarPlatform");
			String packageName = mContext.getPackageName();
			// Start parameters that mark an original launch. An exact, case-sensitive match on any
			// stored parameter sets isOriginal.
			final String[] param = {"startpage=5","startpage=7","startpage=9"};
			boolean isOriginal = false;
			if (mStartParam != null) {
				for (String startParam : mStartParam) {
					for(String p:param){
						if(startParam.equals(p)){
							isOriginal = true;
						}
					}
				}
			}
			Logger.logDebug("isAvatarOriginal : " + isOriginal);
			// The subclass hook runs only when this app's own package has the avatar meta-data and
			// no original parameter was given. Otherwise the market page for the configured avatar
			// package opens. For example, start parameters {"startpage=5"} always lead to the
			// market page.
			if (isAvatarPlatform(packageName) && !isOriginal) {
				onAvatarPlatform();
			} else {

				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse(ShareUrlBuilder.getInstance().getMarketUrlPrefix()
								+ ConfigReader.getInstance().getAvatarPlatformPackage()));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// FLAG_ACTIVITY_CLEAR_TASK exists only from API 11, so it is added only above
				// GINGERBREAD_MR1 (API 10).
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				}

				mContext.startActivity(intent);
				// The parameters are dropped only after a successful start. If startActivity
				// throws, they stay set and the error is only logged.
				this.clearParameters();
			}
		} catch (Exception e) {
			Logger.logError("launchAvatarPlatform:" + e.toString());
		}

	}

	public abstract void onGameStart();

	// public members

	public final void setMode(int mode) {
		// Dereferences the delegate directly, so calling this before either init method throws.
		mDelegate.setMode(mode);
	}

	/**
	 * pass the activity to the delegate
	 * @param activity
	 * @param mode
	 */
	public final void attachActivity(Activity activity, String mode) {
		try{
			// Any delegate failure is ignored, including a null delegate before init.
			mDelegate.attachActivity(activity, mode);
		}catch(Exception e){}
		

	}

	/**
	 * loading Webview without menu.
	 * @param activity
	 * @param app_id
	 * @param cookie_url
	 * @param title
	 * @param post_data
	 * @param orientation
	 */
	public final void initWebView(Activity activity, String app_id,
			String cookie_url, String title, String post_data,
			int orientation) {

		// save params
		mContext = activity;
		mAppId = app_id;

		// init delegate
		initDelegate(orientation);

		// init webview
		mWebView = mDelegate.createWebView(activity, app_id, cookie_url, title, mGameHandler, mWebViewCallback);

		// Standalone mode makes later help, setting and loadUrlWithReferrer requests omit the
		// referer code.
		mStandalone = true;
		// Null becomes an empty string, so the web view always receives a string.
		if (post_data == null) {
			post_data = "";
		}
		mWebView.setStandalone(true);
		mWebView.setAddPostData(post_data);

		// Without a network the error page replaces the gateway load. The visible animation below
		// runs in both cases.
		if (!EnvironmentCheck.isNetworkAvailable((ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE))) {
			mWebView.showNetworkError();
		} else {
			mWebView.loadUrlAddData(WebUrls.getGatewayUrl());
		}

		mWebView.visibleAnimation();
	}

	/**
	 * loading Webview with menu.
	 * @param activity
	 * @param app_id
	 * @param cookie_url
	 * @param title
	 * @param version
	 * @param open_menu
	 * @param orientation
	 */
	public final void initWebViewWithMenu(Activity activity, String app_id,
			String cookie_url, String title, String version,
			boolean open_menu, int orientation) {

		// Any exception here is logged and the rest of the setup is skipped, so the web view can
		// end up unset or unloaded.
		try {

			Logger.logDebug("init");
			Logger.logDebug("appid:" + app_id);
			Logger.logDebug("cookie_url" + cookie_url);
			Logger.logDebug("title" + title);
			Logger.logDebug("version" + version);
			Logger.logDebug("is_openmenu" + open_menu);

			// save params
			mContext = activity;
			mAppId = app_id;
			mGameVersion = version;

			// init delegate
			initDelegate(orientation);

			// init webview
			mWebView = mDelegate.createWebViewWithMenu(activity, app_id, cookie_url, title, version, mGameHandler, mWebViewCallback);
			// The menu variant always posts the AM launch page code. The gateway itself is loaded
			// here only when open_menu is true.
			mWebView.setAddPostData(GameMenuController.AM_POST_DATA);
			if (open_menu) {
				if (!EnvironmentCheck.isNetworkAvailable((ConnectivityManager) mContext
						.getSystemService(Context.CONNECTIVITY_SERVICE))) {
					mWebView.showNetworkError();
				} else {
					mWebView.loadUrlAddData(WebUrls.getGatewayUrl());
				}
			}

			mWebView.visibleAnimation();
		} catch (Exception e) {
			Logger.logError("webview setting error e:" + e.toString());
		}
	}

	/**
	 * hook dispatchKeyEvent &handle key down
	 * @param event
	 */
	public final void handleKeyDown(KeyEvent event) {
		try{
			// Key-down and key-up both go to the same delegate method. Failures, including a null
			// delegate, are ignored.
			mDelegate.dispatchKey(event);
		}catch(Exception e){}
		
	}

	/**
	 * creating option menu handling.
	 * @param menu
	 * @param hasPolicyLink
	 * @param useMenuOnOut
	 * @param isProgramCompleted
	 */
	public final void createOptionsMenu(Menu menu, boolean hasPolicyLink, boolean useMenuOnOut, boolean isProgramCompleted) {

		// These ids are the cases of onOptionsItemSelected: 1 is help, 8 (return to game) or 3
		// (exit) depending on useMenuOnOut, 4 is relaunch, 7 is setting, and 6 is the More
		// submenu.
		menu.add(0, 1, 0, StringIds.menuHelp).setIcon(
				DrawableIds.iconHelp);
		if(useMenuOnOut){
			menu.add(0, 8, 0, StringIds.menuReturnToGame).setIcon(
					DrawableIds.iconExit);
		}else{
			menu.add(0, 3, 0, StringIds.menuExit).setIcon(
					DrawableIds.iconExit);
		}
		menu.add(0, 4, 0, StringIds.menuRelaunch).setIcon(
				DrawableIds.iconRelaunch);
		menu.add(0, 7, 0, StringIds.menuSetting).setIcon(
				DrawableIds.iconSetting);
		
		SubMenu sub = menu.addSubMenu(0, 6, 0, StringIds.menuMore);
		sub.setIcon(DrawableIds.iconMore);
		// Delegate items are added to the submenu before the fixed entries below.
		mDelegate.addSubMenuItems(sub);
		
		// Submenu ids: 0 always clears the cache, 2 (privacy policy) appears only with a policy
		// link, and 9 and 5 appear only once the program is completed.
		sub.add(0, 0, 0, StringIds.menuClearCache);
		if (hasPolicyLink) {
			sub.add(0, 2, 0, StringIds.menuPrivacyPolicy);
		}
		if(isProgramCompleted){
			sub.add(0, 9, 0, StringIds.menuProgramAction);
			sub.add(0, 5, 0, StringIds.menuLicense);
		}
		
	}

	/**
	 * url change action handling.
	 * @param url
	 */
	public abstract void onUrlChanged(String url);

	/**
	 * url change action with url handling.
	 * @param url
	 * @param data_enc_64
	 */
	public abstract void onUrlChangedWithData(String url, String data_enc_64);

	/**
	 * option menu selected event.
	 * @param context
	 * @param item
	 * @param appName
	 * @return
	 */
	public final boolean onOptionsItemSelected(Context context, MenuItem item, String appName) {
    	// ret stays true only for ids 0, 1 and 7. Every other id, including an unknown one,
    	// returns false.
    	boolean ret = true;
    	Logger.logDebug("optionsItemSelected id:" + item.getItemId());
    	
    	// One builder serves every confirm dialog in this method. It gets the app name as title
    	// and a cancel button with no action, and is first passed to DialogUtils.disableBackKey.
    	final AlertDialog.Builder builder = new AlertDialog.Builder(context);
    	DialogUtils.disableBackKey(builder);
    	builder.setTitle(appName);
    	builder.setNegativeButton(context.getString(StringIds.buttonCancel), null);
    	
        switch (item.getItemId()) {
            case 0:
        		builder.setMessage(context.getString(StringIds.confirmClearCache));
        		// When confirmed, CacheClearListener calls clearCache on this controller.
        		builder.setPositiveButton(context.getString(StringIds.buttonOk), new CacheClearListener(this));
        		builder.show();
        		break;
            case 1:
            	try{
            		// go to help
                	String help_post_data = HELP_POST_DATA;
                	// Outside standalone mode this produces targetPageCode=HELP&refererPageCode=1.
                	if (!mStandalone) {
    						help_post_data = HELP_POST_DATA + "&" + "refererPageCode=1";
    					}    			
                     mWebView.setAddPostData(help_post_data);
                     mWebView.loadUrlAddData(WebUrls.getGatewayUrl());
            	}catch(Exception e){}
            	break;
            case 2:
            	// go to privacy policy
        		builder.setMessage(context.getString(StringIds.confirmPrivacyPolicy));
        		builder.setPositiveButton(context.getString(StringIds.buttonOk), new PrivacyPolicyListener(this));
        		builder.show();
        		ret = false;
        		break;
            case 3:
            	// exit this gtp app.
        		builder.setMessage(context.getString(StringIds.confirmExit));
        		builder.setPositiveButton(context.getString(StringIds.buttonOk), new ExitAppListener(this));
        		builder.show();
        		ret = false;
        		break;
            case 4:
            	// relaunch game
            	try {
					// Relaunching is left to the delegate, and its failures are ignored.
					mDelegate.relaunchGame();
				} catch (Exception e) {
				}
            	ret = false;
            	break;
            case 5:
            	// show license page
            	LicenseDialog license = new LicenseDialog(context);
            	license.show();
            	ret = false;
            	break;
            case 7:
            	// go to setting page
            	
            	try{
            		String setting_post_data = SETTING_POST_DATA;
                	if (!mStandalone) {
						setting_post_data = SETTING_POST_DATA + "&" + "refererPageCode=1";        		
                	}
        		
                	mWebView.setAddPostData(setting_post_data);
            		mWebView.loadUrlAddData(WebUrls.getGatewayUrl());
            	}catch(Exception e){}
            	break;
            case 8:
            	// exit menu
            	onReturnToGame();
            	ret = false;
        		break;
            case 9:
        		builder.setMessage(context.getString(StringIds.confirmProgramAction));
        		builder.setPositiveButton(context.getString(StringIds.buttonOk), new ProgramActionListener(this));
        		builder.show();
        		ret = false;
        		break;
            // Id 10 is not among the items createOptionsMenu adds itself. When it arrives, the
            // stored version is shown, and that version is empty after initWebView alone.
            case 10:
            	// show game version
            	GameVersionDialog version = new GameVersionDialog(context);
            	version.showGameVersion(mGameVersion);
            	ret = false;
            	break;
            default:
            	ret = false;
            	break;
           
        }
    	return ret;
    }

	/**
	 * return to the game
	 */
	public abstract void onReturnToGame();

	/**
	 * hook dispatchKeyEvent &handle key up
	 * @param event
	 */
	public final void handleKeyUp(KeyEvent event){
		try{
			mDelegate.dispatchKey(event);
		}catch(Exception e){}
	}

	/**
	 * handle messages from javascript
	 * @param msg
	 */
	public abstract void onGameMessage(String msg);

	/**
	 * launchApp
	 * @param packageName
	 * @param url
	 */
	public final void launchApp(String packageName, String url) {
		// packageName is read as package/activity. If the package is this app's own, the subclass
		// gets the app id as a game message and no activity starts. Otherwise the named activity
		// starts in a new task with playtype=direct and any start parameters under arguments, and
		// the parameters are then cleared.
		try {
			try{
				String[] match_package = packageName.split("/");
				if (mContext.getPackageName().equals(match_package[0])) {
					onGameMessage(mAppId);
					return;
				}
				Intent intent = new Intent();
				intent.setClassName(match_package[0], match_package[1]);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("playtype", "direct");
				if (this.mStartParam != null) {
					intent.putExtra("arguments", this.mStartParam);
				}
				mContext.startActivity(intent);
				this.clearParameters();
				return;
			}catch(Exception e){
				String[] match_package = packageName.split("/");
				if (match_package[0].equals(ConfigReader.getInstance().getAvatarPlatformPackage())) {
					launchAvatarPlatform();
					return;
				}
			}
		} catch (Exception e) {
			Logger.logError("avatar platform error");
		}
		// Runs only when neither the direct start nor the avatar path returned. The url opens with
		// ACTION_VIEW, and a failure is only logged.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		} catch (Exception e) {
			Logger.logError("jacket_browserLaunch url:" + url);
		}
	}

	/**
	 * on Pause
	 */
	public abstract void onPause();

	/**
	 * Load url data
	 * 
	 * @param url_data
	 *            utf8 data
	 */
	public final void loadPostData(String url_data) {
		// Forwarded unchanged to the delegate, so an init method must have run first.
		mDelegate.loadPostData(url_data);
	}

	/**
	 * when user push back key
	 */
	public abstract void onBackPressed();

	public final void loadUrlIfOnline(String url) {
		// Unlike loadUrlWithReferrer, this loads the given url as it is, without setting post data
		// first.
		if (!EnvironmentCheck.isNetworkAvailable((ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE))) {
			mWebView.showNetworkError();
		} else {

			mWebView.loadUrlAddData(url);
		}
	}

	/**
	 * when reload action
	 */
	public abstract void onReload();

	/**
	 * Sets the given post data (adding the referer code when needed) and
	 * loads the gateway url.
	 * 
	 * @param postData
	 */
	public final void loadUrlWithReferrer(String postData) {
		if (!EnvironmentCheck.isNetworkAvailable((ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE))) {
			mWebView.showNetworkError();
		} else {
			// Null or empty post data skips setAddPostData and only loads the gateway. Otherwise,
			// outside standalone mode, targetPageCode=X becomes
			// targetPageCode=X&refererPageCode=1.
			if (postData != null && postData.length() > 0) {
				String post_data = "";
				if (!mStandalone) {
					post_data = postData + "&" + "refererPageCode=1";
				} else {
					post_data = postData;
				}
				mWebView.setAddPostData(post_data);
			}
			mWebView.loadUrlAddData(WebUrls.getGatewayUrl());
		}
	}
	
	/**
	 * check loading error.
	 */
	public abstract void onError();
	
	/**
	 * launch avatar platform.
	 */
	public abstract void onAvatarPlatform();


	/**
	 * notifyDelegate
	 */
	public final void notifyDelegate(){
		try{
			mDelegate.onNotify();
		}catch(Exception e){}
	}


	/**
	 * get start parameters.
	 * @return
	 */
	public final String[] getParameters(){
		Logger.logDebug("getParameters:" + mStartParam);
	 // Returns the field itself. It is null when no parameters were set or after clearParameters.
	 return mStartParam; 
	}


	/**
	 * clear gtp start parameters.
	 */
	public final void clearParameters(){
		Logger.logDebug("clearParameters");
		mStartParam = null;
	}

	/**
	 * clear current webview cache.
	 */
	public final void clearCache(){
		try{
			Logger.logDebug("cleanCache");
			// The true argument also removes disk-cached files. A null web view before init is
			// ignored.
			mWebView.clearCache(true);
		}catch(Exception e ){}
	}
	
	
}
