/*
 * Starts the game for the ticket loader activity and builds its menu screen. playGame first runs
 * checkVersion, which compares the platform version in the app's config.xml with the installed
 * package version. When the package is older, it shows a dialog whose OK button calls retry, and
 * the launch stops there. Otherwise it packs the app id, share URL, root directory, cookie URL,
 * market name, arguments and any pending trial limit into an intent for Launcher, finishes the
 * loader and starts that intent. showMenu reuses the loader's existing GameMenu or picks a layout,
 * creates a new one and stores it on the loader.
 */
package com.galsanix.vividruntime.ticketloader;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.galsanix.vividruntime.launcher.Launcher;
import com.norratro.core.ShareUrlBuilder;
import com.norratro.ticket.BaseLaunchCallback;
import com.norratro.ticket.GameMenu;
import com.norratro.ticket.c2dm.TicketC2dmRegistrar;
import com.norratro.utils.FileUtils;
import com.norratro.utils.android.Logger;
import com.norratro.ticket.launcher.LauncherUtil;
import com.norratro.vividruntime.gg_1600.R;

final class GameLaunchCallback extends BaseLaunchCallback {
    /**
     * Package-visible so VersionUpdateClickListener can read the app id through it; this class
     * also reads and sets the loader's menu field.
     */
    final TicketLoader loader;

    protected GameLaunchCallback(final TicketLoader ticketLoader, final Context context) {
        super(context);
        loader = ticketLoader;
    }

    /**
     * @return true if OK; false if NG
     */
    private boolean checkVersion() {
        try {
            Logger.logDebug("checkRequirementVersion start");
            // check require version
            final String platformVersion =
                    FileUtils.readXmlAttribute(LauncherUtil.getRootDir(loader.context)
                            + "/" + loader.appId + "/config.xml", "application", "platformversion");
            // The digits of versionName are joined into one number, so "1.6.0" and "1.6.0 trunk"
            // both become "160" before being compared with the config's platformversion.
            final String packageversion =
                    loader.getPackageManager().getPackageInfo(loader.getPackageName(),
                            PackageManager.GET_META_DATA).versionName.replace(".", "")
                            .replaceAll("[ _]trunk", "");

            Logger.logDebug("apkversion:" + packageversion);
            // APKバージョン判別
            try {
                // number string
                final int platformVersionInt = Integer.decode(platformVersion).intValue();
                // Integer.decode reads a leading 0 as octal and a 0x prefix as hex, so "0.7.1"
                // gives "071" = 57 and "0.9.1" throws; any such failure lands in the inner catch
                // and skips the check.
                final int packageversionInt = Integer.decode(packageversion).intValue();
                Logger.logDebug("platform version : " + platformVersionInt);
                Logger.logDebug("apk      version : " + packageversionInt);
                // バージョンチェック
                if (platformVersionInt > packageversionInt) {
                    // バージョンアップさせて終了
                    final DialogInterface.OnClickListener versionUpdateClickListener =
                            new VersionUpdateClickListener(this);
                    // Reached when, for example, platformversion is 170 and the apk version is
                    // 160.
                    Logger.logDebug("APK Version UP");
                    String strMessage = loader.getString(R.string.ggee_ticket_loader_init_error);
                    strMessage =
                            strMessage.replaceAll("%%market_name%%",
                                    ShareUrlBuilder.getInstance().getMarketName());
                    final AlertDialog.Builder builder = new AlertDialog.Builder(loader.context);
                    builder.setMessage(strMessage).setPositiveButton("OK",
                            versionUpdateClickListener).show();
                    // This is the only path that returns false; the dialog stays up and the launch
                    // waits for the OK press.
                    return false;
                }
            } catch (final Exception e) {
                // A version string that cannot be parsed counts as no requirement, so the game
                // still launches.
                Logger.logDebug("not use platformversion");
                // do nothing continue
            }
        } catch (final Exception e) {
            // Errors while reading config.xml or the package info are logged and treated as a
            // pass.
            Logger.logError("checkRequirementVersion error:" + e.toString());
        }
        return true;
    }

