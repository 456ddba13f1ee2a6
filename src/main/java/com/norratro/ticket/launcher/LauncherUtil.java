/*
 * Static helpers for the launcher: storage paths, the SD card check, stored-login checks and
 * home-screen shortcut creation. getRootDir caches its directory in a static field and falls back
 * to getDefaultRootDir on first use unless setRootDir ran earlier. createShortcutIfNeeded records
 * in PrefsStore that it has asked, so the confirm dialog is not shown again while that value is
 * stored. makeShortcut builds the shortcut from this package's launcher activity. Both login
 * checks return false on any exception.
 */
package com.norratro.ticket.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;

import com.norratro.core.ShareUrlBuilder;
import com.norratro.utils.android.DialogUtils;
import com.norratro.utils.android.Logger;
import com.norratro.utils.android.PrefsStore;
import com.norratro.utils.service.EnvironmentCheck;
import com.norratro.utils.service.SessionCookieManager;
import com.norratro.vividruntime.gg_1600.R;

import java.util.List;

/**
 * ランチャーに依存したコードを保持する.
 */
public final class LauncherUtil {
    /**
     * rootDir stays null until setRootDir or the first getRootDir call fills it; after that,
     * getRootDir returns the cached value without checking storage again.
     */
    private static String rootDir = null;  //*< ゲームデータ保存ディレクトリのパスの保持先.
    /**
     * アプリデータが存在する場所を返す
     */
    public static String getRuntimeAppsDir() {
        // The path is the external storage root plus RuntimeApps and the name from
        // ShareUrlBuilder, for example "/sdcard/RuntimeApps/<name>".
        return Environment.getExternalStorageDirectory().getAbsolutePath() +
                "/RuntimeApps/" + ShareUrlBuilder.getInstance().getRuntimeAppsName();
    }

    /**
     * ショートカット作成ごかくにんのダイアログ表示処理
     * @param context アクティビティ
     * @param handler ハンドラ
     */
    public static void createShortcutIfNeeded(Context context, Handler handler) {
        // Only an empty stored value shows the prompt, and "1" is stored before the dialog is
        // posted, so later calls skip it whatever answer is given.
        String makeShortcut = PrefsStore.getString(context, "make_shortcut", "uowi3ujlsadf43fj");
        if (makeShortcut.length() == 0) {
            Logger.logDebug("makeShortcutCheck dialog");
            PrefsStore.putString(context, "make_shortcut", "1", "uowi3ujlsadf43fj");
            DialogUtils.postDialog(handler, context,
                    R.string.ggee_ticket_rpk_shortcut_confirm, new ShortcutConfirmListener(context), null);
        }
    }

    /**
     * ゲームデータ保存フォルダを設定する.
     */
    public static void setRootDir(String dir) {
        Logger.logDebug("setRootDir:" + dir);
        rootDir = dir;
    }

    /**
     * SDカード判定
     * その場でダイアログを表示してしまうようになっているので注意
     */
    public static boolean checkSdCardMounted(Activity activity, Context context) {
        // SDカードの状態を取得.
        String state = Environment.getExternalStorageState();
        String message = "";
        // Any state other than mounted returns false. A dialog appears only when an activity is
        // passed: the busy message for the shared state and the missing-card message for all
        // others.
        if (!state.equals(Environment.MEDIA_MOUNTED)) {

            // SDカード未挿入or使用中「設定」として処理.
            if (activity != null) {
                if (state.equals(Environment.MEDIA_SHARED)) {
                    // USB経由の場合はこの処理も含まれる
                    message = context.getString(R.string.ggee_Main_sdcard_busy_dlg_msg);
                } else {
                    message = context.getString(R.string.ggee_Main_no_sdcard_dlg_msg);
                }
                DialogUtils.showMessageWithIntent(activity, context, message, true, null);
            }
            return false;
        } else {
            return true;
        }
    }
    
    /**
     * ログインシェア済み判定
     */
    public static boolean isLoginShareDataSaved(Context context) {
        boolean result = false;
        try {
            Logger.logDebug("isLoginShareData");
            try {
                String data = PrefsStore.getString(context, "local_lsik", "nvme0oda4tyu3gjs");
                // A non-empty stored value counts as saved, and any exception leaves the result
                // false.
                result = (data.length() != 0);
            }catch (Exception e){
                e.printStackTrace();
            }
        } catch (Exception e) {
            Logger.logError("isLoginShareData error:" + e.toString());
        }
        return result;
    }
    
