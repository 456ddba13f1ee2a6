/*
 * Tests ShareMenu and ShareHelper under Robolectric. setUp registers one app, com.example.chat, as
 * the handler of text/plain SEND intents, so the chooser dialog lists it first. chooseFirst clicks
 * that item and returns the intent the activity then started. The tests check the text, target
 * package and URLs for plain sharing, Twitter, Facebook and YouTube.
 */
package com.norratro.utils.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.norratro.core.ShareUrlBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		addTarget(new Intent("android.intent.action.SEND").setType("text/plain"), "com.example.chat");
	}

	/**
	 * Makes the shadow package manager resolve the given intent (matched by action, type or data)
	 * to an activity in packageName. Each target must be registered before a chooser is built for
	 * it.
	 */
	private void addTarget(Intent intent, String packageName) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = packageName + ".Share";
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = packageName;
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, info);
	}

	private Intent chooseFirst() {
		// The first idle runs the queued work that shows the dialog. The second runs what the
		// click triggers, so the started activity is recorded before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void shareMenuSendsTheTextWithTheBuiltUrl() {
		new ShareMenu(activity, null, "My game ").showShareChooser();
		Intent chooser = chooseFirst();
		// ShareMenu wraps the targeted SEND intent in an ACTION_CHOOSER intent, so the SEND intent
		// is read from EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.example.chat", send.getPackage());
		String url = ShareUrlBuilder.getInstance().buildUrl(activity, null);
		// With null as the second argument, the built URL is the Play Store details page of this
		// package.
		assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(), url);
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith("My game "));
		// The URL must sit between spaces after the "My game " prefix, not be glued to the
		// surrounding text.
		assertTrue(text, text.contains(" " + url + " "));
	}

	@Test
	public void shareHelperTargets() {
		ShareHelper helper = new ShareHelper(activity, "title", "Play now http://127.0.0.1/game", "http://127.0.0.1/game");
		helper.showShareChooser();
		Intent send = chooseFirst();
		assertEquals("com.example.chat", send.getPackage());
		assertEquals("Play now http://127.0.0.1/game", send.getStringExtra(Intent.EXTRA_TEXT));

		// The tweet target exists only from here on, matched on a VIEW intent of the tweet URL.
		// The picked intent goes to that package with the whole share text.
		addTarget(new Intent(Intent.ACTION_VIEW, Uri.parse("http://twitter.com/intent/tweet?text=")), "com.example.tweet");
		helper.shareToTwitter();
		Intent tweet = chooseFirst();
		assertEquals("com.example.tweet", tweet.getPackage());
		assertEquals("Play now http://127.0.0.1/game", tweet.getStringExtra(Intent.EXTRA_TEXT));

		helper.shareToFacebook();
		// The link goes into the u parameter URL-encoded, with ':' as %3A and '/' as %2F.
		assertEquals("http://www.facebook.com/share.php?u=http%3A%2F%2F127.0.0.1%2Fgame",
				shadowOf(activity).getNextStartedActivity().getDataString());

		helper.openYouTubeLink();
		Intent youtube = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.google.android.youtube.WatchActivity", youtube.getComponent().getClassName());
		assertEquals("http://127.0.0.1/game", youtube.getDataString());
		// With an empty link, the https URL found in the text is opened instead.
		new ShareHelper(activity, "title", "Watch https://127.0.0.1/clip", "").openYouTubeLink();
		assertEquals("https://127.0.0.1/clip", shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
