/*
 * Runs the avatar platform screen on top of the Launcher base. onCreate initialises AppConfig from
 * the launch intent, has LaunchAvatarManager load the view, and then broadcasts a finish action
 * carrying this package name. Volume keys and unlisted keys go to the default dispatch, and the
 * camera key is dropped. Back presses go to ScreenManager view 7, and on release they open the
 * options menu when view 2 has focus. The single menu item, id 0, runs
 * launchCallback.finishProcessBefore, starts either a URL-scheme launch or the ticket loader
 * activity, and then kills this process.
 */
package com.norratro.ticket.avatar;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.galsanix.vividruntime.launcher.AppConfig;
import com.galsanix.vividruntime.launcher.Launcher;
import com.galsanix.vividruntime.launcher.ScreenManager;
import com.norratro.core.ShareUrlBuilder;
import com.norratro.utils.android.Logger;
import com.norratro.vividruntime.gg_1600.R;

/**
 *  アバタープラットフォーム起動クラス.
 */
public class AvatarActivity extends Launcher {
    @Override
    public synchronized boolean dispatchKeyEvent(KeyEvent e) {
        // ret starts true, so the back and camera cases report the event as consumed; only the
        // volume and default cases take the superclass result.
        boolean  ret = true;
        switch(e.getKeyCode()) {
        case KeyEvent.KEYCODE_VOLUME_UP:
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            ret = super.dispatchKeyEvent(e);
            break;
        case KeyEvent.KEYCODE_BACK:
            try {
                // Any exception while reaching the ScreenManager views is caught here, so a back
                // press never reaches the default handler.
                ScreenManager.getInstance()
                        .getView(7)
                        .dispatchKeyEvent(e);
                // The menu opens only on key release without Alt, and only when view 2 holds
                // focus; the key-down event still reaches view 7 above.
                if(e.getAction() == KeyEvent.ACTION_UP) {
                    if(!e.isAltPressed()) {
                        if(ScreenManager.getInstance()
                            .getView(2).hasFocus()) {
                            openOptionsMenu();
                        }
                    }
                }
            } catch(Exception e2) {
            }
            break;
            // 以下のキーは何もせずコーヒーブレイク
        case KeyEvent.KEYCODE_CAMERA:
            break;
            // 標準キー処理
        default:
            ret = super.dispatchKeyEvent(e);
            break;
        }
        return ret;
    }


    /*
     * 起動.
     * 
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // AppConfig is initialised before super.onCreate, so it is ready before the Launcher base
        // setup runs.
        AppConfig.getInstance().init(this, getIntent());
        super.onCreate(savedInstanceState);

        Logger.logDebug("onCreate AvatarActivity");
        new LaunchAvatarManager(this, launchCallback).loadView();

        // The broadcast names this package under avatar_call_package, so receivers of the finish
        // action can tell which package raised it.
        Intent serviceIntent = new Intent("android.intent.action.vividruntime.avatarplatform.finish");
        serviceIntent.putExtra("avatar_call_package", getPackageName());
        sendBroadcast(serviceIntent);
    }

    /*
     * オプションメニュー生成処理.
     * 
     * オプションメニュー生成処理をオーバーライドする
     * @param menu  メニュー
     * @return      true 表示する, false 表示しない
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 0 is the value onOptionsItemSelected tests for; changing it here requires
        // changing that check too.
        menu.add(0, 0, 0, R.string.ggee_menu_loader_mypage).setIcon(R.drawable.ggee_menu_social);
        return true;
    }

    /*
     * オプションメニューが選択された時の処理
     * 
     * @param item 選択されたメニュー
     * @return true 何もしない, false 標準処理を行う
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            if(item.getItemId() == 0) {
                Logger.logDebug("finishProcessBefore start");
                // finishProcessBefore runs before the new activity is started and before the
                // process is killed below.
                launchCallback.finishProcessBefore();
                Intent intent = new Intent("android.intent.action.VIEW");
                if(getIntent().hasExtra("avatar_call_appid")) {
                    String appId = getIntent().getStringExtra("avatar_call_appid");
                    Logger.logDebug("launch avatar platform appid:" + appId);
                    intent.setData(Uri.parse(ShareUrlBuilder.getInstance().getUrlScheme() +
                            "://launch/" + appId + "/"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else {
                    intent.setClassName(this, "com.galsanix.vividruntime.ticketloader.TicketLoader");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                }

                try {
                    startActivity(intent);
                } catch(Exception e1) {
                }
                // The process is killed whether or not startActivity succeeded, so nothing after
                // this line runs for item 0.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        } catch(Exception e) {
        }
        // False is returned in every case, including after item 0 if the kill has not yet taken
        // effect.
        return false;
    }
}
