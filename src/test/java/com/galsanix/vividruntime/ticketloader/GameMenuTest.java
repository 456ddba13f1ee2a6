/*
 * Robolectric tests open TicketLoader over an installed game 1600 and drive the game menu that
 * GameLaunchCallback.showMenu builds: its web view and the posts it makes, options items and their
 * confirmations, the back key, load errors while paused, messages the page sends through its
 * vividruntime JavaScript object, push extras on new intents and the launchApp branches.
 * ShadowPostWebView stands behind the web view and records the last posted URL and body, loaded
 * data, goBack calls and cache clears, which the tests read back.
 */
package com.galsanix.vividruntime.ticketloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galsanix.vividruntime.launcher.Launcher;
import com.norratro.config.WebUrls;
import com.norratro.sns.GameMenuWebView;
import com.norratro.ticket.GameMenu;
import com.norratro.ticket.avatar.InstallActivity;
import com.norratro.ticket.launcher.LauncherUtil;
import com.norratro.vividruntime.gg_1600.R;

import host.ShadowPostWebView;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The game menu as GameLaunchCallback.showMenu builds it on the ticket loader. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPostWebView.class)
public class GameMenuTest {
  private ActivityController<TicketLoader> controller;
  private TicketLoader loader;

  @Before
  public void setUp() throws Exception {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    // the game's data is installed
    File game = new File(LauncherUtil.getRootDir(RuntimeEnvironment.getApplication()), "1600");
    // config.xml under the root folder marks 1600 installed with version 1.0.2, which the version
    // item later shows.
    game.mkdirs();
    FileWriter config = new FileWriter(new File(game, "config.xml"));
    config.write("<application version=\"1.0.2\" build=\"3\"/>");
    config.close();
    controller = Robolectric.buildActivity(TicketLoader.class, new Intent(Intent.ACTION_MAIN)).setup();
    loader = controller.get();
  }

  private void showMenu(boolean noRequestFocus) {
    ((GameLaunchCallback) loader.launchCallback).showMenu(noRequestFocus);
  }

  private GameMenuWebView web() {
    // The menu web view is the first child of the ggee_menu_webview container.
    return (GameMenuWebView) ((ViewGroup) loader.findViewById(R.id.ggee_menu_webview)).getChildAt(0);
  }

  private ShadowPostWebView shadow() {
    return Shadow.extract(web());
  }

  /** "url body" of the last post of the menu web view */
  private String posted() {
    // The body bytes are decoded with the platform default charset.
    return shadow().getLastPostedUrl() + " " + new String(shadow().getLastPostData());
  }

  private void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** calls the menu page's JS object as the page would */
  private void js(String name, String... args) throws Exception {
    // The page object is registered as vividruntime; each method is found by name with one String
    // parameter per argument, made accessible, invoked, and the looper idled so posted work runs.
    Object obj = shadow().getJavascriptInterface("vividruntime");
    Class<?>[] types = new Class<?>[args.length];
    Arrays.fill(types, String.class);
    Method m = obj.getClass().getMethod(name, types);
    m.setAccessible(true);
    m.invoke(obj, (Object[]) args);
    idle();
  }

  private void select(int id) {
    // Items go straight to the activity's handler, with no real menu, then posted work runs.
    loader.onOptionsItemSelected(new RoboMenuItem(id));
    idle();
  }

  private void confirm() {
    // Presses OK on the most recent alert dialog.
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
  }

  private Intent nextStarted() {
    return shadowOf(loader).getNextStartedActivity();
  }

  private static List<Integer> ids(Menu menu) {
    List<Integer> ids = new ArrayList<Integer>();
    for (int i = 0; i < menu.size(); i++) {
      ids.add(menu.getItem(i).getItemId());
    }
    return ids;
  }

  @Test
  public void showMenuBuildsTheMenuOnceAndLoadsTheMenuPage() {
    // The first call posts to the gateway with the app id and AMLAUNCH; a second call keeps the
    // same GameMenu and web view and adds no child.
    showMenu(false);
    GameMenu menu = loader.menu;
    GameMenuWebView web = web();
    assertTrue(posted().startsWith(WebUrls.getGatewayUrl() + " "));
    assertTrue(posted().endsWith("&applicationId=1600&targetPageCode=AMLAUNCH&refererPageCode=1"));

    showMenu(true);
    assertSame(menu, loader.menu);
    assertSame(web, web());
    assertEquals(1, ((ViewGroup) loader.findViewById(R.id.ggee_menu_webview)).getChildCount());
  }

