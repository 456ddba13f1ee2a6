package com.norratro.c2dm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.galsanix.vividruntime.ticketloader.TicketLoader;
import com.norratro.ticket.c2dm.C2dmRegistrationStore;
import com.norratro.ticket.c2dm.TicketC2DMReceiverService;
import com.norratro.ticket.c2dm.TicketC2dmRegistrar;
import com.norratro.ticket.c2dm.TicketNotificationBroadcastReceiver;
import com.norratro.utils.android.PrefsStore;
import com.norratro.utils.service.TicketStore;

import host.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Push registration and messages as the push service's intents reach the app. */
@RunWith(RobolectricTestRunner.class)
public class C2dmPushTest {
	/**
	 * Another loader's package; install() makes it visible to the package manager, which the
	 * hand-on and re-registration tests need.
	 */
	private static final String LOADER_1700 = "com.norratro.vividruntime.gg_1700";
	/**
	 * Directory whose files are the server's answers; it is shared by the whole class, so an
	 * answer written by one test stays for later ones.
	 */
	private static File root;
	private static StandInServer server;
	private Application app;

	@BeforeClass
	public static void startServer() throws Exception {
		root = Files.createTempDirectory("c2dm").toFile();
		server = new StandInServer(root);
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void setUp() {
		// The server address goes into the "ggee.server" property before each test, ahead of any
		// code that reads the base URL.
		System.setProperty("ggee.server", server.getBaseUrl());
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A non-empty value under this key counts as logged in for register(); the first test
		// blanks it to see register refuse.
		PrefsStore.putString(app, "local_lsik", "lsik", "nvme0oda4tyu3gjs");
	}

	@Test
	public void registerAsksThePushServiceAndRemembersThePackage() {
		// register() returns true, starts a REGISTER service request aimed at the services package
		// with an "app" parcelable, and records this app's package as the registered one.
		assertTrue(TicketC2dmRegistrar.register(app));
		Intent request = shadowOf(app).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", request.getAction());
		assertEquals("com.google.android.gsf", request.getPackage());
		assertNotNull(request.getParcelableExtra("app"));
		assertEquals(app.getPackageName(), C2dmRegistrationStore.getRegisteredPackage());

		// not logged in: nothing is asked
		PrefsStore.putString(app, "local_lsik", "", "nvme0oda4tyu3gjs");
		// With the login value blank, register() returns false and starts no service at all.
		assertFalse(TicketC2dmRegistrar.register(app));
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void registrationAnswerIsPostedAndOnlyAnOkMarksIt() throws Exception {
		// With an "ng" answer the id is still stored and the status posted, but the server-updated
		// flag must stay false.
		answer("api/c2dm.updateC2DMStatus", "{\"stat\":\"ng\"}");
		handIn(new Intent("com.google.android.c2dm.intent.REGISTRATION").addCategory(app.getPackageName())
				.putExtra("registration_id", "REG-1"));
		// The id is saved as soon as the registration arrives, whatever the server answers.
		assertEquals("REG-1", C2dmUtils.getRegistrationId(app));
		String post = lastRequest();
		assertTrue(post, post.startsWith("POST /api/c2dm.updateC2DMStatus"));
		// A registration posts status=1, the new id and the app id 1600.
		assertTrue(post, post.contains("status=1") && post.contains("registrationId=REG-1") && post.contains("appId=1600"));
		assertFalse(serverUpdated());

		// With "ok" the next registration sets the server-updated flag.
		answer("api/c2dm.updateC2DMStatus", "{\"stat\":\"ok\"}");
		handIn(new Intent("com.google.android.c2dm.intent.REGISTRATION").addCategory(app.getPackageName())
				.putExtra("registration_id", "REG-2"));
		assertTrue(serverUpdated());

		// An "unregistered" extra posts status=0 and clears the stored id to an empty string.
		handIn(new Intent("com.google.android.c2dm.intent.REGISTRATION").addCategory(app.getPackageName())
				.putExtra("unregistered", app.getPackageName()));
		assertTrue(lastRequest().contains("status=0"));
		assertEquals("", C2dmUtils.getRegistrationId(app));
	}

	@Test
	public void receivedMessageBecomesANotificationWhoseTapOpensItsPage() {
		// The message text becomes the notification's content text; openurl and newsno travel
		// along in the intent.
		handIn(receive("hello").putExtra("openurl", "http://page/1").putExtra("newsno", "7"));
		Notification notification = shownNotification();
		assertEquals("hello", shadowOf(notification).getContentText());

		// The content intent's saved intent, handed to TicketNotificationBroadcastReceiver, starts
		// TicketLoader as a MAIN activity with openurl copied over.
		new TicketNotificationBroadcastReceiver().onReceive(app, shadowOf(notification.contentIntent).getSavedIntent());
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, started.getAction());
		assertEquals(TicketLoader.class.getName(), started.getComponent().getClassName());
		assertEquals("http://page/1", started.getStringExtra("openurl"));
	}

	@Test
	public void notificationExtrasOpenWhatTheyName() {
		TicketNotificationBroadcastReceiver receiver = new TicketNotificationBroadcastReceiver();
		// Each extra chooses a target: openbrowser views the URL, opengame and openticket start a
		// launch/<id>/ URI (only opengame adds playtype "direct"), and opensns passes its value
		// on.
		receiver.onReceive(app, new Intent().putExtra("openbrowser", "http://site/"));
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse("http://site/"), browser.getData());

		receiver.onReceive(app, new Intent().putExtra("opengame", "1700"));
		Intent game = shadowOf(app).getNextStartedActivity();
		assertTrue(game.getDataString().endsWith("://launch/1700/"));
		assertEquals("direct", game.getStringExtra("playtype"));

		receiver.onReceive(app, new Intent().putExtra("openticket", "1700"));
		Intent ticket = shadowOf(app).getNextStartedActivity();
		assertTrue(ticket.getDataString().endsWith("://launch/1700/"));
		assertNull(ticket.getStringExtra("playtype"));

		receiver.onReceive(app, new Intent().putExtra("opensns", "friends"));
		assertEquals("friends", shadowOf(app).getNextStartedActivity().getStringExtra("opensns"));
	}

