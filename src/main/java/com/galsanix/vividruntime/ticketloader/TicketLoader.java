/*
 * Entry activity that decides at creation whether to run, bring itself to the front again, or
 * finish. When it runs, it prepares cookies and data directories and shows a web view. The web
 * view receives the app id, progress bar, install manager and a GameLaunchCallback, then shows a
 * timeout, login or menu page, or starts installing data when the data is not ready. Once a
 * GameMenu is held in menu, key, options-menu, new-intent and pause/resume events are forwarded to
 * it. The package-visible fields context, appId, menu, rpkDataManager and launchCallback are
 * shared with GameLaunchCallback and RetryClickListener.
 */
package com.galsanix.vividruntime.ticketloader;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.galsanix.vividruntime.apps.RequirementsChecker;
import com.norratro.core.ConfigReader;
import com.norratro.core.ShareUrlBuilder;
import com.norratro.adview.adwall.AdWallManager;
import com.norratro.ticket.GameMenu;
import com.norratro.ticket.LaunchCallback;
import com.norratro.ticket.RpkDataManager;
import com.norratro.ticket.TicketLoaderWebView;
import com.norratro.ticket.launcher.LauncherUtil;
import com.norratro.ticket.rpkdata.RpkInstallActivity;
import com.norratro.utils.ActivityBase;
import com.norratro.utils.android.LicenseDialog;
import com.norratro.utils.android.Logger;
import com.norratro.utils.android.PrefsStore;
import com.norratro.utils.service.EnvironmentCheck;
import com.norratro.utils.service.GameTracker;
import com.norratro.utils.service.SessionCookieManager;
import com.norratro.vividruntime.gg_1600.R;

import java.io.File;

public class TicketLoader extends ActivityBase {
  /**
   * Read from the share URL builder singleton when the class is loaded, so its value is fixed for
   * the life of the process; cookieUrl is initialized after it in textual order and copies it.
   */
  private static final String cookieBaseUrl = ShareUrlBuilder.getInstance().getCookieBaseUrl();

  public static final String cookieUrl = cookieBaseUrl;

  private TicketLoaderWebView webView = null;

  /**
   * Set to this activity at the start of onCreate; prepareEnvironment and onStart read it.
   */
  Context context = null;
  /**
   * Created in onCreate only on the run path; it stays null when onCreate finishes early, which
   * the try blocks in onDestroy, onPause and onResume absorb.
   */
  RpkDataManager rpkDataManager = null;
  LaunchCallback launchCallback = null;

  /**
   * Set by GameLaunchCallback.showMenu; while it is null, keys and the options menu fall back to
   * the activity's own handling.
   */
  GameMenu menu = null;

  private boolean paused = false;

  /**
   * Must equal the ggee_AppId string resource, or prepareEnvironment returns false and onCreate
   * sets no layout.
   */
  String appId = "1600";

  public final boolean isPaused() {
    return paused;
  }

  /**
   * Checks the SD card and the app id, then syncs cookies and creates the data directories.
   */
  private boolean prepareEnvironment() {
    // Returns false when the SD card is not mounted or the app id does not match; the setup steps
    // below run only on the success path.
    boolean result = true;
    // check SDCard status
    if (!LauncherUtil.checkSdCardMounted(this, this)) {
      result = false;
    }
    // check AppId
    else if (!appId.equals(this.getString(R.string.ggee_AppId))) {
      result = false;
    } else {
      // init env variable
      EnvironmentCheck.setSharedKey(this, "nvme0oda4tyu3gjs");

      // syncCookie
      if (ShareUrlBuilder.getInstance().getSessionCookies() != null) {
        // Each cookie held by the builder is synced to cookieUrl before the cookies kept in shared
        // storage are restored.
        String oldCookies[] = ShareUrlBuilder.getInstance().getSessionCookies();
        for (String it : oldCookies) {
          SessionCookieManager.syncSessionCookie(TicketLoader.cookieUrl, it);
        }
      }
      SessionCookieManager.restoreCookieFromShared(this, TicketLoader.cookieUrl);

      // Create Directory (LoadData)
      String dataPath = LauncherUtil.getRootDir(context) + "/data";
      if (!new File(dataPath).isDirectory()) {
        // The result of mkdirs is not checked.
        new File(dataPath).mkdirs();
      }
      // An empty .nomedia file in the root directory; creation errors are ignored and the method
      // still returns true.
      File nomedia = new File(LauncherUtil.getRootDir(context) + "/.nomedia");

      if (!nomedia.isFile()) {
        try {
          nomedia.createNewFile();
        } catch (Exception e) {
          ;
        }
      }
    }
    return result;
  }