  @Test
  public void outerLayoutShowsItsIconAndTheNetworkErrorWhenOffline() {
    // the branch of showMenu for layout types 0 and 1
    ConnectivityManager cm = (ConnectivityManager) loader.getSystemService(Context.CONNECTIVITY_SERVICE);
    // With no active network, an outer layout shows its icon, posts nothing and loads the network
    // error page as data.
    shadowOf(cm).setActiveNetworkInfo(null);
    loader.setContentView(R.layout.ggee_outer);
    loader.menu = new GameMenu();
    loader.menu.initialize(loader, loader.appId, TicketLoader.cookieUrl, loader.rpkDataManager,
        loader.launchCallback, false, R.drawable.icon, R.layout.ggee_outer);

    ImageView icon = (ImageView) loader.findViewById(R.id.ggee_menu_icon);
    assertEquals(R.drawable.icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
    assertNull(shadow().getLastPostedUrl());
    assertTrue(shadow().getLastLoadDataWithBaseURL().data.contains(
        loader.getString(R.string.ggee_ticket_network_error)));
  }

  @Test
  public void optionsMenuItemsDoWhatTheControllerSays() {
    showMenu(false);
    RoboMenu menu = new RoboMenu(loader);
    loader.onCreateOptionsMenu(menu);
    // Top-level ids are 1, 3, 4, 7 and 6, and item 6 is a submenu of 10, 0, 2, 9 and 5.
    assertEquals(Arrays.asList(1, 3, 4, 7, 6), ids(menu));
    assertEquals(Arrays.asList(10, 0, 2, 9, 5), ids(menu.findItem(6).getSubMenu()));

    // Help and settings post at once; privacy policy (2) and program action (9) post only after
    // OK.
    select(1);
    assertTrue(posted().endsWith("&targetPageCode=HELP&refererPageCode=1"));
    select(7);
    assertTrue(posted().endsWith("&targetPageCode=SETTING&refererPageCode=1"));
    select(2);
    confirm();
    assertTrue(posted().endsWith("&targetPageCode=PRIVACY_POLICY&refererPageCode=1"));
    select(9);
    confirm();
    assertTrue(posted().endsWith("&targetPageCode=PROGRAM_ACTION&refererPageCode=1"));
    // Item 0 clears the web cache only once confirmed.
    select(0);
    assertFalse(shadow().wasClearCacheCalled());
    confirm();
    assertTrue(shadow().wasClearCacheCalled());
    // Item 10 shows the installed version 1.0.2, and item 5 opens a new dialog of its own.
    select(10);
    assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
        .equals("Game Version : 1.0.2"));
    Dialog before = ShadowDialog.getLatestDialog();
    select(5);
    assertTrue(ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());

    // Item 4 starts the game Launcher.
    select(4);
    assertEquals(Launcher.class.getName(), nextStarted().getComponent().getClassName());
  }

  @Test
  public void exitConfirmsThenEnds() {
    showMenu(false);
    // Exit asks first; the activity finishes only after OK.
    select(3);
    assertFalse(loader.isFinishing());
    confirm();
    assertTrue(loader.isFinishing());
  }

  @Test
  public void backKeyReachesTheMenuAndPauseHoldsErrorDialogs() {
    showMenu(false);
    KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
    KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
    // With history, a back down then up calls goBack once; an up with no down before it is
    // ignored.
    shadow().setCanGoBack(true);
    loader.onKeyDown(KeyEvent.KEYCODE_BACK, down);
    loader.onKeyUp(KeyEvent.KEYCODE_BACK, up);
    assertEquals(1, shadow().getGoBackInvocations());
    // an up without its down does nothing
    loader.onKeyUp(KeyEvent.KEYCODE_BACK, up);
    assertEquals(1, shadow().getGoBackInvocations());

    // While paused a load error shows no dialog and loads the network error page instead; after
    // resume the same error shows an alert with that message.
    controller.pause();
    web().getWebViewClient().onReceivedError(web(), -2, "offline", "http://127.0.0.1:1/");
    idle();
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
    assertTrue(shadow().getLastLoadDataWithBaseURL().data.contains(
        loader.getString(R.string.ggee_ticket_network_error)));
    controller.resume();
    web().getWebViewClient().onReceivedError(web(), -2, "offline", "http://127.0.0.1:1/");
    idle();
    assertEquals(loader.getString(R.string.ggee_ticket_network_error),
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

    // With no history left, back finishes the activity.
    shadow().setCanGoBack(false);
    loader.onKeyDown(KeyEvent.KEYCODE_BACK, down);
    loader.onKeyUp(KeyEvent.KEYCODE_BACK, up);
    assertTrue(loader.isFinishing());
  }

  @Test
  public void menuPageMessagesPlayChangeReloadAndHandOverStartParameters() throws Exception {
    showMenu(false);
    // changeUrl posts to the given URL, and reload posts to the gateway again.
    js("sns_changeUrl", "http://127.0.0.1:1/view/news.html");
    assertTrue(posted().startsWith("http://127.0.0.1:1/view/news.html "));
    js("sns_reload");
    assertTrue(posted().startsWith(WebUrls.getGatewayUrl() + " "));

    // Start parameters are split on spaces, sent as the arguments of the next game start and then
    // cleared; returnToGame sends an empty array.
    js("sns_setStartParameters", "startpage=3 event=12");
    assertEquals(Arrays.asList("startpage=3", "event=12"), Arrays.asList(loader.menu.getParameters()));
    js("sns_gameMessage", "1600");
    Intent play = nextStarted();
    assertEquals(Launcher.class.getName(), play.getComponent().getClassName());
    assertEquals(Arrays.asList("startpage=3", "event=12"), Arrays.asList(play.getStringArrayExtra("arguments")));
    assertNull(loader.menu.getParameters());

    js("sns_returnToGame");
    play = nextStarted();
    assertEquals(Launcher.class.getName(), play.getComponent().getClassName());
    assertEquals(0, play.getStringArrayExtra("arguments").length);
  }

  @Test
  public void pushExtrasOpenTheirPageOnANewIntent() {
    showMenu(false);
    // openurl posts to its URL, opensns to the gateway with its page code, and openticket with
    // AMLAUNCH.
    controller.newIntent(new Intent().putExtra("openurl", "http://127.0.0.1:1/view/event.html"));
    assertTrue(posted().startsWith("http://127.0.0.1:1/view/event.html "));
    controller.newIntent(new Intent().putExtra("opensns", "targetPageCode=NEWS"));
    assertTrue(posted().endsWith("&targetPageCode=NEWS&refererPageCode=1"));
    controller.newIntent(new Intent().putExtra("openticket", "1"));
    assertTrue(posted().endsWith("&targetPageCode=AMLAUNCH&refererPageCode=1"));
  }

  @Test
  public void postDataHasNoRefererCodeInAStandaloneWebView() {
    // A GameMenu whose web view comes from initWebView, without showMenu, posts its extra
    // parameters and page codes with no refererPageCode.
    loader.setContentView(R.layout.ggee_layout_game_menu);
    GameMenu menu = new GameMenu();
    menu.initWebView(loader, "1600", TicketLoader.cookieUrl, "title", "event=1", R.layout.ggee_layout_game_menu);
    assertTrue(posted().endsWith("&applicationId=1600&event=1"));
    menu.onOptionsItemSelected(loader, new RoboMenuItem(1), "name");
    assertTrue(posted().endsWith("&applicationId=1600&targetPageCode=HELP"));
  }

  /** a store app that opens the url */
  private void store(String url) {
    // Registers a store activity that resolves ACTION_VIEW for this URL, so the link can open.
    ResolveInfo info = new ResolveInfo();
    info.activityInfo = new ActivityInfo();
    info.activityInfo.packageName = "com.store";
    info.activityInfo.name = "com.store.Details";
    shadowOf(loader.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), info);
  }

