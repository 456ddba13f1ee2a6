package com.norratro.ticket;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.CookieManager;

import com.galsanix.vividruntime.launcher.DownloadService;
import com.galsanix.vividruntime.launcher.Launcher;
import com.galsanix.vividruntime.ticketloader.TicketLoader;
import com.norratro.ticket.launcher.LauncherUtil;
import com.norratro.ticket.rpkdata.GameDataRPKUpdateCheckService;
import com.norratro.utils.android.PrefsStore;
import com.norratro.utils.service.EnvironmentCheck;
import com.norratro.vividruntime.gg_1600.R;

import host.ShadowPostWebView;
import host.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ticket loader as it runs from its start (TicketLoader as the MAIN activity, the page's JS
 * object, the update check service) against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPostWebView.class)
public class TicketLoaderTest {
	/**
	 * Matched with endsWith, because the local menu page sits under a language folder of the asset
	 * webview directory.
	 */
	private static final String MENU = "/view/menu.html";
	/**
	 * Broadcast once per update-check run, whether or not an update is found; updateBroadcasts
	 * counts it.
	 */
	private static final String UPDATE = "android.intent.action.ggee.ticketloader.update.1600";
	private static StandInServer server;
	/**
	 * Served directory; answer() and pack() write the server's responses here.
	 */
	private static File answers;
	private Application app;
	/**
	 * Per-test game-data root; installed data for app 1600 lives in root/1600.
	 */
	private File root;

