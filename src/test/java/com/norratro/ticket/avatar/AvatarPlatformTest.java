/*
 * Drives the avatar platform install and the platform activity against a StandInServer that serves
 * files from a temp root, where answer writes each endpoint's reply as a file. The server starts
 * once per class. setUp points "ggee.server" at it, resets the app id and app info file, makes a
 * fresh games directory, binds a locally built DownloadService and records how many requests
 * already exist. This lets request and count look only at the current test's traffic. The install
 * tests build InstallActivity from install(), then poll with awaitStart or a dialog loop, idling
 * the main looper until the result shows up.
 */
package com.norratro.ticket.avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;

import com.galsanix.vividruntime.launcher.DownloadService;
import com.galsanix.vividruntime.launcher.GameSurfaceView;
import com.galsanix.vividruntime.launcher.ScreenManager;
import com.galsanix.vividruntime.ticketloader.TicketLoader;
import com.norratro.core.AppInfoFile;
import com.norratro.core.ShareUrlBuilder;
import com.norratro.vividruntime.gg_1600.R;

import host.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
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
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

/** The avatar platform: its install from the server, then the platform itself. */
@RunWith(RobolectricTestRunner.class)
public class AvatarPlatformTest {
	private static final String APP_ID = "1600";
	/**
	 * Shared answer directory for the server; a file's path under it is the request path it
	 * answers.
	 */
	private static File root;
	private static StandInServer server;
	private Application app;
	/**
	 * Passed to the activities as "rootdirectory"; games are unpacked into its APP_ID
	 * subdirectory.
	 */
	private File games;
	/**
	 * Index of this test's first request in the server log.
	 */
	private int seen;

	@BeforeClass
	public static void startServer() throws Exception {
		root = Files.createTempDirectory("avatar").toFile();
		server = new StandInServer(root);
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void setUp() throws Exception {
		System.setProperty("ggee.server", server.getBaseUrl());
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShareUrlBuilder.getInstance().setAppId(APP_ID);
		new File(AppInfoFile.getPath()).delete();
		games = Files.createTempDirectory("games").toFile();
		DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
		// Returns this service's binder on bindService, so InstallActivity connects to a real
		// DownloadService under Robolectric.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
				service.onBind(new Intent()));
		// Every test needs a settlement answer; empty JSON is enough.
		answer("api/ticket/application.settlement", "{}".getBytes("UTF-8"));
		seen = server.getRequests().size();
	}

	@Test
	public void installFetchesInfoAndDataThenStartsThePlatform() throws Exception {
		// Server version 5 with size 2. The size becomes the progress dialog maximum checked
		// below.
		answer("api/application.getInfo", "{\"application\":{\"versionCode\":\"5\",\"size\":2}}".getBytes("UTF-8"));
		// The download body is a zip whose config.xml declares build 5.
		answer("api/ticket/application.download.ro", zip("<application build=\"5\"/>"));
		Robolectric.buildActivity(InstallActivity.class, install()).setup();

		Intent started = awaitStart();
		assertEquals(AvatarActivity.class.getName(), started.getComponent().getClassName());
		// The caller app id is passed from the install intent on to the platform.
		assertEquals("1700", started.getStringExtra("avatar_call_appid"));
		assertTrue(new File(games, APP_ID + "/config.xml").isFile());
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
		assertEquals(2, progress.getMax());
		// The download is a POST carrying the server's version and status=install.
		String download = request("POST /api/ticket/application.download.ro");
		assertTrue(download, download.contains("version=5") && download.contains("status=install"));
		assertTrue(request("POST /api/application.getInfo").contains("deviceCheck=1"));
	}

	@Test
	public void installedBuildOfTheServersVersionIsNotDownloadedAgain() throws Exception {
		answer("api/application.getInfo", "{\"application\":{\"versionCode\":\"5\",\"size\":2}}".getBytes("UTF-8"));
		// An installed config.xml with build 5 matches the server's versionCode 5, so the download
		// endpoint must never be hit.
		new File(games, APP_ID).mkdirs();
		FileOutputStream out = new FileOutputStream(new File(games, APP_ID + "/config.xml"));
		out.write("<application build=\"5\"/>".getBytes("UTF-8"));
		out.close();
		Robolectric.buildActivity(InstallActivity.class, install()).setup();

		assertEquals(AvatarActivity.class.getName(), awaitStart().getComponent().getClassName());
		assertEquals(0, count("POST /api/ticket/application.download.ro"));
	}

	@Test
	public void failedDownloadShowsTheErrorWithItsCode() throws Exception {
		answer("api/application.getInfo", "{\"application\":{\"versionCode\":\"6\",\"size\":2}}".getBytes("UTF-8"));
		// Removes the download answer so the server cannot serve it and the install fails. The
		// dialog message must end with the error code in hex.
		new File(root, "api/ticket/application.download.ro").delete();
		Robolectric.buildActivity(InstallActivity.class, install()).setup();

		long end = System.currentTimeMillis() + 20000;
		Dialog dialog = null;
		// ProgressDialog is itself an AlertDialog, so the loop skips it and waits up to 20 s for
		// the error dialog.
		while ((!(dialog instanceof AlertDialog) || dialog instanceof ProgressDialog) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			dialog = ShadowDialog.getLatestDialog();
			Thread.sleep(50);
		}
		assertEquals(app.getString(R.string.ggee_error_dialog_msg_other_error) + "\nErrorCode:0x194",
				shadowOf((AlertDialog) dialog).getMessage().toString());
	}

