/*
 * Holds the launch requirements of one runtime app at a time in a single shared instance, read
 * from that app's config.xml. init, or initialize, fills the permission flags, version, library
 * list, splash image and EasyText menu items. The getters and check methods then read this state,
 * and the check methods post a toast through the handler given to init when a feature is off. Each
 * init overwrites the previous app's values. checkRequirementVersion is static and compares the
 * config's platformversion with the APK's version name.
 */
package com.galsanix.vividruntime.apps;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Xml;
import android.widget.Toast;

import com.galsanix.vividruntime.launcher.LaunchGameManager;
import com.galsanix.vividruntime.launcher.StringIds;
import com.norratro.utils.FileUtils;
import com.norratro.utils.android.Logger;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

/**
 * アプリ起動時に必要な情報取得
 * 
 */
public final class RequirementsChecker {
	// インスタンス
	private static RequirementsChecker instance = new RequirementsChecker();

	// Context
	Context context = null;
	/**
	 * Set by init; postToast dereferences it, so the check methods must run after init has been
	 * given a non-null handler.
	 */
	private Handler handler = null;
	/**
	 * The version attribute of the application element, or null when absent or for an empty app
	 * id.
	 */
	private String appVersion = null;

	// 動的依存関係
	private String libraries = null;
	// 位置情報
	private boolean locationFlag = false;
	// マイク録音
	private boolean recordFlag = false;
	// ステータスバーの表示
	private boolean statusbarFlag = false;
	// in app billing
	private boolean inAppBillingFlag = false;
	// BackGroundCamera
	private boolean backgroundCameraFlag = false;
	// BackGroundMovie
	private boolean backgroundMovieFlag = false;
	// スプラッシュ画像
	private String splashImage = null;

	// EasyText
	private ArrayList<HashMap<String, String>> menuItems = new ArrayList<HashMap<String, String>>();
	/** 参照を維持するトースト */
	Toast toast = null;

	// シングルトンパターン
	private RequirementsChecker() {
	}

	/**
	 * シングルトンパターンのためのGet処理
	 */
	public static RequirementsChecker getInstance() {
		return instance;
	}

	/**
	 * context設定
	 * 
	 * @param appdataroot
	 *            Data root directory
	 * @param appid
	 *            AppID
	 */
	public final void initialize(final Context context, final String appdataroot,
			final Handler handler, final String appid) {
		// init runs first, then these two flags are forced true whatever config.xml says, even
		// after the reset for an empty app id.
		this.init(context, appdataroot, handler, appid);
		statusbarFlag = true;
		inAppBillingFlag = true;
	}

