/*
 * Holds the context, page URL and title for one share action, and opens a dialog listing every app
 * that accepts plain-text ACTION_SEND. Rows are drawn from matches by ShareMenuAdapter. When a row
 * is tapped, ShareMenuListener reads the same list, together with url and title, to build and send
 * the message.
 */
package com.norratro.utils.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.galsanix.vividruntime.launcher.StringIds;
import com.norratro.utils.android.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public final class ShareMenu
{
    Context context;
    /**
     * Replaced on each showShareChooser call. Row positions in the dialog index directly into it.
     */
    ArrayList matches;
    String title;
    String url;

    public ShareMenu(Context context, String url, String title)
    {
        this.context = context;
        matches = null;
        this.url = url;
        this.title = title;
    }

    public final void showShareChooser()
    {
        // Any exception while querying apps or building and showing the dialog ends the call
        // silently, and no dialog appears.
        try
        {
            android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(context);
            DialogUtils.disableBackKey(dialogBuilder);
            dialogBuilder.setTitle(StringIds.share_title);
            ShareMenuListener shareListener = new ShareMenuListener(this);
            PackageManager packageManager = context.getPackageManager();
            Intent sendIntent = new Intent("android.intent.action.SEND");
            sendIntent.setType("text/plain");
            List resolveList = packageManager.queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY);

            matches = new ArrayList();

            for (int i = 0; i < resolveList.size(); i++)
                matches.add(resolveList.get(i));

            dialogBuilder.setAdapter(new ShareMenuAdapter(this, context, matches), shareListener);

            dialogBuilder.show();
        }
        catch (Exception ignored) { }
    }


}