  @Override
  public String getPageName() {
    return "sns";
  }

  /**
   * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
   */
  @Override
  protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
    try {
      super.onActivityResult(requestCode, resultCode, data);
      Logger.logDebug("onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode
          + " data:" + data);

      switch (requestCode) {
        case 65545:
          // Only a successful result for request code 65545 is handled; every other code and
          // result is ignored.
          if (resultCode == Activity.RESULT_OK) {
            // The listener and message are used only if the requirements check shows its dialog;
            // %%market_name%% is replaced with the market name.
            DialogInterface.OnClickListener retryClickListener = new RetryClickListener(this);
            String strMessage = this.getString(R.string.ggee_ticket_loader_init_error);
            strMessage =
                strMessage.replaceAll("%%market_name%%",
                    ShareUrlBuilder.getInstance().getMarketName());
            // check requirement version
            if (RequirementsChecker
                .getInstance()
                .checkRequirementVersion(this, ConfigReader.getInstance().getPackageName(),
                    ShareUrlBuilder.getInstance().getConfigValue("rootdir"), strMessage,
                    retryClickListener)) {
              // start Launcher
              GameTracker.trackPageView2("call_avatar_platform");
              // data is the intent returned by the finished activity; it is started, and this
              // activity finishes, only when the requirements check passes.
              startActivity(data);
              this.finish();
            }
          }
          break;
        default:
          break;

      }
    } catch (Exception e) {
      // A missing data intent or any other failure is only logged.
      Logger.logError("onActivityResult error e:" + e.toString());
    }
  }

  /**
   * @see android.app.Activity#onCreate(android.os.Bundle)
   */
  @Override
  public void onCreate(final Bundle savedInstanceState) {
    boolean isStart = false;
    super.onCreate(savedInstanceState);
    Logger.logDebug("onCreate");
    // Must come first, because prepareEnvironment and the LauncherUtil calls below read context.
    context = this;
    try {
      if (this.getIntent().hasExtra("arguments") && this.getIntent().hasExtra("playtype")
          && this.getIntent().getStringExtra("playtype").equals("direct")) {
        // start launcher
        Logger.logDebug("start game");
        // isStart is set here and in the final else, so both paths run the same setup; playGame
        // later copies this intent's arguments.
        isStart = true;
      } else if (this.getIntent().hasExtra("timeout") == false && isTaskRoot() == false
          && (this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
        // Reached for an intent that has no timeout extra, is not the task root and carries
        // FLAG_ACTIVITY_NEW_TASK; this instance finishes and does nothing else.
        Logger.logDebug("intent finish");
        this.finish();
      } else if (isTaskRoot() == false && this.getIntent().getFlags() == 0
          && Intent.ACTION_VIEW.equals(this.getIntent().getAction())) {
        // restart ticketloader
        Logger.logDebug("get back from browser");
        // For a VIEW intent with no flags in a non-root task, the same intent is restarted with
        // NEW_TASK replacing its flags plus REORDER_TO_FRONT, first_dl is stored as an empty
        // string, and this instance finishes.
        final Intent intent = this.getIntent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        PrefsStore.putString(this.context, "first_dl", "", "uowi3ujlsadf43fj");
        startActivity(intent);
        this.finish();
      } else {
        // create layout
        isStart = true;
      }
      if (isStart) {

        // first method call
        SessionCookieManager.initCookieSync(this);
        EnvironmentCheck.checkEnvironment(this);
        // set AppId
        ShareUrlBuilder.getInstance().setAppId(this.appId);

        // init
        rpkDataManager = new RpkInstallActivity(this, appId);
        // launchCallback must exist before webView.initialize, which receives it.
        launchCallback = new GameLaunchCallback(this, this);

        GameTracker.setContext2(this.getApplicationContext());
        GameTracker.setRootTag2(appId);

        // When this returns false, the rest of setup is skipped and no layout is set here.
        if (prepareEnvironment()) {
          this.setContentView(R.layout.ggee_ticket);

          final RelativeLayout webViewLayout =
              (RelativeLayout) this.findViewById(R.id.ggee_ticket_webview);

          // initialize WebView
          this.webView = new TicketLoaderWebView(this);
          webViewLayout.addView(this.webView, new RelativeLayout.LayoutParams(
              ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
          final ProgressBar progress =
              (ProgressBar) findViewById(R.id.ggee_progressbar);

          // initialize
          webView.initialize(this.getIntent(), appId, progress, rpkDataManager, launchCallback);

          // show page
          if ((this.getIntent().hasExtra("timeout") == true)) {
            // A timeout extra wins over login state: the timeout page is shown even to a logged-in
            // user.
            webView.loadTimeoutPage();
          } else if (LauncherUtil.isLoggedIn(context, cookieUrl) == false) {
            // login
            webView.loadLoginPage();
          } else {
            // ready
            if (rpkDataManager.isReady() == true) {
              // load game menu
              webView.loadMenuPage(false);
              // menu is non-null only once showMenu has run for this activity; an openurl extra
              // wins over opensns, and with neither, openSns gets null.
              if (menu != null) {
                if (getIntent().hasExtra("openurl") == true) {
                  Logger.logDebug("c2dm open url");
                  menu.openUrl(getIntent().getStringExtra("openurl"));
                } else if (getIntent().hasExtra("opensns") == true) {
                  Logger.logDebug("c2dm open sns");
                  menu.openSns(getIntent().getStringExtra("opensns"));
                } else {
                  menu.openSns(null);
                }
              }
            } else {
              // start install
              rpkDataManager.startInstall();
            }
          }
        }
      }
    } catch (Exception e) {
      // Any setup failure restarts the activity with its own intent and then kills the process.
      Logger.logError("onCreate error e:" + e.toString());
      Logger.logError("********************* setView error:" + e.toString());
      try {
        final Intent intent = this.getIntent();
        this.finish();
        this.startActivity(intent);
      } catch (Exception ex) {
      }
      android.os.Process.killProcess(android.os.Process.myPid());
    }
  }

  /**
   * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
   */
  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {

    // Returning true shows the menu; without a GameMenu, only a licenses item with id Menu.FIRST +
    // 4 is added, and onOptionsItemSelected handles it.
    if (this.menu != null) {
      this.menu.createOptionsMenu(menu, true, false, true);
    } else {
      menu.add(0, Menu.FIRST + 4, 0, R.string.ggee_Main_about_licenses).setIcon(
          R.drawable.ggee_menu_info_details);
    }
    return true;
  }

  /**
   * @see android.app.Activity#onDestroy()
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    try {
      Logger.logDebug("onDestroy");
      // rpkDataManager is null when onCreate took a finish branch; the catch absorbs that.
      rpkDataManager.release();
    } catch (Exception e) {
    }
  }

  @Override
  public boolean onKeyDown(final int keyCode, @SuppressWarnings("unused") final KeyEvent event) {
    Logger.logDebug("onKeyDown:" + keyCode + " " + event);
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        if (menu != null) {
          // Back is forwarded to the menu but still passed to the superclass, so the default
          // handling runs too.
          menu.handleKeyDown(event);
        }
        break;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * @see android.app.Activity#onKeyUp(int, android.view.KeyEvent)
   */
  @Override
  public boolean onKeyUp(final int keyCode, final KeyEvent event) {
    Logger.logDebug("onKeyUp:" + keyCode + " " + event);
    switch (keyCode) {
      // Back is always consumed by returning true; with a menu the superclass is not called, and
      // without one it is called but its result is ignored.
      case KeyEvent.KEYCODE_BACK:
        if (menu != null) {
          menu.handleKeyUp(event);
        } else {
          super.onKeyUp(keyCode, event);
        }
        break;
      default:
        return super.onKeyUp(keyCode, event);
    }
    return true;
  }

  /**
   * @see android.app.Activity#onNewIntent(android.content.Intent)
   */
  @Override
  protected void onNewIntent(final Intent intent) {
    Logger.logDebug("onNewIntent : " + intent.toString());
    try {
      Logger.logDebug("action:" + intent.getAction());
      // A VIEW intent tears this instance down: finish, start the intent, then kill the process,
      // even if the start failed.
      if (Intent.ACTION_VIEW.equals(intent.getAction())) {
        this.finish();
        try {
          startActivity(intent);
        } catch (Exception e) {
          ;
        }
        android.os.Process.killProcess(android.os.Process.myPid());
      } else if (menu != null && rpkDataManager.isReady()) {
        // Only the first matching extra is acted on, in the order openurl, opensns, openticket,
        // opengame; other intents are ignored until a menu exists and the data is ready.
        if (intent.hasExtra("openurl") == true) {
          Logger.logDebug("c2dm open url resume");
          menu.openUrl(intent.getStringExtra("openurl"));
        } else if (intent.hasExtra("opensns") == true) {
          Logger.logDebug("c2dm open sns resume");
          menu.openSns(intent.getStringExtra("opensns"));
        } else if (intent.hasExtra("openticket") == true) {
          Logger.logDebug("c2dm open ticket resume");
          menu.openSns(null);
        } else if (intent.hasExtra("opengame") == true) {
          Logger.logDebug("c2dm open game resume");
          launchCallback.playGame();
        }
      }
    } catch (Exception e) {
      Logger.logDebug("onNewIntent error:" + e);
    }
  }

  /**
   * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
   */
  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    if (menu != null) {
      menu.onOptionsItemSelected(this.context, item,
          this.getString(R.string.ggee_application_game_name));
    } else {
      switch (item.getItemId()) {
        case Menu.FIRST + 4:
          new LicenseDialog(this).show();
          break;
      }
    }
    // Always returns false, whether or not an item was handled.
    return false;
  }

  /**
   * @see com.norratro.utils.ActivityBase#onPause()
   */
  @Override
  public void onPause() {
    super.onPause();
    // Set before the try, so isPaused is correct even if pausing the menu or the manager throws.
    paused = true;
    try {
      if (menu != null) {
        menu.setPaused(true);
      }
      rpkDataManager.pause();
    } catch (Exception e) {
      ;
    }
    Logger.logDebug("onPause");
  }

  /**
   * @see com.norratro.utils.ActivityBase#onResume()
   */
  @Override
  public void onResume() {
    super.onResume();
    // Cleared before the try for the same reason as in onPause.
    paused = false;
    try {
      if (menu != null) {
        menu.setPaused(false);
      }
      rpkDataManager.resume();
    } catch (Exception e) {
      ;
    }
    Logger.logDebug("Resume");
  }

  /**
   * @see com.norratro.utils.ActivityBase#onStart()
   */
  @Override
  public void onStart() {
    super.onStart();
    // context is assigned in onCreate, which runs before onStart.
    AdWallManager.start(context);
  }
}