	@Test
	public void typeFourForAnotherInstalledLoaderIsHandedOnThere() {
		// n_type 4 whose l_appid names another installed loader shows nothing here; it broadcasts
		// that loader's action (gg_1700 for l_appid 1700) with the message.
		install(LOADER_1700);
		handIn(receive("for 1700").putExtra("n_type", "4").putExtra("l_appid", "1700"));
		assertTrue(notifications().isEmpty());
		Intent forward = lastBroadcast();
		assertEquals("android.intent.action.gg_1700.c2dm_rereceve", forward.getAction());
		assertEquals("for 1700", forward.getStringExtra("message"));

		// the same hand-on arriving at the loader it names is shown there
		handIn(new Intent("android.intent.action.gg_1600.c2dm_rereceve").putExtra("message", "for 1600")
				.putExtra("n_type", "4").putExtra("l_appid", "1600"));
		// The same hand-on under this app's own action and l_appid 1600 is shown as a notification
		// here.
		assertEquals("for 1600", shadowOf(shownNotification()).getContentText());
	}

	@Test
	public void chainLeavesToTheLastLinkWhatNoLinkBeforeCanHandle() {
		// Counted first, so only broadcasts caused by the three intents below are compared.
		int broadcasts = shadowOf(app).getBroadcastIntents().size();
		// another loader that is not installed, an n_type that is no number, no text: nothing shown or handed on
		handIn(receive("lost").putExtra("n_type", "4").putExtra("l_appid", "1800"));
		install(LOADER_1700);
		handIn(receive("odd").putExtra("n_type", "x").putExtra("l_appid", "1700"));
		handIn(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.putExtra("n_type", "1"));
		assertTrue(notifications().isEmpty());
		// The three intents together add three broadcasts and show no notification.
		assertEquals(broadcasts + 3, shadowOf(app).getBroadcastIntents().size());
	}

