/*
 * Tests the dialog helpers under Robolectric. Each test opens a dialog, idles the main looper
 * through latest, then checks text, labels and what a click does. The cases are message dialogs
 * with and without an intent, posted and confirm dialogs, paged licence dialogs and the version
 * dialog.
 */
package com.norratro.utils.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galsanix.vividruntime.launcher.StringIds;
import com.norratro.vividruntime.gg_1600.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogHelpersTest {

	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Idles first, because dialogs that are posted or shown from a handler only appear after the
	 * looper runs.
	 */
	private static AlertDialog latest() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Idles after the click so any work the click posts, such as finishing or starting an
	 * activity, has run before the checks.
	 */
	private static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void messageWithIntentStartsItAndFinishesOnlyWhenAsked() {
		Intent next = new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/next"));
		// With finish set to true and an intent, the positive button is labelled with
		// closeButtonLabel. Clicking it starts the intent and finishes the activity.
		DialogUtils.showMessageWithIntent(activity, activity, "no card", true, next);
		AlertDialog dialog = latest();
		assertEquals("no card", shadowOf(dialog).getMessage().toString());
		assertEquals(activity.getString(StringIds.closeButtonLabel), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		assertTrue(next.filterEquals(shadowOf(activity).getNextStartedActivity()));

		Activity other = Robolectric.buildActivity(Activity.class).setup().get();
		// With false and a null intent, the button reads "OK" and the click neither finishes nor
		// starts anything.
		DialogUtils.showMessageWithIntent(other, other, "busy", false, null);
		dialog = latest();
		assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		assertFalse(other.isFinishing());
		assertNull(shadowOf(other).getNextStartedActivity());
	}

	@Test
	public void postedAndConfirmDialogsCallTheirListeners() {
		final int[] clicks = new int[1];
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				clicks[0]++;
			}
		};
		// The dialog is posted through a handler on the main looper, so it shows only once latest
		// idles it.
		DialogUtils.postDialog(new Handler(Looper.getMainLooper()), activity, R.string.ggee_ticket_rpk_delete_confirm,
				listener, listener);
		AlertDialog dialog = latest();
		assertEquals(activity.getString(R.string.ggee_ticket_rpk_delete_confirm), shadowOf(dialog).getMessage().toString());
		click(dialog, AlertDialog.BUTTON_NEGATIVE);
		// Pressing the negative button on this dialog must not reach the listener.
		assertEquals(0, clicks[0]);

		// A ConfirmDialog with a null fourth argument; its positive button must call the listener
		// once.
		new ConfirmDialog(activity, R.string.ggee_ticket_rpk_update_confirm, listener, null).show();
		dialog = latest();
		assertEquals(activity.getString(R.string.ggee_ticket_rpk_update_confirm), shadowOf(dialog).getMessage().toString());
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, clicks[0]);
	}

	/** Shows more until the button hides; answers the text shown after each step. */
	private static String pageThrough(StringBuilder steps) {
		AlertDialog dialog = latest();
		LinearLayout box = (LinearLayout) ((ScrollView) shadowOf(dialog).getView()).getChildAt(0);
		TextView text = (TextView) box.getChildAt(0);
		Button more = (Button) box.getChildAt(1);
		steps.append(text.length());
		while (more.getVisibility() == View.VISIBLE) {
			more.performClick();
			steps.append(',').append(text.length());
		}
		return text.getText().toString();
	}

	@Test
	public void licenceDialogsPageWithShowMore() throws Exception {
		InputStream in = activity.getAssets().open("licenses.txt");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		in.close();
		String licences = bytes.toString("UTF-8");
		// More than 5000 characters, so the first 5000-character page cannot hold it all and
		// paging takes place.
		assertTrue(licences.length() > 5000);

		new LicenseDialog(activity).show();
		StringBuilder steps = new StringBuilder();
		assertEquals(licences, pageThrough(steps));
		assertTrue(steps.toString(), steps.toString().startsWith("5000,"));

		// LicenseGameDialog finds its file under RuntimeApps/<app id> on external storage.
		File dir = new File(Environment.getExternalStorageDirectory(), "RuntimeApps/1600");
		dir.mkdirs();
		StringBuilder game = new StringBuilder();
		// Builds at least 7000 characters: more than one 5000-character page.
		while (game.length() < 7000) {
			game.append("Game licence line ").append(game.length()).append('\n');
		}
		FileOutputStream out = new FileOutputStream(new File(dir, "game_licenses.txt"));
		out.write(game.toString().getBytes("UTF-8"));
		out.close();
		new LicenseGameDialog(activity, "1600", "game_licenses.txt").show();
		steps.setLength(0);
		assertEquals(game.toString(), pageThrough(steps));
		// Exactly one click shows the rest: 5000 characters, then the full length.
		assertEquals("5000," + game.length(), steps.toString());
	}

	@Test
	public void gameVersionDialogShowsBothVersionsAndCloses() {
		new GameVersionDialog(activity).showGameAndPlatformVersion("1.0", "2.3");
		AlertDialog dialog = latest();
		// The message format puts the game version first, then the platform version.
		assertEquals("Game Version : 1.0\nPlatform Version : 2.3", shadowOf(dialog).getMessage().toString());
		assertEquals(activity.getString(StringIds.versionDialogButtonLabel), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		click(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
	}
}