	@BeforeClass
	public static void startServer() throws Exception {
		answers = Files.createTempDirectory("ticket-server").toFile();
		server = new StandInServer(answers);
		server.start();
		// Set once for the class, before any loader reads the server address.
		System.setProperty("ggee.server", server.getBaseUrl());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		root = Files.createTempDirectory("gamedata").toFile();
		LauncherUtil.setRootDir(root.getPath());
		// as on a device, the app holds the licence permission of its manifest
		shadowOf(app).grantPermissions("com.android.vending.CHECK_LICENSE");
		// Clears any session cookie left by an earlier test; logIn() sets one again where a test
		// needs it.
		CookieManager.getInstance().removeAllCookies(null);
		// Without further changes the server reports version 2 and serves a build-2 package, so an
		// install ends with build 2.
		answer("api/ticket/application.getInfo", info("2"));
		answer("api/ticket/application.getUpdateInfo", info("2"));
		pack("2");
		// The binder of this in-process service is what bindService returns, so the loader's
		// download calls reach it.
		DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
				service.onBind(new Intent()));
	}

	@Test
	public void startShowsLoginMenuInstallOrNothing() throws Exception {
		// Without a session cookie the loader posts the sign-in page, sending the base post data
		// and applicationId=1600.
		ShadowPostWebView web = Shadow.extract(webView(launch(null)));
		assertTrue(web.getLastPostedUrl().endsWith("view/ticket/signIn.html"));
		String data = new String(web.getLastPostData());
		assertTrue(data.startsWith(EnvironmentCheck.getBasePostData()) && data.contains("&applicationId=1600"));

		logIn();
		// With a session and data installed, the local menu page is posted and the update check
		// service is started.
		installed("2", null);
		web = Shadow.extract(webView(launch(null)));
		assertTrue(web.getLastPostedUrl().startsWith("file:///android_asset/ggee/webview/"));
		assertTrue(web.getLastPostedUrl().endsWith(MENU));
		assertEquals(GameDataRPKUpdateCheckService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		ShadowDialog.reset();
		ActivityController<TicketLoader> wrongId = Robolectric.buildActivity(TicketLoader.class, main());
		// appId is set by reflection before setup; with an id other than 1600 the loader builds no
		// web view and shows no dialog.
		java.lang.reflect.Field appId = TicketLoader.class.getDeclaredField("appId");
		appId.setAccessible(true);
		appId.set(wrongId.get(), "9999");
		assertNull(wrongId.setup().get().findViewById(R.id.ggee_ticket_webview));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void startWithSessionAndNoDataInstallsFromServer() throws Exception {
		logIn();
		TicketLoader loader = launch(null);
		// With a session and no data the install starts by itself, so only the licence step needs
		// answering.
		behindLicence(webView(loader).loader);
		await(() -> new File(root, "1600/config.xml").isFile() && menuPosted(loader));
		// The last request is the download with status=install, and the package is unpacked into
		// root/1600 without leaving a 1600.rpk file.
		assertTrue(server.getRequests().get(server.getRequests().size() - 1)
				.startsWith("POST /api/ticket/application.download\napplicationId=1600&version=2&status=install"));
		assertFalse(new File(root, "1600.rpk").exists());
	}

	@Test
	public void startWithTimeoutOrWithoutSdCard() throws Exception {
		Intent timeout = main().putExtra("timeout", true);
		// The timeout extra leads to the trial-over page; with no active network, the local error
		// page is loaded instead.
		assertTrue(((ShadowPostWebView) Shadow.extract(webView(launch(timeout)))).getLastPostedUrl()
				.endsWith("view/ticket/trialOvertime.html"));
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals("file:///android_asset/ggee/webview/en/view/error_freetoplay.html",
				((ShadowPostWebView) Shadow.extract(webView(launch(timeout)))).getLastPostedUrl());

		// With storage unmounted there is no web view, only the no-sdcard alert.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		TicketLoader loader = launch(null);
		assertNull(loader.findViewById(R.id.ggee_ticket_webview));
		assertEquals(app.getString(R.string.ggee_Main_no_sdcard_dlg_msg), alertMessage());
	}

	@Test
	public void downloadFromPageFailsWithServerError() throws Exception {
		// Without this file the server answers the download with 404, which the page object
		// reports as its last error before going back to the menu.
		new File(answers, "api/ticket/application.download").delete();
		VIVIDRuntimeJsObj js = js(launch(null));
		js.ticket_downloadRpk();
		behindLicence(js.webView.loader);
		await(() -> js.ticket_getDownloadApplicationGetLastErrorCode() == 404);
		await(() -> shadowOf(js.webView).getLastLoadedUrl() != null);
		assertTrue(shadowOf(js.webView).getLastLoadedUrl().endsWith(MENU));
	}

	@Test
	public void updateBroadcastConfirmedDownloadsTheNewData() throws Exception {
		logIn();
		installed("2", null);
		TicketLoader loader = launch(null);
		// The server now offers version 3: the check sets update_flg to "true", the loader asks to
		// confirm, and accepting installs build 3 and sets the flag back to "false".
		answer("api/ticket/application.getUpdateInfo", info("3"));
		pack("3");
		runUpdateCheck();
		await(() -> "true".equals(prefs("update_flg")));
		await(() -> app.getString(R.string.ggee_ticket_rpk_update_confirm).equals(alertMessage()));
		click(DialogInterface.BUTTON_POSITIVE);
		await(() -> "3".equals(build()) && "false".equals(prefs("update_flg")));
	}

	@Test
	public void versionCheckFromPageSaysNoUpdate() throws Exception {
		// without game data there is nothing to update: the install goes through the licence check
		js(launch(null)).ticket_versionCheck();
		await(() -> app.getString(R.string.ggee_ticket_noupdate).equals(alertMessage()));
		click(DialogInterface.BUTTON_POSITIVE);
		// With build 2 installed and the server also at 2, the check again reports no update.
		installed("2", null);
		js(launch(null)).ticket_versionCheck();
		await(() -> app.getString(R.string.ggee_ticket_noupdate).equals(alertMessage()));
	}

	@Test
	public void deleteGameFromPageRemovesTheData() throws Exception {
		installed("2", null);
		TicketLoader loader = launch(null);
		// Deleting asks to confirm first; after acceptance the completion alert shows and
		// root/1600 is gone.
		js(loader).ticket_deleteGame();
		await(() -> app.getString(R.string.ggee_ticket_rpk_delete_confirm).equals(alertMessage()));
		click(DialogInterface.BUTTON_POSITIVE);
		await(() -> app.getString(R.string.ggee_ticket_rpk_uninstall_complete).equals(alertMessage()));
		assertFalse(new File(root, "1600").exists());
	}

	@Test
	public void launchGameFromPageStartsLauncherOrAsksForVersionUp() throws Exception {
		logIn();
		installed("2", null);
		TicketLoader loader = launch(null);
		js(loader).ticket_launchGame();
		// Launching starts Launcher with app id, root directory, cookie URL, playtype
		// "ticketloader" and no arguments, without a time limit, and finishes the loader.
		Intent play = shadowOf(app).getNextStartedActivity();
		assertEquals(Launcher.class.getName(), play.getComponent().getClassName());
		assertEquals("1600", play.getStringExtra("appid"));
		assertEquals(root.getPath(), play.getStringExtra("rootdirectory"));
		assertEquals(TicketLoader.cookieUrl, play.getStringExtra("cookie_url"));
		assertEquals("ticketloader", play.getStringExtra("playtype"));
		assertEquals(0, play.getStringArrayExtra("arguments").length);
		assertTrue(play.hasExtra("url_ggee") && play.hasExtra("package_ggee") && play.hasExtra("market_name"));
		assertFalse(play.hasExtra("limittime"));
		assertTrue(loader.isFinishing());

		// A config.xml naming platform version 999 makes launch ask for an app update; accepting
		// opens a store page that ends with this package's name.
		installed("2", "999");
		loader = launch(null);
		js(loader).ticket_launchGame();
		assertTrue(alertMessage().contains("Google Play"));
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(shadowOf(app).getNextStartedActivity().getDataString().endsWith(app.getPackageName()));
	}

	@Test
	public void otherPageCalls() throws Exception {
		installed("2", null);
		TicketLoader loader = launch(null);
		VIVIDRuntimeJsObj js = js(loader);
		ShadowWebView web = shadowOf(js.webView);
		js.ticket_accountSetting();
		idle();
		assertTrue(web.getLastLoadedUrl().endsWith("view/ticket/accountTop.html"));
		js.ticket_showGameMenu();
		idle();
		assertTrue(web.getLastLoadedUrl().endsWith(MENU));
		js.ticket_launchBrowser("http://127.0.0.1/x");
		assertEquals("http://127.0.0.1/x", shadowOf(app).getNextStartedActivity().getDataString());
		js.ticket_showGamecenterWeb();
		assertTrue(shadowOf(app).getNextStartedActivity().getComponent().getClassName().endsWith("GGeeGamecenter"));
		// The device-token call returns an empty string here.
		assertEquals("", js.ticket_getDeviceTokenForPayPal());
		js.ticket_finish();
		assertTrue(loader.isFinishing());

		// A trial play passes its first argument (90) as limittime to Launcher; a re-trial starts
		// it with limittime 0.
		js.ticket_playTrialApp(90, 1);
		idle();
		Intent trial = shadowOf(app).getNextStartedActivity();
		assertEquals(Launcher.class.getName(), trial.getComponent().getClassName());
		assertEquals(90, trial.getIntExtra("limittime", -1));
		js(launch(null)).ticket_reTrialApp();
		idle();
		assertEquals(0, shadowOf(app).getNextStartedActivity().getIntExtra("limittime", -1));
	}

	@Test
	public void optionsMenuWithoutGameMenuShowsLicences() throws Exception {
		TicketLoader loader = launch(null);
		RoboMenu menu = new RoboMenu(loader);
		loader.onCreateOptionsMenu(menu);
		// Without game data the options menu has a single item, and choosing it shows a dialog.
		assertEquals(1, menu.size());
		loader.onOptionsItemSelected(menu.getItem(0));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void firstMenuPageAsksForShortcutOnce() throws Exception {
		logIn();
		installed("2", null);
		TicketLoader loader = launch(null);
		// The first menu view asks once for a shortcut; accepting broadcasts INSTALL_SHORTCUT, and
		// reloading the menu asks nothing.
		assertEquals(app.getString(R.string.ggee_ticket_rpk_shortcut_confirm), alertMessage());
		click(DialogInterface.BUTTON_POSITIVE);
		boolean sent = false;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			sent |= "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction());
		}
		assertTrue(sent);
		ShadowDialog.reset();
		webView(loader).reloadMenu();
		idle();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void installResultCodes() throws Exception {
		// The results seen here: 0 without a session, with t_game "true"; 1 once logged in, with
		// t_game "false"; 2 after the server's info moves to version 5, with error code 0.
		assertEquals(0, install(null));
		assertTrue("true".equals(prefs("t_game")));
		logIn();
		assertEquals(1, install(null));
		assertEquals("false", prefs("t_game"));
		answer("api/ticket/application.getInfo", info("5"));
		assertEquals(2, install(null));
		assertEquals(0, lastError);
	}

	@Test
	public void downloadFromTrialOverPageRestartsLoaderWithoutTimeout() throws Exception {
		logIn();
		TicketLoader loader = launch(main().putExtra("timeout", true));
		// From the trial-over page, a download restarts TicketLoader without the timeout extra,
		// and the last request carries status=roupdate.
		js(loader).ticket_downloadRpk();
		behindLicence(webView(loader).loader);
		await(() -> {
			// The looper advances 100 ms per poll, so delayed posts such as the restart get to
			// run.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			return loader.isFinishing();
		});
		Intent again = shadowOf(app).getNextStartedActivity();
		assertEquals(TicketLoader.class.getName(), again.getComponent().getClassName());
		assertFalse(again.hasExtra("timeout"));
		assertTrue(server.getRequests().get(server.getRequests().size() - 1).contains("&status=roupdate"));
	}

	@Test
	public void cancelEndsWithThree() throws Exception {
		logIn();
		// The condition presses the progress dialog's cancel button once it is showing; the
		// install then ends with 3 and leaves no data directory.
		assertEquals(3, install(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			if (d instanceof ProgressDialog && d.isShowing() && ((ProgressDialog) d).getButton(DialogInterface.BUTTON_NEGATIVE) != null) {
				((ProgressDialog) d).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
				return true;
			}
			return false;
		}));
		assertFalse(new File(root, "1600").exists());
	}

	@Test
	public void updateCheckComparesVersionsAndStoresFlags() throws Exception {
		// Versions are compared by part, not as text: server 1.10 is newer than installed 1.9, so
		// update_flg becomes "true"; with apkVersion 1.0 apk_version stays empty.
		installed("1.9", null);
		answer("api/ticket/application.getUpdateInfo", "{\"application\":{\"versionCode\":\"1.10\",\"apkVersion\":\"1.0\"}}");
		runUpdateCheck();
		await(() -> "true".equals(prefs("update_flg")) && prefs("update_check_date").length() > 0);
		assertEquals("", prefs("apk_version"));
		assertEquals(1, updateBroadcasts());

		// Clearing the preferences lets the second run start without the flags of the first.
		app.getSharedPreferences("uowi3ujlsadf43fj", 0).edit().clear().commit();
		installed("1.10", null);
		// Server 1.9 against installed 1.10 sets no update flag, while apkVersion 1.0.1 is stored.
		answer("api/ticket/application.getUpdateInfo", "{\"application\":{\"versionCode\":\"1.9\",\"apkVersion\":\"1.0.1\"}}");
		runUpdateCheck();
		await(() -> prefs("update_check_date").length() > 0);
		assertEquals("", prefs("update_flg"));
		assertEquals("1.0.1", prefs("apk_version"));
		assertEquals(2, updateBroadcasts());
	}

	@Test
	public void backGoesBackOnServerPagesAndLeavesFromOwnPages() throws Exception {
		TicketLoader loader = launch(null);
		TicketLoaderWebView web = webView(loader);
		// On a server page, back calls goBack; on the local menu page, back finishes the loader
		// even though the view could go back.
		shadowOf(web).setCanGoBack(true);
		shadowOf(web).getWebViewClient().onPageStarted(web, server.getBaseUrl() + "/view/ticket/accountTop.html", null);
		back(web);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(loader.isFinishing());
		shadowOf(web).getWebViewClient().onPageStarted(web, "file:///android_asset/ggee/webview/en" + MENU, null);
		back(web);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertTrue(loader.isFinishing());
	}

	/**
	 * Error code from the most recent install error callback.
	 */
	private int lastError;

	/** startInstall on the loader's data manager, its result and error code recorded. */
	private int install(Callable<Boolean> during) throws Exception {
		final List<Integer> result = new ArrayList<Integer>();
		// The loader is launched with the timeout extra, and only its data manager is used here.
		RpkDataManager data = webView(launch(main().putExtra("timeout", true))).loader;
		data.setCallbacks(r -> result.add(r), e -> lastError = e);
		data.startInstall();
		behindLicence(data);
		if (during != null) {
			// The condition is awaited first (for example, pressing cancel), then the first result
			// is returned; later results are ignored.
			await(during);
		}
		await(() -> !result.isEmpty());
		return result.get(0);
	}

	/**
	 * The licence service refuses the check (the APK error) and nothing is downloaded; the
	 * download then begins behind the check, with the message of a granted licence (50).
	 */
	private void behindLicence(RpkDataManager data) throws Exception {
		await(() -> app.getString(R.string.ggee_ticket_apk_error).equals(alertMessage()));
		List<String> requests = server.getRequests();
		// The refusal must follow the getInfo post as the last request, which shows no download
		// has started yet.
		assertTrue(requests.get(requests.size() - 1).startsWith("POST /api/ticket/application.getInfo"));
		// The data manager's handler is reached by reflection so message 50 can be sent to it
		// directly.
		java.lang.reflect.Field handler = data.getClass().getDeclaredField("handler");
		handler.setAccessible(true);
		((android.os.Handler) handler.get(data)).sendEmptyMessage(50);
	}

	private void runUpdateCheck() {
		// Runs the check service for app 1600 directly with a single command.
		Robolectric.buildService(GameDataRPKUpdateCheckService.class, new Intent().putExtra("appid", "1600"))
				.create().startCommand(0, 1);
	}

	private int updateBroadcasts() {
		int n = 0;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			n += UPDATE.equals(i.getAction()) ? 1 : 0;
		}
		return n;
	}

	private void back(TicketLoaderWebView web) {
		// Down and up are both sent, as in a real key press.
		web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private Intent main() {
		return new Intent(Intent.ACTION_MAIN).setClassName(app, TicketLoader.class.getName());
	}

	private TicketLoader launch(Intent intent) {
		// setup() takes the activity through create, start and resume; idling then runs whatever
		// it posted.
		TicketLoader loader = Robolectric.buildActivity(TicketLoader.class, intent != null ? intent : main()).setup().get();
		idle();
		return loader;
	}

	private static TicketLoaderWebView webView(TicketLoader loader) {
		// The web view is the first child of the loader's container view.
		return (TicketLoaderWebView) ((ViewGroup) loader.findViewById(R.id.ggee_ticket_webview)).getChildAt(0);
	}

	private static VIVIDRuntimeJsObj js(TicketLoader loader) {
		return (VIVIDRuntimeJsObj) shadowOf(webView(loader)).getJavascriptInterface("vividruntime");
	}

	private static boolean menuPosted(TicketLoader loader) {
		String url = ((ShadowPostWebView) Shadow.extract(webView(loader))).getLastPostedUrl();
		return url != null && url.endsWith(MENU);
	}

	private void logIn() {
		// A session key cookie on the loader's cookie URL is what makes the loader treat the user
		// as logged in.
		CookieManager.getInstance().setCookie(TicketLoader.cookieUrl, "ryoma_app_store_session_key=abc");
	}

	private String prefs(String key) {
		// All flags the loader and check service keep are read as strings from this preference
		// store.
		return PrefsStore.getString(app, key, "uowi3ujlsadf43fj");
	}

	private String build() {
		// Reads the build attribute from root/1600/config.xml.
		return com.norratro.utils.FileUtils.readXmlAttribute(root + "/1600/config.xml", "application", "build");
	}

	private static String info(String version) {
		// Server info naming the given version and a size of 4.
		return "{\"application\":{\"versionCode\":\"" + version + "\",\"size\":4}}";
	}

	private void installed(String build, String platformVersion) throws Exception {
		File dir = new File(root, "1600");
		dir.mkdirs();
		Files.write(new File(dir, "config.xml").toPath(), config(build, platformVersion));
	}

	private static byte[] config(String build, String platformVersion) {
		// The platformversion attribute is written only when one is given.
		return ("<?xml version=\"1.0\"?><application build=\"" + build + "\""
				+ (platformVersion != null ? " platformversion=\"" + platformVersion + "\"" : "") + "/>").getBytes();
	}

	private static void answer(String path, String body) throws Exception {
		File f = new File(answers, path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), body.getBytes("UTF-8"));
	}

	/** the game-data package the server gives: a zip with the game's config.xml */
	private static void pack(String build) throws Exception {
		File f = new File(answers, "api/ticket/application.download");
		f.getParentFile().mkdirs();
		// The package holds config.xml plus a 6000-byte data file.
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f));
		zip.putNextEntry(new ZipEntry("config.xml"));
		zip.write(config(build, null));
		zip.putNextEntry(new ZipEntry("data/main.bin"));
		zip.write(new byte[6000]);
		zip.close();
	}

	private static String alertMessage() {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		// Null when no dialog is showing; otherwise the alert's message as a String.
		return d != null && d.isShowing() ? String.valueOf(shadowOf(d).getMessage()) : null;
	}

	private static void click(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void await(Callable<Boolean> condition) throws Exception {
		// Up to 300 polls 50 ms apart (about 15 seconds), idling the main looper after each; the
		// final assertion checks again, so a condition that never holds fails the test.
		for (int i = 0; i < 300 && !condition.call(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(condition.call());
	}
}