	@Test
	public void infoFileIsFetchedOnlyWhenOlderThanAMinute() throws Exception {
		answer("api/application.getInfo", "{\"application\":{}}".getBytes("UTF-8"));
		File info = new File(games, "info/app.json");
		// Calls updateInfoFile directly, with no activity, to test its age check.
		GameDownloader downloader = new GameDownloader(app, null);
		downloader.updateInfoFile(info.getPath());
		assertEquals("{\"application\":{}}", new String(Files.readAllBytes(info.toPath()), "UTF-8"));

		answer("api/application.getInfo", "{\"application\":{\"versionCode\":\"2\"}}".getBytes("UTF-8"));
		// A second call right after the first leaves the file as it was, because it is less than a
		// minute old.
		downloader.updateInfoFile(info.getPath());
		assertEquals("{\"application\":{}}", new String(Files.readAllBytes(info.toPath()), "UTF-8"));
		// Backdating by 61 s puts the file past the one-minute limit, so the next call fetches
		// again. Two fetches in all: the first call and this one.
		info.setLastModified(System.currentTimeMillis() - 61 * 1000);
		downloader.updateInfoFile(info.getPath());
		assertEquals("{\"application\":{\"versionCode\":\"2\"}}", new String(Files.readAllBytes(info.toPath()), "UTF-8"));
		assertEquals(2, count("POST /api/application.getInfo"));
	}

	@Test
	public void platformShowsSplashAndSurfaceAndItsMenuReturnsToTheCaller() {
		MenuCountingAvatarActivity activity = Robolectric.buildActivity(MenuCountingAvatarActivity.class,
				new Intent().putExtra("appid", APP_ID).putExtra("rootdirectory", games.getPath())
						.putExtra("avatar_call_appid", "1700")).setup().get();
		// ScreenManager slot 3 holds the splash view and slot 2 the game surface.
		assertTrue(ScreenManager.getInstance().getView(3) instanceof AvatarSplashView);
		assertTrue(ScreenManager.getInstance().getView(2) instanceof GameSurfaceView);
		List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
		// The last broadcast the platform sends carries the calling package.
		assertEquals(app.getPackageName(), broadcasts.get(broadcasts.size() - 1).getStringExtra("avatar_call_package"));

		ScreenManager.getInstance().getView(2).requestFocus();
		// A back key press, down then up, on the focused surface must open the options menu
		// exactly once.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(1, activity.menuOpened);

		// Menu item 0 starts a launch URI ending in the caller id 1700 and kills the process.
		activity.onOptionsItemSelected(new RoboMenuItem(0));
		Intent back = shadowOf(app).getNextStartedActivity();
		assertTrue(back.getDataString(), back.getDataString().endsWith("://launch/1700/"));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));

		// Without avatar_call_appid, the same menu item goes to TicketLoader instead.
		AvatarActivity plain = Robolectric.buildActivity(AvatarActivity.class,
				new Intent().putExtra("appid", APP_ID).putExtra("rootdirectory", games.getPath())).setup().get();
		plain.onOptionsItemSelected(new RoboMenuItem(0));
		assertEquals(TicketLoader.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/** Counts the options menu openings that the back key asks for. */
	public static class MenuCountingAvatarActivity extends AvatarActivity {
		/**
		 * Incremented in place of opening the real menu.
		 */
		int menuOpened = 0;

		@Override
		public void openOptionsMenu() {
			menuOpened++;
		}
	}

	/**
	 * Install intent shared by the install tests: app id, games directory and caller id 1700.
	 */
	private Intent install() {
		return new Intent(app, InstallActivity.class).putExtra("appid", APP_ID)
				.putExtra("rootdirectory", games.getPath()).putExtra("avatar_call_appid", "1700");
	}

	/**
	 * Idles the main looper every 50 ms for up to 20 s. It returns the first started activity, or
	 * null on timeout.
	 */
	private Intent awaitStart() throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		Intent started = null;
		while (started == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			started = shadowOf(app).getNextStartedActivity();
			Thread.sleep(50);
		}
		return started;
	}

	/**
	 * Returns the first request since setUp whose text starts with the given method and path, or
	 * "" if there is none.
	 */
	private String request(String start) {
		for (String request : server.getRequests().subList(seen, server.getRequests().size())) {
			if (request.startsWith(start)) {
				return request;
			}
		}
		return "";
	}

	/**
	 * Counts requests since setUp that start with the given method and path.
	 */
	private int count(String start) {
		int n = 0;
		for (String request : server.getRequests().subList(seen, server.getRequests().size())) {
			n += request.startsWith(start) ? 1 : 0;
		}
		return n;
	}

	/**
	 * Builds a one-entry zip holding only config.xml with the given text.
	 */
	private static byte[] zip(String config) throws Exception {
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(bytes);
		out.putNextEntry(new ZipEntry("config.xml"));
		out.write(config.getBytes("UTF-8"));
		out.close();
		return bytes.toByteArray();
	}

	/**
	 * Creates missing parent directories and overwrites any earlier answer at the same path.
	 */
	private static void answer(String path, byte[] body) throws Exception {
		File file = new File(root, path);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(body);
		out.close();
	}
}