	/**
	 * 初期化の中核
	 * 
	 * @param appId
	 *            appID
	 */
	public final void init(Context context, String rootDir, Handler handler,
			String appId) {
		try {
			this.context = context;
			this.handler = handler;

			// With no app ID every flag, the splash image and the menu are reset.
			if ((appId == null) || appId.equals("")) {
				appVersion = null;
				libraries = null;
				locationFlag = false;
				recordFlag = false;
				statusbarFlag = false;
				inAppBillingFlag = false;
				backgroundCameraFlag = false;
				backgroundMovieFlag = false;
				splashImage = null;
				menuItems.clear();
				return;
			}

			String configPath = rootDir + "/" + appId + "/config.xml";
			String res = FileUtils.readXmlAttribute(configPath, "application",
					"sdkversion");

			String platformVersion = FileUtils.readXmlAttribute(configPath,
					"application", "platformversion");
			// With neither attribute present, location and recording are allowed and the other
			// optional features are off, without reading their tags.
			if ((res == null || res.length() <= 0)
					&& (platformVersion == null || platformVersion.length() <= 0)) {
				locationFlag = true;
				recordFlag = true;
				statusbarFlag = false;
				backgroundCameraFlag = false;
				backgroundMovieFlag = false;
			} else {
				String str = FileUtils.readXmlText(configPath, "location");
				// In this branch a missing location or audio_recording tag still means allowed,
				// while statusbar and the background tags need an explicit "true".
				if ((str == null) || str.equals("true")) {
					locationFlag = true;
				} else {
					locationFlag = false;
				}

				String sTagName = "audio_recording";
				str = FileUtils.readXmlText(configPath, sTagName);
				if ((str == null) || str.equals("true")) {
					recordFlag = true;
				} else {
					recordFlag = false;
				}

				sTagName = "statusbar";
				str = FileUtils.readXmlText(configPath, sTagName);
				if ((str != null) && str.equals("true")) {
					statusbarFlag = true;
				} else {
					statusbarFlag = false;
				}

				sTagName = "background_camera_preview";
				str = FileUtils.readXmlText(configPath, sTagName);
				if ((str != null) && str.equals("true")) {
					backgroundCameraFlag = true;
				} else {
					backgroundCameraFlag = false;
				}

				sTagName = "background_movie";
				str = FileUtils.readXmlText(configPath, sTagName);
				if ((str != null) && str.equals("true")) {
					backgroundMovieFlag = true;
				} else {
					backgroundMovieFlag = false;
				}
			}

			// These reads run for both config styles, so in_app_billing is honoured even when the
			// branch above took the first path.
			res = FileUtils.readXmlAttribute(configPath, "application", "version");
			appVersion = res;

			res = FileUtils.readXmlText(configPath, "libraries");
			libraries = res;

			res = FileUtils.readXmlText(configPath, "in_app_billing");

			if ((res != null) && res.equals("true")) {
				inAppBillingFlag = true;
			} else {
				inAppBillingFlag = false;
			}

			// スプラッシュイメージのファイル名を取得
			res = FileUtils.readXmlText(configPath, "splashimage");
			splashImage = res;

			// Menu items of a previous app are dropped before this app's are read.
			menuItems.clear();
			parseEasyText(configPath);

			Logger.logDebug("init:appid=" + appId + ",mLocationFlg="
					+ locationFlag + ",mRecordFlg=" + recordFlag
					+ ",mStatusbarFlg=" + statusbarFlag + ",mBackgroundCameraFlg="
					+ backgroundCameraFlag + ",mBackgroundMovieFlg=" + backgroundMovieFlag + ",InApp Billing= " + inAppBillingFlag
					+ ",mSplashImage=" + splashImage);
		} catch (Exception e) {
			// A failure part way leaves fields already read from this config beside values left
			// from the previous app.
			Logger.logErrorWithCause("RequirementsUtil init error", e);
		}
	}