    /**
     * @see com.norratro.ticket.LaunchCallback#playGame()
     */
    @Override
    public final void playGame() {
        try {
            // check version
            if (checkVersion() == false) {
                // Returns without finishing the loader, so the version dialog stays on top of it.
                return;
            }
        } catch (final Exception e) {
            Logger.logError("playGame error");
            // do nothing
        }

        final String url =
                ShareUrlBuilder.getInstance().buildUrl(
                        loader.getApplicationContext().getPackageName(), loader.appId);

        // move launcher
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        // An explicit component, the Launcher activity in this same package, started with the main
        // action.
        intent.setComponent(new ComponentName(loader.getPackageName(), Launcher.class.getName()));
        intent.putExtra("appid", loader.appId);
        intent.putExtra("url_ggee", url);
        intent.putExtra("package_ggee", ShareUrlBuilder.getInstance().getPackageId());
        // add rootdirectory extra
        intent.putExtra("rootdirectory", LauncherUtil.getRootDir(loader.context));
        // cookieUrl is the static value fixed when TicketLoader was loaded.
        intent.putExtra("cookie_url", TicketLoader.cookieUrl);
        intent.putExtra("market_name", ShareUrlBuilder.getInstance().getMarketName());
        // add arguments extra
        if (loader.getIntent().hasExtra("arguments")) {
            // Arguments on the loader's own starting intent take precedence; if reading them
            // throws, the extra is left out entirely.
            try {
                intent.putExtra("arguments", loader.getIntent().getStringArrayExtra("arguments"));
            } catch (final Exception e) {
                ;
            }
        } else {
            try {
                // Menu parameters are passed once and then cleared, so a later launch with no new
                // parameters sends an empty array.
                if (loader.menu != null && loader.menu.getParameters() != null) {
                    intent.putExtra("arguments", loader.menu.getParameters());
                    loader.menu.clearParameters();
                } else {
                    intent.putExtra("arguments", new String[0]);
                }
            } catch (final Exception e) {
                // A failure while reading the menu still sends an empty array rather than nothing.
                intent.putExtra("arguments", new String[0]);
            }
        }
        intent.putExtra("playtype", "ticketloader");
        // a trial (playTrial) gives the Launcher its limit in seconds
        if (trialLimit >= 0) {
            intent.putExtra("limittime", trialLimit);
            // The limit is reset so it applies to this launch only; a later playGame starts
            // without one.
            trialLimit = -1;
        }
        // The loader finishes before the Launcher starts, and a failed start is ignored, so the
        // loader is closed either way.
        loader.finish();
        try {
            loader.startActivity(intent);
        } catch (final Exception e) {
            ;
        }
    }

    /**
     * @see com.norratro.ticket.LaunchCallback#showMenu(boolean)
     */
    @Override
    public final void showMenu(final boolean noRequestFocus) {
        // show menu
        int icon = R.drawable.appli_icon;
        int layout = R.layout.ggee_layout_game_menu;
        try {
            // An existing menu is reattached to the loader and nothing else is built.
            if (loader.menu != null) {
                loader.menu.attachActivity(loader, null);
                return;
            } else {
                // normal form
                Logger.logDebug("R.layout.layout_game_menu");
                // Layout types 0 and 1 use the outer layout with the plain icon; any other type
                // keeps the game menu layout and application icon already held by the defaults.
                if (ShareUrlBuilder.getInstance().getLayoutType() != 0
                        && ShareUrlBuilder.getInstance().getLayoutType() != 1) {
                    icon = R.drawable.appli_icon;
                    loader.setContentView(R.layout.ggee_layout_game_menu);
                } else {
                    icon = R.drawable.icon;
                    loader.setContentView(R.layout.ggee_outer);
                    layout = R.layout.ggee_outer;
                }
            }
        } catch (final Exception e) {
            // If the view cannot be set, the loader restarts its own intent and then kills the
            // process.
            Logger.logError("********************* setView error:" + e.toString());
            try {
                final Intent intent = loader.getIntent();
                loader.finish();
                loader.startActivity(intent);
            } catch (final Exception ex) {
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            return;
        }

        try {
            // The menu is stored on the loader before initialize runs, so TicketLoader's key,
            // options and lifecycle handlers see it even if initialize throws; it receives the
            // icon and layout chosen above.
            loader.menu = new GameMenu();
            loader.menu.initialize(loader, loader.appId, TicketLoader.cookieUrl, loader.rpkDataManager,
                    loader.launchCallback, noRequestFocus, icon, layout);
            // register c2dm
            TicketC2dmRegistrar.register(loader);
        } catch (final Exception e) {
            // Failures in menu setup or registration are ignored, leaving whatever state had been
            // reached.
            ;
        }
    }
}
