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
    public final void onReceive(Context paramContext, Intent paramIntent) {
        String str1 = "********** TicketNotificationBroadcastReceiver onReceive:" + paramIntent;
        GameTracker.lock2(getClass().getSimpleName());
        GameTracker.setContext2(paramContext.getApplicationContext());
        GameTracker.setRootTag2(paramContext.getString(R.string.ggee_AppId));
        try {
            if (!paramIntent.hasExtra("openbrowser")) {
                if (paramIntent.hasExtra("opengame")) {
                    launchGameOrStore(paramContext, paramIntent.getStringExtra("opengame"), true, "opengame");
                } else if (paramIntent.hasExtra("openticket")) {
                    launchGameOrStore(paramContext, paramIntent.getStringExtra("openticket"), false, "openticket");
                } else {
                    Intent localIntent1 = new Intent();
                    localIntent1.setAction("android.intent.action.MAIN");
                    localIntent1.setClassName(paramContext, ActivityNameResolver.getMainActivityName(paramContext));
                    localIntent1.setFlags(268435456);
                    localIntent1.addFlags(67108864);
                    if (paramIntent.hasExtra("openurl"))
                        localIntent1.putExtra("openurl", paramIntent.getStringExtra("openurl"));
                    else if (paramIntent.hasExtra("opensns"))
                        localIntent1.putExtra("opensns", paramIntent.getStringExtra("opensns"));
                    paramContext.startActivity(localIntent1);
                }
            } else {
                Intent localIntent2 = new Intent("android.intent.action.VIEW");
                localIntent2.setFlags(268435456);
                localIntent2.setData(Uri.parse(paramIntent.getStringExtra("openbrowser")));
                paramContext.startActivity(localIntent2);
            }
        } catch (Exception localException) {
            String str2 = "onCreate error e:" + localException.toString();
        }
        if (paramIntent.hasExtra("newsno")) {
            GameTracker.trackGlobalEvent2("C2DM", paramIntent.getStringExtra("newsno"), "");
        }

        GameTracker.unlock2(getClass().getSimpleName());
    }

    private void launchGameOrStore(Context paramContext, String paramString1, boolean paramBoolean, String paramString2) {
        try {
            String str1 = "launchDirectRuntime:" + paramString1;
            Intent localIntent = new Intent("android.intent.action.VIEW");
            Uri localUri = Uri.parse(ShareUrlBuilder.getInstance().getLaunchScheme() + "://launch/" + paramString1 + "/");
            localIntent.setData(localUri);
            localIntent.setFlags(268435456);
            localIntent.addFlags(67108864);
            if (paramBoolean)
                localIntent.putExtra("playtype", "direct");
            if ((paramString2 != null) && (paramString2.length() > 0))
                localIntent.putExtra(paramString2, paramString1);
            paramContext.startActivity(localIntent);
        } catch (Exception localException) {
            try {
                String str2 = "launchDirectMarket:" + paramString1;
                Intent localIntent = new Intent("android.intent.action.VIEW");
                StringBuilder localStringBuilder1 = new StringBuilder();
                StringBuilder localStringBuilder2 = localStringBuilder1.append(PackageUtils.getTicketLoaderPackageBase(paramContext));
                StringBuilder localStringBuilder3 = localStringBuilder2.append(paramString1);
                String str3 = localStringBuilder3.toString();
                if (PackageUtils.isSpecialVersion(paramString1))
                    str3 = "com.norratro.avatar";
                StringBuilder localStringBuilder4 = new StringBuilder();
                StringBuilder localStringBuilder5 = localStringBuilder4.append(ShareUrlBuilder.getInstance().getMarketUrl());
                StringBuilder localStringBuilder6 = localStringBuilder5.append(str3);
                Uri localUri = Uri.parse(localStringBuilder6.toString());
                localIntent.setData(localUri);
                localIntent.setFlags(268435456);
                paramContext.startActivity(localIntent);
            } catch (Exception localException2) {
            }
        }
    }
}