	/**
	 * 必要プラットフォームバージョンのチェック
	 * 
	 * @param title
	 *            バージョンアップ時に表示するメッセージ
	 * @return true:起動可 false:APKのバージョンアップが必要
	 */
	public static boolean checkRequirementVersion(final Context context,
			String appId, String appDataRoot, String title,
			final DialogInterface.OnClickListener onClickListener) {
		try {
			Logger.logDebug("checkRequirementVersion start");

			String configPath = appDataRoot + "/" + appId + "/config.xml";
			// 必要バージョン取得
			String platformVersion = FileUtils.readXmlAttribute(configPath, "application",
					"platformversion");

			// バージョンチェック
			PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);

			// Example: versionName "4.5.1 trunk" loses its dots to "451 trunk", and the pattern
			// strips " trunk" to give "451"; a platformversion of "460" then shows the dialog and
			// returns false.
			Pattern pattern = Pattern.compile("[ _]trunk");
			String apkversion = pattern.matcher(
					pkgInfo.versionName.replace(".", "")).replaceAll("");

			Logger.logDebug("apkversion:" + apkversion);
			Logger.logDebug("config p:" + platformVersion);
			try {
				// Both are read as decimal, so "0123" is 123; a null or non-numeric value skips the
				// check.
				int platformVersionNumber = Integer.parseInt(platformVersion);
				int apkVersionNumber = Integer.parseInt(apkversion);

				Logger.logDebug("platform version : " + platformVersionNumber);
				Logger.logDebug("apk      version : " + apkVersionNumber);
				// Only a strictly higher required version blocks the launch; equal numbers pass.
				if (platformVersionNumber > apkVersionNumber) {
					Logger.logDebug("APK Version UP");
					new AlertDialog.Builder(context).setMessage(title)
							.setPositiveButton("OK", onClickListener).show();
					return false;
				}
			} catch (Exception e) {
				Logger.logDebug("not use platformversion");
			}
		} catch (Exception e) {
			Logger.logError("checkRequirementVersion error:" + e.toString());
		}
		// Also reached when the package lookup or the config read fails, so errors never block the
		// launch.
		return true;
	}

	/**
	 * easytextをパースする
	 * 
	 * @param path
	 *            ファイルパス
	 */
	private void parseEasyText(String path) {
		FileInputStream fs = null;

		try {
			XmlPullParser parser = Xml.newPullParser();
			fs = new FileInputStream(path); // 対象xmlファイルの読み込み

			parser.setInput(fs, "UTF-8"); // xmlのパース準備

			/*******************************************************************************
			 * parser処理始め
			 ******************************************************************************/
			for (;;) {
				try {
					parser.next();
				} catch (Exception e1) {
					// 読み進められない場合はログを出さずに終了
					break;
				}

				// Reaching the end of the document is the normal way out of the loop.
				if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
					break;
				}

				if (parser.getEventType() == XmlPullParser.START_TAG) {
					if (TAG_EASYTEXT.equals(parser.getName())) {
						Logger.logDebug("hayashi TAG_EASYTEXT:");

						String menu;
						String key;
						try {
							menu = parser.getAttributeValue(null, "menuitem");
							key = parser.getAttributeValue(null, "key");
						} catch (Exception e1) {
							continue;
						}

						if (menu == null || key == null) {
							continue;
						}

						String lang = null;
						try {
							lang = parser.getAttributeValue(null, "lang");
						} catch (Exception e1) {}  // 言語指定は任意

						String text;
						try {
							// nextText reads up to the element's end tag, so the scan resumes
							// after this easytext element.
							text = parser.nextText();
						} catch (Exception e1) {
							continue;
						}
						if (text == null) {
							continue;
						}

						String deviceLang;
						try {
							// A locale such as "ja_JP" gives "ja"; any failure falls back to "en".
							deviceLang = context.getResources().getConfiguration().locale.toString().substring(0, 2);
						} catch (Exception e1){
							deviceLang = "en";
						}

						// 言語判定(lang指定がない場合は常にtrueとなる）
						if (lang == null || deviceLang.equals(lang)) {
							// 既に同じkey情報がある場合、言語指定がない
							Iterator<HashMap<String, String>> it = menuItems.iterator();
							// A new matching entry replaces earlier entries with the same key only
							// if they had no lang, and a generic entry is dropped when a
							// language-specific one has the key, so the latter takes priority.
							boolean langItemExists = false;
							while (it.hasNext()) {
								HashMap<String, String> item = it.next();
								String preKey = item.get("key");
								// preKey is never null, because every map added below stores key.
								if (preKey.equals(key)) {
									if (!item.containsKey("lang")) {
										it.remove();
									} else if (lang == null) {
										langItemExists = true;
									}
								}
							}
							if (langItemExists) {
								continue;
							}

							HashMap<String, String> map = new HashMap<String, String>();
							map.put("easytext", text);
							map.put("menuitem", menu);
							map.put("key", key);
							if (lang != null) {
								map.put("lang", lang);
							}

							// List order follows the order of accepted elements in the file, and
							// the index parameter of getMenuItem, getKey and getEasyText refers to
							// it.
							menuItems.add(map);

							Logger.logDebug("RequirementsUtil setMenuItemList add menu[" + menu + "]");
						}
					}
				}
			}
			/*******************************************************************************
			 * parser処理終わり
			 ******************************************************************************/

		} catch (Exception e) {
			Logger.logError("RequirementsUtil setMenuItemList error:" + e);
		} finally {
			// The stream is closed on every path, including an early break or a parse error.
			if (fs != null) {
				try {
					fs.close();
				} catch (Exception e) {
					/* no-op */
				}
			}
			fs = null;
		}
	}

	/**
	 * メニューアイテム数の取得処理
	 * 
	 * @return メニューアイテム数
	 */
	public final int getMenuItemCount() {
		return menuItems.size();
	}

	/**
	 * メニューアイテムを取得
	 * 
	 * @param index
	 *            メニューアイテムindex
	 * @return メニューアイテム null:該当なし
	 */
	public final String getMenuItem(int index) {
		// An index at or past the end gives null instead of an exception.
		if (index >= menuItems.size()) {
			return null;
		}
		HashMap<String, String> item = menuItems.get(index);
		return item.get("menuitem");
	}

	/**
	 * メニュアイテムのキー列取得処理
	 * 
	 * @param index
	 *            メニューアイテムindex
	 * @return メニュアイテムのキー列
	 */
	public final String getKey(int index) {
		if (index >= menuItems.size()) {
			return null;
		}

		// The same index as getMenuItem selects the same entry, so the item, key and text stay
		// paired.
		HashMap<String, String> item = menuItems.get(index);
		return item.get("key");
	}

	/**
	 * Easy Text取得処理
	 * 
	 * @param index
	 *            メニューアイテムindex
	 * @return Easy Text null:該当なし
	 */
	public final String getEasyText(int index) {
		if (index >= menuItems.size()) {
			return null;
		}

		HashMap<String, String> item = menuItems.get(index);
		return item.get("easytext");
	}

	/**
	 * バージョン番号取得処理
	 * 
	 * @return バージョン番号の文字列
	 */
	public final String getAppVersion() {
		return appVersion;
	}

	/**
	 * checkRequirementVersion()のオーバーロードメソッド
	 */
	public final boolean checkRequirementVersion(final Context context,
			String appId, final DialogInterface.OnClickListener onClickListener) {
		// The runtime apps directory comes from LaunchGameManager, and the dialog text comes from
		// the versionUpMessage string resource.
		return checkRequirementVersion(context, appId,
				LaunchGameManager.getRuntimeAppsDirectory(), context
						.getString(StringIds.versionUpMessage), onClickListener);
	}

	/**
	 * 位置情報が有効に設定されているかのチェック
	 * 
	 * @return true:有効 false:無効
	 */
	public final boolean checkLocation() {
		if (!locationFlag) {
			// The toast is only a notice; the caller still receives false.
			postToast("Please check 'Runtime' of 'Configuration Editor' of 'Location'");
		}
		return locationFlag;
	}

	/**
	 * 録音が有効に設定されているかのチェック
	 * 
	 * @return true:有効 false:無効
	 */
	public final boolean checkAudioRecording() {
		if (!recordFlag) {
			postToast("Please check 'Runtime' of 'Configuration Editor' of 'Audio Recording'");
		}
		return recordFlag;
	}

	/**
	 * BackGroundCameraが有効に設定されているかのチェック
	 * 
	 * @return true:有効 false:無効
	 */
	public final boolean checkBackgroundCamera() {
		if (!backgroundCameraFlag) {
			postToast("Please check 'Runtime' of 'Configuration Editor' of 'Background Camera'");
		}
		return backgroundCameraFlag;
	}

	/**
	 * BackGroundMovieが有効に設定されているかのチェック
	 * 
	 * @return true:有効 false:無効
	 */
	public final boolean checkBackgroundMovie() {
		if (!backgroundMovieFlag) {
			postToast("Please check 'Runtime' of 'Configuration Editor' of 'Background Movie'");
		}
		return backgroundMovieFlag;
	}

	/**
	 * In App Billingが有効に設定されているかのチェック
	 * 
	 * @return true:有効 false:無効
	 */
	public final boolean checkInAppBilling() {
		if (!inAppBillingFlag) {
			postToast("plase check 'Runtime' of 'Configuration Editor' of 'In App Billing'");
		}
		return inAppBillingFlag;
	}

	/**
	 * ステータスバー表示有無を取得
	 * 
	 * @return true:有効 false:無効
	 */
	public final boolean isStatusbarEnabled() {
		// Unlike the check methods, this getter posts no toast.
		return statusbarFlag;
	}

	/**
	 * BackGroundCameraがEnableかチェック
	 * 
	 * @return true:有効 false:無効
	 */
	public final boolean isBackgroundCameraEnabled() {
		return backgroundCameraFlag;
	}

	/**
	 * BackGroundMovieがEnableかチェック
	 * 
	 * @return true:有効 false:無効
	 */
	public final boolean isBackgroundMovieEnabled() {
		return backgroundMovieFlag;
	}

	/**
	 * スプラッシュ画像の取得
	 * 
	 * @return スプラッシュ画像
	 */
	public final String getSplashImage() {
		return splashImage;
	}

	/**
	 * トーストメッセージ表示
	 * 
	 * @param msg
	 *            表示メッセージ
	 */
	private void postToast(String msg) {

		// The ToastRunnable runs on the handler's thread rather than on the caller's.
		handler.post(new ToastRunnable(this, msg));
	}

	// easytext 関連
	private static final String TAG_EASYTEXT = "easytext";

}
