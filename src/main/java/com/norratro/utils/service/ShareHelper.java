/*
 * Sends a piece of text to another app. shareToTwitter and showShareChooser refill matches with
 * ResolveInfo entries, show them through a ShareTargetAdapter, and attach a listener that looks up
 * the tapped row in that same list and calls sendToPackage. sendToPackage tries a plain-text
 * ACTION_SEND aimed at one package and falls back to ACTION_VIEW. shareToFacebook and
 * openYouTubeLink instead take the first link-like word from shareText and open it directly.
 */
package com.norratro.utils.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.galsanix.vividruntime.launcher.StringIds;
import com.norratro.utils.android.DialogUtils;
import com.norratro.utils.android.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public final class ShareHelper
{
    private Context context;
    /**
     * Rebuilt by each dialog-opening call and read by the click listeners by row index. The list
     * must stay unchanged while a dialog is open. shareToFacebook fills it with ApplicationInfo
     * rather than ResolveInfo.
     */
    ArrayList matches;
    private String title;
    String shareText;
    private String url;

    public ShareHelper(Context context, String title, String shareText, String url)
    {
        this.context = context;
        matches = null;
        this.title = title;
        this.shareText = shareText;
        this.url = url;
    }

    /**
     * Called by ShareItemListener. Resolves row which to its package and passes url along so the
     * VIEW fallback in sendToPackage can open it.
     */
    static void sendToMatch(ShareHelper shareHelper, int which, String text, String url)
    {
        ResolveInfo matchInfo = (ResolveInfo)shareHelper.matches.get(which);
        String packageName = matchInfo.activityInfo.packageName;
        shareHelper.sendToPackage(packageName, text, url);
    }

    /**
     * Any exception from the SEND attempt, such as no activity in packageName accepting it, leads
     * to a VIEW intent to the same package. That intent carries the text, plus url as data when
     * url is not null. A failure there is swallowed, so callers get no signal either way.
     */
    final void sendToPackage(String packageName, String text, String url)
    {
        try
        {
            Intent shareIntent = new Intent();
            shareIntent.setAction("android.intent.action.SEND");
            shareIntent.setPackage(packageName);
            shareIntent.setType("text/plain");
            shareIntent.putExtra("android.intent.extra.TEXT", text);
            // NEW_TASK lets the activity start when context is not an Activity.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(shareIntent);
        }
        catch (Exception exception)
        {
            try
            {
                Intent viewIntent = new Intent();
                viewIntent.setAction("android.intent.action.VIEW");
                if (url != null)
                    viewIntent.setData(Uri.parse(url));
                viewIntent.setPackage(packageName);
                viewIntent.putExtra("android.intent.extra.TEXT", text);
                viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(viewIntent);
            }
            catch (Exception ignored) { }
        }
    }

    public final void shareToTwitter()
    {
        try
        {
            // The encoded tweet URL is used only by the fallback in sendToPackage; for example,
            // "hi there" becomes text=hi+there. The intent below carries no text and only serves
            // to find apps that handle such links.
            String twitterUrl = "http://twitter.com/intent/tweet?text=" + URLEncoder.encode(shareText, "UTF-8");
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://twitter.com/intent/tweet?text="));
            intent.setAction("android.intent.action.VIEW");
            android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(context);
            DialogUtils.disableBackKey(dialogBuilder);
            dialogBuilder.setTitle(StringIds.share_title);
            ShareItemListener itemListener = new ShareItemListener(this, twitterUrl);
            PackageManager packageManager = context.getPackageManager();
            List resolveList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

            matches = new ArrayList();
            int count = 0;
            for (int i = 0; i < resolveList.size(); i++)
            {
                count++;
                matches.add(resolveList.get(i));
            }

            // When no app handles the link, no dialog is shown and the call does nothing.
            if (count > 0)
            {
                dialogBuilder.setAdapter(new ShareTargetAdapter(this, context, matches), itemListener);
                dialogBuilder.show();
            }
        }
        catch (UnsupportedEncodingException encodingException)
        {
            encodingException.printStackTrace();
        }
    }

    public final void shareToFacebook()
    {
        try
        {
            PackageManager packageManager = context.getPackageManager();
            List installedApps = packageManager.getInstalledApplications(0);

            matches = new ArrayList();
            int count = 0;
            for (int i = 0; i < installedApps.size(); i++)
            {
                ApplicationInfo appInfo = (ApplicationInfo)installedApps.get(i);
                if ("com.facebook.katana".equalsIgnoreCase(appInfo.packageName))
                {
                    count++;
                    matches.add(installedApps.get(i));
                }
            }

            String urlText = "";
            String words[] = shareText.split(" ");

            for (int i = 0; i < words.length; i++)
            {
                String word = words[i];
                // Only the first four characters are tested, so a word like "httpfoo" also counts.
                // The length check keeps substring from throwing on short words.
                if (word.length() >= 4 && word.substring(0, 4).equalsIgnoreCase("http"))
                {
                    urlText = urlText + word;
                    break;
                }
            }

            String facebookUrl = "http://www.facebook.com/share.php?u=" + URLEncoder.encode(urlText, "UTF-8");

            if (count > 0)
            {
                sendToPackage("com.facebook.katana", urlText, facebookUrl);
            }
            else
            {
                Intent intent;
                if (urlText.length() > 0)
                    intent = new Intent("android.intent.action.VIEW", Uri.parse(facebookUrl));
                else
                    intent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.facebook.com/"));
                context.startActivity(intent);
            }
        }
        catch (UnsupportedEncodingException encodingException)
        {
            encodingException.printStackTrace();
        }
    }

    /**
     * Opens the first word of shareText that starts with "http:" or "https:" (any case) in the
     * named YouTube activity. Nothing happens when no word matches or the activity cannot be
     * started.
     */
    public final void openYouTubeLink()
    {
        String link = null;
        String words[] = shareText.split(" ");
        int i = 0;

        for (int j = words.length; i < j; i++)
        {
            String word = words[i];
            // && binds tighter than ||, so each length check guards only its own substring call.
            if (word.length() >= 5 && word.substring(0, 5).equalsIgnoreCase("http:")
                    || word.length() >= 6 && word.substring(0, 6).equalsIgnoreCase("https:"))
            {
                link = word;
                break;
            }
        }

        if (link != null)
            try
            {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(link));
                intent.setClassName("com.google.android.youtube", "com.google.android.youtube.WatchActivity");
                context.startActivity(intent);
            }
            catch (Exception ignored) { }
    }

    /**
     * Lists every activity accepting plain-text ACTION_SEND in a dialog and routes taps to
     * ShareChooserListener. Unlike shareToTwitter, the dialog opens even when the list is empty.
     * Exceptions are logged.
     */
    public final void showShareChooser()
    {
        try
        {
            android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(context);
            DialogUtils.disableBackKey(dialogBuilder);
            dialogBuilder.setTitle(StringIds.share_title);
            ShareChooserListener chooserListener = new ShareChooserListener(this);
            PackageManager packageManager = context.getPackageManager();
            Intent shareIntent = new Intent("android.intent.action.SEND");
            shareIntent.setType("text/plain");
            List resolveList = packageManager.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);

            matches = new ArrayList();
            for (int i = 0; i < resolveList.size(); i++)
                matches.add(resolveList.get(i));

            dialogBuilder.setAdapter(new ShareTargetAdapter(this, context, matches), chooserListener);
            dialogBuilder.show();
        }
        catch (Exception e)
        {
            Logger.logException(e);
        }
    }



}