    /**
     * 一応ログイン判定のみ行う
     */
    public static boolean isLoggedIn(Context context ,String cookieUrl){
        boolean result = false;
        try {
            Logger.logDebug("isLogin");
            try {
                String sessionKey = SessionCookieManager.getSessionKey(context, cookieUrl, true, true);
                // A session key of at least one character counts as logged in; any exception,
                // including one from a null key, leaves the result false.
                if (sessionKey.length() > 0) {
                    result = true;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        } catch (Exception e) {
            Logger.logError("isLogin error:" + e.toString());
        }
        return result;
    }

    /**
     * ゲームデータ保存フォルダを取得する.
     */
    public static String getRootDir(Context context) {
        // Calling setRootDir(null) clears the cache, so the next call here recomputes the default.
        if(rootDir == null) {
            rootDir = getDefaultRootDir(context);
        }
        return rootDir;
    }

    /**
     * 保持値取得.
     * @param context   コンテキスト.
     * @param key       キー.
     * @return          保持値の値.
     */
    public static String getStoredValue(Context context, String key) {
     return EnvironmentCheck.getValue(context, key);
    }

    
    /*
     * ゲームデータ保存フォルダのデフォルト値を取得する.
     * 
     * @return  絶対パス.
     */
    public static String getDefaultRootDir(Context _context) {
        // From API level 8 the platform supplies the app's external files directory; older
        // versions, or storage that is not mounted, build the same path by hand under Android/data.
        return
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && _context.getExternalFilesDir(null) != null ?
                _context.getExternalFilesDir(null).getPath() :
                    Environment.getExternalStorageDirectory().getAbsolutePath() +
                    "/Android/data/"+ _context.getPackageName() + "/" + "files" + "/";
    }


    /*
     * プラットフォーム依存ショートカット作成.
     * 
     * @param _context コンテキスト
     */
    public static void makeShortcut(Context _context) {
        try {
            Logger.logDebug("makeShortcut");
            String fullClassName = null;
            String appName = _context.getString(R.string.ggee_application_game_name);

            // スタートアクティビティの設定.
            Intent serchIntent = new Intent(Intent.ACTION_MAIN, null);
            serchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> listActivities =
                    _context.getPackageManager().queryIntentActivities(serchIntent, 0);
            // The game name and icon are used unless a launcher activity of this package is found.
            // In that case the activity's own label and icon replace them, falling back to the
            // application's when the activity sets none (value 0).
            int iconId = R.drawable.ggee_icon;
            for(int i = 0;i < listActivities.size();i++) {
                ResolveInfo activity = listActivities.get(i);
                // Only the first launcher activity of this package is used; without one, the
                // method returns without creating a shortcut.
                if(activity.activityInfo.packageName.equals(_context.getPackageName())) {
                    fullClassName = activity.activityInfo.name; //スタートしたいアクティビティの名前(フルクラス名)
                    if(activity.activityInfo.labelRes == 0) {
                        appName = _context.getString(_context.getApplicationInfo().labelRes);
                    } else {
                        appName = _context.getString(activity.activityInfo.labelRes);
                    }
                    if(activity.activityInfo.icon == 0) {
                        iconId = _context.getApplicationInfo().icon; //ショートカットに表示するアイコン
                    } else {
                        iconId = activity.activityInfo.icon;
                    }
                    break;
                }
            }
            Logger.logDebug("startname:" + fullClassName);
            Logger.logDebug("iconId:" + iconId);
            if(fullClassName == null) {
                return;
            }

            // スタートアクティビティの設定.
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.setClassName(_context.getPackageName(), fullClassName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            Intent.ShortcutIconResource resIcon = Intent.ShortcutIconResource.fromContext(
                    _context, iconId);

            // スタートアクティビティの登録.
            Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, resIcon);
            _context.sendBroadcast(shortcutIntent);
          }
          catch(Exception e) {
          }
    }

}
