/*
 * Static package-manager queries for the running app and for other packages. They read the loader
 * type and version label from the app's own manifest, derive a package-name prefix, check
 * permissions and installation, split an asset path and compute an environment-dependent flag. The
 * PackageManager calls are wrapped so errors are logged and become a fallback value (2, false,
 * null or a placeholder version) instead of propagating.
 */
package com.norratro.utils.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.norratro.core.ShareUrlBuilder;
import com.norratro.utils.service.EnvironmentCheck;

import java.util.ArrayList;
import java.util.List;

/**
 * ゲームパッケージのユーティリティ用のクラスです。<br>
 * 
 */
@SuppressWarnings("nls")
public final class PackageUtils {
	
	/**
	 * Loaderの種類を取得します。<br>
	 * @param context コンテキスト
	 * @param packageName パッケージ名
	 * @return Loaderの種類
	 * 
	 */
	public static int getLoaderType(Context context, String packageName){
	    try {
	    	final String myPackageName = context.getPackageName(); 
	        // Reads the meta-data of the running app's own package; a manifest without meta-data
	        // leaves metaData null, and the resulting exception is caught and yields 2.
	        ApplicationInfo ai = context.getPackageManager().getApplicationInfo(myPackageName, PackageManager.GET_META_DATA);
	        String loaderType = ai.metaData.getString("ggee_loader_type");
	        if(loaderType != null){
	        	// Exact, case-sensitive matches: the first value maps to 0, the second to 1, and
	        	// anything else falls through to 2.
	        	if(loaderType.equals("vividruntime")){
	        		return 0;	
	        	} else if(loaderType.equals("ops")){
	        		return 1;
	        	}
	        }
	    } catch (Exception e) {
	    	Logger.logError("getLoaderType:" + e.toString());
	    }
	    
		return 2;
	}
	
	/**
	 * チケットLoaderのパッケージ名基底を取得します。<br>
	 * 
	 * 現在、パッケージ名は「Loaderのパッケージ名_ゲームID」のような構成になっているので、プレフィックスを取得し、処理を行っています。<br>
	 * @param context コンテキスト
	 * @return　パッケージ名<br>
	 * 
	 */
	public static String getTicketLoaderPackageBase(Context context){
		final String pkg = context.getPackageName();
		String packageName = pkg;
		try {
			// One fixed package name gets a template containing a placeholder instead of a derived
			// prefix.
			if (pkg.equals("com.norratro.avatar")) {
				return "com.norratro.vividruntime.game_ticket_%BASE_PACKAGE%";
			} else {
				final char CHAR_US = '_';
				int cutPoint = pkg.lastIndexOf(CHAR_US);
				if (cutPoint != -1) {
					// Keeps the underscore: "a.b.loader_123" becomes "a.b.loader_"; a name without
					// an underscore is returned whole.
					cutPoint++;
					packageName = pkg.substring(0, cutPoint);
				}
			}
			
		} catch (Exception e) {
			packageName = pkg;
			// Exception
			Logger.logError("getTicketLoaderPackageBase e:" + e.toString());
		}
		Logger.logDebug("getTicketLoaderPackageBase:" + packageName);
		return packageName;
	}

	/**
	 * 指定したパスからasset以下のパスを取り出します。<br>
	 * @param fullPath アセット以下の完全パス
	 * @return アセット以下の部分パス
	 * 
	 */
	public static String extractAssetPath(String fullPath){
		// Needs a second slash after position 0: "/assets/img/a.png" has it at 7, giving prefix
		// "/assets" and result "img/a.png"; "assets/x" gives prefix "assets" and returns null.
		if(fullPath.contains("/") && fullPath.indexOf("/", 1) != -1){ 
			String assets = fullPath.substring(0, fullPath.indexOf("/", 1));
			if(assets != null && assets.equals("/assets")){
				return fullPath.substring(fullPath.indexOf("/", 1)+1, fullPath.length());
			}
		} 
		return null;
	}
	
