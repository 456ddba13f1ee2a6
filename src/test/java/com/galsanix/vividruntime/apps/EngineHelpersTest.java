/*
 * Robolectric tests drive the helpers the engine calls in the app: installing libraries from .rpk
 * archives, removing data of games that are not installed, launcher shortcut broadcasts, and
 * requirement checks with environment lookup. Each test works under a RuntimeApps folder on the
 * emulated external storage, where setUp writes a config for game 1600 that names two libraries
 * and sets location to false.
 */
package com.galsanix.vividruntime.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.galsanix.vividruntime.launcher.IntentReceiverActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The public calls the engine makes into the app. */
@RunWith(RobolectricTestRunner.class)
public class EngineHelpersTest {
	private Application app;
	private File root;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		root = new File(Environment.getExternalStorageDirectory(), "RuntimeApps");
		// The install test only builds libA, and the checker test relies on location being false
		// here.
		write(new File(root, "1600/config.xml"), "<application version=\"1.0\" sdkversion=\"2\">"
				+ "<libraries>lib4_5_0;libA</libraries><location>false</location></application>");
	}

	private static void write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	@Test
	public void installLibrariesVerifiesInstallsFromTheRpkFolderAndVerifiesAgain() throws Exception {
		// libA.rpk is a zip in 1600's rpk folder holding one entry under libA/ with a single byte.
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(mkparent(new File(root, "1600/rpk/libA.rpk"))));
		zip.putNextEntry(new ZipEntry("libA/engine.so"));
		zip.write(1);
		zip.close();
		File libRoot = new File(app.getFilesDir(), "libs");
		// The first call is expected to return true and unpack libA under libRoot/lib; the repeat,
		// with libA already there, is expected to return false.
		assertTrue(LibraryInstaller.installLibraries(root.getPath(), libRoot.getPath(), "lib", "1600"));
		assertTrue(new File(libRoot, "lib/libA/engine.so").isFile());
		assertFalse(LibraryInstaller.installLibraries(root.getPath(), libRoot.getPath(), "lib", "1600"));

		// With the archive gone and an empty target folder, libA can be neither found nor
		// installed, so the call must throw.
		new File(root, "1600/rpk/libA.rpk").delete();
		File otherRoot = new File(app.getFilesDir(), "empty");
		try {
			LibraryInstaller.installLibraries(root.getPath(), otherRoot.getPath(), "lib", "1600");
			// Reached only when no exception was thrown, and then it fails the test.
			assertTrue("a library that stays unverified throws", false);
		} catch (Exception expected) {
		}
	}

	private static File mkparent(File file) {
		file.getParentFile().mkdirs();
		return file;
	}

	@Test
	public void cleanupRemovesDataOfGamesNotInstalledUnlessKeptByManager() throws Exception {
		// Game 2000 has data and no .manager file, 3000 has one, and 1600 has the config.xml from
		// setUp; only 2000's data is expected to go.
		write(new File(root, "2000/res/a.dat"), "x");
		write(new File(root, "2000/res.pak"), "x");
		write(new File(root, "3000/res.pak"), "x");
		write(new File(root, "3000/.manager"), "");
		write(new File(root, "1600/res.pak"), "x");
		new AppDataCleaner(app, root.getPath()).startCleanup();
		// Cleanup runs in the background, so the loop polls up to 50 times at 100 ms, 5 s in all,
		// for 2000/res.pak to vanish, then waits 200 ms more for the res folder.
		for (int i = 0; i < 50 && new File(root, "2000/res.pak").exists(); i++) {
			Thread.sleep(100);
		}
		Thread.sleep(200);
		assertFalse(new File(root, "2000/res").exists());
		assertFalse(new File(root, "2000/res.pak").exists());
		assertTrue(new File(root, "3000/res.pak").exists());
		assertTrue(new File(root, "1600/res.pak").exists());
	}

	@Test
	public void shortcutsPointAtTheIntentReceiver() throws Exception {
		Bitmap icon = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		// The 10x10 PNG is written as 2000/icon.png before the shortcut is added.
		FileOutputStream out = new FileOutputStream(mkparent(new File(root, "2000/icon.png")));
		icon.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		ShortcutUtil.addShortcut(app, "2000", "Game 2000", "/res/2000/icon.png");
		ShortcutUtil.removeShortcut(app, "2000", "Game 2000");
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Adding then removing makes the install and uninstall broadcasts the last two, in that
		// order.
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", sent.get(sent.size() - 2).getAction());
		assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT", sent.get(sent.size() - 1).getAction());
		// The install broadcast carries the launch intent, which targets IntentReceiverActivity
		// and holds the app id.
		Intent target = sent.get(sent.size() - 2).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(IntentReceiverActivity.class.getName(), target.getComponent().getClassName());
		assertEquals("2000", target.getStringExtra("appid"));
	}

	@Test
	public void checksToastWhatTheGameDidNotAskForAndEnvAnswers() {
		RequirementsChecker checker = RequirementsChecker.getInstance();
		checker.init(app, root.getPath(), new Handler(Looper.getMainLooper()), "1600");
		// Location is off in 1600's config, so checkLocation returns false while audio recording
		// passes; idling the main looper runs the posted toast that names 'Location'.
		assertFalse(checker.checkLocation());
		assertTrue(checker.checkAudioRecording());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("'Location'"));
		assertEquals("Android", EnvInfo.getEnv(app, "OS"));
		// An unknown key yields an empty string, not null.
		assertEquals("", EnvInfo.getEnv(app, "NO_SUCH_KEY"));
	}
}
