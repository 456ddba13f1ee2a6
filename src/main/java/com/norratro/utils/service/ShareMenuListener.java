/*
 * Handles a tap in the ShareMenu dialog. It builds the share URL, fills a text template, records
 * the chosen package with GameTracker, and starts a chooser for an ACTION_SEND intent restricted
 * to that package. Any exception, including a null title, ends the call silently.
 */
package com.norratro.utils.service;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.galsanix.vividruntime.launcher.StringIds;
import com.norratro.core.ShareUrlBuilder;

final class ShareMenuListener
    implements android.content.DialogInterface.OnClickListener
{
    final ShareMenu menu;

    ShareMenuListener(ShareMenu shareMenu)
    {
        menu = shareMenu;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        try
        {
            String url = ShareUrlBuilder.getInstance().buildUrl(menu.context, menu.url);
            // The replacements below fill this template. For example, title "Quest", message "Play
            // now", tag "game", URL U and search "find" give "QuestPlay now #game U [find]", with
            // no space between title and message.
            String shareText = "$title$$msg$ $tag$ $url$ $search$";
            shareText = shareText.replace("$search$", "[" + menu.context.getString(StringIds.share_search) + "]");
            shareText = shareText.replace("$tag$", "#" + menu.context.getString(StringIds.share_tag));
            shareText = shareText.replace("$msg$", menu.context.getString(StringIds.share_message));
            // Order matters because a placeholder inside an earlier inserted value is replaced by
            // a later step. A title containing $url$ would receive the URL.
            shareText = shareText.replace("$title$", menu.title);
            shareText = shareText.replace("$url$", url);
            ResolveInfo matchInfo = (ResolveInfo)menu.matches.get(which);

            // Recorded before the send, so the event is logged even if starting the activity
            // fails.
            GameTracker.trackEvent2("share:" + matchInfo.activityInfo.packageName);

            // These targets only get the URL instead of the composed text
            String text;
            if (matchInfo.activityInfo.packageName.startsWith("com.facebook") ||
                matchInfo.activityInfo.packageName.startsWith("jp.gree."))
                text = url;
            else
                text = shareText;

            Intent shareIntent = new Intent();
            shareIntent.setAction("android.intent.action.SEND");
            shareIntent.setPackage(matchInfo.activityInfo.packageName);
            shareIntent.setType("text/plain");
            shareIntent.putExtra("android.intent.extra.TEXT", text);
            shareIntent.putExtra("android.intent.extra.SUBJECT", menu.context.getString(StringIds.share_subject));
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // A null title leaves the chooser with its default heading.
            menu.context.startActivity(Intent.createChooser(shareIntent, null));
        }
        catch (Exception ignored) { }
    }
}