	/**
	 * 指定したパッケージに指定した権限があるかを取得します。<br>
	 * @param context コンテキスト
	 * @param targetPackage 指定のパッケージ名
	 * @param permission　取得情報
	 * @return　存在すればtrue 存在しないならfalse
	 * 
	 */
	public static boolean hasPermission(Context context, String targetPackage, String permission){
	    try{
	        PackageManager pm = context.getPackageManager();
	        PackageInfo pi = pm.getPackageInfo(targetPackage, PackageManager.GET_PERMISSIONS);
	        String[] permissions = pi.requestedPermissions;
	        if(permissions != null){
		        for (String p : permissions) {
		             // Substring match, so a short name such as "CAMERA" matches
		             // "android.permission.CAMERA"; a missing package is caught below and returns
		             // false.
		             if (p.contains(permission)) {
		                 return true;
		             }
		         }
	        }
	    } catch (Exception e) {
	    	Logger.logError("isPermission:" + e.toString());
	    }
	    return false;
	 }
	
	/**
	 * インストールされているパッケージのリストを取得します。<br>
	 * @param context コンテキスト
	 * @return パッケージリスト
	 * 
	 */
	public static ArrayList getInstalledPackageNames(Context context){
		ArrayList<String> packages = new ArrayList<String>(); 
	    try{
	    	PackageManager packageManager = context.getPackageManager();
	        List<ApplicationInfo> applicationInfos = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
	        for (ApplicationInfo ai : applicationInfos){
	            packages.add(ai.packageName);
	        }
	    } catch (Exception e){
	    	Logger.logError("getInstallPackageName:" + e.toString());
	        // Returns null, not an empty list, when the query fails, so callers must check.
	        return null;
	    }
	    return packages;
	}
	
	/**
	 * 自身の持っている権限があるかを取得します。<br>
	 * @param context コンテキスト
	 * @param permission　取得情報
	 * @return　存在すればtrue 存在しないならfalse
	 * 
	 */
	public static boolean hasOwnPermission(Context context, String permission){
		return hasPermission(context, context.getPackageName(), permission);
	 }
	
	/**
	 * 特殊バージョンかどうかを判断します。<br>
	 * @param packageName パッケージ名
	 * @return 特殊バージョンの場合はtrue、そうでない場合はfalseが返ります。
	 * 
	 */
	public static boolean isSpecialVersion(String packageName){
		ShareUrlBuilder builder = ShareUrlBuilder.getInstance();
		// True only when the environment type is 1 and packageName equals the literal string;
		// either isStrict result leads to true.
		if(builder.getEnvironmentType() == 1){
			if( (packageName.equals("575") && EnvironmentCheck.isStrict())){
				return true;
			} else if((packageName.equals("575") && !EnvironmentCheck.isStrict())){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * バージョンラベルを取得します。<br>
	 * @param context コンテキスト
	 * @return バージョンラベル
	 * 
	 */
	public static String getVersionLabel(Context context){
		String labelItem = "";
		String versionName = "";

		boolean debug = false;

		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			ApplicationInfo applicationInfo = packageInfo.applicationInfo;
			versionName = packageInfo.versionName;
			if ((applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
				debug = true;
			}
		} catch (Exception e) {
			versionName = " Version undefined";
		}
		// A null versionName appends "null"; "1.0" on a debuggable build gives "1.0 DBG", and a
		// failed lookup gives " Version undefined REL".
		labelItem += versionName;

		if (debug) {
			labelItem += " DBG";
		} else {
			labelItem += " REL";
		}
		return labelItem;
	}
	
	/**
	 * パッケージがインストールされているかを判断します。<br>
	 * 
	 * @param context コンテキスト
	 * @param packageName パッケージ名
	 * @return インストールされていればtrue、そうでない場合はfalseが返ります。
	 * 
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			PackageManager pm = context.getPackageManager();
			// Only checks existence: NameNotFoundException means not installed; other errors are
			// logged and also give false.
			pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		} catch (Exception e) {
			Logger.logError("isPackageInstall:" + e.toString());
			return false;
		}
		return true;
	}
}
