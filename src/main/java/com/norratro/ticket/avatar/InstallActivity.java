/*
 * Screen that installs or updates the avatar platform package. onCreate sets up AppConfig and a
 * GameDownloader, then starts a NetworkCheckTask. That task's worker refreshes the info file, and
 * its completion callback starts the download. The paused flag, set in onPause and cleared in
 * onResume, is read by the callbacks to choose between showing dialogs and finishing.
 */
package com.norratro.ticket.avatar;

import android.os.Bundle;
import android.view.KeyEvent;

import com.galsanix.vividruntime.launcher.AppConfig;
import com.norratro.utils.ActivityBase;
import com.norratro.utils.android.NetworkCheckTask;

/**
 * アバタープラットフォームダウンロードクラス. 
 */
public class InstallActivity extends ActivityBase {

    boolean paused = false;
    GameDownloader downloadTask = null;
    DownloadListener callback = new InstallCallback(this);

    @Override
    public synchronized boolean dispatchKeyEvent(KeyEvent e) {
        // Back is passed to the superclass but still reported as consumed, camera is dropped, and
        // other keys take the default result.
        boolean  ret = true;
        switch(e.getKeyCode()) {
        case KeyEvent.KEYCODE_VOLUME_UP:
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            ret = super.dispatchKeyEvent(e);
            break;
        case KeyEvent.KEYCODE_BACK:
            super.dispatchKeyEvent(e);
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



    @Override
    public String getPageName() {
        return "avatar_install";
    }
    /*
     * 起動.
     * 
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Here AppConfig is initialised after super.onCreate, the reverse of the order in
        // AvatarActivity.
        AppConfig.getInstance().init(this, getIntent());
        // downloadTask must exist before the network task starts, because InstallInfoUpdater and
        // InstallNetworkCallback both use it.
        downloadTask = new GameDownloader(this, callback);

        new NetworkCheckTask(this, new InstallNetworkCallback(this), new InstallInfoUpdater(this)).start();
    }

    /*
     * 一時停止
     * 
     */
    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    /*
     * 復帰
     * 
     */
    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }
}