	@Test
	public void removedRegisteredPackageMakesTheNextLoaderInLineRegister() {
		// Removing the registered gg_1500 makes this app, the loader next in line here, register
		// and become the registered package.
		install(LOADER_1700);
		registered("com.norratro.vividruntime.gg_1500");
		handIn(removed("com.norratro.vividruntime.gg_1500"));
		assertEquals("com.google.android.c2dm.intent.REGISTER", shadowOf(app).getNextStartedService().getAction());
		assertEquals(app.getPackageName(), C2dmRegistrationStore.getRegisteredPackage());

		// a lower number, or the avatar app, is ahead of this package
		install("com.norratro.vividruntime.gg_1200");
		// Once gg_1200 is installed, the same removal starts no registration from this app.
		registered("com.norratro.vividruntime.gg_1500");
		handIn(removed("com.norratro.vividruntime.gg_1500"));
		assertNull(shadowOf(app).getNextStartedService());
		install("com.norratro.avatar");
		// gg_1200 is removed again, so only the avatar app stands ahead of this package.
		shadowOf(app.getPackageManager()).removePackage("com.norratro.vividruntime.gg_1200");
		registered("com.norratro.vividruntime.gg_1200");
		handIn(removed("com.norratro.vividruntime.gg_1200"));
		assertNull(shadowOf(app).getNextStartedService());
	}

	/** Delivers an intent as the system does: broadcast to the app's receiver, which starts the service. */
	private void handIn(Intent intent) {
		// The ordered broadcast plus an idle main looper lets the receiver run and start the
		// service.
		app.sendOrderedBroadcast(intent, null);
		shadowOf(Looper.getMainLooper()).idle();
		Intent start = shadowOf(app).getNextStartedService();
		// The receiver must have started exactly this service; its intent is then used to create
		// it and run one command.
		assertEquals(TicketC2DMReceiverService.class.getName(), start.getComponent().getClassName());
		Robolectric.buildService(TicketC2DMReceiverService.class, start).create().startCommand(0, 1);
		// The work finishes off the main thread: the loop waits up to 10 seconds for the
		// processing flag to clear, and the next assertion fails the test if it never does.
		long end = System.currentTimeMillis() + 10000;
		while (C2DMBaseReceiver.processing && System.currentTimeMillis() < end) {
			Thread.yield();
		}
		assertFalse(C2DMBaseReceiver.processing);
		// Idling again runs anything the work posted to the main thread before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A RECEIVE intent with this app's package as category, in the form the push service delivers
	 * a message.
	 */
	private Intent receive(String message) {
		return new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.putExtra("message", message);
	}

	private Intent removed(String pkg) {
		// PACKAGE_REMOVED with a package: URI, aimed explicitly at the app's
		// TicketC2DMBroadcastReceiver.
		return new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg))
				.setClassName(app, "com.norratro.ticket.c2dm.TicketC2DMBroadcastReceiver");
	}

	private void registered(String pkg) {
		// Stores pkg encrypted under "regist" with TicketStore's key, so a removal test starts
		// with pkg as the registered package.
		new TicketStore(null).saveEncrypted("regist", pkg, TicketStore.getKey());
	}

	private void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		// Each package installed here requests the push RECEIVE permission.
		info.requestedPermissions = new String[] {"com.google.android.c2dm.permission.RECEIVE"};
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private Notification shownNotification() {
		List<Notification> shown = notifications();
		// Exactly one notification is required; none or several fail the test here.
		assertEquals(1, shown.size());
		return shown.get(0);
	}

	private Intent lastBroadcast() {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Throws if nothing has been broadcast yet.
		return sent.get(sent.size() - 1);
	}

	private boolean serverUpdated() {
		// False when the flag has never been written.
		return app.getSharedPreferences(C2dmUtils.PREFS_NAME, 0).getBoolean(C2dmUtils.KEY_SERVER_UPDATED, false);
	}

	private static String lastRequest() {
		List<String> requests = server.getRequests();
		// Recorded requests are text that starts with the method and path, as "POST /api/...".
		return requests.get(requests.size() - 1);
	}

	private static void answer(String path, String body) throws Exception {
		// Paths are relative to the served directory, so "api/c2dm.updateC2DMStatus" answers POST
		// /api/c2dm.updateC2DMStatus; each call replaces the previous body.
		File file = new File(root, path);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(body.getBytes("UTF-8"));
		out.close();
	}
}
