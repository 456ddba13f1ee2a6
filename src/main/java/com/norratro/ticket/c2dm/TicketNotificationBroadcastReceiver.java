/*
 * Acts on a tapped push notification by opening what its extras name: a browser URL, a game, a
 * ticket page or the main activity, in that order of precedence. GameTracker is locked and rooted
 * at this app's id for the whole call. It records a C2DM event when newsno is present and is
 * unlocked at the end.
 */
package com.norratro.ticket.c2dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.norratro.core.ShareUrlBuilder;
import com.norratro.utils.android.ActivityNameResolver;
import com.norratro.utils.android.PackageUtils;
import com.norratro.utils.service.GameTracker;
import com.norratro.vividruntime.gg_1600.R;

public class TicketNotificationBroadcastReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        GameTracker.lock2(getClass().getSimpleName());
        GameTracker.setContext2(context.getApplicationContext());
        GameTracker.setRootTag2(context.getString(R.string.ggee_AppId));
        // Exceptions from the launch are swallowed so the tracking and unlock below still run.
        try {
            if (!intent.hasExtra("openbrowser")) {
                if (intent.hasExtra("opengame")) {
                    launchGameOrStore(context, intent.getStringExtra("opengame"), true, "opengame");
                } else if (intent.hasExtra("openticket")) {
                    launchGameOrStore(context, intent.getStringExtra("openticket"), false, "openticket");
                } else {
                    Intent mainIntent = new Intent();
                    mainIntent.setAction("android.intent.action.MAIN");
                    mainIntent.setClassName(context, ActivityNameResolver.getMainActivityName(context));
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // openurl takes precedence over opensns, and only one of them is forwarded to
                    // the main activity.
                    if (intent.hasExtra("openurl"))
                        mainIntent.putExtra("openurl", intent.getStringExtra("openurl"));
                    else if (intent.hasExtra("opensns"))
                        mainIntent.putExtra("opensns", intent.getStringExtra("opensns"));
                    context.startActivity(mainIntent);
                }
            } else {
                Intent browserIntent = new Intent("android.intent.action.VIEW");
                browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                browserIntent.setData(Uri.parse(intent.getStringExtra("openbrowser")));
                context.startActivity(browserIntent);
            }
        } catch (Exception e) {
        }
        if (intent.hasExtra("newsno")) {
            GameTracker.trackGlobalEvent2("C2DM", intent.getStringExtra("newsno"), "");
        }

        GameTracker.unlock2(getClass().getSimpleName());
    }

    /**
     * Opens the launch URI "<scheme>://launch/<appId>/", so appId "42" gives
     * "<scheme>://launch/42/". If starting it throws, for example because nothing handles the
     * scheme, it falls back to the market page for the app's package.
     */
    private void launchGameOrStore(Context context, String appId, boolean playDirect, String extraName) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            Uri uri = Uri.parse(ShareUrlBuilder.getInstance().getLaunchScheme() + "://launch/" + appId + "/");
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Only the opengame path passes playDirect, which adds playtype=direct.
            if (playDirect)
                intent.putExtra("playtype", "direct");
            // The app id is also stored under the extra name it arrived with.
            if ((extraName != null) && (extraName.length() > 0))
                intent.putExtra(extraName, appId);
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                // The package name is the loader base plus the app id, or the avatar package for
                // special versions. Failures in this fallback are ignored.
                String packageName = PackageUtils.getTicketLoaderPackageBase(context) + appId;
                if (PackageUtils.isSpecialVersion(appId))
                    packageName = "com.norratro.avatar";
                Uri uri = Uri.parse(ShareUrlBuilder.getInstance().getMarketUrl() + packageName);
                intent.setData(uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception ignored) {
            }
        }
    }
}
