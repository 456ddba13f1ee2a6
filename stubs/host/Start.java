/*
 * The start: does the host's part only. It starts the stand-in server on a folder of server
 * answers (args[0], else a new empty folder), points the app's server setting (ggee.server) at it,
 * launches TicketLoader under Robolectric as Android launches a MAIN activity (on a device with
 * its SD card mounted and the permissions of the manifest granted), and prints what the screen
 * shows.
 */
package host;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.galsanix.vividruntime.ticketloader.TicketLoader;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

public final class Start {

	public static void main(String[] args) throws Exception {
		File root = args.length > 0 ? new File(args[0]) : Files.createTempDirectory("ggee-server").toFile();
		StandInServer server = new StandInServer(root);
		server.start();
		System.setProperty("ggee.server", server.getBaseUrl());
		System.out.println("stand-in server: " + server.getBaseUrl() + " serving " + root);
		Result result = new JUnitCore().run(Screen.class);
		for (Failure f : result.getFailures()) {
			System.out.println("start failed: " + f.getTrace());
		}
		for (String request : server.getRequests()) {
			System.out.println("server request: " + request);
		}
		server.stop();
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** Android's launch of the MAIN activity, then the screen as text. */
	@RunWith(RobolectricTestRunner.class)
	@Config(shadows = ShadowPostWebView.class)
	public static class Screen {

		@Test
		public void launch() throws Exception {
			Application app = RuntimeEnvironment.getApplication();
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
					PackageManager.GET_PERMISSIONS);
			shadowOf(app).grantPermissions(info.requestedPermissions);

			Intent main = new Intent(Intent.ACTION_MAIN);
			main.addCategory(Intent.CATEGORY_LAUNCHER);
			main.setClassName(app, TicketLoader.class.getName());
			main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Activity activity = Robolectric.buildActivity(TicketLoader.class, main).setup().get();
			// Unlike a device, whose main looper keeps running for the activity's whole life, this
			// launch drives it for only about two seconds (20 rounds of 100 ms); anything posted
			// later never runs and never reaches the printout.
			for (int i = 0; i < 20; i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
			}

			System.out.println("activity: " + activity.getClass().getName()
					+ (activity.isFinishing() ? " (finishing)" : ""));
			print(activity.getWindow().getDecorView());
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				if (dialog instanceof AlertDialog) {
					ShadowAlertDialog d = shadowOf((AlertDialog) dialog);
					CharSequence title = d.getTitle();
					System.out.println("dialog: " + (title == null || title.length() == 0 ? "" : title + ": ")
							+ d.getMessage());
				} else {
					System.out.println("dialog: " + dialog);
				}
			}
			if (ShadowToast.getTextOfLatestToast() != null) {
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				System.out.println("started: " + next);
			}
		}

		private static void print(View view) {
			if (view instanceof WebView) {
				ShadowPostWebView web = Shadow.extract(view);
				if (web.getLastPostedUrl() != null) {
					System.out.println("web view posted: " + web.getLastPostedUrl());
					System.out.println("post data: " + new String(web.getLastPostData()));
				}
				if (web.getLastLoadedUrl() != null) {
					System.out.println("web view loaded: " + web.getLastLoadedUrl());
				}
			} else if (view instanceof TextView && view.isShown()) {
				System.out.println("text: " + ((TextView) view).getText());
			} else if (view instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) view;
				for (int i = 0; i < group.getChildCount(); i++) {
					print(group.getChildAt(i));
				}
			}
		}
	}
}