  @Test
  public void launchAppBranches() throws Exception {
    showMenu(false);
    // checkActivities makes starting an unresolved activity fail, so each launch must land on an
    // installed app or a store link.
    shadowOf(loader.getApplication()).checkActivities(true);
    ActivityInfo other = new ActivityInfo();
    other.packageName = "com.other.game";
    other.name = "com.other.game.Main";
    // com.other.game is installed; com.none is not.
    shadowOf(loader.getPackageManager()).addOrUpdateActivity(other);
    store("market://details?id=com.none");
    store("market://details?id=");

    // An installed target starts directly with playtype direct and the pending start parameters,
    // which are then cleared.
    js("sns_setStartParameters", "startpage=2");
    js("sns_launchApp", "com.other.game/com.other.game.Main", "market://details?id=com.other.game");
    Intent direct = nextStarted();
    assertEquals(new ComponentName("com.other.game", "com.other.game.Main"), direct.getComponent());
    assertEquals("direct", direct.getStringExtra("playtype"));
    assertEquals("startpage=2", direct.getStringArrayExtra("arguments")[0]);
    assertNull(loader.menu.getParameters());

    // A target that is not installed opens its store URL.
    js("sns_launchApp", "com.none/com.none.Main", "market://details?id=com.none");
    assertEquals("market://details?id=com.none", nextStarted().getDataString());

    // the avatar platform package of this app's config is "": this package is no avatar platform
    js("sns_launchApp", "", "market://details?id=avatar");
    // With an empty target and no avatar meta-data, the store link with an empty id opens.
    assertEquals("market://details?id=", nextStarted().getDataString());
    // With ggee_avatar_platform set to 1 the first launch still opens the store, and the next
    // starts InstallActivity for result code 65545.
    Bundle meta = new Bundle();
    meta.putString("ggee_avatar_platform", "1");
    shadowOf(loader.getPackageManager()).getInternalMutablePackageInfo(loader.getPackageName())
        .applicationInfo.metaData = meta;
    js("sns_setStartParameters", "startpage=5");
    js("sns_launchApp", "", "market://details?id=avatar");
    assertEquals("market://details?id=", nextStarted().getDataString());
    js("sns_launchApp", "", "market://details?id=avatar");
    ShadowActivity.IntentForResult install = shadowOf(loader).getNextStartedActivityForResult();
    assertEquals(InstallActivity.class.getName(), install.intent.getComponent().getClassName());
    assertEquals(65545, install.requestCode);

    // A target in this app's own package starts the Launcher.
    js("sns_launchApp", loader.getPackageName() + "/x", "");
    assertEquals(Launcher.class.getName(), nextStarted().getComponent().getClassName());
  }
}
