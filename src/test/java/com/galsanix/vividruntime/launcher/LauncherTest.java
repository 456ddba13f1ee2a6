/*
 * Robolectric tests start the Launcher activity with the extras of a play request and check what
 * it builds: views held in ScreenManager's slots, engine calls recorded by Runtime, the options
 * menu, trial countdown, broadcasts and new intents. The device is 800x520dp landscape at mdpi.
 * setUp mounts external storage, empties the ScreenManager's 15 view slots and writes game 1600
 * with a 480x320 fixed size, a splash, screenshots, three easytext entries and a saved volume of
 * 70. tearDown stops and destroys the TrialManager singleton so no trial runs on into the next
 * test.
 */
package com.galsanix.vividruntime.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.galsanix.vividruntime.apps.RequirementsChecker;
import com.galsanix.vividruntime.apps.UserConfig;
import com.norratro.adview.mobclix.AdSense;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The game activity: start-up, game screen, options menu, trial, broadcasts and new intents. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h520dp-land-mdpi")
public class LauncherTest {
	private Context context;
	private File root;
	private ActivityController<Launcher> controller;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		root = new File(Environment.getExternalStorageDirectory(), "RuntimeApps");
		// The shared checker is set up with no handler and an empty app id before any activity
		// starts.
		RequirementsChecker.getInstance().init(context, root.getPath(), null, "");
		// ScreenManager is a singleton, so slots 0 to 14 are emptied to keep views of an earlier
		// test out of this one.
		for (int i = 0; i < 15; i++) {
			ScreenManager.getInstance().putView(i, null);
		}
		writeGame("1600", "<fixedsize>480x320</fixedsize><aspect>fixed</aspect><statusbar>false</statusbar>"
				+ "<screenshot>true</screenshot><splashimage>splash.png</splashimage>"
				+ "<easytext menuitem=\"Terms\" key=\"terms.txt\">terms</easytext>"
				+ "<easytext menuitem=\"Kiyaku\" key=\"terms.txt\" lang=\"ja\">kiyaku</easytext>"
				+ "<easytext menuitem=\"Credits\" key=\"credits.txt\">credits</easytext>");
		// The splash file holds text, not image data, so start-up runs with a splash that cannot
		// be decoded.
		write(new File(root, "1600/splash.png"), "not an image");
		write(new File(root, "1600/terms.txt"), "TERMS OF PLAY");
		// game_config.xml holds the user volume 70 that the first test expects UserConfig to load.
		write(new File(root, "1600/game_config.xml"), "<application><volume>70</volume></application>");
	}

	@After
	public void tearDown() {
		TrialManager.getInstance().stopTrial();
		TrialManager.getInstance().destroyTrial();
	}

	private void writeGame(String appId, String body) throws Exception {
		// Every game written here gets version 1.2.0 and build 12; the version dialog test reads
		// 1.2.0 back.
		write(new File(root, appId + "/config.xml"), "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<application version=\"1.2.0\" build=\"12\" sdkversion=\"2\">" + body + "</application>");
	}

	private static void write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		FileWriter w = new FileWriter(file);
		w.write(text);
		w.close();
	}

	/** The extras GameLaunchCallback.playGame sends. */
	private Intent playIntent() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClassName(context, Launcher.class.getName());
		intent.putExtra("appid", "1600");
		intent.putExtra("url_ggee", "https://example.invalid/store");
		intent.putExtra("rootdirectory", root.getPath());
		intent.putExtra("arguments", new String[] { "arg1" });
		// ticketloader is the play type of a start from the ticket loader; some tests switch it to
		// manager.
		intent.putExtra("playtype", "ticketloader");
		return intent;
	}

	private Launcher start(Intent intent) {
		// setup runs the activity through create, start, resume and visible; idling the main
		// looper then runs what start-up posted.
		controller = Robolectric.buildActivity(Launcher.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	private static String lastCall() {
		// Runtime records each engine call as a string, newest last.
		List<String> calls = Runtime.getCalls();
		return calls.get(calls.size() - 1);
	}

	private static void touch(View view, float x, float y) {
		// A single ACTION_DOWN at view-local coordinates is enough for the engine call, recorded
		// as touch 0 x,y.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	@Test
	public void playBuildsTheGameScreenAndLaunchesTheEngine() {
		Launcher launcher = start(playIntent());
		ScreenManager screens = ScreenManager.getInstance();
		// Slot 2 holds the surface, 7 the container, 10 the ad view under slot 0, and 3 the logo
		// under slot 1.
		GameSurfaceView surface = (GameSurfaceView) screens.getView(2);
		assertTrue(screens.getView(7) instanceof GameContainerLayout);
		assertTrue(screens.getView(10) instanceof AdSense);
		assertEquals(screens.getView(10).getParent(), screens.getView(0));
		assertEquals(screens.getView(1), screens.getView(3).getParent());
		// With statusbar false the launcher is full screen and reports an 800x480 resolution.
		assertTrue(AppConfig.getInstance().isFullScreen());
		assertEquals(800, AppConfig.getInstance().getResolution()[0]);
		assertEquals(480, AppConfig.getInstance().getResolution()[1]);
		assertEquals(70, UserConfig.getInstance().getVolume());

		// Creating the surface launches the engine with root, app id and arguments, then reports
		// the fixed 480x320 size, not the drawn one.
		surface.surfaceCreated(surface.getHolder());
		List<String> calls = Runtime.getCalls();
		assertTrue(calls.get(calls.size() - 2).startsWith("launch " + root.getPath() + " 1600 "));
		assertTrue(calls.get(calls.size() - 2).endsWith("args=[arg1]"));
		assertEquals("surfaceChanged 480x320", lastCall());

		// 480x320 on 800x480 with aspect fixed: drawn 720x480 from x=40, a touch maps back.
		assertEquals(720, surface.getLayoutParams().width);
		// The scale is 480 / 320 = 1.5, so the width is 480 x 1.5 = 720 and the left offset is
		// (800 - 720) / 2 = 40.
		assertEquals(480, surface.getLayoutParams().height);
		assertEquals(40, surface.getLeft());
		// The point (360,240) is scaled back by 2/3 to (240,160) in game pixels.
		touch(surface, 360, 240);
		assertEquals("touch 0 240,160", lastCall());

		// Two seconds later the logo is hidden with no version text, and the undecodable splash
		// has not finished the activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.GONE, screens.getView(3).getVisibility());
		assertNull(((RuntimeLogoView) screens.getView(3)).versionText);
		assertFalse(launcher.isFinishing());
	}

	@Test
	public void fixedSizeAspectsGiveTheDrawnSizeAndTouchMapping() {
		// original stays 480x320 unscaled; width_fixed stretches the view to 800x480 and gives the
		// surface a 480 width with height 480 x 480 / 800 = 288, so (400,240) maps to (240,144).
		String[][] cases = { // aspect, drawn w, drawn h, surface w, surface h, touch at (400,240) ->
				{ "original", "480", "320", "480", "320", "touch 0 240,160" },
				{ "width_fixed", "800", "480", "480", "288", "touch 0 240,144" } };
		for (String[] c : cases) {
			Intent intent = playIntent();
			intent.putExtra("aspect", c[0]);
			start(intent);
			GameSurfaceView surface = (GameSurfaceView) ScreenManager.getInstance().getView(2);
			assertEquals(c[0], Integer.parseInt(c[1]), surface.getLayoutParams().width);
			assertEquals(c[0], Integer.parseInt(c[2]), surface.getLayoutParams().height);
			surface.surfaceCreated(surface.getHolder());
			assertEquals("surfaceChanged " + c[3] + "x" + c[4], lastCall());
			// Subtracting the view offset turns screen point (400,240) into view coordinates;
			// original is centered at (160,80), giving (240,160).
			touch(surface, 400 - surface.getLeft(), 240 - surface.getTop());
			assertEquals(c[0], c[5], lastCall());
			// Each case destroys its activity before the next one starts.
			controller.destroy();
		}
	}

	@Test
	public void startUpWaitsForTheOrientationBeforeTheStatusBarAndView() throws Exception {
		Intent intent = playIntent();
		// A portrait request on the landscape device leaves an orientation change pending, and the
		// container in slot 7 is not built until it arrives.
		intent.putExtra("orientation", "portrait");
		Launcher launcher = start(intent);
		assertTrue(launcher.manager.orientationChangePending);
		assertNull(ScreenManager.getInstance().getView(7));
		Configuration portrait = new Configuration(launcher.getResources().getConfiguration());
		portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
		// Delivering the portrait configuration clears the pending flag and the container then
		// gets attached.
		launcher.onConfigurationChanged(portrait);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(launcher.manager.orientationChangePending);
		assertEquals(launcher.manager.getOrientation(), Configuration.ORIENTATION_PORTRAIT);
		assertTrue(ScreenManager.getInstance().getView(7).getParent() != null);
	}

	@Test
	public void configFlagsAndExtrasSetTheScreen() throws Exception {
		// 1700 has no fixedsize, so getFixedSize is empty; the camera preview fills slot 13, and
		// the frame jacket puts a Jacket in slot 8, which brings menu item 2.
		writeGame("1700", "<statusbar>false</statusbar><background_camera_preview>true</background_camera_preview>"
				+ "<fullscreen>false</fullscreen><jacket>frame</jacket>");
		Intent intent = playIntent();
		intent.putExtra("appid", "1700");
		Launcher launcher = start(intent);
		AppConfig config = AppConfig.getInstance();
		assertTrue(config.isFullScreen()); // no status bar asked for
		assertEquals("", config.getFixedSize());
		assertNotNull(ScreenManager.getInstance().getView(13)); // camera layer under the surface
		assertTrue(ScreenManager.getInstance().getView(8) instanceof Jacket);
		shadowOf(launcher).clickMenuItem(2); // my page, in jacket mode
		String myPage = shadowOf(launcher).getNextStartedActivity().getDataString();
		assertTrue(myPage.contains("applicationId=1700") && myPage.endsWith("&targetPageCode=MYPAGE"));
		// Neither screenshot nor reschk is set for 1700, so both stay false.
		assertFalse(config.isScreenshotEnabled());
		assertFalse(config.isCheckMode());
	}

	@Test
	public void optionsMenuItemsAndActions() throws Exception {
		Launcher launcher = start(playIntent());
		RoboMenu menu = new RoboMenu(launcher);
		launcher.onCreateOptionsMenu(menu);
		// Items 3, 5 and 0 are present; 2 needs a jacket and 113 check mode, so neither is here.
		assertNotNull(menu.findItem(3));
		assertNotNull(menu.findItem(5));
		assertNotNull(menu.findItem(0));
		assertNull(menu.findItem(2)); // no jacket
		assertNull(menu.findItem(113));
		// Of the three easytext entries the ja one is dropped on this device's language, leaving
		// two beside version and licences.
		assertEquals(4, menu.findItem(1).getSubMenu().size()); // version, licences, 2 easytext
		assertEquals("Terms", menu.findItem(1).getSubMenu().findItem(104).getTitle().toString());

		// Item 3 opens a page for this app id; item 5 opens a store page ending with this
		// package's id.
		shadowOf(launcher).clickMenuItem(3);
		assertTrue(shadowOf(launcher).getNextStartedActivity().getDataString().contains("applicationId=1600"));
		shadowOf(launcher).clickMenuItem(5);
		assertTrue(shadowOf(launcher).getNextStartedActivity().getDataString()
				.endsWith("id=" + context.getPackageName()));

		// Item 100 is the volume dialog and 101 the vibration dialog; each saves its choice on OK.
		shadowOf(launcher).clickMenuItem(100);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((SeekBar) dialog.findViewById(ViewIds.volume_seek_bar)).setProgress(40);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(launcher).clickMenuItem(101);
		dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((ToggleButton) dialog.findViewById(ViewIds.vibration_toggle)).setChecked(false);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Volume is zeroed first, so the 40 read back must come from the saved file, not from
		// memory.
		UserConfig.getInstance().setVolume(0);
		UserConfig.getInstance().load(root.getPath(), "1600");
		assertEquals(40, UserConfig.getInstance().getVolume());
		assertFalse(UserConfig.getInstance().isVibration());

		// Item 102 shows the version; reset clears recorded dialogs so the check after 103 can
		// only see a dialog that 103 opened.
		shadowOf(launcher).clickMenuItem(102);
		assertTrue(shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString()
				.contains("Game Version : 1.2.0"));
		ShadowAlertDialog.reset();
		shadowOf(launcher).clickMenuItem(103);
		assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
		// Item 104 is the Terms entry and shows the text of terms.txt.
		shadowOf(launcher).clickMenuItem(104);
		View licence = ShadowAlertDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(findText(licence, "TERMS OF PLAY"));
		// Item 0 finishes the activity.
		shadowOf(launcher).clickMenuItem(0);
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void checkModeMenuShowsTheEnvironmentCheck() {
		Intent intent = playIntent();
		// Manager play with reschk turns on check mode: store item 3 goes, and item 113 shows the
		// environment check in slot 12.
		intent.putExtra("playtype", "manager");
		intent.putExtra("reschk", true);
		Launcher launcher = start(intent);
		RoboMenu menu = new RoboMenu(launcher);
		launcher.onCreateOptionsMenu(menu);
		assertNull(menu.findItem(3));
		assertNotNull(menu.findItem(113));
		shadowOf(launcher).clickMenuItem(113);
		assertTrue(findText(ScreenManager.getInstance().getView(12), "OS: Android"));
	}

	/**
	 * Walks the view tree depth first and matches only visible TextViews whose text contains the
	 * string; any other leaf yields false.
	 */
	private static boolean findText(View view, String text) {
		if (view instanceof android.widget.TextView) {
			return view.getVisibility() == View.VISIBLE
					&& ((android.widget.TextView) view).getText().toString().contains(text);
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (findText(group.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	@Config(qualifiers = "+ja")
	public void easytextFollowsTheDeviceLanguage() throws Exception {
		// On a Japanese device the ja Kiyaku entry replaces Terms, which shares its key terms.txt,
		// and Credits with no lang stays, so there are two items.
		RequirementsChecker checker = RequirementsChecker.getInstance();
		checker.init(context, root.getPath(), null, "1600");
		assertEquals(2, checker.getMenuItemCount());
		assertEquals("Kiyaku", checker.getMenuItem(0));
		assertEquals("terms.txt", checker.getKey(0));
		assertEquals("Credits", checker.getMenuItem(1));
		// A game whose only easytext has no lang still lists it on the Japanese device.
		writeGame("2000", "<easytext menuitem=\"Help\" key=\"help.txt\">help</easytext>");
		checker.init(context, root.getPath(), null, "2000");
		assertEquals(1, checker.getMenuItemCount());
		assertEquals("Help", checker.getMenuItem(0));
	}

	@Test
	public void trialCountsDownAndOpensTheTicketLoader() throws Exception {
		Intent intent = playIntent();
		// A one-second limit starts a trial: a toast says 1 sec and a time-zone change receiver
		// gets registered.
		intent.putExtra("limittime", 1);
		Launcher launcher = start(intent);
		assertEquals(context.getString(StringIds.trial_start, "1 sec"), ShadowToast.getTextOfLatestToast());
		assertFalse(shadowOf((android.app.Application) context)
				.getReceiversForIntent(new Intent(Intent.ACTION_TIMEZONE_CHANGED)).isEmpty());
		// The window gets focus, then after 2.5 real seconds and idling the ended trial opens
		// TicketLoader for result code 65540 with a timeout flag.
		controller.windowFocusChanged(true);
		Thread.sleep(2500);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult loader = shadowOf(launcher).getNextStartedActivityForResult();
		assertEquals(65540, loader.requestCode);
		assertTrue(loader.intent.getBooleanExtra("timeout", false));
		assertEquals("com.galsanix.vividruntime.ticketloader.TicketLoader", loader.intent.getComponent().getClassName());
	}

	@Test
	public void countdownTextGivesMinutesAndSeconds() {
		Launcher launcher = start(playIntent());
		// 90 s reads 1 min 30 sec; 120 s reads 2 min with no seconds part, keeping its trailing
		// space.
		TrialManager.getInstance().startTrial(90);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(launcher.getString(StringIds.trial_start, "1 min 30 sec"), ShadowToast.getTextOfLatestToast());
		// The first trial is stopped and destroyed before the second starts.
		TrialManager.getInstance().stopTrial();
		TrialManager.getInstance().destroyTrial();
		TrialManager.getInstance().startTrial(120);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(launcher.getString(StringIds.trial_start, "2 min "), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void gameBroadcastsHeadsetScreenshotAndFinish() {
		Launcher launcher = start(playIntent());
		GameSurfaceView surface = (GameSurfaceView) ScreenManager.getInstance().getView(2);
		// The surface is sized and created so the engine is running; headset states 1 and 0 reach
		// it as headset true and false.
		surface.surfaceChanged(surface.getHolder(), 0, 480, 320);
		surface.surfaceCreated(surface.getHolder());
		launcher.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("headset true", lastCall());
		launcher.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("headset false", lastCall());

		// Shots are named by local time as yyyyMMdd_HHmmss.png, so the name must sort between the
		// times taken before and after the broadcast.
		SimpleDateFormat name = new SimpleDateFormat("yyyyMMdd_HHmmss'.png'");
		String before = name.format(new Date());
		launcher.sendBroadcast(new Intent("android.intent.action.vividruntime.screenshot"));
		shadowOf(Looper.getMainLooper()).idle();
		File shots = new File(root, "screenshot");
		assertEquals(1, shots.list().length);
		String shot = shots.list()[0];
		assertTrue(shot, shot.compareTo(before) >= 0 && shot.compareTo(name.format(new Date())) <= 0);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Screenshot saved: " + shots.getPath()));
		// The delete broadcast removes the whole screenshot folder.
		launcher.sendBroadcast(new Intent("android.intent.action.vividruntime.delete_screenshot"));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(shots.exists());

		// The finish broadcast ends the activity.
		launcher.sendBroadcast(new Intent("android.intent.action.vividruntime.finish"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void newIntentsAndIntentReceiverReachLauncherOrStore() throws Exception {
		writeGame("2000", "");
		Launcher launcher = start(playIntent());
		// A new intent for the running 1600 starts nothing; one for 2000 relaunches through
		// IntentReceiverActivity with the new app id.
		Intent same = new Intent(Intent.ACTION_MAIN).putExtra("appid", "1600");
		launcher.manager.handleNewIntent(same, launcher);
		assertNull(shadowOf(launcher).getNextStartedActivity());
		Intent other = new Intent(Intent.ACTION_MAIN).putExtra("appid", "2000");
		launcher.manager.handleNewIntent(other, launcher);
		Intent relaunch = shadowOf(launcher).getNextStartedActivity();
		assertEquals(IntentReceiverActivity.class.getName(), relaunch.getComponent().getClassName());
		assertEquals("2000", relaunch.getStringExtra("appid"));

		// a game starts from the ticket loader's page, which decides on a trial's limit
		IntentReceiverActivity receiver = Robolectric.buildActivity(IntentReceiverActivity.class, relaunch).setup().get();
		// The receiver forwards to TicketLoader as a direct play with an empty argument array and
		// finishes itself.
		Intent game = shadowOf(receiver).getNextStartedActivity();
		assertEquals("com.galsanix.vividruntime.ticketloader.TicketLoader", game.getComponent().getClassName());
		assertEquals("direct", game.getStringExtra("playtype"));
		assertEquals(0, game.getStringArrayExtra("arguments").length);
		assertTrue(receiver.isFinishing());

		// Arguments of an app id and gototop make the receiver start an ACTION_VIEW intent
		// instead.
		Intent market = new Intent().putExtra("arguments", new String[] { "1600", "gototop" });
		receiver = Robolectric.buildActivity(IntentReceiverActivity.class, market).setup().get();
		assertEquals(Intent.ACTION_VIEW, shadowOf(receiver).getNextStartedActivity().getAction());
	}

	@Test
	public void managerLaunchNeedingANewerRuntimeSendsToTheStore() throws Exception {
		// A manager launch of a game asking for platform version 99 shows the version-up dialog
		// before any container is built; OK opens the store page and finishes.
		write(new File(root, "1800/config.xml"), "<application platformversion=\"99\"></application>");
		Intent intent = playIntent();
		intent.putExtra("appid", "1800");
		intent.putExtra("playtype", "manager");
		Launcher launcher = start(intent);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(launcher.getString(StringIds.versionUpMessage), shadowOf(dialog).getMessage().toString());
		assertNull(ScreenManager.getInstance().getView(7));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(launcher).getNextStartedActivity().getDataString().endsWith("id=" + context.getPackageName()));
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void sdCardMissingStopsTheStartWithAnExitDialog() {
		// Unmounted storage shows the SD dialog instead of building views, and OK finishes.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		Launcher launcher = start(playIntent());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(launcher.getString(StringIds.MSG_SD_UNMOUNTED), shadowOf(dialog).getMessage().toString());
		assertNull(ScreenManager.getInstance().getView(7));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(launcher.isFinishing());
	}
}
